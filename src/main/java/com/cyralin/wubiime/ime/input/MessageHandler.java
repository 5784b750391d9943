/*
 * Handles session messages on the looper of the thread that created the handler; any other message
 * code is ignored. Message 1232 carries a String[] of candidates. Its first entry becomes the
 * composing text and is appended to the input buffer, the keyboard switches to input state if
 * needed, and the popup is hidden. Message 1001 only hides the popup, and message 1000 asks the
 * popup to check whether it has moved.
 */
package com.cyralin.wubiime.ime.input;

import android.os.Handler;
import android.os.Message;

import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;

 class MessageHandler extends Handler {
	 
	MessageHandler(HandwritingSession controller) {
        super();
		this.controller = controller;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1232: 
            // obj must be a String[]; a null or empty array is still stored, which clears the
            // candidates, and nothing else happens.
            controller.candidates = (String[])message.obj;
            if(controller.candidates != null && controller.candidates.length > 0)
            {
                // The buffer is stamped, in whole seconds, only while it has no composing text, so
                // the stamp is taken when the first candidate of a composition arrives.
                String s = controller.inputBuffer.getComposing().toString();
                if(StringUtils.isEmpty(s) || s.length() < 0)
                    controller.inputBuffer.setTimestamp(System.currentTimeMillis() / 1000L);
                // Earlier composing text is finished before the new candidate replaces it, so two
                // handwriting results in a row do not merge into one composing span.
                controller.finishComposing();
                controller.predictOn = false;
                controller.inputView.showCandidates(controller.lastInput, controller.candidates, true, -1, false);
                // The first candidate becomes the composing text.
                controller.composingCandidate = controller.candidates[0];
                controller.pendingCommit = true;
                controller.setComposingText(controller.candidates[0], 1);
                // The keyboard is rebuilt only on the change into input state; later results in
                // the same composition keep the current keyboard.
                if(controller.inputState != InputState.STATE_INPUT)
                {
                    controller.inputState = InputState.STATE_INPUT;
                    ToggleStates keyboard = controller.createKeyboard(controller.serviceHelper.getEditorInfo());
                    controller.applyToggleStates(keyboard);
                }
                // The candidate is appended to the buffer after it is set as composing text; only
                // candidates[0] is recorded, whichever candidate is chosen later.
                controller.inputBuffer.appendComposing(controller.candidates[0]);
                controller.hideHandWritePopup();
            }
            break;

        case 1001: 
            controller.hideHandWritePopup();
            break;

        case 1000: 
            controller.handWritePopup.checkMoved();
            break;
        }
    }

    final HandwritingSession controller;
}
