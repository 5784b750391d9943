/*
 * Shows four tabs over a ViewPager. onCreate builds one page per tab, titled from the main_tabs
 * array, and gives every tab the same click listener. selectTab moves the pager and marks only the
 * chosen tab selected, and it starts on the first tab.
 */
package com.cyralin.wubiime.app;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;

/**
 * 主界面：四个标签页。
 */
public class MainActivity extends BaseActivity {

	/**
	 * The order sets the index of each tab: tab i shows page i and title i.
	 */
	private static final int[] TAB_IDS = { R.id.ll_activityMain_oneTab, R.id.ll_activityMain_twoTab,
			R.id.ll_activityMain_threeTab, R.id.ll_activityMain_fourTab };

	List<View> pages = new ArrayList<View>();
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The array needs at least as many entries as TAB_IDS, or titles[i] throws.
		String[] titles = getResources().getStringArray(R.array.main_tabs);
		MainTabClickListener listener = new MainTabClickListener(this);
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView page = new TextView(context);
			page.setText(titles[i]);
			pages.add(page);
			// One listener serves all four tabs.
			findViewById(TAB_IDS[i]).setOnClickListener(listener);
		}
		pager = (ViewPager) findViewById(R.id.vp_activityMain_pages);
		pager.setAdapter(new MainPagerAdapter(this));
		// The first tab is selected without animation so the screen opens on it directly.
		selectTab(0, false);
	}

	void selectTab(int index, boolean smooth) {
		pager.setCurrentItem(index, smooth);
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Every other tab is cleared, so exactly one tab shows as selected.
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}
}
