/*
 * Deletes the lexicon directory under the storage root, then posts message 2 to the activity's
 * handler, which ends the progress display and reports success.
 */
package com.cyralin.wubiime.app;

import com.cyralin.framework.utils.FileUtils;
import com.cyralin.framework.utils.StringUtils;

import java.io.File;

class ImeLexiconClearRunnable implements Runnable {
	
	final ImeLexiconSettingActivity activity;
	
	ImeLexiconClearRunnable(ImeLexiconSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		String dirPath = FileUtils.getRootPath() + "/WuBi/lexicon/";
		if (!StringUtils.isEmpty(dirPath)) {
			File dir = new File(dirPath);
			FileUtils.deleteDirectory(dir);
		}
		// Posted whatever the delete did.
		activity.handler.sendEmptyMessage(2);
	}

}
