/*
 * Immutable pair of username and password; the login dialog prefills its fields from one of these.
 */
package com.draritro.webgame.data;

public class AccountInfo {
	private final String username;
	private final String password;

	public AccountInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
