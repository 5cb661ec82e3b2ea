/*
 * Click handler on the payment menu that opens the pay page with no fixed amount, signed with
 * netgameKey, so it works without a login.
 */
package com.draritro.webgame.activity;

import android.view.View;

import com.draritro.webgame.external.WebGameConnect;

/**
 * Pay any amount, signed with the game's key.
 */
final class NonFixedPayWithoutLoginClickListener implements View.OnClickListener {
	private PaymentMenuActivity activity;

	NonFixedPayWithoutLoginClickListener(PaymentMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		WebGameConnect.getInstance().pay(activity, activity.gameId, activity.channelId, null, activity.netgameKey);
	}
}
