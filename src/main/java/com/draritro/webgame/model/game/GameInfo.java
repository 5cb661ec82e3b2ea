package com.draritro.webgame.model.game;

import com.draritro.webgame.common.model.PackageHolder;
import com.draritro.webgame.session.LoginInfo;

/**
 * The game's session: the last login and the channel it runs in.
 */
public class GameInfo {
	private LoginInfo userInfo;
	private final PackageHolder packageHolder = new PackageHolder();

	public LoginInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(LoginInfo userInfo) {
		this.userInfo = userInfo;
	}

	public PackageHolder getPackageHolder() {
		return packageHolder;
	}
}
