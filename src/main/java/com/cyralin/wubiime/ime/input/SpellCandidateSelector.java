package com.cyralin.wubiime.ime.input;

import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.ime.entity.InputSpell;
import com.cyralin.wubiime.ime.view.CandidateSelectListener;

/**
 * Handles a pick from the spell candidate list; userWord is the user-made word that is
 * deleted when a candidate is picked.
 */
class SpellCandidateSelector implements CandidateSelectListener {
    final WubiInputController controller;
    private final String userWord;

    SpellCandidateSelector(WubiInputController wubiInputController, String word) {
        this.controller = wubiInputController;
        this.userWord = word;
    }

    @Override
    public void onCandidateSelected(int index) {
        // The lexicon is fetched lazily; if it is still null, input falls back to idle.
        if (this.controller.lexicon == null) {
            this.controller.lexicon = LexiconOperation.getInstance();
        }
        InputSpell selectedSpell = this.controller.getTopSpell();
        if (this.controller.lexicon == null) {
            this.controller.resetToIdle();
            return;
        }
        // The deletion comes before queryWb, so the refreshed candidate list is built after
        // the deletion.
        this.controller.lexicon.deleteUserMakeWord(this.userWord);
        this.controller.candidates = this.controller.lexicon.queryWb(this.controller.pendingInput, this.controller.candidateFromInput);
        String candidate = selectedSpell == null ? null : selectedSpell.getSelectedCandidate();
        this.controller.queryDictionary(this.controller.lastInput, candidate);
        this.controller.inputView.showCandidates(this.controller.lastInput, this.controller.candidates, true, -1, false);
        this.controller.dismissCandidatePopup();
    }
}
