// Stand-in for the 91 platform SDK (not rebuilt).
package com.nd.commplatform.entry;

public class NdBuyInfo {
	public String productId, productName, serial, payDescription;
	public double productPrice, productOrginalPrice;
	public int count;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}
}
