package com.draritro.webgame.util;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtil {

	/**
	 * @return the device's model and Android version
	 */
	public static String getDeviceInfo(Context context) {
		return Build.MODEL + "_Android" + Build.VERSION.RELEASE;
	}
}
