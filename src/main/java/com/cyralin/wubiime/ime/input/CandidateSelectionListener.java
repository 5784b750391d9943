/*
 * Commits a symbol chosen in a symbol view through the handwriting session. When the session's
 * autoCommit is set, the current composing text is finished first; the session then returns to
 * idle.
 */
package com.cyralin.wubiime.ime.input;

import com.cyralin.wubiime.ime.view.SymbolSelectListener;

 class CandidateSelectionListener implements SymbolSelectListener {

     CandidateSelectionListener(HandwritingSession controller) {
        this.controller = controller;
    }

    @Override
    public void onSymbolSelected(String s)
    {
        if(controller.autoCommit)
            controller.finishComposing();
        controller.commitString(s);
        controller.resetToIdle();
    }

     final HandwritingSession controller;
}
