/*
 * Writes one string into the named private SharedPreferences file and commits synchronously before
 * returning.
 */
package com.draritro.webgame.prefs;

import android.content.Context;

public class PrefsStore {

	public static void save(Context context, String key, String value, String prefsName) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
