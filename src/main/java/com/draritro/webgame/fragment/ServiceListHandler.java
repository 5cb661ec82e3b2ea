package com.draritro.webgame.fragment;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Takes the module list from ServiceListTask and shows the modules that are on.
 */
final class ServiceListHandler extends Handler {
	private ServiceFragment fragment;

	ServiceListHandler(ServiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		fragment.serviceList = (List) msg.obj;
		fragment.applyServiceVisibility(fragment.serviceList);
	}
}
