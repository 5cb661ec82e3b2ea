// Stand-in for the Baifubao (Baidu) sign-in and payment SDK (not rebuilt).
package com.baifubao.mpay.ifmgr;

public interface ILoginCallbackEx {
	void onCallBack(int retcode, String token, String uid, String uname, String resultSign);
}
