// Stand-in for the Lenovo payment SDK (a billing service, not rebuilt).
package com.lenovo.mpay.ifmgr;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
