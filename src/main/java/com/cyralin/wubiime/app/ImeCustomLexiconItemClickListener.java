/*
 * Forwards list item clicks to the activity. A BaseSettingItem row passes the item and its id; any
 * other row passes null and the raw position.
 */
package com.cyralin.wubiime.app;

import android.view.View;
import android.widget.AdapterView;

import com.cyralin.wubiime.app.adapter.BaseSettingItem;

class ImeCustomLexiconItemClickListener implements AdapterView.OnItemClickListener {

	final ImeCustomLeixconActivity activity;
	
	ImeCustomLexiconItemClickListener(ImeCustomLeixconActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Object object = parent.getItemAtPosition(position);
		// So the id argument is an item id for setting rows but a list position for every other
		// row.
		if(object instanceof BaseSettingItem){
			BaseSettingItem item = (BaseSettingItem) object;
			activity.onItemClick(parent, view, item, item.id, rowId);
		}else{
			activity.onItemClick(parent, view, null, position, rowId);
		}
	}
	
}
