package com.draritro.webgame.activity.account;

import android.app.Activity;
import android.view.View;

/**
 * Close: closes its screen with RESULT_FIRST_USER, which closes the account centre too.
 */
final class CloseClickListener implements View.OnClickListener {
	private Activity activity;

	CloseClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_FIRST_USER);
		activity.finish();
	}
}
