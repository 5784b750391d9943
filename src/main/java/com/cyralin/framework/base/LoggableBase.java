/*
 * Gives subclasses debug, warning and error logging tagged with their runtime class's simple name;
 * log and logDebug both write at debug level.
 */
package com.cyralin.framework.base;

import android.util.Log;

/**
 * Base that gives its subclasses logging under their class name.
 */
public abstract class LoggableBase {

    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    protected void logDebug(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    protected void logWarning(String msg) {
        Log.w(getClass().getSimpleName(), msg);
    }

    protected void logError(String msg) {
        Log.e(getClass().getSimpleName(), msg);
    }
}
