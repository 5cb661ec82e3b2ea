// Stand-in for the Anzhi user-centre SDK (a sign-in and billing service, not rebuilt). Login answers
// loginCode: 200 accepted, 0 the user backs out (the default), other a failure code. Payment is
// backed out of unless a test sets paid. The float icon is a plain flag.
package com.anzhi.usercenter.sdk;

import android.app.Activity;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

import java.util.UUID;

public class AnzhiUserCenter {
	public static int loginCode = 0;
	public static boolean paid = false;
	/** The last payment's price and name. */
	public static float lastPrice;
	public static String lastName;
	private static final AnzhiUserCenter instance = new AnzhiUserCenter();

	public CPInfo cpInfo;
	private AnzhiCallback callback;
	private KeybackCall keybackCall;
	public boolean floatCreated, floatShown;

	public static AnzhiUserCenter getInstance() {
		return instance;
	}

	public void setCPInfo(CPInfo cpInfo) {
		this.cpInfo = cpInfo;
	}

	public void setCallback(AnzhiCallback callback) {
		this.callback = callback;
	}

	public void setKeybackCall(KeybackCall keybackCall) {
		this.keybackCall = keybackCall;
	}

	private void answer(String key, int code, String... pairs) {
		try {
			JSONObject result = new JSONObject().put("callback_key", key).put("code", code);
			for (int i = 0; i < pairs.length; i += 2) {
				result.put(pairs[i], pairs[i + 1]);
			}
			callback.onCallback(cpInfo, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login(Activity activity, boolean defaultUi) {
		if (loginCode == 0) {
			keybackCall.KeybackCall("Login");
		} else if (loginCode == 200) {
			answer("key_login", 200, "uid", "30001", "login_name", "azplayer", "sid", UUID.randomUUID().toString());
		} else {
			answer("key_login", loginCode);
		}
	}

	public void pay(Activity activity, int orderId, float price, String name, String info) {
		lastPrice = price;
		lastName = name;
		if (paid) {
			answer("key_pay", 200, "order", info);
		} else {
			keybackCall.KeybackCall("gamePay");
		}
	}

	public void logout(Activity activity) {
		answer("key_logout", 200);
	}

	public void createFloatView(Activity activity) {
		floatCreated = true;
	}

	public void showFloaticon() {
		floatShown = floatCreated;
	}

	public void gameOver(Activity activity) {
		floatShown = false;
		floatCreated = false;
	}
}
