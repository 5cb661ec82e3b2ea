/*
 * Click handler that opens the login dialog with debug logging on and passes a
 * LoginResultCallback, which shows the float window after a login.
 */
package com.draritro.webgame.activity;

import android.view.View;

import com.draritro.webgame.external.WebGameConnect;

final class LoginClickListener implements View.OnClickListener {
	private GameMenuActivity activity;

	LoginClickListener(GameMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		WebGameConnect.getInstance().showLoginWindow(activity, true, activity.gameId, activity.channelId,
				new LoginResultCallback(activity));
	}
}
