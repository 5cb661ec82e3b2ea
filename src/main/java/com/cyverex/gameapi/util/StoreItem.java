/*
 * Immutable value for an item for sale: all five fields are set once by the constructor and only
 * read after that.
 */
package com.cyverex.gameapi.util;

/**
 * An item the game sells.
 */
public class StoreItem {
	private final String id;
	private final String name;
	private final String description;
	/**
	 * PlatformService.getTotalPrice returns this value unless a subclass overrides that method.
	 */
	private final double totalPrice;
	private final String payUrl;

	public StoreItem(String id, String name, String description, double totalPrice, String payUrl) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.totalPrice = totalPrice;
		this.payUrl = payUrl;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
