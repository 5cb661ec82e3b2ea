/*
 * Click handler on its SplashActivity that records a "button01" event with the value 1 through
 * MobileLog.
 */
package com.draritro.mobilelog.splash;

import android.view.View;

import com.draritro.mobilelog.external.MobileLog;

final class ButtonClickListener implements View.OnClickListener {

	private SplashActivity activity;

	ButtonClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MobileLog.onEvent(activity, "button01", 1L);
	}
}
