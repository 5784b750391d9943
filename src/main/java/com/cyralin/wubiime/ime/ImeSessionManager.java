/*
 * Creates and switches the keyboard controllers for the input method service, keyed by int mode
 * flags whose high four bits choose one of three lazily built factories. createSession clears the
 * current flags, reloads the last remembered mode from ImeModePreference, picks a mode from the
 * editor's input type and hands it to switchInputMode. switchInputMode asks the chosen factory for
 * a controller, records the old mode as previousFlags on a group change, saves the new mode unless
 * it is in the 805306368 group, and installs the controller on the service. The single instance is
 * only available after createInstance has run with the service.
 */
package com.cyralin.wubiime.ime;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.cyralin.framework.base.LoggableBase;
import com.cyralin.wubiime.ime.factory.ChineseImeModeFactory;
import com.cyralin.wubiime.ime.factory.ImeModeFactory;
import com.cyralin.wubiime.ime.factory.SecondaryImeModeFactory;
import com.cyralin.wubiime.ime.factory.SymbolImeModeFactory;
import com.cyralin.wubiime.ime.input.BaseImeController;
import com.cyralin.wubiime.ime.input.InputState;
import com.cyralin.wubiime.ime.pref.ImeModePreference;

/**
 * 工厂类+中间类
 * 
 * 工厂类：用于生产键盘
 * 
 * 中间类：用于 service 与各种输入法状态的创建者之间的接口
 */
public class ImeSessionManager extends LoggableBase {

	private GuangSuImeService service;

	/**
	 * Mode of the currently installed controller. It is 0 right after createSession clears it.
	 */
	private int inputFlags;

	private Context context;

	private ImeModePreference modePreference;

	/**
	 * Mode that switchToPreviousInputMode goes back to.
	 */
	private int previousFlags;

	private InputState listener;

	private static ImeSessionManager instance;

	private ImeModeFactory englishFactory;

	private ImeModeFactory chineseFactory;

	private ImeModeFactory symbolFactory;

	private ImeSessionManager(GuangSuImeService service) {
		this.service = service;
		this.context = service;
		modePreference = ImeModePreference.getInstance(this.context);
	}

	private void setFlags(int flags) {
		// Zero is ignored, so the cleared state left by createSession never becomes the previous
		// mode.
		if (flags != 0)
			previousFlags = flags;
	}

	private void updateFlags(int flags) {
		inputFlags = flags;
		applyFlags();
	}

	private void resetFlags() {
		previousFlags = modePreference.getLastImeMode();
		if (previousFlags == 0)
			previousFlags = 553648128;
	}

	private void applyFlags() {
		int flags = inputFlags & 0xf0000000;
		// Modes in the 805306368 group are not saved, so a number field does not replace the
		// remembered mode.
		if (inputFlags != 0 && flags != 805306368) {
			modePreference.setLastImeMode(inputFlags);
		}

	}

	private void clearFlags() {
		inputFlags = 0;
		resetFlags();
	}

	public BaseImeController createSession(EditorInfo info) {
		// Clearing inputFlags first keeps switchInputMode below from treating the mode as already
		// active.
		clearFlags();
		int mode = previousFlags;
		switch (info.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_TEXT:
			int varVariation = info.inputType & InputType.TYPE_MASK_VARIATION;
			// Ordinary text gets 553648128, the Chinese factory group. Email, password and URI
			// fields get 285212672, whose high bits 268435456 select SecondaryImeModeFactory.
			if ((varVariation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
					&& (varVariation != InputType.TYPE_TEXT_VARIATION_PASSWORD)
					&& (varVariation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
					&& (varVariation != InputType.TYPE_TEXT_VARIATION_URI)) {
				mode = 553648128;
			} else {
				mode = 285212672;
			}
			break;
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_PHONE:
		case InputType.TYPE_CLASS_DATETIME:
			// 838860800 masks to 805306368, the SymbolImeModeFactory group.
			mode = 838860800;
			break;
		default:
			// Other input classes keep the remembered mode loaded by resetFlags.
			break;
		}
		return switchInputMode(mode);
	}

	/**
	 * the high four bits of the flags select the factory
	 * @param flags
	 */
	public void onFlagsChanged(int flags) {
		// Only sets the mode on the factory. No controller is created and inputFlags stays as it
		// is.
		switch (flags & 0xf0000000) {
		case 536870912:
			if (chineseFactory == null) {
				chineseFactory = new ChineseImeModeFactory(context);
			}
			chineseFactory.setMode(flags);
			break;
		case 268435456:
			if (englishFactory == null) {
				englishFactory = new SecondaryImeModeFactory(context);
			}
			englishFactory.setMode(flags);
			break;
		case 805306368:
			if (symbolFactory == null) {
				symbolFactory = new SymbolImeModeFactory(context);
			}
			symbolFactory.setMode(flags);
			break;
		default:
			break;
		}
	}

	/**
	 * service listener
	 * @param listener
	 */
	public void setListener(InputState listener) {
		this.listener = listener;
	}

	/**
	 * proxy for service
	 * @return
	 */
	public InputConnection getInputConnection() {
		return service.getCurrentInputConnection();
	}

	public BaseImeController switchInputMode(int flags) {
		BaseImeController controller = null;
		// Returns null with nothing changed when the mode is already active or ImeModeFactory does
		// not recognize it.
		if (inputFlags != flags && ImeModeFactory.isKnownModeFlag(flags)) {
			switch (flags & 0xF0000000) {
				case 536870912:
					if (chineseFactory == null) {
						chineseFactory = new ChineseImeModeFactory(context);
					}
					controller = chineseFactory.createIme(flags);
					break;
				case 268435456:
					if (englishFactory == null) {
						englishFactory = new SecondaryImeModeFactory(context);
					}
					controller = englishFactory.createIme(flags);
					break;
				case 805306368:
					if (symbolFactory == null) {
						symbolFactory = new SymbolImeModeFactory(context);
					}
					controller = symbolFactory.createIme(flags);
					break;
				default:
					break;
			}

			if (controller != null) {
				int mode = controller.getInputMode();
				// On a group change the previous mode is remembered, so switchToPreviousInputMode can
				// switch back to it.
				if ((inputFlags & 0xF0000000) != (mode & 0xF0000000))
					setFlags(inputFlags);
				// The stored mode is the controller's own getInputMode, which may differ from the
				// requested flags.
				updateFlags(mode);
				service.setImeController(controller);
			}
		}
		return controller;
	}

	/**
	 * Drops the composing text left in the field.
	 */
	public void clearComposing() {
		InputConnection ic = getInputConnection();
		if (ic != null) {
			// Committing an empty string replaces any composing region with nothing.
			// newCursorPosition 1 leaves the cursor after it.
			ic.commitText("", 1);
		}
	}

	public EditorInfo getEditorInfo() {
		return service.getCurrentInputEditorInfo();
	}

	public GuangSuImeService getService() {
		return service;
	}

	public BaseImeController switchToPreviousInputMode() {
		// After createSession on a number field, previousFlags still holds the saved mode, e.g.
		// 553648128, because setFlags ignored the cleared 0. This call then switches back to it.
		return switchInputMode(previousFlags);
	}

	public InputState getListener() {
		return listener;
	}

	public static ImeSessionManager getInstance() {
		return instance;
	}

	public static synchronized ImeSessionManager createInstance(
			GuangSuImeService inImeService) {
		// Each call replaces the shared instance, dropping the factories and flags held by the old
		// one.
		instance = new ImeSessionManager(inImeService);
		return instance;
	}
}
