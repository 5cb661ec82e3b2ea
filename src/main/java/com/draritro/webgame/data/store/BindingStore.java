/*
 * Maps each username to its bound mobile in the kkk_binding preferences file; getMobile gives null
 * for a username that was never saved.
 */
package com.draritro.webgame.data.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mobile bound to each username ("" or none when unbound).
 */
public class BindingStore {
	private final SharedPreferences prefs;

	public BindingStore(Context context) {
		prefs = context.getSharedPreferences("kkk_binding", Context.MODE_PRIVATE);
	}

	public String getMobile(String username) {
		return prefs.getString(username, null);
	}

	public void save(String username, String mobile) {
		// commit writes to disk before it returns.
		prefs.edit().putString(username, mobile).commit();
	}
}
