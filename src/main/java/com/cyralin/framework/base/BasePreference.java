/*
 * Wraps a named SharedPreferences file with typed getters and putters for subclasses.
 * getPreferences opens the file on the first get or put, so prefName must be set before then. Each
 * put commits at once.
 */
package com.cyralin.framework.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's stores over SharedPreferences. Subclasses set prefName after super(), so
 * the preferences are opened on first use.
 */
public abstract class BasePreference {

    protected Context context;
    protected String prefName;
    private SharedPreferences preferences;

    public BasePreference(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        // Cached after the first call, so a later change of prefName does not switch files.
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    protected int getInt(String key, int defValue) {
        // defValue is returned when the key is absent; the other getters do the same.
        return getPreferences().getInt(key, defValue);
    }

    protected void putInt(String key, int value) {
        // commit writes synchronously on the calling thread before returning, and every put here
        // does the same.
        getPreferences().edit().putInt(key, value).commit();
    }

    protected String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    protected void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    protected void putValue(String key, Boolean value) {
        // booleanValue() unboxes the argument, so a null value throws NullPointerException.
        getPreferences().edit().putBoolean(key, value.booleanValue()).commit();
    }

    protected long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    protected void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    protected float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    protected void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).commit();
    }
}
