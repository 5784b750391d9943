/*
 * Forwards long clicks to the activity the same way. A BaseSettingItem row passes the item and its
 * id; any other row passes null and the position.
 */
package com.cyralin.wubiime.app;

import android.view.View;
import android.widget.AdapterView;

import com.cyralin.wubiime.app.adapter.BaseSettingItem;

class ImeCustomLexiconItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ImeCustomLeixconActivity activity;
	
	ImeCustomLexiconItemLongClickListener(ImeCustomLeixconActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
		Object object = parent.getItemAtPosition(position);
		if(object instanceof BaseSettingItem){
			BaseSettingItem item = (BaseSettingItem) object;
			activity.onItemLongClick(parent, view, item, item.id, rowId);
		}else{
			activity.onItemLongClick(parent, view, null, position, rowId);
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
	
}
