// Stand-in for the Baifubao (Baidu) sign-in and payment SDK (not rebuilt). appKey is the
// platform's copy of the app's key: the key the app registers in its manifest, unless a test sets
// another. Login answers loginCode (34950 accepted, 2183 failed, 2184 cancelled, the default); the
// accepted answer is signed as the platform signs it. Payment fails (1002) unless a test sets
// paid; a paid result is signed with appKey.
package com.baifubao.mpay.ifmgr;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lenovo.mpay.tools.PayRequest;

import java.util.UUID;

public class SDKApi {
	public static int loginCode = 2184;
	public static boolean paid = false;
	public static String appKey;
	public static String appId;
	public static String lastParams;
	public static boolean exited, userCenterShown;

	public static void init(Activity activity, int orientation, String appId) {
		SDKApi.appId = appId;
		if (appKey == null) {
			try {
				appKey = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("app_key");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static void loginUIEx(Activity activity, String appId, String time, String sign,
			ILoginCallbackEx callback, boolean a, boolean b) {
		if (!PayRequest.md5(appId + appKey + time).equalsIgnoreCase(sign)) {
			callback.onCallBack(2183, null, null, null, null);
		} else if (loginCode == 34950) {
			String token = UUID.randomUUID().toString();
			callback.onCallBack(34950, token, "20001", "bdplayer", PayRequest.md5(appId + appKey + time + token));
		} else {
			callback.onCallBack(loginCode, null, null, null, null);
		}
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback) {
		lastParams = params;
		if (paid) {
			String info = "result=0&" + params;
			callback.onPayResult(1001, PayRequest.md5(info + appKey), info);
		} else {
			callback.onPayResult(1002, null, "failed");
		}
	}

	public static void appExit(Activity activity, String appId) {
		exited = true;
	}

	public static void userCenter(Activity activity, UserCenterManager.OnLogoutLinstener listener) {
		userCenterShown = true;
	}
}
