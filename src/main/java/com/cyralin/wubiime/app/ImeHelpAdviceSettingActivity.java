/*
 * Builds the help and feedback list of three link rows and one check row. Clicks are routed by
 * item id in onItemClick, and the check row's changes are handled by ImeHelpAdviceCheckListener.
 */
package com.cyralin.wubiime.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.ime.ImeSettings;

/**
 * 帮助与反馈
 * 
 * 
 */
public class ImeHelpAdviceSettingActivity extends BaseItemListActivity {
	ImeSettings imeSettings;

	@Override
	protected void onItemClick(AdapterView parent, View view,
			BaseSettingItem item, int itemId, long id) {
		// Item 2 is the check item, whose changes go to the check listener, so it has no case
		// here.
		switch (itemId) {
		case 0:
			// Item 0 opens a help web page through an ACTION_VIEW intent, letting the system
			// choose an app to show it.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://www.imehelp.example/android/help.html");
			intent.setData(content_url);
			startActivity(intent);
			break;

		case 1:
			openActivity(SuggestActivity.class);
			break;
		case 3:
			openActivity(TreatyActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadItems() {
		setTitleText(context.getString(R.string.help_suggest_title));
		initTitleBar();
		imeSettings = ImeSettings.getInstance(context);
		// Row ids 0 to 3 match the ime_hlep_menu indices and the onItemClick cases; styles run 1,
		// 3, 3, 2 from the first row to the last.
		String[] itemNames = context.getResources().getStringArray(
				R.array.ime_hlep_menu);
		adapter.addHeadSpace();
		adapter.addLinkItem(itemNames[0], null, null,
				"ic_comm_functional", 0,
				1);
		adapter.addDividerItem();
		adapter.addLinkItem(itemNames[1], null, null,
				"ic_comm_feedback", 1,
				3);
		adapter.addDividerItem();
		// Row 2 adds a summary under its title and starts checked or not according to
		// SettingActivity.getUserPlan.
		adapter.addCheckItem(itemNames[2], context.getString(R.string.user_plan_set_summary), null,
						"icon_input_invite", 2,
						3, SettingActivity
								.getUserPlan(context),
						R.drawable.bgs_comm_item_checkbox);
		adapter.addDividerItem();
		adapter.addLinkItem(itemNames[3], null,
				null, "icon_input_invite", 3,
				2);
		adapter.setOnCheckListener(new ImeHelpAdviceCheckListener(this));
	}
}
