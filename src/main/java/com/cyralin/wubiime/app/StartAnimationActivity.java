/*
 * Intro pager: onCreate builds six ImageViews that all show the same drawable and keeps them in
 * pages. It then gives the ViewPager a StartPagerAdapter and a StartPageChangeListener, both built
 * with this activity, which also holds the six dot views for the page indicator.
 */
package com.cyralin.wubiime.app;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;

/**
 * 引导动画页：六页滑动，底部圆点标出当前页。
 */
public class StartAnimationActivity extends BaseActivity {

	/**
	 * Filled in onCreate before the adapter is set, and package-visible so helpers given this
	 * activity can reach it.
	 */
	List<View> pages = new ArrayList<View>();
	ImageView dot0, dot1, dot2, dot3, dot4, dot5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_animation);
		dot0 = (ImageView) findViewById(R.id.dot0);
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot4 = (ImageView) findViewById(R.id.dot4);
		dot5 = (ImageView) findViewById(R.id.dot5);
		// Six pages, one for each dot0 to dot5, so the page count and the dot count must stay
		// equal.
		for (int i = 0; i < 6; i++) {
			ImageView page = new ImageView(context);
			page.setImageResource(R.drawable.bg_start_page);
			pages.add(page);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_activityStart_pages);
		pager.setAdapter(new StartPagerAdapter(this));
		pager.setOnPageChangeListener(new StartPageChangeListener(this));
	}
}
