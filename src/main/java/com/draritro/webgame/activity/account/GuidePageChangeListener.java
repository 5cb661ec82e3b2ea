/*
 * Keeps the page dots of AppDetailActivity in step with its pager: on each page change every dot
 * gets the plain drawable except the selected one, which gets the focused drawable.
 */
package com.draritro.webgame.activity.account;

import android.support.v4.view.ViewPager;

/**
 * Moves the focused dot to the page shown.
 */
final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private AppDetailActivity activity;

	GuidePageChangeListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Expects one dot per page; a position beyond the array's length leaves no dot focused.
		for (int i = 0; i < activity.mImageViews.length; i++) {
			activity.mImageViews[i].setBackgroundResource(activity.getResources().getIdentifier(
					i == position ? "kkk_page_indicator_focused" : "kkk_page_indicator", "drawable",
					activity.getPackageName()));
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
