/*
 * Base data for one row drawn by SettingListAdapter: title, icon source with its cached bitmap, a
 * caller-chosen id used by the lookup methods, and a position code that picks the row background.
 */
package com.cyralin.wubiime.app.adapter;

import android.graphics.Bitmap;

/**
 * BaseSettingItem
 *
 */
public class BaseSettingItem {

    final SettingListAdapter owner;

	public String title;
	public String iconUrl;
	public Bitmap iconBitmap;
	public int id;
	// 布局位：0- all, 1-head item, 2-foot item, 3-center item;
	public int position;

	public BaseSettingItem(final SettingListAdapter owner, String title, String url, int id, int position) {
        this.owner = owner;
		this.setBaseFields(title, id, position);
		this.iconUrl = url;
	}

	private void setBaseFields(String title, int id, int position) {
		this.title = title;
		this.id = id;
		this.position = position;
	}
}
