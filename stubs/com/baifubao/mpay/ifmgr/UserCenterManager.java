// Stand-in for the Baifubao (Baidu) user centre (not rebuilt).
package com.baifubao.mpay.ifmgr;

public class UserCenterManager {
	public interface OnLogoutLinstener {
		void noLoginState();

		void logoutSuc();

		void logoutFail();

		void logoutCancle();
	}
}
