package com.draritro.webgame.activity.account;

import android.app.Activity;
import android.view.View;

/**
 * Close: closes its screen with result 1, which closes the account centre too.
 */
final class CloseClickListener implements View.OnClickListener {
	private Activity activity;

	CloseClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(1);
		activity.finish();
	}
}
