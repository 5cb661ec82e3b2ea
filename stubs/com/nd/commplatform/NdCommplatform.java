// Stand-in for the 91 platform SDK (a sign-in and billing service, not rebuilt). Init answers
// initFlag (0, done, unless a test sets a failure flag). Login answers
// loginCode (0 accepted, -12 cancelled, the default, other an error). Payment answers payCode
// (-4004, cancelled, unless a test sets 0 for paid or another platform code); the platform keeps
// the orders it was given and which were paid, and ndCheckPaySuccess answers from them (-19032 for
// an order it does not know).
package com.nd.commplatform;

import android.app.Activity;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class NdCommplatform {
	public static int initFlag = 0;
	public static int loginCode = -12;
	public static int payCode = -4004;
	public static final Set<String> knownOrders = new HashSet<String>();
	public static final Set<String> paidOrders = new HashSet<String>();
	/** The last payment's buy info (price and name among it). */
	public static NdBuyInfo lastBuyInfo;
	private static final NdCommplatform instance = new NdCommplatform();

	public int debugMode, screenOrientation = -1;
	public NdAppInfo appInfo;
	public boolean paused, platformShown;
	private String sessionId, loginUin, nickName;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndSetDebugMode(int mode) {
		debugMode = mode;
	}

	public void ndSetScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	public void ndInit(Activity activity, NdAppInfo info, OnInitCompleteListener listener) {
		appInfo = info;
		listener.onComplete(initFlag);
	}

	public void ndLogin(Activity activity, NdMiscCallbackListener.OnLoginProcessListener listener) {
		if (loginCode == 0) {
			sessionId = UUID.randomUUID().toString();
			loginUin = "50001";
			nickName = "ndplayer";
		}
		listener.finishLoginProcess(loginCode);
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getLoginUin() {
		return loginUin;
	}

	public String getLoginNickName() {
		return nickName;
	}

	public int ndUniPayAsyn(NdBuyInfo info, Activity activity, NdMiscCallbackListener.OnPayProcessListener listener) {
		lastBuyInfo = info;
		knownOrders.add(info.serial);
		if (payCode == 0) {
			paidOrders.add(info.serial);
		}
		listener.finishPayProcess(payCode);
		return 0;
	}

	public void ndCheckPaySuccess(String serial, Activity activity, NdCallbackListener<Boolean> listener) {
		if (knownOrders.contains(serial)) {
			listener.callback(0, paidOrders.contains(serial));
		} else {
			listener.callback(-19032, false);
		}
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
		listener.onComplete();
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		paused = true;
		listener.onComplete();
	}

	public void ndEnterPlatform(int flag, Activity activity) {
		platformShown = true;
	}
}
