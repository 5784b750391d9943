/*
 * Builds its keyboard in the constructor, with the Enter key label taken from the current
 * EditorInfo. Every key press goes first to the base controller. Only when the base controller
 * returns false does this class handle the key itself, by committing text or deleting.
 */
package com.cyralin.wubiime.ime.input;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.ime.view.SkbViewContainer;
import com.cyralin.wubiime.ime.widget.softkeyboardview.ToggleStates;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;

/**
 * 数字/符号键盘（0x32000000）：按键直接上屏，语言键（-4）回到上一个输入法
 */
public class SymbolIme extends BaseImeController {

    public SymbolIme(Context context) {
        super(context);
        inputView.setSkbContainerType(SkbViewContainer.TYPE_KEYBOARD);
        applyToggleStates(createKeyboard(serviceHelper.getEditorInfo()));
    }

    @Override
    public int getInputMode() {
        return 0x32000000;
    }

    @Override
    protected int getLayoutId() {
        return R.xml.skbl_symbol;
    }

    @Override
    protected void initLayout() {
        imeType = 0;
    }

    @Override
    protected ToggleStates createKeyboard(EditorInfo editor) {
        ToggleStates keyboard = new ToggleStates(context);
        applyEnterKeyLabel(keyboard, editor);
        return keyboard;
    }

    @Override
    protected void onPopupDismiss() {
        // Closing a popup also deletes the character before the cursor.
        deleteBackward();
    }

    @Override
    public boolean onKeyPress(SoftKey key, int continuousCount) {
        // Checked before super, so the base controller never sees the language key.
        if (key.getCode() == -4) {
            resetInput();
            serviceHelper.switchToPreviousInputMode();
        } else if (!super.onKeyPress(key, continuousCount)) {
            int code = key.getCode();
            if (code == KeyEvent.KEYCODE_DEL) {
                deleteBackward();
            } else if (code == KeyEvent.KEYCODE_ENTER) {
                sendChar('\n');
            } else if (code == KeyEvent.KEYCODE_SPACE) {
                commitString(" ");
            } else {
                commitString(key.getOutputText());
            }
        }
        // Always true, so each key counts as handled, including ones the base controller took.
        return true;
    }

    @Override
    public boolean onKeySwipeUp(SoftKey key) {
        commitString(key.getOutputText());
        // Commits the key's output text on swipe-up, then returns false.
        return false;
    }

    @Override
    public void onCandidateSelected(int index, String word, boolean isPhrase, boolean frequencyAdjusted) {
        commitAndReset(word, null);
    }

    @Override
    public void handleBackKey() {
        // Both the back key and onFinish drop any state and go back to idle.
        resetToIdle();
    }

    @Override
    public void onFinish() {
        resetToIdle();
    }
}
