package com.draritro.webgame.session;

import android.content.Context;

import com.draritro.webgame.model.game.GameInfo;

/**
 * Holds the game's session for the whole SDK.
 */
public class SessionHolder {
	private static final SessionHolder instance = new SessionHolder();
	private final GameInfo gameInfo = new GameInfo();

	public static SessionHolder getInstance(Context context) {
		return instance;
	}

	public static GameInfo getGameInfo(Context context) {
		return instance.gameInfo;
	}

	/**
	 * @return the last login, or null when logged out
	 */
	public LoginInfo getLoginInfo() {
		return gameInfo.getUserInfo();
	}
}
