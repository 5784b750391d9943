package com.cyralin.wubiime.app.store;

import android.content.Context;

import com.cyralin.framework.base.BasePreference;

/**
 * The skin in use: its type and its name ("name_version" for a downloaded skin, "default" when
 * none was chosen).
 */
public class SkinPreference extends BasePreference {
	private static SkinPreference instance;

	private SkinPreference(Context context) {
		super(context);
		this.prefName = "_Ime_Skin";
	}

	public static synchronized SkinPreference getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new SkinPreference(context.getApplicationContext());
		}
		return instance;
	}

	public String getSkinName() {
		return getString("SkinName", "default");
	}

	public void setSkinName(String value) {
		putString("SkinName", value);
	}

	public void setSkinType(int value) {
		putInt("SkinType", value);
	}
}
