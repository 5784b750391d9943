/*
 * Updates the six page indicator dots of StartAnimationActivity as pages are selected; the scroll
 * callbacks do nothing.
 */
package com.cyralin.wubiime.app;

import android.support.v4.view.ViewPager;

import com.shurufa.jisu.R;

class StartPageChangeListener implements ViewPager.OnPageChangeListener {

	final StartAnimationActivity activity;

	StartPageChangeListener(StartAnimationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each case marks the selected dot with the current-index image and resets only its
		// neighbors to the plain image; dots further away keep whatever image they had. For
		// example, selecting page 3 sets dot3 to the current image and dot2 and dot4 to the plain
		// one, leaving dot0, dot1 and dot5 untouched. Positions above 5 match no case and change
		// no dot.
		switch (position) {
		// Page 0 resets only dot1 and page 5 only dot4, since each end dot has a single neighbor.
		case 0:
			activity.dot0.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index_now));
			activity.dot1.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			break;
		case 1:
			activity.dot1.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index_now));
			activity.dot0.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			activity.dot2.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			break;
		case 2:
			activity.dot2.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index_now));
			activity.dot1.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			activity.dot3.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			break;
		case 3:
			activity.dot3.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index_now));
			activity.dot4.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			activity.dot2.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			break;
		case 4:
			activity.dot4.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index_now));
			activity.dot3.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			activity.dot5.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			break;
		case 5:
			activity.dot5.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index_now));
			activity.dot4.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_page_index));
			break;
		}
	}
}
