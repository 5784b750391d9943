package com.cyralin.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * A receiver that registers itself with the filter its subclass gives.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    protected Context context;
    private boolean registered;

    public BaseBroadcastReceiver(Context context) {
        this.context = context;
    }

    public abstract IntentFilter getIntentFilter();

    public void register() {
        if (!registered) {
            // From Android 13 a receiver must say whether other apps may reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, getIntentFilter());
            }
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
