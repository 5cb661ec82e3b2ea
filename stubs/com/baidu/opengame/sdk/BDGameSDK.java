// Stand-in for the Baidu game SDK (not rebuilt): keeps the logout listener it is given.
package com.baidu.opengame.sdk;

import com.baifubao.mpay.ifmgr.UserCenterManager;

public class BDGameSDK {
	private static final BDGameSDK instance = new BDGameSDK();
	public UserCenterManager.OnLogoutLinstener logoutListener;

	public static BDGameSDK getInstance() {
		return instance;
	}

	public void setOnLogoutLinstener(UserCenterManager.OnLogoutLinstener listener) {
		logoutListener = listener;
	}
}
