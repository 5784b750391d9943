/*
 * A singleton preference store, named "_Ime_LexiconInfo", for lexicon options: whether contacts
 * are added automatically, and a stored id number.
 */
package com.cyralin.wubiime.app.store;

import android.content.Context;

import com.cyralin.framework.base.BasePreference;

/**
 * 词库设置：联系人词库自动添加、联系人导入编号
 */
public class LexiconPreference extends BasePreference {
	private static LexiconPreference instance;

	private LexiconPreference(Context context) {
		super(context);
		this.prefName = "_Ime_LexiconInfo";
	}

	public static synchronized LexiconPreference getInstance(Context context) {
		if (instance == null) {
			instance = new LexiconPreference(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isSelfAddUpdate() {
		// Defaults to true, so contacts are imported until the user turns this off.
		// GuangSuImeService checks it before each import.
		return getBoolean("self_add_update", true);
	}

	public void setSelfAddUpdate(boolean selfAddUpdate) {
		putValue("self_add_update", Boolean.valueOf(selfAddUpdate));
	}

	public void setIdNum(int idNum) {
		putInt("id_num", idNum);
	}
}
