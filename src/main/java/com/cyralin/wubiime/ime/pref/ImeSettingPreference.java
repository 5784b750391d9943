/*
 * Wraps one boolean setting in the preference file _Ime_ImeSettingInfoSharePre; isAddNewItem stays
 * false until setAddNewItem stores a value.
 */
package com.cyralin.wubiime.ime.pref;

import android.content.Context;

import com.cyralin.framework.base.BasePreference;

public class ImeSettingPreference extends BasePreference {
	private static ImeSettingPreference instance;

	public ImeSettingPreference(Context context) {
		super(context);
		this.prefName = "_Ime_ImeSettingInfoSharePre";
	}

	public static synchronized ImeSettingPreference getInstance(Context context) {
		// The context is not checked, so a null context on the first call throws
		// NullPointerException.
		if (instance == null) {
			instance = new ImeSettingPreference(context.getApplicationContext());
		}
		return instance;
	}

	public void setAddNewItem(boolean value) {
		putValue("preference_key_add_newItme", Boolean.valueOf(value));
	}

	public boolean isAddNewItem() {
		return getBoolean("preference_key_add_newItme", false);
	}
}
