/*
 * Counts usage in a private SharedPreferences file: one counter per event and value, and a running
 * total of committed characters. Each call reads the current number, adds to it and writes it back
 * with commit.
 */
package com.cyralin.wubiime.app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用统计：事件次数和上屏字数，记在本地
 */
public class Analytics {

	private static SharedPreferences getStore(Context context) {
		return context.getSharedPreferences("_Ime_Analytics", Context.MODE_PRIVATE);
	}

	public static void recordEvent(Context context, String eventId, String value) {
		SharedPreferences store = getStore(context);
		// For example, event "switch" with value "on" gives the key "switch_on", and its first
		// recording stores 1.
		String key = eventId + "_" + value;
		// commit writes to disk before returning.
		store.edit().putInt(key, store.getInt(key, 0) + 1).commit();
	}

	public static void recordCommit(Context context, int length) {
		SharedPreferences store = getStore(context);
		store.edit().putLong("commit_chars", store.getLong("commit_chars", 0L) + length).commit();
	}
}
