/*
 * Sends a message to the Android log at debug level under the given tag.
 */
package com.cyralin.framework.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
