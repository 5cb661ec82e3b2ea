/*
 * Debug logging switch: log passes messages to Log.d only after setEnabled(true), and it starts
 * disabled.
 */
package com.draritro.mobilelog.util;

import android.util.Log;

public class DebugLog {

	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) {
		DebugLog.enabled = enabled;
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
