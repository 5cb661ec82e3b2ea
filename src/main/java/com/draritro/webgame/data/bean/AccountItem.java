package com.draritro.webgame.data.bean;

/**
 * One float-menu item: url "#" with type "0" is a local tab of the account centre.
 */
public class AccountItem {
	private final String name;
	private final String url;
	private final String type;

	public AccountItem(String name, String url, String type) {
		this.name = name;
		this.url = url;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}
}
