/*
 * Handles a tap on the game strategy button: asks ServiceFragment.openLink for the 游戏攻略 entry,
 * then logs the click and reports it to two event counters.
 */
package com.draritro.webgame.fragment;

import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.util.LogUtil;

/**
 * 游戏攻略按钮
 */
final class StrategyClickListener implements View.OnClickListener {
	private ServiceFragment fragment;

	StrategyClickListener(ServiceFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 显示游戏攻略界面
	 */
	@Override
	public final void onClick(View v) {
		fragment.openLink("游戏攻略");

		// Printed only while LogUtil's debug flag is set.
		LogUtil.log("ServiceFragment", "cnzz统计:游戏攻略");
		MobileProbe.onEvent(fragment.getActivity(), "游戏攻略", 1L);
		MobileLog.onEvent(fragment.getActivity(), "游戏攻略点击", 1L);
	}
}
