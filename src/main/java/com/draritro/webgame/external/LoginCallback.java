package com.draritro.webgame.external;

import com.draritro.webgame.session.LoginInfo;

/**
 * Told when the login window has logged a user in.
 */
public interface LoginCallback {
	void onLoginSuccess(LoginInfo loginInfo);
}
