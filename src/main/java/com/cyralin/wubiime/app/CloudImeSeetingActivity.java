/*
 * Builds the cloud input settings list: three check rows whose initial states come from
 * SettingActivity, with changes handled by CloudImeSettingCheckListener. loadItems first runs
 * initView, which sets the title, reads the row names and decides whether the first two rows can
 * be clicked.
 */
package com.cyralin.wubiime.app;

import android.view.View;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.ime.ImeSettings;

/**
 * Three cloud input check items; the third stays enabled while the first two use
 * networkRowsClickable.
 */
public class CloudImeSeetingActivity extends BaseItemListActivity {
	ImeSettings imeSettings;
	private boolean networkRowsClickable = true;
	private String[] itemNames;

	private void initView() {
		setTitleText(context.getString(R.string.set_title_cloudInput));
		initTitleBar();
		imeSettings = ImeSettings.getInstance(context);
		itemNames = context.getResources()
				.getStringArray(R.array.cloudInput_set);
		// When getCloudInputAll is on, the first two rows are built unclickable.
		if (SettingActivity.getCloudInputAll(context) == true) {
			networkRowsClickable = false;
		}
		
	}

	/**
	 * Rows react only through the check listener, so plain clicks do nothing.
	 */
	@Override
	protected void onItemClick(AdapterView parent, View view,
			BaseSettingItem item, int itemId, long id) {
	}

	@Override
	protected void loadItems() {
		initView();
		adapter.addHeadSpace();
		// The second number follows the list pattern: 1 for a group's first row, 3 for a middle
		// row and 2 for its last.
		adapter.addCheckItemClickable(itemNames[0], null, null,
				"icon_input_invite", 0,
				1, SettingActivity.getCloudInputWifi(context),
				R.drawable.bgs_comm_item_checkbox, networkRowsClickable);
		adapter.addDividerItem();
		adapter.addCheckItemClickable(itemNames[1], null, null, "icon_input_invite",
				1, 3,
				SettingActivity.getCloudInput3G4G(context), R.drawable.bgs_comm_item_checkbox,
				networkRowsClickable);
		adapter.addDividerItem();
		adapter.addCheckItemClickable(itemNames[2], null, null, "icon_input_invite",
				2, 2, SettingActivity
						.getCloudInputAll(context),
				R.drawable.bgs_comm_item_checkbox, true);
		adapter.setOnCheckListener(new CloudImeSettingCheckListener(this));
	}

}
