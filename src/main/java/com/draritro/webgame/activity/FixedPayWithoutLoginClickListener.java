/*
 * Click handler on the payment menu that opens the pay page for a fixed amount of "1", signed with
 * the screen's netgameKey.
 */
package com.draritro.webgame.activity;

import android.view.View;

import com.draritro.webgame.external.WebGameConnect;

/**
 * Pay a fixed amount of 1, signed with the game's key.
 */
final class FixedPayWithoutLoginClickListener implements View.OnClickListener {
	private PaymentMenuActivity activity;

	FixedPayWithoutLoginClickListener(PaymentMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A non-null key makes pay skip its login check.
		WebGameConnect.getInstance().pay(activity, activity.gameId, activity.channelId, "1", activity.netgameKey);
	}
}
