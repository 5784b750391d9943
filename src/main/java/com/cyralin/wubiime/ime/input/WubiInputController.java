/*
 * Drives Wubi-code input on a soft keyboard. Letter keys build pendingInput, which lexicon.queryWb
 * turns into a candidate row; a chosen candidate is either committed or, when it matches only part
 * of the input, kept as a selected prefix. entryStack holds one InputSpell per step (prefix,
 * remaining input, full input, display offset), and spellStack holds the words chosen so far.
 * pushEntry, popEntry and refreshCandidates keep the row in step with the top entry. Codes longer
 * than four letters also query a DictionaryManager, whose answer returns through
 * CandidateUpdateListener. After a commit, predictInput may switch to predict state, and
 * resetToIdle clears both stacks.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.framework.utils.ImeUtils;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.dict.DictionaryCallback;
import com.cyralin.wubiime.ime.dict.DictionaryManager;
import com.cyralin.wubiime.ime.entity.InputSpell;
import com.cyralin.wubiime.ime.entity.WordGroup;
import com.cyralin.wubiime.ime.view.CandidatePopupWindow;
import com.cyralin.wubiime.ime.view.SkbViewContainer;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

import java.util.Stack;

/**
 * 五笔输入法的状态及操作控制
 */
public class WubiInputController extends BaseImeController {

    /**
     * Word and code most recently put in front by CandidateUpdateListener. Choosing this word at
     * index 0, or ending it with a full-width period or comma while punctuationCommit is on, saves
     * it as a custom word under pendingCode.
     */
    String pendingWord;
    String pendingCode;
    private boolean stepTips;
    private boolean autoMakeWord;
    private boolean gbkAncient;
    private boolean bracketStrip;
    private boolean fifthCodeCommit;
    private boolean uniqueCodeCommit;
    /**
     * Only used in predict mode 0, where calls alternate: the first predictInput call shows
     * predictions and sets this flag, and the next call resets to idle and clears it.
     */
    private boolean predictRepeat = false;
    private boolean emptyCodeClear;
    private boolean punctuationCommit;
    /**
     * Words already chosen as a prefix, in order; composeWithSpell passes them to queryLexicon.
     */
    private Stack spellStack;
    /**
     * One InputSpell per input step; the top entry is what the candidate row shows.
     */
    private Stack entryStack;
    private CandidatePopupWindow candidatePopup;
    /**
     * Read by createKeyboard and flipped by buildKeyboard on each shift. While it is true, letter
     * keys commit capitals directly instead of building a code.
     */
    private boolean upperCase;
    /**
     * Set after a unique four-letter code is committed. The next lowercase letter then skips
     * pushLetter in mixed mode and allows the fifth-letter reset; that letter clears the flag
     * again.
     */
    private boolean skipNextPredict;
    private DictionaryManager dictionary;
    private DictionaryCallback candidateCallback;
    private ImeSettings imeConfig;
    /**
     * Passed to lexicon.queryWb; cleared while a selected prefix is pending, set again by letter
     * lookups and after a commit.
     */
    boolean candidateFromInput;

    /**
     * The callback is created before initInputMode, which registers it with the DictionaryManager.
     */
    public WubiInputController(Context context) {
        super(context);
        candidateFromInput = false;
        candidateCallback = new CandidateUpdateListener(this);
        initInputMode();
    }

    /**
     * Rebuilds the candidate row from the top entry. An empty remainder or a missing entry resets
     * to idle. Letter-only remainders are looked up; any other remainder is shown as a single
     * literal candidate.
     */
    private void refreshCandidates() {
        // Runs before queryDictionary below, which can start a new query.
        dictionary.cancel();
        InputSpell spell = getTopSpell();
        if (lexicon != null && spell != null) {
            String remainInput = spell.getRemainInputString();
            if (StringUtils.isEmpty(remainInput)) {
                resetToIdle();
            } else {
                String selected = spell.getSelectedCandidate();
                if (StringUtils.isEmpty(remainInput) || ImeUtils.isLetters(remainInput)) {
                    if (!StringUtils.isEmpty(selected)) {
                        // A pending prefix makes the lookup below run with candidateFromInput
                        // false.
                        candidateFromInput = false;
                    }
                    queryDictionary(remainInput, selected);
                    this.candidates = this.lexicon.queryWb(remainInput, this.candidateFromInput);
                    // The shown code is the part of lexicon.getCandSplit() before the first ';',
                    // plus a trailing apostrophe when the input ends with one. A selected prefix
                    // replaces it with prefix plus remainder, e.g. prefix P and remainder "ab"
                    // show "Pab".
                    this.lastInput = this.lexicon.getCandSplit().split(";")[0];
                    String lastChar = remainInput.substring(remainInput.length() - 1);
                    if ("'".equals(lastChar)) {
                        this.lastInput += lastChar;
                    }
                    if (!StringUtils.isEmpty(selected)) {
                        this.lastInput = selected + remainInput;
                    }
                    if (StringUtils.isEmpty(this.lastInput)) {
                        this.lastInput = remainInput;
                    }
                } else {
                   // Input with non-letter characters is not looked up; the remainder itself is
                   // the only candidate, shown after any prefix.
                   this.lastInput = StringUtils.isEmpty(getSelectedCandidate()) ? remainInput : getSelectedCandidate() + remainInput;
                   candidates = new String[]{remainInput};
                }
                // dispFirstIndex comes from the entry, so after a partial selection the row is
                // offset by the prefix length set in pushSelectedCandidate.
                inputView.showCandidates(lastInput, candidates, true, spell.getDispFirstIndex(), false);
                if (inputState != InputState.STATE_INPUT) {
                    inputState = InputState.STATE_INPUT;
                    ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
                    applyToggleStates(keyboard);
                }
            }
        } else {
            resetToIdle();
        }
    }

     /**
      * Null when the stack is empty or has not been created yet; callers treat null as having no
      * input step.
      */
     final InputSpell getTopSpell() {
        return entryStack == null || entryStack.size() <= 0 ? null : (InputSpell) entryStack.lastElement();
    }

     final void dismissCandidatePopup() {
        if (candidatePopup != null)
            candidatePopup.dismiss(0L);
    }

    /**
     * letter is a lowercase letter code, and 65 + (letter - 97) gives its capital, e.g. 'c' (99)
     * becomes 'C' (67). Pending input is committed together with it.
     */
    private String commitCapital(int letter) {
        String text = String.valueOf((char)(65 + (letter - 97)));
        if (!StringUtils.isEmpty(pendingInput)) {
            text = pendingInput + text;
            commitString(text);
            // The row is cleared because the pending code was committed together with the capital.
            inputView.showCandidates("", null, true, -1, false);
            resetToIdle();
        } else {
            commitString(text);
        }
        return text;
    }

    /**
     * Records a partial selection: word is the chosen word, wordSpell its spell. The new entry
     * keeps the remainder the spell did not consume, and word goes onto spellStack.
     */
    private void pushSelectedCandidate(String word, String wordSpell) {
        if (!StringUtils.isEmpty(word) && !StringUtils.isEmpty(wordSpell)) {
            InputSpell spell = getTopSpell();
            if (spell == null) {
                logWarning("selectedCandidatePushStack inputSpell == null");
            } else {
                String selected = StringUtils.concat(spell.getSelectedCandidate(), word);
                String inputString = spell.getInputString();
                String remainInput = spell.getRemainInputString();
                if (!StringUtils.isEmpty(remainInput)) {
                    char remainChars[] = remainInput.toCharArray();
                    char spellChars[] = wordSpell.toCharArray();
                    // Walks wordSpell and remainInput in step from index 1, so index 0 is not
                    // compared. Each spell letter equal to the next remaining letter consumes it.
                    // Example: remainInput "abcd" and wordSpell "abc" end with i = 3, leaving "d"
                    // unconsumed.
                    int i = 1;
                    int j = 1;
                    do {
                        if (j >= spellChars.length)
                            break;
                        if (i < remainChars.length && remainChars[i] == spellChars[j])
                            i++;
                        j++;
                    } while (true);
                    // A separator apostrophe right after the consumed part is skipped too; a fully
                    // consumed remainder commits the selected text, as a whole match would.
                    if (i < remainChars.length) {
                        String nextChar = "" + remainChars[i];
                        if ("'".equals(nextChar))
                            i++;
                    }
                    String unconsumed = null;
                    if (i < remainChars.length)
                        unconsumed = remainInput.substring(i);
                    else {
                        commitString(selected);
                        predictInput(selected);
                        candidateFromInput = true;
                        return;
                    }
                    // Offset is the length of the earlier selected prefix, before word was added.
                    pushEntry(selected, unconsumed, inputString, selected.length() - word.length());
                    // popEntry later drops this word once the new top entry's prefix no longer
                    // contains it.
                    spellStack.push(word);
                } else {
                    logWarning("selectedCandidatePushStack remainInputString == null");
                }
            }
        }
    }

    /**
     * Every push refreshes the candidate row through refreshCandidates from the new top entry.
     */
    private void pushEntry(String selected, String remainInput, String inputString, int dispFirstIndex) {
        InputSpell spell = new InputSpell();
        spell.setSelectedCandidate(selected);
        spell.setRemainInputString(remainInput);
        spell.setInputString(inputString);
        spell.setDispFirstIndex(dispFirstIndex);
        entryStack.push(spell);
        refreshCandidates();
    }

    /**
     * Flips upperCase on each call and builds the keyboard in the new case: false becomes true and
     * the upper toggle state is added, and true becomes false with the lower one. The row id
     * follows the editor's input variation, as in createKeyboard.
     */
    private ToggleStates buildKeyboard(EditorInfo editorinfo) {
        ToggleStates keyboard = new ToggleStates(context);
        keyboard.setQwerty(true);
        if (upperCase) {
            upperCase = false;
            keyboard.setUpperCase(false);
            keyboard.addToggleState(R.string.skb_toggle_lower);
        } else {
            upperCase = true;
            keyboard.setUpperCase(true);
            keyboard.addToggleState(R.string.skb_toggle_upper);
        }
        applyEnterKeyLabel(keyboard, editorinfo);
        if (editorinfo == null) {
            keyboard.setRowId(R.string.skb_row_id_en);
        } else {
            int i = EditorInfo.TYPE_MASK_VARIATION & editorinfo.inputType;
            if (EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS == i)
                keyboard.setRowId(R.string.skb_row_id_emailaddress);
            else
            if (EditorInfo.TYPE_TEXT_VARIATION_URI == i)
                keyboard.setRowId(R.string.skb_row_id_uri);
            else
                keyboard.setRowId(R.string.skb_row_id_en);
        }
        return keyboard;
    }

    /**
     * Dispatches a normal key. Delete always works. Past 40 pending characters, keys other than
     * enter and space only show the limit message. Letters, enter, space and five symbol keys each
     * have their own branch.
     */
    private void handleKeyCode(SoftKey softkey, int repeatCount) {
        int j = softkey.getCode();
        if (KeyEvent.KEYCODE_DEL == j)
            handleDelete();
        else
        if (!StringUtils.isEmpty(pendingInput) && pendingInput.length() > 40 && j != KeyEvent.KEYCODE_ENTER && j != KeyEvent.KEYCODE_SPACE) {
            showToast(context.getString(R.string.inputStringMaxNum_prompt));
        } else if (j >= KeyEvent.KEYCODE_A && j <= KeyEvent.KEYCODE_Z) {
            // KEYCODE_A to KEYCODE_Z are consecutive, so the offset maps a key to its lowercase
            // letter; for example, KEYCODE_C gives 'c'.
            int k = ('a' + (j - KeyEvent.KEYCODE_A));
            predictRepeat = false;
            if (upperCase) {
                commitCapital(k);
                predictInput("");
            } else {
                String letter = String.valueOf((char)k);
                if (pendingInput == null)
                    pendingInput = letter;
                else
                    pendingInput += letter;
                // Letter-only input is looked up as Wubi code first. pushLetter then records the
                // letter on the entry stack in mixed mode, unless the previous letter committed a
                // unique code, and also whenever pendingInput holds non-letters.
                if (ImeUtils.isLetters(pendingInput))
                    queryPendingCode();
                if (SettingActivity.getWubiPinyinMix(context) && !skipNextPredict) {
                    pushLetter(letter);
                } else if (!StringUtils.isEmpty(pendingInput) && !ImeUtils.isLetters(pendingInput)) {
                    pushLetter(letter);
                }
                skipNextPredict = false;
            }
        } else if (j == KeyEvent.KEYCODE_ENTER) {
            if (isEnterKeyHandled()) {
                if (inputState == InputState.STATE_INPUT) {
                    // Enter commits the shown code without apostrophes, and only the part before
                    // the first ';'. For example, "ab'c;x" becomes "abc;x" and commits "abc".
                    String code = lastInput.replaceAll("'", "");
                    if(code.contains(";")) {
                    	commitString(code.split(";")[0]);
                    } else {
                    	commitString(code);
                    }
                } else {
                    sendChar('\n');
                }
            } else {
                sendChar('\n');
            }
            resetToIdle();
        } else if (j == KeyEvent.KEYCODE_SPACE) {
            // Space commits a literal space unless input is active, or unless space-select-predict
            // is on in predict state; in those cases it commits the highlighted candidate, or
            // resets when nothing usable is selected.
            if (inputState != InputState.STATE_INPUT && (inputState != InputState.STATE_PREDICT || !imeConfig.isSpaceSelectPredict())) {
                commitString(" ");
                resetToIdle();
            } else {
                String word = extractWord(inputView.getCandidateContainerSelectedText());
                if (!StringUtils.isEmpty(word))
                    commitCandidate(word);
                else
                    resetToIdle();
            }
        } else {
            // Only comma, period, apostrophe, at and slash keys are mapped to a symbol here.
            String symbol = null;
            if (j == KeyEvent.KEYCODE_COMMA)
                symbol = ",";
            else
            if (j == KeyEvent.KEYCODE_PERIOD)
                symbol = ".";
            else
            if (j == KeyEvent.KEYCODE_APOSTROPHE)
                symbol = "\'";
            else
            if (j == KeyEvent.KEYCODE_AT)
                symbol = "@";
            else
            if (j == KeyEvent.KEYCODE_SLASH)
                symbol = "/";
            commitString(symbol);
        }
    }

    /**
     * A dictionary query starts only for codes longer than four letters, with no selected prefix
     * and a pinyin split that is non-empty and does not start with ';'. Its answer arrives later
     * through CandidateUpdateListener.onResult.
     */
    void queryDictionary(String code, String selected) {
        if (code.length() > 4) {
            String pinyinSplit = lexicon.queryPinYinSplit(code, true);
            if (StringUtils.isEmpty(selected) && !StringUtils.isEmpty(pinyinSplit) && !pinyinSplit.startsWith(";"))
                dictionary.query(pinyinSplit);
        }
    }

    /**
     * Only code -15 is handled, and it opens the shift keyboard; other function keys are ignored.
     */
    private void handleFunctionKey(SoftKey softkey, int repeatCount) {
        switch (softkey.getCode()) {
        default:
            break;

        case -15:
            showShiftKeyboard();
            break;
        }
    }

    /**
     * Adds swipe-up output to the input. The 40-character limit is checked against the top entry's
     * prefix plus remainder before anything is appended. Unlike pushLetter, this also extends
     * pendingInput, and it pushes a new entry that keeps the current prefix.
     */
    private void appendInput(String s) {
        InputSpell spell = getTopSpell();
        int i = 0;
        if (spell != null) {
            String s1 = StringUtils.concat(spell.getSelectedCandidate(), spell.getRemainInputString());
            if (s1 != null) {
                i = s1.length();
            }
        }
        if (i >= 40) {
            showToast(context.getString(R.string.inputStringMaxNum_prompt));
        } else {
            if (pendingInput == null) {
                pendingInput = s;
            } else {
                pendingInput += s;
            }
            if (spell == null) {
                pushEntry(null, pendingInput, s, -1);
            } else {
                String s2 = StringUtils.concat(spell.getRemainInputString(), s);
                String s3 = StringUtils.concat(spell.getInputString(), s);
                pushEntry(spell.getSelectedCandidate(), s2, s3, -1);
            }
        }
    }

    /**
     * Extends the top entry's remainder and full input by s, keeps its prefix, and pushes the
     * result as a new entry above the old one; pendingInput is left to the caller.
     */
    private void pushLetter(String s) {
        InputSpell spell = getTopSpell();
        if (spell == null)
            pushEntry(null, s, s, -1);
        else {
            String s1 = StringUtils.concat(spell.getRemainInputString(), s);
            String s2 = StringUtils.concat(spell.getInputString(), s);
            pushEntry(spell.getSelectedCandidate(), s1, s2, -1);
        }
    }

    /**
     * frequencyAdjusted is true only when the word equals the dictionary word in pendingWord, so a
     * selection at index 0 saves it as a custom word.
     */
    private void commitCandidate(String s) {
        if (!StringUtils.isEmpty(pendingWord) && s.equals(pendingWord))
            onCandidateSelected(0, s, false, true);
        else
            onCandidateSelected(0, s, false, false);
    }

    /**
     * Shows predictions for committed text s. Predict mode -1, empty text or no lexicon return to
     * idle. Mode 0 alternates between showing predictions and resetting on successive calls. An
     * empty prediction list also resets.
     */
    private void predictInput(String s) {
        ImeSettings settings = ImeSettings.getInstance(context);
        if (lexicon == null || settings.getPredictMode() == -1 || StringUtils.isEmpty(s)) {
            resetToIdle();
        } else {
            if (settings.getPredictMode() == 0)
                if (predictRepeat) {
                    resetToIdle();
                    predictRepeat = false;
                    return;
                } else
                {
                    predictRepeat = true;
                }
            candidates = lexicon.getThinkVectorCandNode(s);
            if (candidates != null && candidates.length > 0) {
                inputView.setCandidateContainerToPredictState(candidates);
                if (inputState != InputState.STATE_PREDICT) {
                    inputState = InputState.STATE_PREDICT;
                    // Entering predict state drops the pending code and both stacks; while already
                    // in predict state, only the shown predictions change.
                    pendingInput = null;
                    lastInput = null;
                    clearStacks();
                    applyToggleStates(createKeyboard(serviceHelper.getEditorInfo()));
                }
            } else {
                resetToIdle();
            }
        }
    }

    /**
     * Returns null for empty input and non-Wubi text unchanged. Wubi entries are trimmed: with
     * bracketStrip on, to the part before the first '(' (e.g. "word(xy)" gives "word"); otherwise,
     * non-plain text is cut to the characters before the first break character.
     */
    private String extractWord(String s) {
        String s1 = null;
        if (StringUtils.isEmpty(s)) {
			s = s1;
		} else if (this.lexicon.isWb(s)) {
            String parts[] = null;
            if (this.bracketStrip && s.indexOf("(") != -1) {
                parts = s.split("\\(");
                s = parts[0];
            } else if (!ImeUtils.isPlainWord(s)) {
                s1 = null;
                char chars[] = s.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (StringUtils.isBreakChar(chars[i])) {
                        break;
                    }
                    s1 = StringUtils.concat(s1, "" + chars[i]);
                }
                s = s1;
            }
        }
        return s;
    }

    /**
     * Passes the words chosen so far to queryLexicon. A non-null result is taken by
     * onCandidateSelected as the spell of a partial selection, which is pushed instead of
     * committed.
     */
    private String composeWithSpell(String s) {
        String parts[] = new String[spellStack.size()];
        spellStack.toArray(parts);
        return queryLexicon(s, parts, "");
    }

    /**
     * Replaces any showing popup with a new one sized to the input view, wired to a
     * SpellCandidateSelector for s; empty s shows nothing.
     */
    private void showPopup(String s) {
        if (!StringUtils.isEmpty(s)) {
            if (candidatePopup != null && candidatePopup.isShowing())
                dismissCandidatePopup();
            candidatePopup = new CandidatePopupWindow(context, inputView, 0x80000000, 0x80000000);
            candidatePopup.setSize(inputView.getWidth(), inputView.getHeight());
            candidatePopup.setSelectListener(new SpellCandidateSelector(this, s));
            candidatePopup.setWord(s);
            candidatePopup.show();
        }
    }

    /**
     * Creates both stacks first, since every later push and clear uses them. It then registers the
     * dictionary callback, sets up the keyboard, and copies the Wubi settings into fields and the
     * lexicon.
     */
    private void initInputMode() {
        entryStack = new Stack();
        spellStack = new Stack();
        dictionary = DictionaryManager.getInstance(context);
        dictionary.setCallback(candidateCallback);
        if (lexicon != null)
            lexicon.setInputMethod(3);
        ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
        inputView.setSkbContainerType(SkbViewContainer.TYPE_KEYBOARD);
        applyToggleStates(keyboard);
        if (drawableFactory != null)
            inputView.setSkbContainerLanguageKeyIcon(drawableFactory.getLanguageKeyIcon());
        imeConfig = ImeSettings.getInstance(context);
        // Settings are copied into fields only here, so later setting changes are not seen by this
        // controller through these fields.
        if (imeConfig != null) {
            uniqueCodeCommit = SettingActivity.getOnlyFourYards(context);
            fifthCodeCommit = SettingActivity.getTheFiveYards(context);
            emptyCodeClear = SettingActivity.getFourYardsCancel(context);
            gbkAncient = SettingActivity.getGbkAncient(context);
            bracketStrip = SettingActivity.getWubiPinyinPrompt(context);
            autoMakeWord = SettingActivity.getWubiAuword(context);
            stepTips = SettingActivity.getStepTips(context);
            punctuationCommit = imeConfig.isPunctuation();
            lexicon.setOpenPywbMultiphase(SettingActivity.getWubiPinyinMix(context));
            lexicon.setOpenGbk(gbkAncient);
            lexicon.setOpenPywbFc(bracketStrip);
            lexicon.setOpenStepTips(stepTips);
            lexicon.setAutoMakeMode(autoMakeWord);
        }
    }

    private String getSelectedCandidate() {
        InputSpell spell = getTopSpell();
        return spell == null ? null : spell.getSelectedCandidate();
    }

    private void showShiftKeyboard() {
    	ToggleStates keyboard = buildKeyboard(serviceHelper.getEditorInfo());
        applyToggleStates(keyboard);
    }

    /**
     * With candidateFromInput set, letter lookups use the input itself and not a selected prefix.
     */
    private void queryPendingCode() {
        // Looks up the pending letters. Past four letters, commitFirst decides whether the first
        // candidate is committed: with mixed input only when fifthCodeCommit is set and there is
        // no mixed match, otherwise whenever fifthCodeCommit is set.
        if (lexicon == null || pendingInput == null || pendingInput.length() <= 0) {
            resetToIdle();
        } else {
            candidateFromInput = true;
            boolean mixedMatch = lexicon.containsPinYin();
            boolean commitFirst = true;
            int i = pendingInput.length();
            if (i > 4)
                if (SettingActivity.getWubiPinyinMix(context)) {
                    if (fifthCodeCommit && !mixedMatch)
                        commitFirst = true;
                    else
                        commitFirst = false;
                } else
                if (!fifthCodeCommit)
                    commitFirst = false;
                else
                    commitFirst = true;
            // A fifth letter with no candidates and emptyCodeClear on keeps only that letter, e.g.
            // "abcde" becomes "e", and clears the stacks.
            if ((candidates == null || candidates.length == 0) && pendingInput.length() == 5 && emptyCodeClear)
                if (fifthCodeCommit || skipNextPredict || uniqueCodeCommit || SettingActivity.getWubiPinyinMix(context)) {
                    pendingInput = pendingInput.substring(4);
                    clearStacks();
                } else {
                    if (!emptyCodeClear)
                        return;
                    clearStacks();
                }
            // candidates still holds the result for the letters before this one, because the new
            // lookup happens below. Committing it keeps only the newest letter: "abcde" commits
            // the "abcd" candidate and continues with "e".
            if (candidates != null && candidates.length > 0 && pendingInput.length() > 4 && commitFirst) {
                commitString(candidates[0]);
                queryLexicon(candidates[0], new String[0], "");
                pendingInput = pendingInput.substring(pendingInput.length() - 1);
                clearStacks();
            }
            candidates = lexicon.queryWb(pendingInput, candidateFromInput);
            // Both branches clear commitFirst unless uniqueCodeCommit is set, so a single four-letter
            // match is committed only with uniqueCodeCommit on.
            if (pendingInput.length() == 4 && candidates.length == 1) {
                if (SettingActivity.getWubiPinyinMix(context) && !lexicon.isWb(candidates[0])) {
                    if (candidates != null && !uniqueCodeCommit)
                        commitFirst = false;
                } else if (!uniqueCodeCommit)
                    commitFirst = false;
            }
            // A unique four-letter match is committed at once, and skipNextPredict marks that the
            // next letter starts a fresh code.
            if (candidates != null && candidates.length == 1 && pendingInput.length() == 4 && commitFirst) {
                skipNextPredict = true;
                commitString(candidates[0]);
                queryLexicon(candidates[0], new String[0], "");
                predictInput(candidates[0]);
            } else {
                lastInput = pendingInput;
                // In mixed mode with a mixed match, the shown code is the lexicon's split text;
                // when that is empty, it falls back to pendingInput.
                if (SettingActivity.getWubiPinyinMix(context) && mixedMatch)
                    lastInput = lexicon.getCandSplit();
                if (StringUtils.isEmpty(lastInput))
                    lastInput = pendingInput;
                inputView.showCandidates(lastInput, candidates, true, -1, false);
                if (inputState != InputState.STATE_INPUT) {
                    inputState = InputState.STATE_INPUT;
                    ToggleStates keyboard = createKeyboard(serviceHelper.getEditorInfo());
                    applyToggleStates(keyboard);
                }
            }
        }
    }

    private void clearStacks() {
        entryStack.removeAllElements();
        spellStack.removeAllElements();
    }

    /**
     * In input state, one or no pending characters reset to idle. Without a prefix, or with only
     * one entry, the input is rebuilt from lastInput; with a prefix, the last step is popped.
     * Predict state resets, and idle state deletes in the editor.
     */
    private void handleDelete() {
        if (inputState == InputState.STATE_INPUT) {
            if (StringUtils.isEmpty(pendingInput) || pendingInput.length() <= 1) {
                resetToIdle();
            } else {
                String selected = getSelectedCandidate();
                if (entryStack.size() <= 1 || StringUtils.isEmpty(selected)) {
                    // lastInput loses its apostrophes and its last character: "ab'c" becomes "abc"
                    // and then "ab". That is pushed as a fresh entry with no prefix.
                    pendingInput = lastInput.replace("'", "");
                    pendingInput = pendingInput.substring(0, pendingInput.length() - 1);
                    pushEntry(null, pendingInput, pendingInput, -1);
                } else {
                    popEntry();
                    refreshCandidates();
                }
                // Letter input is then looked up again: up to four letters by code lookup, five or
                // more through refreshCandidates.
                if (ImeUtils.isLetters(pendingInput) && pendingInput.length() < 5)
                    queryPendingCode();
                else if (ImeUtils.isLetters(pendingInput) && pendingInput.length() >= 5)
                    refreshCandidates();
            }
        } else if (inputState == InputState.STATE_PREDICT)
            resetToIdle();
        else
            deleteBackward();
    }

    /**
     * Pops the top entry. When the new top has no prefix, spellStack is emptied; when its prefix
     * no longer contains the last chosen word, only that word is popped.
     */
    private void popEntry() {
        if (entryStack.size() > 0) {
            entryStack.pop();
            if (spellStack.size() > 0) {
                String selected = getSelectedCandidate();
                if (StringUtils.isEmpty(selected))
                    spellStack.removeAllElements();
                else
                if (selected.indexOf((String)spellStack.lastElement()) < 0)
                    spellStack.pop();
            }
        }
    }

    /**
     * Builds the keyboard in the current case without changing upperCase, unlike buildKeyboard.
     * The row id is the email or URI layout by input variation, and English otherwise, including
     * when editorinfo is null.
     */
    @Override
	protected ToggleStates createKeyboard(EditorInfo editorinfo) {
		ToggleStates keyboard = new ToggleStates(context);
		keyboard.setUpperCase(false);
		if (upperCase) {
			keyboard.setUpperCase(true);
			keyboard.addToggleState(R.string.skb_toggle_upper);
		} else {
            keyboard.setUpperCase(false);
            keyboard.addToggleState(R.string.skb_toggle_lower);
		}
		applyEnterKeyLabel(keyboard, editorinfo);
		if (editorinfo == null)
			keyboard.setRowId(R.string.skb_row_id_en);
		else {
			int i = EditorInfo.TYPE_MASK_VARIATION & editorinfo.inputType;
			if (EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS == i)
				keyboard.setRowId(R.string.skb_row_id_emailaddress);
			else if (EditorInfo.TYPE_TEXT_VARIATION_URI == i)
				keyboard.setRowId(R.string.skb_row_id_uri);
			else
				keyboard.setRowId(R.string.skb_row_id_en);
		}
		return keyboard;
	}

    @Override
    public void onCandidateSelected(int index, String candidateWord, boolean isPhrase, boolean frequencyAdjusted) {
        String pinyin = null;
        log((new StringBuilder()).append("candidateStr = ").append(candidateWord).toString());
        // A phrase selection only opens the popup for user-made words; nothing is committed.
        if (isPhrase) {
            if (lexicon.isUserMakeWord(candidateWord))
                showPopup(candidateWord);
        } else {
            if (inputState == InputState.STATE_INPUT) {
                // In input state, a word that the lexicon can place as a partial spell becomes a
                // prefix instead of being committed.
                pinyin = composeWithSpell(candidateWord);
                if (pinyin != null) {
                    pushSelectedCandidate(candidateWord, pinyin);
                    return;
                }
                // Otherwise the text is trimmed and put after any prefix. An empty result falls
                // back to candidates[index], or resets when index is out of range.
                candidateWord = extractWord(candidateWord);
                pinyin = getSelectedCandidate();
                if (!StringUtils.isEmpty(pinyin))
                    candidateWord = StringUtils.concat(pinyin, candidateWord);
                if (StringUtils.isEmpty(candidateWord))
                    if (candidates.length <= index) {
                        resetToIdle();
                        return;
                    } else {
                        candidateWord = candidates[index];
                    }
            }
            // A dictionary word chosen at index 0 is saved under pendingCode. In mixed mode, a
            // non-Wubi word may still become a prefix. Otherwise its Wubi code is looked up and
            // passed to queryLexicon before the commit.
            if (frequencyAdjusted && index == 0)
                lexicon.addCustomWord(candidateWord, pendingCode);
            else
            if (SettingActivity.getWubiPinyinMix(context) && !lexicon.isWb(candidateWord)) {
                pinyin = composeWithSpell(candidateWord);
                if (pinyin != null) {
                    candidateFromInput = false;
                    pushSelectedCandidate(candidateWord, pinyin);
                    return;
                }
            } else {
                pinyin = lexicon.getWbCodeByWord(candidateWord);
                queryLexicon(candidateWord, new String[0], pinyin);
            }
            // After a commit, predictions are shown and later lookups use the input again.
            commitString(candidateWord);
            predictInput(candidateWord);
            candidateFromInput = true;
        }
    }

    @Override
    public void onWordGroupSelected(WordGroup wordgroup) {
        // A null group is ignored. Otherwise the group text is committed, saved as a custom word
        // with its spell, and the state reset.
        if (wordgroup != null) {
            commitString(wordgroup.getWordGroup());
            if (lexicon != null)
                lexicon.addCustomWord(wordgroup.getWordGroup(), wordgroup.getSpell());
            resetToIdle();
        }
    }

	/**
	 * Commits key text and resets. With punctuationCommit on during input, a full-width comma
	 * (U+FF0C) or period (U+3002) is committed after the selected word, with its prefix, or after
	 * the first candidate when nothing is selected: word W and the comma commit "W，".
	 */
	@Override
	protected void commitAndReset(String text, SoftKey key) {
		String word = null;
		boolean composing = true;
		if (inputState == InputState.STATE_INPUT) {
			word = extractWord(inputView.getCandidateContainerSelectedText());
			String selected = getSelectedCandidate();
			if (!StringUtils.isEmpty(selected))
				word = StringUtils.concat(selected, word);
		} else {
			composing = false;
		}
		// When that word contains the dictionary word in pendingWord, the dictionary word is saved
		// as a custom word before the commit.
		if (punctuationCommit && composing && !StringUtils.isEmpty(pendingCode)
				&& !StringUtils.isEmpty(pendingWord) && word != null
				&& word.indexOf(pendingWord) != -1 && key != null
				&& (key.getLabel().equals("\u3002") || key.getLabel().equals("\uFF0C")))
			lexicon.addCustomWord(pendingWord, pendingCode);
		if (punctuationCommit && key != null && composing
				&& (text.equals("\uFF0C") || text.equals("\u3002"))) {
			if (StringUtils.isEmpty(word) && candidates != null
					&& candidates.length > 0)
				word = candidates[0];
			text = StringUtils.concat(word, text);
		}
		commitString(text);
		resetToIdle();
	}

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent keyevent) {
        return super.handleKeyDown(keyCode, keyevent);
    }

    @Override
    public boolean onKeyPress(SoftKey softkey, int repeatCount) {
        // A key press falls back to normal key handling when the base class does not consume it,
        // and is always reported as handled.
        if (!super.onKeyPress(softkey, repeatCount))
            if (softkey.isNormalKey())
                handleKeyCode(softkey, repeatCount);
            else
                handleFunctionKey(softkey, repeatCount);
        return true;
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent keyevent) {
        return super.handleKeyUp(keyCode, keyevent);
    }

    /**
     * The landscape layout is used only when screenMetrics is known and not portrait.
     */
    @Override
    protected int getLayoutId() {
        return screenMetrics != null && !screenMetrics.isPortrait() ? R.xml.skbl_wubi_qwerty_horizontal_screen : R.xml.skbl_wubi_qwerty;
    }

    @Override
    protected void initLayout() {
        imeType = 0;
    }

    @Override
    public int getInputMode() {
        return 0x24000000;
    }

    @Override
    protected void onPopupDismiss() {
        handleDelete();
    }

    /**
     * Without pending input, the key's output is committed directly; otherwise it is appended to
     * the input through appendInput. Both paths return false.
     */
    @Override
    public boolean onKeySwipeUp(SoftKey softkey) {
        if (StringUtils.isEmpty(pendingInput)) {
            commitString(softkey.getOutputText());
            resetToIdle();
        } else {
            appendInput(softkey.getOutputText());
        }
        return false;
    }

    @Override
    public boolean resetToIdle() {
        // Stacks and predictRepeat are cleared only when the base reset reports success.
        if (super.resetToIdle()) {
            predictRepeat = false;
            clearStacks();
            return true;
        } else {
            return false;
        }
    }

	@Override
	public void handleBackKey() {
		// Back removes one input step while more than one character is pending in input state, and
		// resets otherwise.
		if (inputState == InputState.STATE_INPUT
				&& pendingInput.length() > 1)
			handleDelete();
		else
			resetToIdle();
	}

    @Override
    public void onFinish() {
        resetToIdle();
    }

}
