/*
 * Runnable that, when run, calls finish on the RegisteredActivity it was built with.
 */
package com.cyralin.wubiime.app;

/**
 * 此类实现了界面销毁的任务。
 */
class ActivityFinishTask implements Runnable {

	final RegisteredActivity activity;

	ActivityFinishTask(RegisteredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
