/*
 * Drives handwriting input. The constructor sets up the paint view, the clear button, the bottom
 * keyboard and one handwriting popup, and recognised text arrives through onCandidateSelected to
 * be committed by commitHandwriting. After a commit, updatePredictions may fill the candidate bar
 * with predictions and move inputState to STATE_PREDICT. resetToIdle leaves that state and clears
 * predictOn. Bottom-keyboard presses go first to the base class in onKeyPress and then to this
 * class's delete, enter, space and symbol-key handling. A repeated press on the symbol key opens a
 * SymbolPopup placed above that key.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.DrawableUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.framework.widget.ViewActionListener;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.ImeSessionManager;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.entity.WordGroup;
import com.cyralin.wubiime.ime.view.CandidateViewContainer;
import com.cyralin.wubiime.ime.view.HandWritePopup;
import com.cyralin.wubiime.ime.view.SymbolPopup;
import com.cyralin.wubiime.ime.view.SkbViewContainer;
import com.cyralin.wubiime.ime.widget.signature.SignatureView;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

public class HandwritingSession extends BaseImeController implements
		View.OnClickListener {

	private SignatureView paintView;

	/**
	 * Copied from settings.isPunctuation() in initInputMode. When true, the symbol key finishes
	 * composing text before committing its own label.
	 */
	boolean autoCommit;

	private ImageView clearButton;

	private SymbolPopup symbolPopup;

	private ImeSettings settings;

	private LinearLayout handwritingRoot;

	/**
	 * The shared ImeScreenMetrics instance supplies the screen size and also holds the composing
	 * buffer that commitHandwriting and handleDelete edit.
	 */
	ImeScreenMetrics inputBuffer;
	
	private int backgroundColor;
	private int alpha;

	/**
	 * Compared with the chosen text in commitHandwriting while pendingCommit is set. When they
	 * differ, the last composing character is replaced by the chosen text.
	 */
	String composingCandidate;
	
	/**
	 * Reset to false at the end of every commitHandwriting call.
	 */
	boolean pendingCommit;
	
	/**
	 * Only matters in predict mode 0, where it alternates prediction requests between querying and
	 * resetting. resetToIdle also clears it.
	 */
	boolean predictOn = false;
	
	boolean active = true;
	
	/**
	 * Field initializers run before the constructor body, so handler and touchListener already
	 * exist when initInputMode wires them up.
	 */
	private Handler handler = new MessageHandler(this);

	private ViewActionListener touchListener = new TouchListenerAdapter(this);

	public HandwritingSession(Context context) {
		super(context);
		initInputMode();
	}

	/**
	 * Rebuilds the keyboard state for the current editor and adds one comma toggle, picking the
	 * lower or upper label. The symbol popup path calls this with false.
	 */
	void updateCommaKey(boolean commaOnKeyboard) {
		ToggleStates skbQwerty = createKeyboard(serviceHelper.getEditorInfo());
		skbQwerty
				.addToggleState(commaOnKeyboard
						? R.string.skb_toggle_comma_lower
						: R.string.skb_toggle_comma_upper);
		applyToggleStates(skbQwerty);
	}

	private void handleHandwritingKey(SoftKey softKey, int repeatCount) {
		// repeatCount 0 commits the key label unless the symbol popup is open; with autoCommit on,
		// pending composing text is finished first.
		if (repeatCount == 0) {
			if (symbolPopup == null || !symbolPopup.isShowing()) {
				if (autoCommit) {
					finishComposing();
				}
				commitString(softKey.getLabel());
				resetToIdle();
			}
		} else {
			View marginView = inputView.getBottomKeyboard();
			// Centres the popup on the key. With left padding 10, key left 100 and width 60, xx is
			// 10 + 100 + 30 = 140, and the popup is 90 wide.
			int xx = marginView.getPaddingLeft() + softKey.left + (softKey.getWidth() / 2);
			int yy = marginView.getPaddingTop() + softKey.top;
			showSymbolPopup(marginView, (int) (softKey.getWidth() * 1.5),
					new int[] { xx, yy });
			updateCommaKey(false);
		}
	}

	public boolean isInputReady() {
		// True only while handwriting text is being composed, not while idle or predicting.
		return inputState == InputState.STATE_INPUT;
	}

	private void resetActive(ToggleStates keyboard, EditorInfo editorInfo) {
		active = true;
	}

	private void onClearKey(SoftKey softKey, int repeatCount) {
		// Finishes composing text, shows the not-yet-available toast and returns to idle. The key
		// and repeat count are not read.
		finishComposing();
		showToast(context.getString(R.string.will_open));
		resetToIdle();
	}

	private void updatePredictions(String string) {
		ImeSettings appSettings = ImeSettings.getInstance(context);
		// Goes idle when there is no lexicon, when predict mode is -1 or when the text is empty.
		// In mode 0, the first call sets predictOn and queries, and the next call resets and
		// clears it. Any other mode queries on every call.
		if (lexicon == null || appSettings.getPredictMode() == -1
				|| StringUtils.isEmpty(string)) {
			resetToIdle();
		} else {
			if (appSettings.getPredictMode() == 0) {
				if (predictOn) {
					resetToIdle();
                    // Cleared here as well, because resetToIdle only clears predictOn when the
                    // base reset succeeds.
                    predictOn = false;
                    return;
				}
                predictOn = true;
			}
			candidates = lexicon.getThinkVectorCandNode(string);
			if (candidates != null && candidates.length > 0) {
				inputView.setCandidateContainerToPredictState(candidates);
				// Entering prediction happens once. It drops lastInput and reapplies the keyboard,
				// while later predictions only replace the candidates.
				if (InputState.STATE_PREDICT != inputState) {
					inputState = InputState.STATE_PREDICT;
					lastInput = null;
					applyToggleStates(createKeyboard(serviceHelper
							.getEditorInfo()));
				}
			} else {
				resetToIdle();
			}
		}
	}
	
	private void commitHandwriting(String candidateStr) {
		// Commits first, then fixes the composing buffer. While pendingCommit is set and the
		// chosen text differs from composingCandidate, its last character is swapped for the
		// chosen text. Pending input is then cleared and predictions are made from the committed
		// text.
		commitString(candidateStr);
		if (pendingCommit){
			if (!candidateStr.equals(composingCandidate)) {
				StringBuffer string = inputBuffer.getComposing();
				inputBuffer.getComposing().delete(string.length() - 1,
						string.length());
				inputBuffer.appendComposing(candidateStr);
			}
		}
		clearPendingInput();
		pendingCommit = false;
		updatePredictions(candidateStr);
	}
	
	private void initInputMode() {
		// Order matters. Theme values and the screen metrics instance are read before the paint
		// view, the backgrounds and the popup are set up from them.
		alpha = drawableFactory.getAlpha();
		backgroundColor = drawableFactory.getColor(7);
		settings = ImeSettings.getInstance(context);
		serviceHelper = ImeSessionManager.getInstance();
		if (lexicon != null) {
			// Handwriting sets the lexicon input method to 2, whereas PinyinSession sets 1.
			lexicon.setInputMethod(2);
		}

		View shouXieView = inputView.getShouXieRootView();
		handwritingRoot = (LinearLayout) shouXieView
				.findViewById(R.id.skb_shouXieView);

		paintView = inputView.getShouXiePaintView();
		paintView.setVisibility(View.VISIBLE);

		inputBuffer = ImeScreenMetrics.getInstance(context);
		// Stroke width follows screen width. A 1080-pixel-wide screen gets 12, and a
		// 720-pixel-wide screen gets 8.
		if (inputBuffer.getScreenWidth() >= 1080) {
			paintView.setPaintStronkWidth(12);
		} else {
			paintView.setPaintStronkWidth(8);
		}
		
		
		paintView.setCanvasColor(drawableFactory.getColor(0));
		paintView.setPointsColor(context.getResources().getColor(R.color.candidate_text_color));
		paintView.setCandidateHandler(handler);

		Drawable btnDrawable = drawableFactory.getDrawable(
				R.drawable.shouxie_delete_bg, 1);
		clearButton = (ImageView) shouXieView
				.findViewById(R.id.img_shouXieSkb_delete);
		clearButton.setOnTouchListener(touchListener);
		if (btnDrawable != null) {
			clearButton.setImageDrawable(btnDrawable);
		}
		clearButton.setBackgroundDrawable(createButtonBackground());
		
		ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
		keyboard.addToggleState(R.string.skb_toggle_comma_lower);
		inputView.setSkbContainerType(SkbViewContainer.TYPE_HANDWRITING);
		applyToggleStates(keyboard);
		resetActive(keyboard, serviceHelper.getEditorInfo());

		if (drawableFactory != null) {
			inputView.setSkbContainerLanguageKeyIcon(drawableFactory
					.getLanguageKeyIcon());
		}

		Bitmap bitmap = drawableFactory.getBitmap();
		
	
		// The same theme bitmap backs both the handwriting root and the paint view.
		if (bitmap != null) {
			handwritingRoot.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		if (bitmap != null) {
			paintView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		// With a theme alpha set and enabled, colour 7 is drawn with that alpha. Otherwise colour
		// 7 is used without changing alpha.
		if (alpha != -1 && drawableFactory.isAlphaEnabled()) {
			handwritingRoot.setBackgroundColor(backgroundColor);
			handwritingRoot.getBackground().setAlpha(alpha);
		} else {
			handwritingRoot.setBackgroundColor(drawableFactory
					.getColor(7));
		}

		// The paint view's background and canvas take the same translucent colour, so strokes sit
		// on a background matching the root.
		if (alpha != -1 && drawableFactory.isAlphaEnabled()) {
			paintView.setBackgroundColor(backgroundColor);
			paintView.setCanvasColor(backgroundColor);
			paintView.getBackground().setAlpha(alpha);
		}
		
		settings = ImeSettings.getInstance(context);
		if (settings != null){
			autoCommit = settings.isPunctuation();
		}
		
		// The popup is built only while handWritePopup is null. It spans the screen width and the
		// scaled keyboard height minus the theme offset. The candidate bar, bottom keyboard and
		// clear button are registered with it as touch views, and this session is its callback.
		if (handWritePopup == null) {
			int width = inputBuffer.getScreenWidth();
			handWritePopup = new HandWritePopup(context, inputView, Integer.MIN_VALUE,
					Integer.MIN_VALUE);
			handWritePopup.setSize(width, inputBuffer.getScaledTotalHeight()
					- drawableFactory.getHeightOffset());
			handWritePopup.setCandidateHandler(handler);
			paintView.setHandWritePopupWindow(handWritePopup);
			
			CandidateViewContainer container = inputView
					.getCandidateViewContainer();
			inputView.setHandWritePopupWindow(handWritePopup);
			handWritePopup.clearTouchViews();
			handWritePopup.addTouchView(container);
			handWritePopup.addTouchView(inputView.getBottomKeyboard());
			handWritePopup.addTouchView(clearButton);
			handWritePopup.setAnchorView(inputView);
			handWritePopup.setHandWriteCallback(this);
		}

	}

	private Drawable createButtonBackground() {
		// The same colour-6 drawable is passed for both non-null selector states.
		ColorDrawable colorDrawable = new ColorDrawable(drawableFactory.getColor(6));
		Drawable rst = DrawableUtils.createSelector(context, null,
				 colorDrawable, colorDrawable);
		return rst;
	}

	private void hideSymbolPopup() {
		if (symbolPopup != null) {
			symbolPopup.dismiss(0L);
		}
	}

	final void hideHandWritePopup() {
		if (handWritePopup != null) {
			handWritePopup.dismiss(0L);
		}
	}

	final void handleDelete() {
		// Composing text is finished before deleting. In STATE_INPUT, going idle is followed by
		// one editor deletion and removal of the last composing character. In STATE_PREDICT it
		// only leaves prediction, and when idle it deletes one character.
		finishComposing();
		if (InputState.STATE_INPUT == inputState) {
			resetToIdle();
			deleteBackward();
			inputBuffer.deleteLastComposing();
		} else if (InputState.STATE_PREDICT == inputState) {
			resetToIdle();
		} else {
			deleteBackward();
		}
	}

	private void clearPendingInput() {
		pendingInput = null;
	}

	@Override
	protected ToggleStates createKeyboard(EditorInfo editorInfo) {
		// Picks the row set from the editor's variation: email and URI fields get their own rows,
		// and every other field, or a null editorInfo, gets the English rows.
		ToggleStates keyboard = new ToggleStates(context);
		keyboard.setQwerty(true);
		keyboard.setUpperCase(false);

		applyEnterKeyLabel(keyboard, editorInfo);

		if (editorInfo == null) {
			keyboard.setRowId(R.string.skb_row_id_en);
		} else {
			switch (editorInfo.inputType & InputType.TYPE_MASK_VARIATION) {
			case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				keyboard.setRowId(R.string.skb_row_id_emailaddress);
				break;
			case InputType.TYPE_TEXT_VARIATION_URI:
				keyboard.setRowId(R.string.skb_row_id_uri);
				break;
			default:
				keyboard.setRowId(R.string.skb_row_id_en);
			}
		}
		return keyboard;
	}

	@Override
	public void onCandidateSelected(int type, String candidateStr,
			boolean isPhrase, boolean cloudFirst) {
		// Recognised or predicted text from the candidate bar is committed through
		// commitHandwriting.
		logDebug("candidateStr = " + candidateStr);
		commitHandwriting(candidateStr);
	}

	public void showSymbolPopup(View anchor, int width, int[] marginPos) {
		// The popup is created on first use with the width of that call. Later calls reuse it
		// without resizing.
		if (symbolPopup == null) {
			symbolPopup = new SymbolPopup(context, anchor, View.MeasureSpec.EXACTLY,
					0);
			symbolPopup.setSize(width, -2);
		}
		
		// marginPos is changed in place. x is moved left by half the width to centre the popup,
		// and y is raised by the popup height plus 10.
		marginPos[0] -= width / 2;
		marginPos[1] -= symbolPopup.getHeight() + 10;

		int[] xy = new int[2];
		anchor.getLocationOnScreen(xy);

		// 弹窗超出屏幕左侧时与锚点左边对齐
		if (marginPos[0] < 0
				&& (marginPos[0] < -xy[0] || xy[0] + marginPos[0]
						+ symbolPopup.getWidth() > inputBuffer
						.getScreenWidth())) {
			marginPos[0] = -xy[0];
		}

		int alpha = drawableFactory.getAlpha();
		if (alpha != -1 && drawableFactory.isAlphaEnabled()) {
			symbolPopup.getBackground().setAlpha(alpha);
		}

		// Listeners are set again on every show, so dismissing and choosing a symbol always report
		// to this session.
		symbolPopup.setOnDismissListener(new PopupDismissListener(this));
		symbolPopup.setSymbolSelectListener(new CandidateSelectionListener(this));
		symbolPopup.showAt(0L, marginPos);
	}

	@Override
	public void onWordGroupSelected(WordGroup wordGroup) {
		// A cloud word is committed, stored in the lexicon as a custom word under its spelling,
		// and the session goes idle. A null group is ignored.
		if (wordGroup != null) {
			commitString(wordGroup.getWordGroup());
			if (lexicon != null) {
				lexicon.addCustomWord(wordGroup.getWordGroup(), wordGroup.getSpell());
			}
			resetToIdle();
		}
	}

	@Override
	protected void commitAndReset(String defaultString, SoftKey softKey) {
		// The soft key is not used here; the given string is committed as is.
		commitString(defaultString);
		resetToIdle();
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return super.handleKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyPress(SoftKey softKey, int repeatCount) {
		// While the handwriting popup is shown, key presses are swallowed.
		if (!handWritePopup.isShowing()) {
			// When the base class handles the key, codes 204, -1, -2 and -4 also finish composing
			// and reset to idle.
			if (super.onKeyPress(softKey, repeatCount)) {
				int primaryCode = softKey.getCode();
				if (primaryCode == 204 || primaryCode == -1 || primaryCode == -2
						|| primaryCode == -4) {
					finishComposing();
					resetToIdle();
				}
			} else {
				int primaryCode = softKey.getCode();
				if (KeyEvent.KEYCODE_DEL == primaryCode) {
					handleDelete();
				} else if (KeyEvent.KEYCODE_ENTER == primaryCode) {
					finishComposing();
					// When the editor handles enter in STATE_INPUT, the pending input is committed
					// instead of a newline.
					if (isEnterKeyHandled()) {
						if (InputState.STATE_INPUT == inputState) {
							commitString(pendingInput);
						} else {
							sendChar('\n');
						}
					} else {
						sendChar('\n');
					}
					resetToIdle();
				} else if (KeyEvent.KEYCODE_SPACE == primaryCode) {
					// Space commits the highlighted candidate while composing, or while predicting
					// if the setting allows it. Otherwise it types a space and goes idle.
					if (InputState.STATE_INPUT == inputState) {
						String candidateStr = inputView
								.getCandidateContainerSelectedText();
						commitString(candidateStr);
						updatePredictions(candidateStr);
					} else if (InputState.STATE_PREDICT == inputState && settings.isSpaceSelectPredict()) {
						String candidateStr = inputView
								.getCandidateContainerSelectedText();
						commitString(candidateStr);
						updatePredictions(candidateStr);
					} else {
						commitString(" ");
						resetToIdle();
					}
				} else if (primaryCode == -18) {
					// 符号键
					handleHandwritingKey(softKey, repeatCount);
				} else if (primaryCode == -19) {
					// 尚未开放的功能键
					onClearKey(softKey, repeatCount);
				} else if (primaryCode >= -12
						&& primaryCode <= -5
						&& candidates != null && candidates.length > 0
						&& candidates[0] != null
						&& candidates[0].length() >= 16) {
					showToast(context
							.getString(R.string.inputStringMaxNum_prompt_two));
				}
			}
		}
		// The press is reported as consumed in every case, including while the handwriting popup
		// is showing.
		return true;
	}

	@Override
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return super.handleKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeySwipeUp(SoftKey softKey) {
		// A swipe-up commits the key's text right away and still returns false.
		if (!StringUtils.isEmpty(softKey.getOutputText())) {
			// Nothing is committed when the key has no output text.
			commitString(softKey.getOutputText());
		}
		return false;
	}

	@Override
	public int getInputMode() {
		return 637534208;
	}

	@Override
	protected int getLayoutId() {
		// Asking for the layout id also finishes any composing text.
		finishComposing();
		return R.xml.skbl_pinyin_9_path;
	}

	@Override
	protected void initLayout() {
		imeType = 0;
	}

	@Override
	protected void onPopupDismiss() {
		// Closing the popup is handled like a delete key press.
		handleDelete();
	}

	@Override
	protected int getDefaultInputType() {
		return R.xml.skbl_hand_path_bottom;
	}

	@Override
	public void resetInput() {
		// Both popups are dismissed before the base reset.
		hideSymbolPopup();
		hideHandWritePopup();
		super.resetInput();
	}

	@Override
	public boolean resetToIdle() {
		// predictOn is cleared only when the base reset reports success, and that result is passed
		// back to the caller.
		if (super.resetToIdle()) {
			predictOn = false;
            return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void handleBackKey() {
		// Back deletes while composing and otherwise just returns to idle.
		if (InputState.STATE_INPUT != inputState) {
			resetToIdle();
		} else {
			handleDelete();
		}

	}

	@Override
	public void onFinish() {
		// Finishing the session drops any prediction or composing state.
		resetToIdle();
	}
}
