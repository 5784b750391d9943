/*
 * Serves StartAnimationActivity's pages list to a ViewPager, with each page's view as its own key,
 * so isViewFromObject compares by identity.
 */
package com.cyralin.wubiime.app;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class StartPagerAdapter extends PagerAdapter {

	final StartAnimationActivity activity;

	StartPagerAdapter(StartAnimationActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		((ViewPager) collection).addView(activity.pages.get(position));
		return activity.pages.get(position);
	}

	/**
	 * Removal looks the view up again by position, so the pages list must not be reordered while
	 * it is shown.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection)
				.removeView(activity.pages.get(position));
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public boolean isViewFromObject(View collection, Object object) {
		return collection == object;
	}
}
