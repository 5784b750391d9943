/*
 * Reacts to a candidate picked from the candidate bar on behalf of an InputController, choosing
 * between committing text directly and folding the chosen word into the controller's current
 * spell. When prediction is enabled and the controller is in input state, it reads the current
 * spell. With no composing text, it either commits the raw input text and resets to idle, or works
 * out the selected text and leftover input and hands them to applyCandidate. With composing text,
 * it extends the spell and computes a cursor offset before calling applyCandidate. In any other
 * state it clears the spells and commits the word itself.
 */
package com.cyralin.wubiime.ime.input;

import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.ime.entity.InputSpell;
import com.cyralin.wubiime.ime.widget.OnCandidateListener;

class CandidateListener implements OnCandidateListener {
    final InputController controller;
    CandidateListener(InputController controller) {
        this.controller = controller;
    }

    @Override
    public void onCandidateSelected(int position, String word) {
        // A null word is ignored, so nothing is committed, applied or reset.
        if (word == null) return;

        if (controller.predictEnabled && controller.inputState == InputState.STATE_INPUT) {
            // Empty composing text means this is the first choice on the current spell. The else
            // branch instead appends the word to a spell that already has composing text.
            if (StringUtils.isEmpty(controller.getComposingText())) {
                InputSpell spell = controller.getCurrentSpell();
                if (spell != null) {
                    String spellDisp = spell.getSelectSpellAll(); // 拼写（提示上屏部分+输入部分）
                    if (spellDisp != null && spellDisp.length() > 0) {
                        // 末尾的输入部分无需上屏
                        String hint = null; // 待上屏部分
                        String command = null;
                        // The trailing input part of the composed spell is the command and the rest
                        // is the hint. For "abc" with input "bc", hint is "a" and command is "bc".
                        int nCut = spellDisp.length() - spell.getInputString().length();
                        if (nCut >= 0) {
                            command = spellDisp.substring(nCut);

                            hint = spellDisp.substring(0, nCut);
                        } else {
                            command = spellDisp;
                        }

                        // When the command part is shorter than the chosen word, the word cannot
                        // be matched against the typed input, so the raw input text is committed
                        // and the controller goes idle.
                        if ((command == null) || (command.length() < word.length())) {
                            String text = controller.getInputText();
                            controller.commitString(text);
                            controller.resetToIdle();
                        } else {
                            String selected = word;
                            if (hint != null) {
                                selected = StringUtils.concat(hint, word);
                            }

                            String comp = null;

                            // Only a word shorter than the command leaves input to carry over. An
                            // equal length leaves comp null, so nothing stays to compose.
                            if (command.length() > word.length()) {
                                // 未选中当前词，此时“选中词+输入部分”未被提示，需上屏“未选中当前词对应的输入”，如su->数一了
                                String input = spell.getInputString(); // 输入部分
                                // Input "su", command "su" and word "s" give nLen = 2 - (2 - 1) =
                                // 1, so comp is "u": the unmatched tail of the input stays for
                                // composing.
                                int nLen = input.length() - (command.length() - word.length());
                                comp = input.substring(nLen);
                            }

                            // The cursor offset of -1 marks no cursor shift for this
                            // first-selection case.
                            controller.applyCandidate(
                                spell.getSelectedCandidate(),
                                selected,
                                comp,               // 待上屏部分
                                spell.getInputString(),   // 预测输入
                                -1,          // 光标无偏移
                                spell.getCandidateStart(),
                                spell.getCandidateEnd());
                        }
                    } else {
                        String text = controller.getInputText();
                        controller.commitString(text);
                        controller.resetToIdle();
                    }
                } else {
                    String text = controller.getInputText();
                    controller.commitString(text);
                    controller.resetToIdle();
                }
            } else {
                InputSpell spell = controller.getCurrentSpell();
                String spellDisp = spell.getSelectSpellAll(); // 拼写（提示上屏部分+输入部分）
                if (spellDisp != null) {
                    // 未完整输入
                    spellDisp = StringUtils.concat(spellDisp, word); // 构造新的候选映射字符串，锁定末尾英文输入的候选词
                } else {
                    spellDisp = word;
                }

                // The chosen word consumes the same number of characters from the front of the
                // remaining input.
                String comp = spell.getRemainInputString();

                if (word.length() < comp.length()) {
                    // Remaining input "abcd" with word "ab" leaves "cd". A word at least as long
                    // as the remaining input leaves nothing to compose.
                    comp = comp.substring(word.length()); // 待合成部分置空或截短
                } else {
                    comp = null;
                }

                // 新的候选映射字符串长度 - 选中词长度
                int nCursorOffset = spellDisp.length() - word.length();
                String spellSection = spell.getSelectedCandidate(); // 本次选中之前确定的拼写部分
                if (spellSection != null) {
                    nCursorOffset += spellSection.length();
                }

                controller.applyCandidate(
                    spell.getSelectedCandidate(),
                    spellDisp,
                    comp,
                    spell.getInputString(),  // 预测输入
                    nCursorOffset,
                    spell.getCandidateStart(),
                    spell.getCandidateEnd());
            }
        } else {
            // Outside predictive input, the spells are cleared and the word is committed as is.
            controller.clearSpells();
            // Without the predictive input path, the word goes to the editor as it is and no spell
            // is kept.
            controller.commitString(word);
        }
    }
}
