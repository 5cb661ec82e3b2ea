// Stand-in for the Downjoy SDK (a sign-in and billing service, not rebuilt). Login answers with
// loginCode (0 accepted, 1 the user cancels, other an SDK error); payment is unpaid unless a test
// sets paid, and keeps its price and name. The float icon and pause state are plain flags.
package com.downjoy;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class Downjoy {
	public static int loginCode = 1;
	public static boolean paid = false;
	/** The last payment's price and product name. */
	public static float lastPrice;
	public static String lastName;

	private static Downjoy instance;
	public final String merchantId, appId, serverSeqNum, appKey;
	public boolean iconAfterLogin, paused, loggedIn, floatingShown, destroyed;
	public int initLocation;

	private Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
		this.merchantId = merchantId;
		this.appId = appId;
		this.serverSeqNum = serverSeqNum;
		this.appKey = appKey;
	}

	public static Downjoy getInstance(Activity activity, String merchantId, String appId, String serverSeqNum,
			String appKey) {
		instance = new Downjoy(merchantId, appId, serverSeqNum, appKey);
		return instance;
	}

	public static Downjoy getInstance() {
		return instance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		iconAfterLogin = show;
	}

	public void setInitLocation(int location) {
		initLocation = location;
	}

	public void openLoginDialog(Activity activity, CallbackListener listener) {
		if (loginCode == 0) {
			loggedIn = true;
			floatingShown = iconAfterLogin;
			Bundle result = new Bundle();
			result.putString("dj_mid", "10001");
			result.putString("dj_username", "djplayer");
			result.putString("dj_token", UUID.randomUUID().toString());
			listener.onLoginSuccess(result);
		} else if (loginCode == 1) {
			listener.onLoginError(new DownjoyError());
		} else {
			listener.onError(new Error("login error " + loginCode));
		}
	}

	public void openPaymentDialog(Activity activity, float money, String productName, String extInfo,
			CallbackListener listener) {
		lastPrice = money;
		lastName = productName;
		if (paid) {
			listener.onPaymentSuccess(extInfo);
		} else {
			listener.onPaymentError(new DownjoyError(), extInfo);
		}
	}

	public void logout(Activity activity, CallbackListener listener) {
		loggedIn = false;
		floatingShown = false;
		listener.onLogoutSuccess();
	}

	public void resume(Activity activity) {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void hideFloatingButton() {
		floatingShown = false;
	}

	public void destroy() {
		destroyed = true;
	}
}
