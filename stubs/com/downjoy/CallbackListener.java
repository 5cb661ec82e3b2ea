// Stand-in for the Downjoy SDK (a sign-in and billing service, not rebuilt): the callbacks it answers through.
package com.downjoy;

import android.os.Bundle;

import java.io.Serializable;

public class CallbackListener implements Serializable {
	private static final long serialVersionUID = 1L;

	public void onLoginSuccess(Bundle result) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onError(Error error) {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DownjoyError error, String orderNo) {
	}

	public void onRechargeSuccess(String result) {
	}

	public void onRechargeError(DownjoyError error, String message) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DownjoyError error) {
	}
}
