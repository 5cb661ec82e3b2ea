// Stand-in for the 91 platform SDK (not rebuilt).
package com.nd.commplatform;

public class NdMiscCallbackListener {
	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}

	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}
}
