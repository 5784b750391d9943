/*
 * Routes the guide page's clicks. The agreement text opens TreatyActivity, one button opens the
 * system input method settings, another shows the system input method picker, and the finish
 * button moves to the next page.
 */
package com.cyralin.wubiime.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.shurufa.jisu.R;

class GuideSelectImeClickListener implements View.OnClickListener {
	
	final GuideSelectIme ime;
	
	GuideSelectImeClickListener(GuideSelectIme ime){
		this.ime = ime;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_activityGuideSelectIme_treaty:
			ime.openActivity(TreatyActivity.class);
			break;
		case R.id.btn_activityGuideSelectIme_goToCheck:
			// If the settings screen can't be started, the failure is only logged and the click
			// shows nothing.
			try {
				Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
				ime.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_activityGuideSelectIme_goToSwitch:
			try {
				InputMethodManager imeManager = (InputMethodManager) ime.context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imeManager.showInputMethodPicker();
			} catch (Exception e) {
				ime.showMessage(ime.getString(R.string.showSelectImeDialog_fail_prompt));
				e.printStackTrace();
			}
			break;
		case R.id.btn_activityGuideSelectIme_finish:
			ime.goToNextPage();
			break;
		}
	}

}
