/*
 * Two static checks against the system: whether an input method id is in the enabled list, and
 * whether it matches the secure setting for the default input method.
 */
package com.cyralin.wubiime.app.checker;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * 查询输入法是否已启用、是否为当前默认输入法
 */
public class ImeChecker {

	public static boolean isImeEnabled(Context context, String imeId) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
			// An exact string match on the id.
			if (info.getId().equals(imeId)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isImeDefault(Context context, String imeId) {
		String current = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// A null imeId gives false. The setting can also be null, which equals no id.
		return imeId != null && imeId.equals(current);
	}
}
