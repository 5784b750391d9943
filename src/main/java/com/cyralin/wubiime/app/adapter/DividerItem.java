/*
 * A marker row that SettingListAdapter draws as a plain divider view.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * DividerItem
 *
 */
public class DividerItem {

    final SettingListAdapter owner;

    public DividerItem(final SettingListAdapter owner) {
        this.owner = owner;
    }
}
