// Stand-in for the Lenovo payment SDK (a billing service, not rebuilt). Unpaid (1003) unless a test
// sets paid; a paid result is signed with appKey, the platform's copy of the app's key (the key the
// app registers in its manifest, unless a test sets another).
package com.lenovo.mpay.ifmgr;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lenovo.mpay.tools.PayRequest;

public class SDKApi {
	public static boolean paid = false;
	public static String appKey;
	public static String appId;
	public static String lastParams;
	public static boolean preloaded;

	public static void init(Activity activity, int orientation, String appId) {
		SDKApi.appId = appId;
		if (appKey == null) {
			try {
				appKey = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("appKey");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback) {
		lastParams = params;
		if (paid) {
			String info = "result=0&" + params;
			callback.onPayResult(1001, info + "&sign=" + PayRequest.md5(info + appKey), info);
		} else {
			callback.onPayResult(1003, null, "cancel");
		}
	}

	public static void preGettingData(Activity activity, String appId) {
		preloaded = true;
	}
}
