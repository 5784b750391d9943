/*
 * Builds the advanced input settings list of eight check rows in two groups. Each row's initial
 * state is read from a SettingActivity getter, and changes are handled by
 * ImeDvancedSettingCheckListener. Row ids 0 to 7 match the indices into the ime_dvanced_menu
 * names, so that array needs at least eight entries.
 */
package com.cyralin.wubiime.app;

import android.view.View;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.ime.ImeSettings;

/**
 * 高级设置
 * 
 * 
 */
public class ImeDvancedSettingActivity extends BaseItemListActivity {
	ImeSettings imeSettings;

	private void initView() {
		setTitleText(context.getString(R.string.advanced_set_title));
		initTitleBar();
		imeSettings = ImeSettings.getInstance(context);

	}

	/**
	 * Every row is a check item handled by the check listener, so plain clicks do nothing.
	 */
	@Override
	protected void onItemClick(AdapterView parent, View view,
			BaseSettingItem item, int itemId, long id) {
	}

	@Override
	protected void loadItems() {
		initView();
		String[] itemNames = context.getResources().getStringArray(
				R.array.ime_dvanced_menu);
		adapter.addHeadSpace();
		// The second number follows the pattern 1 first, 3 middle, 2 last: rows 0 to 4 form the
		// first group as 1, 3, 3, 3, 2.
		adapter.addCheckItem(itemNames[0], null, null, "icon_input_invite",
				0, 1, SettingActivity.getOnlyFourYards(context),
				R.drawable.bgs_comm_item_checkbox);
		adapter.addDividerItem();
		adapter.addCheckItem(itemNames[1], null, null, "icon_input_invite",
				1, 3, SettingActivity
						.getTheFiveYards(context), R.drawable.bgs_comm_item_checkbox);
		adapter.addDividerItem();
		adapter.addCheckItem(itemNames[2], null, null, "icon_input_invite",
				2, 3, SettingActivity
						.getFourYardsCancel(context), R.drawable.bgs_comm_item_checkbox);
		adapter.addDividerItem();
		adapter.addCheckItem(itemNames[3], null, null, "icon_input_invite",
				3, 3, SettingActivity
						.getStepTips(context), R.drawable.bgs_comm_item_checkbox);
		adapter.addDividerItem();
		adapter.addCheckItem(itemNames[4], null, null, "icon_input_invite",
				4, 2, SettingActivity
						.getWubiPinyinPrompt(context), R.drawable.bgs_comm_item_checkbox);
		// A head space starts the second group, rows 5 to 7 styled 1, 3, 2, with no divider before
		// row 5.
		adapter.addHeadSpace();
		adapter.addCheckItem(itemNames[5], null, null, "icon_input_invite",
				5, 1, SettingActivity
						.getGbkAncient(context), R.drawable.bgs_comm_item_checkbox);
		adapter.addDividerItem();
		adapter.addCheckItem(itemNames[6], null, null, "icon_input_invite",
				6, 3, SettingActivity
						.getPunctuation(context), R.drawable.bgs_comm_item_checkbox);
		adapter.addDividerItem();
		adapter.addCheckItem(itemNames[7], null, null, "icon_input_invite",
				7, 2, SettingActivity
						.getWubiAuword(context), R.drawable.bgs_comm_item_checkbox);
		adapter.setOnCheckListener(new ImeDvancedSettingCheckListener(this));
	}

}
