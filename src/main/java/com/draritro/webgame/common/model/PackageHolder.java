/*
 * Holds one ChannelInfo for its whole lifetime; callers change it through the getter.
 */
package com.draritro.webgame.common.model;

public class PackageHolder {
	private final ChannelInfo channelInfo = new ChannelInfo();

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}
}
