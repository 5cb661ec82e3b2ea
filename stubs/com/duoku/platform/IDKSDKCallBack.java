// Stand-in for the DuoKu SDK (not rebuilt).
package com.duoku.platform;

public interface IDKSDKCallBack {
	void onResponse(String response);
}
