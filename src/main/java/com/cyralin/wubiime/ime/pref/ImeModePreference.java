/*
 * Stores the last input mode per category (overall, Chinese, English, special) as ints in the
 * preference file _Ime_LastImeMode; every getter defaults to 0, which the mode factories treat as
 * nothing saved.
 */
package com.cyralin.wubiime.ime.pref;

import android.content.Context;

import com.cyralin.framework.base.BasePreference;

public class ImeModePreference extends BasePreference {
	private static ImeModePreference instance;

	private ImeModePreference(Context context) {
		super(context);
		this.prefName = "_Ime_LastImeMode";
	}

	/**
	 * Returns null if called with a null context before the first instance exists.
	 */
	public static synchronized ImeModePreference getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new ImeModePreference(context.getApplicationContext());
		}
		return instance;
	}

	public int getLastImeMode() {
		return getInt("LastImeMode", 0);
	}

	public void setLastImeMode(int value) {
		putInt("LastImeMode", value);
	}

	public int getChineseLastImeMode() {
		return getInt("ChineseLastImeMode", 0);
	}

	public void setChineseLastImeMode(int value) {
		putInt("ChineseLastImeMode", value);
	}

	public int getEnglishLastImeMode() {
		return getInt("EnglishLastImeMode", 0);
	}

	public void setEnglishLastImeMode(int value) {
		putInt("EnglishLastImeMode", value);
	}

	public int getSpecialLastImeMode() {
		// The getter and setter use the same key string; changing its spelling would lose values
		// already stored.
		return getInt("SpecailLastImeMode", 0);
	}

	public void setSpecialLastImeMode(int value) {
		putInt("SpecailLastImeMode", value);
	}
}
