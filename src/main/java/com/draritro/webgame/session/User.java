/*
 * Holds the logged-in user's id, name and token in final fields, set once by the constructor when
 * LoginInfo parses a login answer.
 */
package com.draritro.webgame.session;

public class User {
	private final String userId;
	private final String username;
	private final String userToken;

	public User(String userId, String username, String userToken) {
		this.userId = userId;
		this.username = username;
		this.userToken = userToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getUserToken() {
		return userToken;
	}
}
