// Stand-in for the 91 platform SDK's toolbar (not rebuilt): position and visibility are plain state.
package com.nd.commplatform.gc.widget;

import android.app.Activity;

public class NdToolBar {
	public static int created;
	public final int position;
	public boolean visible, recycled;

	private NdToolBar(int position) {
		this.position = position;
	}

	public static NdToolBar create(Activity activity, int position) {
		created++;
		return new NdToolBar(position);
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	public void recycle() {
		recycled = true;
	}

	public static void clear() {
	}
}
