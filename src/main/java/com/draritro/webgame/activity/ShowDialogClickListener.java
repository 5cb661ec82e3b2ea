/*
 * Click handler that shows a simple alert titled "提示" (Notice) with the text "这是一个对话框" (This is a
 * dialog) and an OK button that only closes it.
 */
package com.draritro.webgame.activity;

import android.app.AlertDialog;
import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
	private GameMenuActivity activity;

	ShowDialogClickListener(GameMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("这是一个对话框").setPositiveButton("确定", null)
				.show();
	}
}
