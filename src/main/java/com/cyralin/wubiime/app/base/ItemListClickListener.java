package com.cyralin.wubiime.app.base;

import android.view.View;
import android.widget.AdapterView;

import com.cyralin.wubiime.app.adapter.BaseSettingItem;

/**
 * Passes taps on setting rows to the activity with the row's item and its id; spacer and divider
 * rows are ignored.
 */
class ItemListClickListener implements AdapterView.OnItemClickListener {

    final BaseItemListActivity activity;

    ItemListClickListener(BaseItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof BaseSettingItem) {
            BaseSettingItem settingItem = (BaseSettingItem) item;
            activity.onItemClick(parent, view, settingItem, settingItem.id, id);
        }
    }
}
