/*
 * Shared controller logic for the input method's keyboards. The constructor builds the input view
 * only when a session manager exists, and subclasses supply its layout, keyboard and input mode.
 * Soft-key presses and candidate-bar actions arrive through the listener methods. Each one either
 * commits text through the editor's InputConnection, opens one of several popup windows, or
 * switches input mode through the session manager. inputState, pendingInput, lastInput and
 * candidates form the composing state; resetToIdle clears it and rebuilds the keyboard for the
 * current editor. Hardware key events go to each popup in a fixed order and to the input view
 * last, stopping at the first that consumes them.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.LoggableBase;
import com.cyralin.framework.utils.LogUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.imejni.LexiconEngine;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.app.analytics.Analytics;
import com.cyralin.wubiime.ime.DrawableFactory;
import com.cyralin.wubiime.ime.GuangSuImeService;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSessionManager;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.entity.WordGroup;
import com.cyralin.wubiime.ime.view.CandidateViewContainer;
import com.cyralin.wubiime.ime.view.EmojiPopupWindow;
import com.cyralin.wubiime.ime.view.EmojiSelectListener;
import com.cyralin.wubiime.ime.view.HandWritePopup;
import com.cyralin.wubiime.ime.view.ImeContainerListener;
import com.cyralin.wubiime.ime.view.ImeHeightPopup;
import com.cyralin.wubiime.ime.view.InputModePopup;
import com.cyralin.wubiime.ime.view.InputViewContainer;
import com.cyralin.wubiime.ime.view.KeyTonePopup;
import com.cyralin.wubiime.ime.view.KeyboardPopup;
import com.cyralin.wubiime.ime.view.SettingActionListener;
import com.cyralin.wubiime.ime.view.SettingPopupWindow;
import com.cyralin.wubiime.ime.view.SkbKeyEventListener;
import com.cyralin.wubiime.ime.view.SymbolCallback;
import com.cyralin.wubiime.ime.view.SymbolPopupWindow;
import com.cyralin.wubiime.ime.view.WordPopup;
import com.cyralin.wubiime.ime.widget.SkinPopupBase;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

/**
 * Subclasses implement getInputMode, getLayoutId, initLayout, createKeyboard and onPopupDismiss.
 * getLayoutId, getDefaultInputType and initLayout run inside this constructor, before any subclass
 * field initialisers have run.
 */
public abstract class BaseImeController extends LoggableBase implements
		SettingActionListener, SkbKeyEventListener, ImeContainerListener {

	protected InputViewContainer inputView;
	protected Context context;
	/**
	 * Cleared by resetToIdle. onKeyTopLabel commits a key's top label only while this is null or
	 * empty.
	 */
	protected String pendingInput;
	protected String lastInput;
	protected String[] candidates;

	protected InputState inputState;
	protected LexiconEngine lexicon;
	protected ImeSessionManager serviceHelper;
	protected ImeScreenMetrics screenMetrics;
	protected ImeSettings imeSettings;
	protected DrawableFactory drawableFactory;
	protected ToggleStates skbLayout;
	/**
	 * Flat list of pairs from a string-array resource: each even index holds a symbol and the next
	 * index holds its partner, which commitString appends. It is loaded only when a session
	 * manager exists.
	 */
	private String[] symbolPairs;

	protected int imeType;
	/**
	 * Set when the setting popup is newly shown, and cleared by the other candidate actions, the
	 * setting actions and hideSettingPopup. Case 4 of onCandidateAction reads it to decide whether
	 * to open the popup.
	 */
	private boolean settingPopupShown = false;
	/**
	 * One callback instance, reused by every symbol popup, that forwards popup events back to this
	 * controller.
	 */
	private SymbolCallback popupListener = new ControllerListener(this);
	private EmojiSelectListener emojiListener = new EmojiListener(this);

	public BaseImeController(Context context) {
		this.context = context;
		this.candidates = null;
		this.inputState = InputState.STATE_IDLE;
		// When this is null, queryLexicon returns null.
		this.lexicon = LexiconOperation.peekInstance();
		this.imeSettings = ImeSettings.getInstance(this.context);
		this.screenMetrics = ImeScreenMetrics.getInstance(this.context);
		this.drawableFactory = DrawableFactory.getInstance(this.context);
		this.serviceHelper = ImeSessionManager.getInstance();
		// Without a session manager no view is built, so inputView and symbolPairs stay null and
		// getInputView returns null.
		if (this.serviceHelper != null) {
			this.symbolPairs = this.context.getResources().getStringArray(
					R.array.sybolkinds_twin);
			this.inputView = new InputViewContainer(this.context);
			this.inputView.setCandidateContainerListener(this);
			this.inputView.setSkbContainerListener(this);
			this.inputView.setLayoutId(getLayoutId());
			// A value of -1 from getDefaultInputType means no bottom layout is set.
			if (getDefaultInputType() != -1) {
				this.inputView.setBottomLayoutId(getDefaultInputType());
			}
			initLayout();
		}
	}

	public InputViewContainer getInputView() {
		return this.inputView;
	}

	protected int getDefaultInputType() {
		return -1;
	}

	public abstract int getInputMode();

	protected abstract int getLayoutId();

	protected abstract void initLayout();

	protected abstract ToggleStates createKeyboard(EditorInfo editor);

	protected abstract void onPopupDismiss();

	/**
	 * Returns the engine's pinyin for the query only when selectCand reports false. A true result,
	 * a null query or a null engine all give null.
	 */
	protected String queryLexicon(String query, String[] cands,
			String encodeList) {
		if (lexicon != null) {
			if (query != null) {
				return (!lexicon.selectCand(query, cands, encodeList)) ? lexicon
						.getSelectCandPinYin(query) : null;
			}
		}
		return null;
	}

	/**
	 * Hides all popups and clears the view even when already idle, then lets resetToIdle clear the
	 * composing state.
	 */
	public void resetInput() {
		this.hidePopups();
		if (this.inputView != null) {
			this.inputView.clear();
		}
		this.resetToIdle();
	}

	/**
	 * Returns false and changes nothing when already idle. Otherwise it clears the view and
	 * composing fields and sets STATE_IDLE, then asks the subclass for a keyboard for the current
	 * editor and applies it. The state is set before createKeyboard runs, so any code there that
	 * reads inputState, as applyEnterKeyLabel does, sees STATE_IDLE.
	 */
	public boolean resetToIdle() {
		boolean toIdle = true;

		if (this.inputState == InputState.STATE_IDLE) {
			toIdle = false;
		} else {
			this.inputView.clear();
			this.inputState = InputState.STATE_IDLE;
			this.pendingInput = null;
			this.lastInput = null;
			this.candidates = null;

			EditorInfo editor = this.serviceHelper.getEditorInfo();
			ToggleStates skb = this.createKeyboard(editor);
			this.applyToggleStates(skb);
		}
		return toIdle;
	}

	protected void sendChar(char ch) {
		GuangSuImeService service = this.serviceHelper.getService();
		service.sendKeyChar(ch);
	}

	public int getImeType() {
		return imeType;
	}

	protected void finishComposing() {
		InputConnection ic = serviceHelper.getInputConnection();
		if (ic != null) {
			ic.finishComposingText();
		}
	}

	protected void setComposingText(CharSequence text, int newCursorPosition) {
		serviceHelper.getInputConnection().setComposingText(text,
				newCursorPosition);
	}

	/**
	 * A selection is replaced with empty text. Otherwise one char before the cursor is removed, or
	 * two when they form one code point. Nothing happens when there is no session manager or input
	 * connection.
	 */
	protected void deleteBackward() {
		if (serviceHelper != null) {
			InputConnection ic = serviceHelper.getInputConnection();
			if (ic != null) {
				if (ic.getSelectedText(0) != null) {
					ic.commitText("", 0);
				} else {
					// Only two chars are read. An emoji such as U+1F600 is stored as two UTF-16
					// chars, so codePointCount is 1 and both are deleted. For "ab" the count is 2
					// and only "b" goes. With fewer than two chars before the cursor, one char is
					// deleted.
					CharSequence beforeStr = ic.getTextBeforeCursor(2, 0);
					int deleteLen = 1;
					// two chars forming a single code point (surrogate pair) are deleted together
					if (beforeStr != null && beforeStr.length() > 1) {
						int pointCount = Character.codePointCount(beforeStr,
								0, 2);
						if (pointCount == 1) {
							deleteLen = 2;
						}
					}
					ic.deleteSurroundingText(deleteLen, 0);
				}
			}
		}
	}

	/**
	 * Commits the text, then returns to idle. key may be null, as ControllerListener passes.
	 */
	protected void commitAndReset(String text, SoftKey key) {
		this.commitString(text);
		this.resetToIdle();
	}

	/**
	 * Null or empty text commits nothing. If the text equals a symbol at an even index of
	 * symbolPairs, the next entry is appended. After the commit, a DPAD_LEFT key event moves the
	 * cursor back one place, so for a pair X, Y the cursor lands between X and Y.
	 */
	protected void commitString(String text) {
		boolean isImm = false;
		if (text != null && text.length() > 0) {
			// i+1 is read only for an even i, so a partner must follow every even-index symbol.
			for (int i = 0; i < symbolPairs.length; i++) {
				if (i % 2 == 0) {// 只去索引为偶数的值
					if (symbolPairs[i].equals(text)) {
						text = text + symbolPairs[i + 1];
						isImm = true;
						break;
					}
				}
			}

			// With no connection, the method returns before committing or recording analytics.
			InputConnection ic = serviceHelper.getInputConnection();
			if (ic == null) {
				return;
			}
			ic.commitText(text, 1);
			if (isImm && serviceHelper != null) {
				GuangSuImeService service = serviceHelper.getService();
				if (service != null) {
					service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
				}
			}
			// The recorded length includes any appended partner symbol.
			Analytics.recordCommit(this.context, text.length());
		}
	}

	/**
	 * Sets enterHandled to true, then to false only when an action label is applied. Labels are
	 * applied only outside STATE_INPUT and STATE_PREDICT, so while composing the enter key keeps
	 * its current label.
	 */
	protected void applyEnterKeyLabel(ToggleStates skb, EditorInfo editor) {
		enterHandled = true;
		if (skb != null && editor != null) {
			serviceHelper.setListener(inputState);
			// The mask keeps IME_FLAG_NO_ENTER_ACTION as well as the action bits. When that flag
			// is set, the value matches none of the action constants below and no label is
			// applied.
			int imeActionID = editor.imeOptions
					& (EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION);
			if (inputState != InputState.STATE_INPUT
					&& inputState != InputState.STATE_PREDICT) {
				if (imeActionID == EditorInfo.IME_ACTION_GO) {
					skb.setEnterLabel(R.string.skb_toggle_enter_go);
					enterHandled = false;
				} else if (imeActionID == EditorInfo.IME_ACTION_SEARCH) {
					skb.setEnterLabel(R.string.skb_toggle_enter_search);
					enterHandled = false;
				} else if (imeActionID == EditorInfo.IME_ACTION_SEND) {
					skb.setEnterLabel(R.string.skb_toggle_enter_send);
					enterHandled = false;
				} else if (imeActionID == EditorInfo.IME_ACTION_NEXT) {
					// The next label is skipped only when the flag bits equal the multi-line flag
					// alone.
					if ((editor.inputType & EditorInfo.TYPE_MASK_FLAGS) != EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) {
						skb.setEnterLabel(R.string.skb_toggle_enter_next);
						enterHandled = false;
					}
				} else if (imeActionID == EditorInfo.IME_ACTION_DONE) {
					skb.setEnterLabel(R.string.skb_toggle_enter_done);
					enterHandled = false;
				}
			}
		}
	}

	/**
	 * True after applyEnterKeyLabel when no action label was set, including when the keyboard or
	 * editor was null. Read through isEnterKeyHandled.
	 */
	private boolean enterHandled;

	/**
	 * skbLayout is read back from the container after the change rather than taken from the
	 * argument.
	 */
	protected void applyToggleStates(ToggleStates skb) {
		if (this.inputView != null) {
			this.inputView.setSkbContainerSkbToggleStates(skb);
			skbLayout = inputView.getSkbContainerSkbCurrentToggleStates();
		}
	}

	protected boolean isEnterKeyHandled() {
		return this.enterHandled;
	}

	/**
	 * A single Toast is reused, so a new call replaces the shown text instead of adding another
	 * toast.
	 */
	protected void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	private Toast toast;

	/**
	 * Popups are asked in a fixed order, and || stops at the first that consumes the event. A
	 * popup earlier in the chain therefore takes keys ahead of later ones and of the input view.
	 * handleKeyUp uses the same order, so a key's down and up events are offered to the windows
	 * alike.
	 */
	public boolean handleKeyDown(int inKeyCode, KeyEvent inEvent) {
		if ((this.heightPopup != null && this.heightPopup.handleKeyDown(
				inKeyCode, inEvent))
				|| (this.keyTonePopup != null && this.keyTonePopup
						.handleKeyDown(inKeyCode, inEvent))
				|| (this.wordPopup != null && this.wordPopup.handleKeyDown(
						inKeyCode, inEvent))
				|| (this.inputModePopup != null && this.inputModePopup.handleKeyDown(
						inKeyCode, inEvent))
				|| (this.keyboardPopup != null && this.keyboardPopup
						.handleKeyDown(inKeyCode, inEvent))
				|| (this.settingPopup != null && this.settingPopup
						.handleKeyDown(inKeyCode, inEvent))
				|| (this.emojiPopup != null && this.emojiPopup.handleKeyDown(
						inKeyCode, inEvent))
				|| (this.symbolPopup != null && this.symbolPopup.handleKeyDown(
						inKeyCode, inEvent))
				|| (this.inputView != null && this.inputView.onKeyDown(
						inKeyCode, inEvent))) {
			return true;
		}
		return false;
	}

	public boolean handleKeyUp(int inKeyCode, KeyEvent inEvent) {
		if ((this.heightPopup != null && this.heightPopup.handleKeyUp(
				inKeyCode, inEvent))
				|| (this.keyTonePopup != null && this.keyTonePopup.handleKeyUp(
						inKeyCode, inEvent))
				|| (this.wordPopup != null && this.wordPopup.handleKeyUp(
						inKeyCode, inEvent))
				|| (this.inputModePopup != null && this.inputModePopup.handleKeyUp(
						inKeyCode, inEvent))
				|| (this.keyboardPopup != null && this.keyboardPopup
						.handleKeyUp(inKeyCode, inEvent))
				|| (this.settingPopup != null && this.settingPopup.handleKeyUp(
						inKeyCode, inEvent))
				|| (this.emojiPopup != null && this.emojiPopup.handleKeyUp(
						inKeyCode, inEvent))
				|| (this.symbolPopup != null && this.symbolPopup.handleKeyUp(
						inKeyCode, inEvent))
				|| (this.inputView != null && this.inputView.onKeyUp(inKeyCode,
						inEvent))) {
			return true;
		}
		return false;
	}

	/**
	 * Dismisses eight popups. Only the setting popup is also dropped and has its flag cleared; the
	 * others are kept for reuse.
	 */
	private void hidePopups() {
		{
			this.hideInputModePopup();
			this.hideKeyboardPopup();
			this.hideSettingPopup();
			this.hideSymbolPopup();
			this.hideKeyTonePopup();
			this.hideEmojiPopup();
			this.hideHeightPopup();
			this.hideWordPopup();

		}
	}

	/**
	 * Builds a new symbol window on every call. It is sized to the input view's width and to its
	 * height minus the symbol popup offset, and that same offset is used as its y offset. kind
	 * picks the symbol category shown first; onKeyPress passes 0, 2 or 3.
	 */
	public void showSymbolPopup(int kind, long delayMillis) {
		if (this.inputView != null) {
			this.symbolPopup = new SymbolPopupWindow(this.context, this.inputView,
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
			this.symbolPopup.setSize(this.inputView.getWidth(),
					this.inputView.getHeight()
							- this.drawableFactory.getSymbolPopupOffset());
			this.symbolPopup.setSymbolCallback(this.popupListener);
			this.symbolPopup.selectSymbolKind(kind);
			this.symbolPopup.resetLock();

			int xOffset = 0;
			int yOffset = 0 + this.drawableFactory.getSymbolPopupOffset();

			int offsets[] = new int[] { xOffset, yOffset };
			if (!this.symbolPopup.isShowing()) {
				this.symbolPopup.showAt(delayMillis, offsets);
			} else {
				this.symbolPopup.updatePosition(delayMillis, offsets, -1, -1);
			}
		}
	}

	private SymbolPopupWindow symbolPopup;

	private InputModePopup inputModePopup;

	/**
	 * Keeps one window per anchor: a different anchor dismisses the old window and builds a new
	 * one. The current mode and a fresh listener are set on every show.
	 */
	private void showInputModePopup(long delayMillis, View anchor,
			CandidateViewContainer container) {
		if (this.inputModePopup == null) {
			this.inputModePopup = new InputModePopup(this.context, anchor,
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
		}

		if (anchor != this.inputModePopup.getAnchorView()) {
			this.hideInputModePopup();
			this.inputModePopup = new InputModePopup(this.context, anchor,
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
		}
		this.inputModePopup.onModeChanged(getInputMode());
		this.inputModePopup.setModeListener(new ModeSelectListener(this));

		this.showPopupAt(delayMillis, this.inputModePopup, container);
	}

	private KeyboardPopup keyboardPopup;

	/**
	 * Follows the same anchor-reuse rule as the input-mode popup. The current service is handed to
	 * the popup before each show.
	 */
	private void showKeyboardPopup(long delayMillis, View anchor,
			CandidateViewContainer container) {
		if (this.keyboardPopup == null) {
			this.keyboardPopup = new KeyboardPopup(this.context, anchor,
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
		}

		if (anchor != this.keyboardPopup.getAnchorView()) {
			this.hideKeyboardPopup();
			this.keyboardPopup = new KeyboardPopup(this.context, anchor,
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
		}
		this.keyboardPopup.setService(this.serviceHelper.getService());

		this.showPopupAt(delayMillis, this.keyboardPopup, container);
	}

	private ImeHeightPopup heightPopup;

	/**
	 * Created once, sized to the view's width and the window height. Its dimensions are refreshed
	 * on every show, the first being the option popup offset plus the keyboard height. It is shown
	 * at once with zero offsets.
	 */
	private void showHeightPopup() {
		if (this.inputView != null) {
			if (this.heightPopup == null) {
				this.heightPopup = new ImeHeightPopup(this.context,
						this.inputView, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
				this.heightPopup.setSize(this.inputView.getWidth(),
						this.screenMetrics.getWindowHeight());
			}

			int optionOffset = this.drawableFactory.getOptionPopupOffset()
					+ this.screenMetrics.getKeyboardHeight();
			this.heightPopup.setDimensions(optionOffset,
					this.inputView.getHeight(),
					this.screenMetrics.getMaxCandidateHeight(),
					this.screenMetrics.getMinHeight());

			int xOffset = 0;
			int yOffset = 0;
			int offsets[] = new int[] { xOffset, yOffset };
			if (!this.heightPopup.isShowing()) {
				this.heightPopup.showAt(0, offsets);
			} else {
				this.heightPopup.updatePosition(0, offsets, -1, -1);
			}
		}
	}

	private KeyTonePopup keyTonePopup;

	/**
	 * Settings are reloaded each time, and a popup that is already showing is dismissed and shown
	 * again.
	 */
	private void showKeyTonePopup() {
		if (this.inputView != null) {
			if (this.keyTonePopup == null) {
				this.keyTonePopup = new KeyTonePopup(this.context,
						this.inputView, MeasureSpec.AT_MOST, MeasureSpec.AT_MOST);
				this.keyTonePopup.setSize(this.inputView.getWidth(),
						this.inputView.getHeight());
			}

			this.keyTonePopup.loadFromSettings();
			if (this.keyTonePopup.isShowing()) {
				this.hideKeyTonePopup();
			}

			this.keyTonePopup.show();
		}
	}

	private WordPopup wordPopup;

	/**
	 * Same pattern as the key-tone popup, with measure in place of the settings reload.
	 */
	private void showWordPopup() {
		if (this.inputView != null) {
			if (this.wordPopup == null) {
				this.wordPopup = new WordPopup(this.context, this.inputView,
						MeasureSpec.AT_MOST, MeasureSpec.AT_MOST);
				this.wordPopup.setSize(this.inputView.getWidth(),
						this.inputView.getHeight());
			}

			this.wordPopup.measure();
			if (this.wordPopup.isShowing()) {
				this.hideWordPopup();
			}

			this.wordPopup.show();
		}
	}

	private SettingPopupWindow settingPopup;

	/**
	 * A new window is built on every call. settingPopupShown becomes true only when that window
	 * was not already showing.
	 */
	private void showSettingPopup(View anchor,
			CandidateViewContainer container) {
		if (this.inputView != null) {
			if (this.settingPopup != null) {
				this.settingPopup = null;
			}
			this.settingPopup = new SettingPopupWindow(this.context, anchor,
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
			this.settingPopup.setSize(this.screenMetrics.getScreenWidth(),
					this.screenMetrics.getScaledKeyboardHeight());
			this.settingPopup.setSettingActionListener(this);

			int[] winLoc = new int[2];
			anchor.getLocationOnScreen(winLoc);
			LogUtils.log("--", "showSettingPopupWindow==" + winLoc[1]);

			int[] containreLoc = new int[2];
			container.getLocationOnScreen(containreLoc);
			// Example: a container at screen y 1000 with height 300, and an anchor at y 1040,
			// gives delta 300 - 40 = 260.
			int delta = container.getHeight() - (winLoc[1] - containreLoc[1]);
			// system y=skbView高度-(自己弹出窗口的y坐标-切换键盘SkbContainer的y坐标)
			int xOffset = 0;
			int yOffset = delta;
			int offsets[] = new int[] { xOffset, yOffset };
			if (!this.settingPopup.isShowing()) {
				settingPopupShown = true;
				this.settingPopup.showAt(1, offsets);
			} else {
				this.settingPopup.updatePosition(0, offsets, -1, -1);
			}
		}
	}

	private EmojiPopupWindow emojiPopup;

	/**
	 * Built anew on each call like the setting popup and placed with the same delta. It is shown
	 * without delay and leaves settingPopupShown alone.
	 */
	private void showEmojiPopup(View anchor, CandidateViewContainer container) {
		if (this.inputView != null) {
			if (this.emojiPopup != null) {
				this.emojiPopup = null;
			}
			this.emojiPopup = new EmojiPopupWindow(this.context, anchor,
					MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
			this.emojiPopup.setSize(this.screenMetrics.getScreenWidth(),
					this.screenMetrics.getScaledKeyboardHeight());
			this.emojiPopup.setEmojiListener(this.emojiListener);

			int[] winLoc = new int[2];
			anchor.getLocationOnScreen(winLoc);
			LogUtils.log("--", "showEmojiPopupWindow==" + winLoc[1]);

			int[] containreLoc = new int[2];
			container.getLocationOnScreen(containreLoc);
			int delta = container.getHeight() - (winLoc[1] - containreLoc[1]);
			// system y=skbView高度-(自己弹出窗口的y坐标-切换键盘SkbContainer的y坐标)
			int xOffset = 0;
			int yOffset = delta;
			int offsets[] = new int[] { xOffset, yOffset };
			if (!this.emojiPopup.isShowing()) {
				this.emojiPopup.showAt(0, offsets);
			} else {
				this.emojiPopup.updatePosition(0, offsets, -1, -1);
			}
		}
	}

	private void hideInputModePopup() {
		if (this.inputModePopup != null) {
			this.inputModePopup.dismiss(0);
		}
	}

	private void hideKeyboardPopup() {
		if (this.keyboardPopup != null) {
			this.keyboardPopup.dismiss(0);
		}
	}

	/**
	 * Also clears settingPopupShown and drops the reference, so the next show builds a new window.
	 */
	private void hideSettingPopup() {
		if (this.settingPopup != null) {
			settingPopupShown = false;
			this.settingPopup.dismiss(0);
			settingPopup = null;
		}
	}

	private void hideSymbolPopup() {
		if (this.symbolPopup != null) {
			this.symbolPopup.dismiss(0);
		}
	}

	private void hideEmojiPopup() {
		if (this.emojiPopup != null) {
			this.emojiPopup.dismiss(0);
		}
	}

	private void hideHeightPopup() {
		if (this.heightPopup != null) {
			this.heightPopup.dismiss(0);
		}
	}

	private void hideWordPopup() {
		if (this.wordPopup != null) {
			this.wordPopup.dismiss(0);
		}
	}

	private void hideKeyTonePopup() {
		if (this.keyTonePopup != null) {
			this.keyTonePopup.dismiss(0);
		}
	}

	/**
	 * Subclasses create this. onCandidateAction disables and dismisses it on every candidate-bar
	 * action that is not an emoji toggle.
	 */
	protected HandWritePopup handWritePopup;

	/**
	 * Sets the arrow and a screen-wide size, then centres the popup under its anchor using the
	 * same vertical delta as the setting popup.
	 */
	private void showPopupAt(long delayMillis, SkinPopupBase popup,
			CandidateViewContainer container) {
		if (popup != null) {
			popup.setArrowDrawable(this.drawableFactory.getDrawable(
					R.drawable.option_popup_arrows, 7));
			popup.setSize(this.screenMetrics.getScreenWidth(),
					this.screenMetrics.getScaledKeyboardHeight());

			// Display at anchor (bottom-center)
			View anchor = popup.getAnchorView();
			int[] winLoc = new int[2];
			anchor.getLocationOnScreen(winLoc);
			int xOffset = (anchor.getWidth() - popup.getWidth()) / 2;
			int[] offsets = new int[2];
			int[] containreLoc = new int[2];
			container.getLocationOnScreen(containreLoc);
			int delta = container.getHeight() - (winLoc[1] - containreLoc[1]);
			// system y=skbView高度-(自己弹出窗口的y坐标-切换键盘SkbContainer的y坐标)
			offsets[1] = delta;

			// A negative xOffset is clamped to -anchorX, which puts the popup's left edge at
			// screen x 0. This happens when the popup would pass the left edge or its right edge
			// would exceed the screen width. Example: an anchor at x 200 with width 100 and a
			// popup of 700 give xOffset -300, which is below -200, so it becomes -200.
			if (xOffset < 0) {
				int winRight = winLoc[0] + xOffset + popup.getWidth();
				if (xOffset < -winLoc[0]
						|| this.screenMetrics.getScreenWidth() < winRight) {
					xOffset = -winLoc[0];
				}
			}
			offsets[0] = xOffset;

			popup.setOnDismissListener(new AnchorDismissListener(this, anchor));

			// Setup popup timeout
			int timeout = this.drawableFactory.getPopupTimeout();
			// A timeout of -1, or a disabled timeout setting, leaves the popup with no timeout.
			if ((timeout != -1) && this.drawableFactory.isPopupTimeoutEnabled()) {
				popup.setTimeout(timeout);
			}

			// Show popup subsequently
			popup.showAt(delayMillis, offsets);
		}
	}

	/**
	 * Each setting action clears settingPopupShown. The first three actions open the key-tone,
	 * height and word popups; the fourth does nothing more.
	 */
	@Override
	public void onFirstAction() {
		settingPopupShown = false;
		this.showKeyTonePopup();
	}

	@Override
	public void onSecondAction() {
		settingPopupShown = false;
		this.showHeightPopup();
	}

	@Override
	public void onThirdAction() {
		settingPopupShown = false;
		this.showWordPopup();
	}

	@Override
	public void onFourthAction() {
		settingPopupShown = false;
	}

	/**
	 * A null key returns true. Code 0 commits the label only on the first event, so a repeated
	 * code 0, like any code not listed, matches no branch and returns false. Every handled code
	 * returns true.
	 */
	@Override
	public boolean onKeyPress(SoftKey key, int continuousCount) {
		if (key != null) {
			log("onProcessSoftKey: key label = " + key.getLabel() + ", code = "
					+ key.getCode() + ", longPressRepeatTime = "
					+ continuousCount);
			if (key.getCode() == 0 && continuousCount == 0) {
				this.commitKeyLabel(key);
			} else if (key.getCode() == -1) { // 符号
				// The two listed modes open symbol kind 2; every other mode opens kind 0.
				if (getInputMode() != 301989888
						&& getInputMode() != 318767104) {
					this.showSymbolPopup(0, 0);
				} else {
					this.showSymbolPopup(2, 0);
				}
			} else if (key.getCode() == -14) {
				this.showSymbolPopup(3, 0);
			} else if (key.getCode() == -2) {
				// 50 << 24 equals 838860800 (0x32000000).
				this.setImeType(50 << 24);
			} else if (key.getCode() == -3) {
				EditorInfo editor = this.serviceHelper.getEditorInfo();
				if (editor != null) {
					// The clear key does nothing in number, date/time or phone editors.
					int editType = editor.inputType & EditorInfo.TYPE_MASK_CLASS;
					if (editType != EditorInfo.TYPE_CLASS_NUMBER
							&& editType != EditorInfo.TYPE_CLASS_DATETIME
							&& editType != EditorInfo.TYPE_CLASS_PHONE) {
						this.resetInput();
						this.serviceHelper.clearComposing();
					}
				}
			} else if (key.getCode() == -4) {
				this.toggleImeMode();
			} else if (key.getCode() == -13) {
				this.resetToIdle();
			} else {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * With no pending input, the top label is committed and input is reset. Otherwise the key is
	 * handled as a first press through onKeyPress.
	 */
	@Override
	public boolean onKeyTopLabel(SoftKey key) {
		if (key != null) {
			log("onProcessSoftKeyLongTimePress: code = " + key.getCode()
					+ ", TopLabel = " + key.getTopLabel() + ", Label = "
					+ key.getLabel());
			if (StringUtils.isEmpty(pendingInput)) {
				this.commitAndReset(key.getTopLabel(), key);
			} else {
				this.onKeyPress(key, 0);
			}
		}
		return true;
	}

	@Override
	public void onWordGroupSelected(WordGroup group) {

	}

	/**
	 * Order matters here. Action 3 while the emoji popup shows only hides it; any other action
	 * hides it first, and then the handwriting popup is disabled and dismissed. A showing setting
	 * popup takes any action except 4 and just closes. Case 4 opens the setting popup unless
	 * settingPopupShown is set, in which case it only clears the flag, so the next action 4 opens
	 * it again.
	 */
	@Override
	public void onCandidateAction(int actionID, View anchor,
			CandidateViewContainer container) {
		if (actionID == 3 && this.emojiPopup != null
				&& this.emojiPopup.isShowing()) {
			this.hideEmojiPopup();

			return;
		}
		if (this.emojiPopup != null && this.emojiPopup.isShowing()) {
			this.hideEmojiPopup();
		}
		if (this.handWritePopup != null) {
			handWritePopup.setHandWriteEnabled(false);
			this.handWritePopup.dismiss(0);
		}
		if (actionID != 4 && this.settingPopup != null
				&& this.settingPopup.isShowing()) {
			this.hideSettingPopup();
			return;
		}
		switch (actionID) {
		case 1:
			settingPopupShown = false;
			this.showInputModePopup(0, anchor, container);
			break;
		case 2:
			settingPopupShown = false;
			this.showKeyboardPopup(0, anchor, container);
			break;
		case 3:
			settingPopupShown = false;
			this.showEmojiPopup(anchor, container);
			break;
		case 4:
			if (settingPopupShown) {
				settingPopupShown = false;
			} else {
				this.showSettingPopup(anchor, container);
			}
			break;
		default:
			break;
		}
	}

	public boolean isEmojiPopupShowing() {
		return this.emojiPopup != null && this.emojiPopup.isShowing();
	}

	private void commitKeyLabel(SoftKey key) {
		if (key != null && key.getCode() == 0) {
			this.commitAndReset(key.getLabel(), key);
		}
	}

	/**
	 * Resets input and popups before asking the session manager to switch, so no composing state
	 * carries into the new mode.
	 */
	private void setImeType(int type) {
		this.resetInput();
		this.serviceHelper.switchInputMode(type);
	}

	/**
	 * Does nothing when imeMode already equals the current mode. For four modes (0x22000000,
	 * 0x23000000, 0x12000000 and 0x13000000), it first stores a "9" or "26" keyboard setting,
	 * choosing the portrait or landscape setting by orientation. Any other mode switches without
	 * storing anything.
	 */
	void applyImeMode(int imeMode) {
		if (imeMode != getInputMode()) {
			if (this.screenMetrics != null) {
				if (imeMode == 570425344) {
					if (screenMetrics.isPortrait())
						SettingActivity.setPinyinVerticalSkbMode(context, "9");
					else
						SettingActivity
								.setPinyinHorizontalSkbMode(context, "9");
				} else if (imeMode == 587202560) {
					if (screenMetrics.isPortrait())
						SettingActivity.setPinyinVerticalSkbMode(context, "26");
					else
						SettingActivity.setPinyinHorizontalSkbMode(context,
								"26");
				} else if (imeMode == 301989888) {
					if (screenMetrics.isPortrait())
						SettingActivity.setEnglishVerticalSkbMode(context, "9");
					else
						SettingActivity.setEnglishHorizontalSkbMode(context,
								"9");
				} else if (imeMode == 318767104) {
					if (screenMetrics.isPortrait())
						SettingActivity
								.setEnglishVerticalSkbMode(context, "26");
					else
						SettingActivity.setEnglishHorizontalSkbMode(context,
								"26");
				}
			}
			setImeType(imeMode);
		}
	}

	@Override
	public void closeImeAndRecord() {
		serviceHelper.getService().requestHideSelf(0);
		Intent intent = new Intent("BROADCAST_ACTION_RECORD_IME");
		intent.putExtra("IME", -2);
		context.sendBroadcast(intent);
	}

	/**
	 * Only the top four bits of the mode are compared. 0x1xxxxxxx switches to 553648128
	 * (0x21000000) and 0x2xxxxxxx switches to 285212672 (0x11000000); any other mode is left
	 * unchanged. Example: 318767104 (0x13000000) masks to 268435456, so the mode becomes
	 * 553648128.
	 */
	private void toggleImeMode() {
		int currentMode = getInputMode() & 0xf0000000;
		if ((currentMode == 268435456)
				|| (currentMode == 536870912)) {
			if (currentMode == 268435456) {
				this.setImeType(553648128);
			} else {
				this.setImeType(285212672);
			}
		}
	}
}
