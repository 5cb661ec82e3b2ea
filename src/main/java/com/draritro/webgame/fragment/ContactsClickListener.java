/*
 * Handles the contact button of ServiceFragment by starting ContactsActivity with request code 1,
 * but only when openLink reports that it opened nothing.
 */
package com.draritro.webgame.fragment;

import android.content.Intent;
import android.view.View;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.draritro.mobilelog.external.MobileLog;
import com.draritro.webgame.activity.account.ContactsActivity;
import com.draritro.webgame.util.LogUtil;

/**
 * 联系我们按钮
 */
final class ContactsClickListener implements View.OnClickListener {
	private ServiceFragment fragment;

	ContactsClickListener(ServiceFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 显示联系我们界面
	 */
	@Override
	public final void onClick(View v) {
		// openLink returns true when the entry is missing, set to '#', has no usable link or
		// throws. Only then is the local screen shown and the click counted.
		if (fragment.openLink("联系我们")) {
			Intent intent = new Intent(fragment.getActivity(), ContactsActivity.class);
			fragment.startActivityForResult(intent, 1);

			LogUtil.log("ServiceFragment", "cnzz统计:联系我们");
			MobileProbe.onEvent(fragment.getActivity(), "联系我们", 1L);
			MobileLog.onEvent(fragment.getActivity(), "联系我们点击", 1L);
		}
	}
}
