/*
 * Opens a dialog holding a new ImageView that shows the drawable of screenshot index of
 * AppDetailActivity, scaled to fit; tapping the image closes the dialog.
 */
package com.draritro.webgame.activity.account;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one screenshot large.
 */
final class ImageClickListener implements View.OnClickListener {
	private AppDetailActivity activity;
	private int index;

	ImageClickListener(AppDetailActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		ImageView large = new ImageView(activity);
		// Shares the drawable rather than the view, because the page view may already have the
		// pager as its parent and a view can have only one parent.
		large.setImageDrawable(((ImageView) activity.imgs.get(index)).getDrawable());
		large.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(large);
		large.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
