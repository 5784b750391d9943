/*
 * Delayed step of EntryActivity: it moves to the next page and then finishes the activity.
 */
package com.cyralin.wubiime.app;

// Activity start delay handler.
class EntryTimeoutTask implements Runnable {

    final EntryActivity activity;

    EntryTimeoutTask(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both steps are skipped when the activity's finishing flag is already set.
        if (!activity.finishing) {
            activity.jumpToNextPage();
            activity.finish();
        }
    }
}
