/*
 * After a successful login, stores the float page url on the game menu screen and then shows the
 * float button for the same game id and channel id.
 */
package com.draritro.webgame.activity;

import com.draritro.webgame.external.LoginCallback;
import com.draritro.webgame.external.WebGameConnect;
import com.draritro.webgame.session.LoginInfo;

final class LoginResultCallback implements LoginCallback {
	private GameMenuActivity activity;

	LoginResultCallback(GameMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoginSuccess(LoginInfo loginInfo) {
		activity.floatUrl = loginInfo.getFloatConfig().getFloatUrl();
		WebGameConnect.getInstance().showFloatWindow(activity, true, activity.gameId, activity.channelId);
	}
}
