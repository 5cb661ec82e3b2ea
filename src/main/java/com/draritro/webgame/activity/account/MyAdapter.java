/*
 * Pager adapter whose pages are the views already held in AppDetailActivity.imgs. Each view is
 * added to the pager when its page is needed and removed when the page is discarded. The view
 * itself serves as the page key, which is why isViewFromObject compares them with ==.
 */
package com.draritro.webgame.activity.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages the screenshots of AppDetailActivity.
 */
final class MyAdapter extends PagerAdapter {
	private AppDetailActivity activity;

	MyAdapter(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) activity.imgs.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
