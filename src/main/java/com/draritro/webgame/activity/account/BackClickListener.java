/*
 * Finishes the given activity on click without setting a result, unlike CloseClickListener, which
 * sets RESULT_FIRST_USER first.
 */
package com.draritro.webgame.activity.account;

import android.app.Activity;
import android.view.View;

/**
 * Back: closes its screen.
 */
final class BackClickListener implements View.OnClickListener {
	private Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
