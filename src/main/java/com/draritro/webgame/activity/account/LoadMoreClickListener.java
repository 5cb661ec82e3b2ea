/*
 * Click handler that puts the full content of AppDetailActivity into its text view and hides the
 * load-more view, so it can't be clicked again.
 */
package com.draritro.webgame.activity.account;

import android.view.View;

/**
 * Shows the whole detail text.
 */
final class LoadMoreClickListener implements View.OnClickListener {
	private AppDetailActivity activity;

	LoadMoreClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.tvContent.setText(activity.content);
		activity.loadMoreTv.setVisibility(View.GONE);
	}
}
