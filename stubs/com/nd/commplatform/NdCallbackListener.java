// Stand-in for the 91 platform SDK (not rebuilt).
package com.nd.commplatform;

public interface NdCallbackListener<T> {
	void callback(int responseCode, T value);
}
