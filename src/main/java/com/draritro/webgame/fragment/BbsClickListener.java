/*
 * Handles a tap on the game forum button: asks ServiceFragment.openLink for the 游戏论坛 entry, then
 * logs the click and reports it to two event counters.
 */
package com.draritro.webgame.fragment;

import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.util.LogUtil;

/**
 * 游戏论坛按钮
 */
final class BbsClickListener implements View.OnClickListener {
	private ServiceFragment fragment;

	BbsClickListener(ServiceFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 显示游戏论坛界面
	 */
	@Override
	public final void onClick(View v) {
		fragment.openLink("游戏论坛");

		// Printed only while LogUtil's debug flag is set.
		LogUtil.log("ServiceFragment", "cnzz统计:游戏论坛");
		MobileProbe.onEvent(fragment.getActivity(), "游戏论坛", 1L);
		MobileLog.onEvent(fragment.getActivity(), "游戏论坛点击", 1L);
	}
}
