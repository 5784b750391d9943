/*
 * Listens only for input method change broadcasts and asks the guide page to refresh its buttons.
 * This keeps their state in step with the currently selected input method.
 */
package com.cyralin.wubiime.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyralin.framework.base.BaseBroadcastReceiver;

class ImeChangeReceiver extends BaseBroadcastReceiver {
	
	final GuideSelectIme ime;

	public ImeChangeReceiver(GuideSelectIme ime, Context context) {
		super(context);
		this.ime = ime;
	}

	@Override
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored rather than failing on getAction.
		if(intent == null){
			return;
		}
		
		String action = intent.getAction();
		if(Intent.ACTION_INPUT_METHOD_CHANGED.equals(action)){
			ime.refreshButtons();
		}
	}

}
