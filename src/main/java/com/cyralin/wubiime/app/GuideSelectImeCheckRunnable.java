/*
 * Runs the guide's lexicon check and posts message 1 to its handler, with arg1 set to 1 when the
 * check returns false and 0 otherwise.
 */
package com.cyralin.wubiime.app;

import android.os.Message;

class GuideSelectImeCheckRunnable implements Runnable {
	
	final GuideSelectIme ime;
	
	GuideSelectImeCheckRunnable(GuideSelectIme ime){
		this.ime = ime;
	}

	@Override
	public void run() {
		boolean result = ime.checkLexiconState();
		
		Message msg = ime.initHandler.obtainMessage();
		msg.what = 1;
		if(!result){
			msg.arg1 = 1;
		}
		ime.initHandler.sendMessage(msg);
	}

}
