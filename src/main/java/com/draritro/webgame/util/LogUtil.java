package com.draritro.webgame.util;

import android.util.Log;

/**
 * The SDK's log, on while the game asks for debug.
 */
public class LogUtil {
	private static boolean debug = false;

	public static void setDebug(boolean debug) {
		LogUtil.debug = debug;
	}

	public static void debug(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}
}
