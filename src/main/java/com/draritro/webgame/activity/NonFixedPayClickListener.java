/*
 * Click handler that opens the pay page with no amount, so the user chooses it; the null key needs
 * a logged-in session, otherwise pay shows a prompt.
 */
package com.draritro.webgame.activity;

import android.view.View;

import com.draritro.webgame.external.WebGameConnect;

/**
 * Pay any amount, signed by the SDK login.
 */
final class NonFixedPayClickListener implements View.OnClickListener {
	private GameMenuActivity activity;

	NonFixedPayClickListener(GameMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		WebGameConnect.getInstance().pay(activity, activity.gameId, activity.channelId, null, null);
	}
}
