/*
 * A setting row with a main icon and a second overlay icon (the constructor's mask);
 * SettingListAdapter loads each non-http source once and caches the bitmap here.
 */
package com.cyralin.wubiime.app.adapter;

import android.graphics.Bitmap;

import com.shurufa.jisu.R;

/**
 * IconItem
 */
public class IconItem extends BaseSettingItem {

    public String secondIconUrl;
    public Bitmap secondIconBitmap;
    public int defaultIconRes = R.drawable.bg_comm_default_icon;

    public IconItem(final SettingListAdapter owner, String title, String url, String mask, int id,
			int position) {
		super(owner, title, url, id, position);
		this.secondIconUrl = mask;
	}
}
