/*
 * Tells whether this input method still needs setting up: needsSetup gives true unless it is both
 * enabled and the default. It is a singleton that keeps the application context.
 */
package com.cyralin.wubiime.app.status;

import android.content.Context;

import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.app.checker.ImeChecker;

/**
 * 输入法设置状态：未启用或未选为默认时需要设置
 */
public class ImeStatusChecker {
	private static ImeStatusChecker instance;

	private Context context;

	private ImeStatusChecker(Context context) {
		this.context = context;
	}

	public static synchronized ImeStatusChecker getInstance(Context context) {
		if (instance == null) {
			instance = new ImeStatusChecker(context.getApplicationContext());
		}
		return instance;
	}

	public boolean needsSetup() {
		String imeId = ImeUtils.getImeId(context);
		return !ImeChecker.isImeEnabled(context, imeId)
				|| !ImeChecker.isImeDefault(context, imeId);
	}
}
