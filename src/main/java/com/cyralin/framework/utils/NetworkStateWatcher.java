package com.cyralin.framework.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.shurufa.jisu.R;

/**
 * Watches the network while started. When it drops, asks the user (on the page given as
 * context) whether to leave, and hands the answer to the listener.
 */
public class NetworkStateWatcher extends BroadcastReceiver implements DialogInterface.OnClickListener {

    private final Context context;
    private DialogCallback listener;
    private boolean started;

    public NetworkStateWatcher(Context context) {
        this.context = context;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(this);
            started = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast sent on registering only tells the current state.
        if (isInitialStickyBroadcast() || listener == null || ImeUtils.isNetworkAvailable(context)) {
            return;
        }
        new AlertDialog.Builder(this.context)
                .setTitle(R.string.network_lost_title)
                .setMessage(R.string.network_lost_message)
                .setPositiveButton(R.string.network_lost_exit, this)
                .setNegativeButton(R.string.network_lost_stay, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onPositive();
        } else {
            listener.onNegative();
        }
    }
}
