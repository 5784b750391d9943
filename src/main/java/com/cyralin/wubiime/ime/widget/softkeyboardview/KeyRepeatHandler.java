package com.cyralin.wubiime.ime.widget.softkeyboardview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Long-press timer of the held key: after LONG_PRESS_TIMEOUT it sends the key with repeat count 1,
 * and a repeatable key is sent again every REPEAT_INTERVAL with a growing count.
 */
class KeyRepeatHandler extends Handler {
    private static final int LONG_PRESS_TIMEOUT = 500;
    private static final int REPEAT_INTERVAL = 80;

    private final SoftKeyboardView view;
    private int repeatCount;

    KeyRepeatHandler(SoftKeyboardView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    public void schedule() {
        repeatCount = 0;
        sendEmptyMessageDelayed(0, LONG_PRESS_TIMEOUT);
    }

    public void cancel() {
        removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        SoftKey key = view.currentKey;
        if (!view.touching || key == null) {
            return;
        }
        repeatCount++;
        // the release must not send the key once more
        view.moved = true;
        view.notifyKey(key, repeatCount);
        if (key.isRepeatable()) {
            sendEmptyMessageDelayed(0, REPEAT_INTERVAL);
        }
    }
}
