// Stand-in for the Anzhi user-centre SDK (not rebuilt).
package com.anzhi.usercenter.sdk.inter;

public interface KeybackCall {
	void KeybackCall(String keyback);
}
