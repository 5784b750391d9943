/*
 * Handles the lexicon screen's messages. Only message 2, posted after the lexicon directory is
 * deleted, is acted on: it hides the progress display and shows a success message.
 */
package com.cyralin.wubiime.app;

import android.os.Handler;
import android.os.Message;

import com.shurufa.jisu.R;

class ImeLexiconSettingHandler extends Handler {
	
	final ImeLexiconSettingActivity activity;
	
	ImeLexiconSettingHandler(ImeLexiconSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.dismissProgress();
			activity.showMessage(activity.getString(R.string.clearSuccess));
			break;
		}
	}

}
