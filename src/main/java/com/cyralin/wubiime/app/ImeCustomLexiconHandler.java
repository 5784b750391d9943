/*
 * Handles messages for the custom lexicon screen. Message 1001 pauses pull-to-load and schedules
 * 1002 one second later to resume it, and 1003 makes the code input focusable.
 */
package com.cyralin.wubiime.app;

import android.os.Handler;
import android.os.Message;

class ImeCustomLexiconHandler extends Handler {
	
	final ImeCustomLeixconActivity activity;
	
	ImeCustomLexiconHandler(ImeCustomLeixconActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message ids are ignored.
		switch (msg.what) {
		case 1001:
			// 暂停上拉加载，一秒后恢复
			activity.listView.setPullLoadEnable(false);
			activity.handler.sendEmptyMessageDelayed(1002, 1000);
			break;
		case 1002:
			activity.listView.setPullLoadEnable(true);
			break;
		case 1003:
			// 让编码输入框可获取焦点
			activity.codeInput.setFocusable(true);
			activity.codeInput.setFocusableInTouchMode(true);
			break;
		}
	}

}
