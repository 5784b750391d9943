/*
 * Handles English typing on a QWERTY soft keyboard, either sending keys straight to the editor or,
 * when the dictionary toggle is on, building up composing letters and showing lexicon candidates.
 * Presses arrive through onKeyPress, which sends normal keys to onKeyPressed and other keys to
 * handleSpecialKey. In dictionary mode letters go to appendComposing, which pushes an InputSpell
 * snapshot onto inputHistory, and refreshCandidates then queries the lexicon and enters input
 * state. Committing a candidate usually leads to predict, which may show follow-on candidates and
 * clears the pending input and history stacks. The upper-case and dictionary flags are loaded from
 * and saved to SundriesPreference, and each keyboard builder reads them.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.entity.InputSpell;
import com.cyralin.wubiime.ime.pref.SundriesPreference;
import com.cyralin.wubiime.ime.view.SkbViewContainer;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

import java.util.Stack;

public class EnglishInputHandler extends BaseImeController {
    private boolean dictEnabled; // 英文输入使能
    private boolean upperCase;
    /**
     * Used only in manual prediction mode (mode 0), where it flips on each predict call. One
     * commit enters prediction and the next one leaves it.
     */
    private boolean predictToggled; // 预测启用
    /**
     * Holds InputSpell snapshots of the composing state. The top entry is the current one, read
     * through getTopSpell.
     */
    private Stack inputHistory; // 英文输入历史栈
    /**
     * Cleared together with inputHistory whenever prediction starts or the handler resets to idle.
     */
    private Stack candidateHistory; // 英文预测候选词历史栈

    public EnglishInputHandler(Context context) {
        super(context);

        initState();
    }

    /**
     * Returns the length of the top entry's selected candidate plus its remaining input, or 0 when
     * the history is empty. Callers treat a positive length as composing being under way.
     */
    private int getComposingLength() {
        int nLen = 0;
        InputSpell spell = getTopSpell();
        if (spell != null) {
            String spellDisp = StringUtils.concat(spell.getSelectedCandidate(), spell.getRemainInputString());
            if (spellDisp != null) {
                nLen = spellDisp.length();
            }
        }

        return nLen;
    }

    /**
     * The parameter names differ from the setters: sel becomes the selected candidate, spell the
     * remaining input, spellDisp the input string, and the last value the display first index.
     * Candidates are refreshed from pendingInput, not from the pushed entry.
     */
    private void pushEntry(String sel, String spell, String spellDisp, int nSpellReSelCursor) {
        InputSpell entry = new InputSpell();
        entry.setSelectedCandidate(sel);
        entry.setRemainInputString(spell);
        entry.setInputString(spellDisp);
        entry.setDispFirstIndex(nSpellReSelCursor);
        inputHistory.push(entry);

        // 刷新候选
        refreshCandidates();
    }

    /**
     * Flips upperCase, saves it, and builds the keyboard with the new case. Row and toggle
     * handling otherwise match createKeyboard.
     */
    private ToggleStates createShiftKeyboard(EditorInfo editorInfo) {
        ToggleStates keyboard = new ToggleStates(context);
        keyboard.setQwerty(true);

        if (upperCase) {
            upperCase = false;
            SundriesPreference.getInstance(context).setEnglishIsUpper(upperCase);
            keyboard.setUpperCase(upperCase);
            keyboard.addToggleState(R.string.skb_toggle_lower);

        } else {
            upperCase = true;
            SundriesPreference.getInstance(context).setEnglishIsUpper(upperCase);
            keyboard.setUpperCase(upperCase);
            keyboard.addToggleState(R.string.skb_toggle_upper);
        }

        applyEnterKeyLabel(keyboard, editorInfo);

        if (dictEnabled) {
            keyboard.addToggleState(R.string.skb_toggle_dict_on);
        }

        if (editorInfo == null) {
            keyboard.setRowId(R.string.skb_row_id_en);
        } else {
            // Masking inputType with TYPE_MASK_VARIATION isolates the variation, so email and URI
            // fields get their own key rows and all other variations get the English row.
            int variation = editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION;
            if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                keyboard.setRowId(R.string.skb_row_id_emailaddress);
            } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                keyboard.setRowId(R.string.skb_row_id_uri);
            } else {
                keyboard.setRowId(R.string.skb_row_id_en);
            }
        }

        return keyboard;
    }

    /**
     * The index parameter carries the repeat count from onKeyPress. Branches that return do their
     * own output. The others set input and fall through to commitString, so a key code matched by
     * no branch reaches it with input still null.
     */
    private void onKeyPressed(SoftKey key, int index) {
        String input = null;
        int code = key.getCode();

        if (KeyEvent.KEYCODE_DEL == code) {
            handleBackspace();
            return;

        } else if (code == KeyEvent.KEYCODE_ENTER) {
            // In dictionary composing, Enter commits the selected candidate and runs prediction on
            // it, then resets. In any other state it types a newline.
            if (dictEnabled && inputState == InputState.STATE_INPUT) {
                commitAndPredict(inputView.getCandidateContainerSelectedText());
                resetToIdle();
            } else {
                sendChar('\n');
            }
            return;
        } else if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) {
            // Key codes map to letters by offset: KEYCODE_C becomes 'c', and adding 'A' - 'a'
            // makes it 'C'.
            code = code - KeyEvent.KEYCODE_A + 'a';
            if (upperCase) {
                code = code + 'A' - 'a';
            }
            if (dictEnabled) {
                // Dictionary mode composes letters instead of committing them, so the case chosen
                // here is kept in pendingInput and later copied onto candidates.
                appendComposing(String.valueOf((char) code));
                return;
            } else {
                input = String.valueOf((char) code);
            }

        } else if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
            code = code - KeyEvent.KEYCODE_0 + '0';
            input = String.valueOf((char) code);

        } else if (code == KeyEvent.KEYCODE_COMMA) {
            input = ",";

        } else if (code == KeyEvent.KEYCODE_PERIOD) {
            input = ".";

        } else if (KeyEvent.KEYCODE_SPACE == code) {
            // With the dictionary on, space in input state commits the selected candidate and
            // predicts from it. In prediction state, with the space-selects-prediction setting on,
            // it commits that candidate and predicts again from it. Otherwise it types a space and
            // resets.
            if (dictEnabled) {
                String candidate = inputView.getCandidateContainerSelectedText();
                if (inputState == InputState.STATE_INPUT) {
                    commitAndPredict(candidate);
                } else {
                    if (inputState == InputState.STATE_PREDICT && imeSettings.isSpaceSelectPredict()) {
                        commitString(candidate);
                        predict(candidate);
                    } else {
                        input = " ";
                        resetToIdle();
                    }
                }
            } else {
                input = " ";
            }
        } else if (code == KeyEvent.KEYCODE_APOSTROPHE) {
            input = "'";
        } else if (KeyEvent.KEYCODE_AT == code) {
            // "@" and "/" go through commitAndReset, so while composing in dictionary mode they
            // join the composing text instead of being committed.
            commitAndReset("@", key);
            return;
        } else if (KeyEvent.KEYCODE_SLASH == code) {
            commitAndReset("/", key);
            return;
        }

        commitString(input);
    }

    /**
     * Flips dictEnabled and saves it, adding the dictionary toggle state only when it has just
     * been turned on. The current case is kept as it is.
     */
    private ToggleStates createDictToggleKeyboard(EditorInfo editorInfo) {
        ToggleStates keyboard = new ToggleStates(context);
        keyboard.setQwerty(true);

        if (upperCase) {
            keyboard.setUpperCase(true);
            keyboard.addToggleState(R.string.skb_toggle_upper);

        } else {
            keyboard.setUpperCase(false);
            keyboard.addToggleState(R.string.skb_toggle_lower);
        }

        applyEnterKeyLabel(keyboard, editorInfo);

        if (dictEnabled) {
            dictEnabled = false;
            SundriesPreference.getInstance(context).setEnglishIsUseDict(dictEnabled);
        } else {
            dictEnabled = true;
            SundriesPreference.getInstance(context).setEnglishIsUseDict(dictEnabled);
            keyboard.addToggleState(R.string.skb_toggle_dict_on);
        }

        if (editorInfo == null) {
            keyboard.setRowId(R.string.skb_row_id_en);
        } else {
            int variation = editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION;
            if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                keyboard.setRowId(R.string.skb_row_id_emailaddress);
            } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                keyboard.setRowId(R.string.skb_row_id_uri);
            } else {
                keyboard.setRowId(R.string.skb_row_id_en);
            }
        }

        return keyboard;
    }

    private void handleSpecialKey(SoftKey key, int repeatCount) {
        int code = key.getCode();
        if (-15 == code) {
            showShiftKeyboard();
        } else if (-17 == code) {
            showDictToggleKeyboard();
        } else if (key.getLabel().equals(".") && repeatCount != 0) {
            // Long-pressing "." (a nonzero repeat count) shows a fixed punctuation and web-fragment
            // list and forces input state. handleBackspace checks for the leading "." to recognise
            // this list.
            candidates = new String[]{".", ":", "_", "/", "@", "http://", "www.",
            		".com", ".cn", ".net", ".org", ".edu", ".sg", ""};
                inputView.showCandidates(lastInput, candidates, true, -1, false);
                if (inputState != InputState.STATE_INPUT) {
                    inputState = InputState.STATE_INPUT;
                    ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
                    applyToggleStates(keyboard);
                }
        }
    }

    /**
     * Rejects the character with a toast once the top entry's displayed length reaches 40.
     * Otherwise it appends the text to pendingInput and pushes an entry that extends the previous
     * remaining and input strings. The first character starts a fresh entry with no selected
     * candidate.
     */
    private void appendComposing(String text) {
        // 跟最近一次的输入拼接
        InputSpell entry = getTopSpell();
        int sz = 0;
        if (entry != null) {
            String disp = StringUtils.concat(entry.getSelectedCandidate(), entry.getRemainInputString());
            if (disp != null) {
                sz = disp.length();
            }
        }
        if (sz < 40) {
            if (pendingInput == null) {
                pendingInput = text;
            } else {
                pendingInput = pendingInput + text;
            }

            String gpsd = null;
            String comp = null;
            String compDisp = null;
            int nCursorOffset = -1;
            if (entry == null) {
                comp = text;
                compDisp = comp;
                pushEntry(gpsd, comp, compDisp, nCursorOffset);
            } else {
                // e.g. su->sub
                String spell = StringUtils.concat(entry.getRemainInputString(), text);
                String spell_disp = StringUtils.concat(entry.getInputString(), text);

                pushEntry(entry.getSelectedCandidate(), spell, spell_disp, nCursorOffset);
            }
        } else {
            showToast(context.getString(R.string.inputStringMaxNum_prompt));
        }
    }

    private void predict(String nonComposingText) {
        ImeSettings flags = ImeSettings.getInstance(context);

        // A missing lexicon, a predict mode of -1 or empty text all end in a reset to idle without
        // prediction.
        if ((lexicon == null) || (flags.getPredictMode() == -1)
                || StringUtils.isEmpty(nonComposingText)) {
            resetToIdle();
        } else {
            // 手动版预测时，已进入预测状态，此次上屏意味着退出预测
            if (flags.getPredictMode() == 0) {
                // In manual mode a second consecutive predict call resets and clears the flag
                // instead of predicting.
                if (predictToggled) {
                    resetToIdle();
                    predictToggled = false;
                    return;
                } else {
                    predictToggled = true;
                }
            }

            candidates = lexicon.getThinkVectorCandNode(nonComposingText);

            // An empty or null result from the lexicon leaves prediction and resets to idle.
            if (candidates != null && candidates.length > 0) {
                // 刷新候选框
                inputView.setCandidateContainerToPredictState(candidates);

                // Entering prediction state drops pending and last input and both history stacks,
                // so the next letter starts a new composition. The keyboard is then rebuilt for
                // the new state.
                if (inputState != InputState.STATE_PREDICT) {
                    inputState = InputState.STATE_PREDICT;

                    pendingInput = null;
                    lastInput = null;

                    inputHistory.removeAllElements();
                    candidateHistory.removeAllElements();

                    ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
                    applyToggleStates(keyboard);

                }
            } else {
                resetToIdle();
            }
        }
    }

    private void commitAndPredict(String text) {
        commitString(text);
        predict(text);
    }

    /**
     * Called once from the constructor. Password fields never use the dictionary, whatever the
     * saved preference, so typed characters are not run through the lexicon there.
     */
    private void initState() {
        inputHistory = new Stack();
        candidateHistory = new Stack();

        SundriesPreference sundries = SundriesPreference.getInstance(context);
        int variation = serviceHelper.getEditorInfo().inputType & EditorInfo.TYPE_MASK_VARIATION;
        if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                || variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            dictEnabled = false;
        } else {
            dictEnabled = sundries.isEnglishIsUseDict();
        }

        upperCase = sundries.isEnglishIsUpper();

        if (lexicon != null) {
        	lexicon.setInputMethod(5);
        }

        ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
        inputView.setSkbContainerType(SkbViewContainer.TYPE_KEYBOARD);
        applyToggleStates(keyboard);

        if (drawableFactory != null)
        {
        	inputView.setSkbContainerLanguageKeyIcon(drawableFactory.getLanguageKeyIcon());
        }
    }

    private void showShiftKeyboard() {
        ToggleStates keyboard = createShiftKeyboard(serviceHelper.getEditorInfo());
        applyToggleStates(keyboard);
    }

    private void showDictToggleKeyboard() {
        resetToIdle();
        ToggleStates keyboard = createDictToggleKeyboard(serviceHelper.getEditorInfo());
        applyToggleStates(keyboard);
    }

    /**
     * In input state, a pendingInput longer than one character loses its last character and gets a
     * fresh entry with no selected candidate. The trim is skipped while the long-press "." list is
     * showing, and only a refresh happens. With one character or fewer the handler resets. In
     * prediction state it just resets; otherwise it deletes backward in the editor.
     */
    private void handleBackspace() {
        if (inputState == InputState.STATE_INPUT) {
            // 后退操作仅去除末尾未合成部分的一个字符
            if (!StringUtils.isEmpty(pendingInput) && pendingInput.length() > 1) {
                if (candidates != null && !candidates[0].equals(".")){
	            	pendingInput = pendingInput.substring(0, pendingInput.length() - 1);
	
	                String gpsd = null;
	                String comp = pendingInput; // 此时，comp等于compDisp
	                String compDisp = pendingInput;
	                int nCursorOffset = -1;
	                pushEntry(gpsd, comp, compDisp, nCursorOffset);
                }
                refreshCandidates();

            } else {
                resetToIdle();
            }
        } else if (inputState == InputState.STATE_PREDICT) {
            resetToIdle();
        } else {
            deleteBackward();
        }
    }

    /**
     * Looks up candidates with the lower-cased pendingInput, then restores the typed case on them.
     * With no lexicon or empty pending input it resets instead. Input state is set and the
     * keyboard rebuilt only on the first refresh of a composition.
     */
    private void refreshCandidates() {
        if (lexicon == null || (pendingInput == null || pendingInput.length() <= 0)) {
            resetToIdle();
        } else {
            candidates = lexicon.queryNormal(pendingInput.toLowerCase());
            matchCandidateCase();

            lastInput = pendingInput;

            // 刷新候选框
            inputView.showCandidates(lastInput, candidates, true, -1, false);

            if (inputState != InputState.STATE_INPUT) {
                inputState = InputState.STATE_INPUT;
                ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
                applyToggleStates(keyboard);
            }
        }
    }

    /**
     * Upper-cases each candidate character whose position was typed in upper case, so typed "Hel"
     * turns "hello" into "Hello". Positions past the typed length keep the lexicon's case.
     */
    private void matchCandidateCase() {
        for (int i = 0; i < candidates.length; i++) {
            char[] arrayWord = candidates[i].toCharArray();
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < arrayWord.length; j++) {
                if (j < pendingInput.length()) {
                    if (Character.isUpperCase(pendingInput.charAt(j))) {
                        buffer.append(Character.toUpperCase(arrayWord[j]));
                    } else {
                        buffer.append(arrayWord[j]);
                    }

                } else {
                    buffer.append(arrayWord[j]);
                }
            }
            candidates[i] = buffer.toString();
        }
    }

	/**
	 * Returns null when the history stack is missing or empty, which callers read as no
	 * composition in progress.
	 */
	private InputSpell getTopSpell() {
		return inputHistory == null || inputHistory.size() <= 0 ? null
				: (InputSpell) inputHistory.lastElement();
	}

    @Override
    protected ToggleStates createKeyboard(EditorInfo editorInfo) {
        ToggleStates keyboard = new ToggleStates(context);
        keyboard.setQwerty(true);
        if (upperCase) {
            keyboard.setUpperCase(upperCase);
            keyboard.addToggleState(R.string.skb_toggle_upper);
        } else {
            keyboard.setUpperCase(upperCase);
            keyboard.addToggleState(R.string.skb_toggle_lower);
        }

        applyEnterKeyLabel(keyboard, editorInfo);

        if (dictEnabled) {
            keyboard.addToggleState(R.string.skb_toggle_dict_on);
        }

        if (editorInfo == null) {
            keyboard.setRowId(R.string.skb_row_id_en);
        } else {
            int variation = editorInfo.inputType & EditorInfo.TYPE_MASK_VARIATION;
            if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                keyboard.setRowId(R.string.skb_row_id_emailaddress);
            } else if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                keyboard.setRowId(R.string.skb_row_id_uri);
            } else {
                keyboard.setRowId(R.string.skb_row_id_en);
            }
        }

        return keyboard;
    }

    @Override
    public void onFinish() {
    }

    /**
     * The chosen text joins composing only if the dictionary is on, composing is under way,
     * pending input plus text is not purely letters, and more than one candidate is shown. For
     * example, pending "abc" with text "." gives "abc.", which is not all letters. Otherwise the
     * text is committed and prediction runs from it.
     */
    @Override
    public void onCandidateSelected(int index, String text, boolean isPhrase, boolean cloudFirst) {
        int nLen = getComposingLength();
        
        // 粘贴上屏，需要完整上屏末尾连续的单词元素
        String pasteStr = new StringBuilder(String.valueOf(pendingInput)).append(text).toString();
        if (dictEnabled && nLen > 0 && !StringUtils.isEmpty(pendingInput)
        		&& !pasteStr.matches("[a-zA-Z]+")
        		&& candidates != null && candidates.length > 1) {
        	appendComposing(text);
        } else {
            commitString(text);
            predict(text);
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return super.handleKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyPress(SoftKey softKey, int repeatCount) {
        // Keys the base class handles are not processed again here, and every press reports itself
        // as handled.
        if (super.onKeyPress(softKey, repeatCount)) {
            return true;
        }

        if (!softKey.isNormalKey()) {
            // 特殊按键
            handleSpecialKey(softKey, repeatCount);
        } else {
            onKeyPressed(softKey, repeatCount);
        }

        return true;
    }

    @Override
    protected void commitAndReset(String text, SoftKey softKey) {
        // While composing in dictionary mode, the text is added to the composition. Otherwise it
        // is committed and the handler resets.
        int nLen = getComposingLength();

        if (dictEnabled && nLen > 0) {
            appendComposing(text);
        } else {
            commitString(text);
            resetToIdle();
        }
    }

    @Override
    public void handleBackKey() {
        // With the dictionary on, the back key resets when not in input state or when pending
        // input is a single character. Every other case is treated as a backspace.
        if (dictEnabled && (inputState != InputState.STATE_INPUT
                || !StringUtils.isEmpty(pendingInput) && pendingInput.length() <= 1)) {
            resetToIdle();
        } else {
            handleBackspace();
        }
    }

    @Override
    public boolean onKeySwipeUp(SoftKey softKey) {
        // 上屏
        int nLen = getComposingLength();

        // Swipe-up output follows the same rule as commitAndReset: it joins an active dictionary
        // composition, or else it is committed with a reset.
        if (dictEnabled && nLen > 0) {
            appendComposing(softKey.getOutputText());
        } else {
            commitString(softKey.getOutputText());
            resetToIdle();
        }

        return false;
    }

    @Override
    public int getInputMode() {
        return 318767104;
    }

    @Override
    protected int getLayoutId() {
        int layoutId;
        
        // No screen metrics is treated as portrait.
        if (screenMetrics == null || screenMetrics.isPortrait()) {
        	layoutId = R.xml.skbl_english_qwerty;
        } else {
        	layoutId = R.xml.skbl_english_qwerty_horizontal_screen;
        }
        
		return layoutId;
    }

    @Override
    protected void initLayout() {
        imeType = 0;
    }

    @Override
    protected void onPopupDismiss() {
        // Dismissing a key popup counts as one backspace.
        handleBackspace();
    }

    @Override
    public boolean resetToIdle() {
        // The history stacks are cleared only when the base reset reports success. A false result
        // leaves them untouched.
        if (!super.resetToIdle()) {
            return false;
        } else {
            inputHistory.removeAllElements();
            candidateHistory.removeAllElements();
            return true;
        }
    }
}
