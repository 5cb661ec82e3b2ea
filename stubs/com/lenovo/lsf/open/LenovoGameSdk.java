// Stand-in for the Lenovo sign-in SDK (not rebuilt). quickLogin answers with loginCode (0 accepted,
// any other the user cancels); the ST token it hands out is kept until logout.
package com.lenovo.lsf.open;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class LenovoGameSdk {
	public static int loginCode = 1;
	public static String st;
	public static OnLogoutFinishListener logoutListener;

	public interface OnLogoutFinishListener {
		void onLogoutFinish();
	}

	public interface OnAuthenListener {
		void onFinished(boolean ret, String data);
	}

	public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
		logoutListener = listener;
	}

	public static void quickLogin(Activity activity, OnAuthenListener listener, Bundle options) {
		if (loginCode == 0) {
			st = UUID.randomUUID().toString();
			listener.onFinished(true, st);
		} else {
			listener.onFinished(false, "cancel");
		}
	}

	/** With a listener this is the switch-account page: the current ST is dropped. */
	public static void getStData(Activity activity, OnAuthenListener listener, boolean showUi) {
		st = null;
		listener.onFinished(false, "cancel");
	}

	public static String getStData(Activity activity, boolean showUi) {
		return st;
	}
}
