/*
 * Holds, in final fields, the float url and the menu entries that LoginInfo builds from a login
 * answer's float_url and menu.
 */
package com.draritro.webgame.session;

import com.draritro.webgame.data.bean.AccountItem;

import java.util.List;

public class FloatConfig {
	private final String floatUrl;
	private final List<AccountItem> menuItems;

	public FloatConfig(String floatUrl, List<AccountItem> menuItems) {
		this.floatUrl = floatUrl;
		this.menuItems = menuItems;
	}

	public String getFloatUrl() {
		return floatUrl;
	}

	public List<AccountItem> getMenuItems() {
		return menuItems;
	}
}
