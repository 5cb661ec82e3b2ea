// Stand-in for the Baifubao (Baidu) payment SDK (not rebuilt).
package com.baifubao.mpay.ifmgr;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
