/*
 * Mutable holder for the channel's client id, which showLoginWindow sets from the channel id.
 */
package com.draritro.webgame.common.model;

public class ChannelInfo {
	private String clientId;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
