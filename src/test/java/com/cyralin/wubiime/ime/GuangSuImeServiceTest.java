package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.cyralin.wubiime.ime.view.CandidateViewContainer;
import com.cyralin.wubiime.ime.view.InputViewContainer;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKeyboardView;
import com.shurufa.jisu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The service as Android starts it, bound to fields of three types (I1, I6).
 */
@RunWith(RobolectricTestRunner.class)
public class GuangSuImeServiceTest {

    @Test
    public void fieldTypePicksTheKeyboardOfTheInputView() throws Exception {
        GuangSuImeService service = Robolectric.buildService(GuangSuImeService.class).create().get();

        assertEquals(R.xml.skbl_wubi_qwerty, startInput(service, InputType.TYPE_CLASS_TEXT));
        assertEquals(R.xml.skbl_symbol, startInput(service, InputType.TYPE_CLASS_NUMBER));
        assertEquals(R.xml.skbl_english_qwerty, startInput(service,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
    }

    /** Binds the service to a new field the way the system does; returns the shown keyboard's id. */
    private int startInput(GuangSuImeService service, int inputType) throws Exception {
        EditText editText = new EditText(service);
        editText.setInputType(inputType);
        EditorInfo info = new EditorInfo();
        InputConnection ic = editText.onCreateInputConnection(info);
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(service, ic, info, false);

        View decor = service.getWindow().getWindow().getDecorView();
        InputViewContainer inputView = find(decor, InputViewContainer.class);
        assertNotNull("input view set", inputView);
        assertNotNull("candidate bar", find(inputView, CandidateViewContainer.class));
        SoftKeyboardView keyboard = find(inputView, SoftKeyboardView.class);
        assertNotNull("keyboard", keyboard);
        return keyboard.getSoftKeyboard().getKeyboardId();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
