/*
 * Opens the online-service entry through ServiceFragment.openLink and then counts the click;
 * openLink's result is ignored, so the counts are sent even when nothing opens.
 */
package com.draritro.webgame.fragment;

import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.util.LogUtil;

/**
 * 在线客服按钮
 */
final class OnlineServiceClickListener implements View.OnClickListener {
	private ServiceFragment fragment;

	OnlineServiceClickListener(ServiceFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 显示在线客服界面
	 */
	@Override
	public final void onClick(View v) {
		fragment.openLink("在线客服");

		LogUtil.log("ServiceFragment", "cnzz统计:在线客服");
		MobileProbe.onEvent(fragment.getActivity(), "在线客服", 1L);
		MobileLog.onEvent(fragment.getActivity(), "在线客服点击", 1L);
	}
}
