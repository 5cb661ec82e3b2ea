// Stand-in for the 91 platform SDK (not rebuilt).
package com.nd.commplatform;

public abstract class OnInitCompleteListener {
	public boolean destroyed;

	protected abstract void onComplete(int flag);

	public void destroy() {
		destroyed = true;
	}
}
