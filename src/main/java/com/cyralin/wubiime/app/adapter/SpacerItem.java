/*
 * A marker row drawn as an empty view with the head spacing height.
 */
package com.cyralin.wubiime.app.adapter;

/**
 * SpacerItem
 *
 */
public class SpacerItem {

    final SettingListAdapter owner;

    public SpacerItem(final SettingListAdapter owner) {
        this.owner = owner;
    }
}
