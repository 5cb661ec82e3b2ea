/*
 * Parses a login answer's data into a User, from user_id, username and token, and into a
 * FloatConfig, from float_url and the menu entries.
 */
package com.draritro.webgame.session;

import com.draritro.webgame.data.bean.AccountItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server answers to a login: the user and the float menu.
 */
public class LoginInfo {
	private final User user;
	private final FloatConfig floatConfig;

	public LoginInfo(JSONObject data) {
		user = new User(data.optString("user_id"), data.optString("username"), data.optString("token"));
		List<AccountItem> items = new ArrayList<AccountItem>();
		JSONArray menu = data.optJSONArray("menu");
		// A missing menu gives an empty list; optString turns absent fields into empty strings, so
		// an entry with only a name still becomes an AccountItem.
		for (int i = 0; menu != null && i < menu.length(); i++) {
			JSONObject item = menu.optJSONObject(i);
			items.add(new AccountItem(item.optString("name"), item.optString("url"), item.optString("type")));
		}
		floatConfig = new FloatConfig(data.optString("float_url"), items);
	}

	public User getUser() {
		return user;
	}

	public FloatConfig getFloatConfig() {
		return floatConfig;
	}
}
