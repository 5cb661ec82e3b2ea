// Stand-in for the DuoKu SDK (a sign-in and billing service, not rebuilt). It opens its page and
// answers: login with loginStateCode (1021 accepted, 1106 cancelled, the default, other an error);
// payment fails (-1) unless a test sets paid.
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.UUID;

public class DkPlatform {
	public static int loginStateCode = 1106;
	public static boolean paid = false;
	public static DkPlatformSettings settings;
	public static boolean loggedIn;

	public static void init(Activity activity, DkPlatformSettings settings, IDKSDKCallBack callback) {
		DkPlatform.settings = settings;
	}

	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callback) {
		activity.startActivity(intent);
		JSONObject answer = new JSONObject();
		try {
			if (intent.getIntExtra("function_code", 0) == 1001) {
				answer.put("state_code", loginStateCode).put("user_name", "dkplayer").put("user_id", "40001")
						.put("user_sessionid", UUID.randomUUID().toString());
				loggedIn = loginStateCode == 1021;
			} else {
				answer.put("state_code", paid ? 0 : -1).put("message", paid ? "ok" : "failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResponse(answer.toString());
	}

	public static void dkLogout(Activity activity) {
		loggedIn = false;
	}

	public static void destroy(Activity activity) {
		settings = null;
	}
}
