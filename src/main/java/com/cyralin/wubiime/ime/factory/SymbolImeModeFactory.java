/*
 * Creates the symbol keyboard: only a request whose bits 24–27 are 0x2000000, given directly or
 * reached through the 0x1000000 reuse of the current mode, produces a SymbolIme and saves
 * 0x32000000 as the special last mode. Any other request returns null.
 */
package com.cyralin.wubiime.ime.factory;

import android.content.Context;

import com.cyralin.wubiime.ime.input.BaseImeController;
import com.cyralin.wubiime.ime.input.SymbolIme;

public class SymbolImeModeFactory extends ImeModeFactory {

	public SymbolImeModeFactory(Context context) {
		super(context);
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
		this.modePreference.setSpecialLastImeMode(mode);
	}

	@Override
	protected void initMode() {
		this.mode = this.modePreference.getSpecialLastImeMode();
		if (this.mode == 0) {
			this.mode = 0x32000000;
		}
	}

	@Override
	public BaseImeController createIme(int mode) {
		SymbolIme ime = null;
		int modeMask = 0xF000000 & mode;
		// 0x1000000 表示沿用上次的输入模式
		if (modeMask == 0x1000000) {
			modeMask = 0xF000000 & this.mode;
		}

		switch (modeMask) {
			case 0x2000000:
				ime = new SymbolIme(this.context);
				setMode(0x32000000);
				break;
		default:
			break;
		}
		return ime;
	}
}
