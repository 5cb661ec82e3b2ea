/*
 * Handles a tap on the official site button: asks ServiceFragment.openLink for the 游戏官网 entry,
 * then logs the click and reports it to two event counters.
 */
package com.draritro.webgame.fragment;

import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.util.LogUtil;

/**
 * 游戏官网按钮
 */
final class WebsiteClickListener implements View.OnClickListener {
	private ServiceFragment fragment;

	WebsiteClickListener(ServiceFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 显示游戏官网界面
	 */
	@Override
	public final void onClick(View v) {
		fragment.openLink("游戏官网");

		// Printed only while LogUtil's debug flag is set.
		LogUtil.log("ServiceFragment", "cnzz统计:游戏官网");
		MobileProbe.onEvent(fragment.getActivity(), "游戏官网", 1L);
		MobileLog.onEvent(fragment.getActivity(), "游戏官网点击", 1L);
	}
}
