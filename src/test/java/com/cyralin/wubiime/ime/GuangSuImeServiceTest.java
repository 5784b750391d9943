/*
 * Checks which keyboard the service shows for a field's input type, and that a key tapped after
 * the host finishes the input commits nothing. keyboardFor rebinds the same service to a new field
 * of each type and reads the id of the shown soft keyboard, so the three calls run in sequence on
 * one service.
 */
package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;

import com.shurufa.jisu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The service as Android starts it, bound to fields of three types and then to none.
 */
@RunWith(RobolectricTestRunner.class)
public class GuangSuImeServiceTest {

    @Test
    public void fieldTypePicksTheKeyboardOfTheInputView() {
        ImeHarness ime = new ImeHarness();
        // Plain text gets the Wubi QWERTY layout, a number field gets the symbol layout, and text
        // with the email variation gets the English QWERTY layout.
        assertEquals(R.xml.skbl_wubi_qwerty, keyboardFor(ime, InputType.TYPE_CLASS_TEXT));
        assertEquals(R.xml.skbl_symbol, keyboardFor(ime, InputType.TYPE_CLASS_NUMBER));
        assertEquals(R.xml.skbl_english_qwerty, keyboardFor(ime,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
    }

    @Test
    public void aKeyTappedAfterTheFieldIsLeftCommitsNothing() throws Exception {
        ImeHarness ime = new ImeHarness().startInput(InputType.TYPE_CLASS_TEXT);
        // the host finishes the input: no field is bound while the keyboard is still shown
        Method finish = InputMethodService.class.getDeclaredMethod("doFinishInput");
        finish.setAccessible(true);
        finish.invoke(ime.service);
        // The space is tapped with no field bound, so the old field must stay empty.
        ime.type(" ");
        assertEquals("", ime.text());
    }

    private static int keyboardFor(ImeHarness ime, int inputType) {
        ime.startInput(inputType);
        // keyboard() finds the visible SoftKeyboardView, and its current SoftKeyboard carries the
        // layout resource id compared above.
        assertNotNull("candidate bar", ime.candidateBar());
        return ime.keyboard().getSoftKeyboard().getKeyboardId();
    }
}
