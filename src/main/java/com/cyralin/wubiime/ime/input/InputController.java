/*
 * Reports mode 0x12000000 and keeps a stack of InputSpell entries on top of the English handler.
 * applyCandidate pushes one entry per picked candidate, stores the composed spell as the last
 * input and redraws the candidate bar with it. getCurrentSpell reads the top entry, and
 * clearSpells empties the stack. The package-level getters expose the pending and last input to
 * code in the same package.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;

import com.cyralin.wubiime.ime.entity.InputSpell;

import java.util.Stack;

/**
 * 英文9键（0x12000000）：英文键盘的处理，加上 CandidateListener 所用的拼写栈
 */
public class InputController extends EnglishInputHandler {

    boolean predictEnabled;

    private Stack<InputSpell> spellStack = new Stack<InputSpell>();

    public InputController(Context context) {
        super(context);
        // Prediction is on for every predict mode except -1.
        predictEnabled = imeSettings.getPredictMode() != -1;
    }

    @Override
    public int getInputMode() {
        return 0x12000000;
    }

    String getComposingText() {
        return pendingInput;
    }

    String getInputText() {
        return lastInput;
    }

    InputSpell getCurrentSpell() {
        // Checks for empty first, so callers get null instead of the EmptyStackException that peek
        // throws.
        return spellStack.isEmpty() ? null : spellStack.peek();
    }

    /**
     * Drops the composing entries.
     */
    void clearSpells() {
        spellStack.clear();
    }

    /**
     * Pushes the entry a picked candidate leaves and shows it as the composing text.
     */
    void applyCandidate(String selection, String composedSpell, String spell, String spellDisplay,
            int cursorOffset, int candidateStart, int candidateEnd) {
        InputSpell entry = new InputSpell();
        entry.setSelectedCandidate(selection);
        entry.setSelectSpellAll(composedSpell);
        entry.setRemainInputString(spell);
        entry.setInputString(spellDisplay);
        entry.setDispFirstIndex(cursorOffset);
        entry.setCandidateStart(candidateStart);
        entry.setCandidateEnd(candidateEnd);
        spellStack.push(entry);
        // getInputText returns the composed spell from now on.
        lastInput = composedSpell;
        // The composed spell is shown as the composing text, with cursorOffset as the selected
        // index and highlighting on.
        inputView.showCandidates(composedSpell, candidates, true, cursorOffset, false);
    }
}
