/*
 * Maps the four tab views of MainActivity to tab indexes 0 to 3 and selects that tab with false as
 * the second argument; unlisted ids do nothing.
 */
package com.cyralin.wubiime.app;

import android.view.View;

import com.shurufa.jisu.R;

/**
 * 主界面菜单的单击监听器。
 */
class MainTabClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_activityMain_oneTab:
			activity.selectTab(0, false);
			break;
		case R.id.ll_activityMain_twoTab:
			activity.selectTab(1, false);
			break;
		case R.id.ll_activityMain_threeTab:
			activity.selectTab(2, false);
			break;
		case R.id.ll_activityMain_fourTab:
			activity.selectTab(3, false);
			break;
		}
	}
}
