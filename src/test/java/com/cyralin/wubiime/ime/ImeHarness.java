/*
 * Lets tests drive GuangSuImeService without a device. The constructor resets Singletons and
 * creates the service, startInput binds it to a new EditText through the hidden doStartInput, and
 * showWindow gives its window a token and a host so popups can show and hiding works. Queries find
 * views by type under the input view. tap, type, pick and hold turn key codes and candidate
 * indexes into touches or clicks, then run the main looper so posted work is done before the test
 * looks. startInput must run before text(), and key() draws the view itself so key bounds exist.
 */
package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.cyralin.wubiime.Singletons;
import com.cyralin.wubiime.ime.view.CandidateViewContainer;
import com.cyralin.wubiime.ime.view.InputViewContainer;
import com.cyralin.wubiime.ime.widget.softkeyboardview.KeyRow;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKey;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKeyboard;
import com.cyralin.wubiime.ime.widget.softkeyboardview.SoftKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;

/**
 * Does the host's part: creates the input method service as Android does, binds it to a text
 * field (the hidden InputMethodService.doStartInput) and works its soft keyboard like a finger.
 */
public class ImeHarness {

    /**
     * The width in pixels at which draw measures the input view; the height is left to the view.
     */
    public static final int WIDTH = 1080;

    public final GuangSuImeService service;
    public EditText field;

    public ImeHarness() {
        // The reset comes before the service is created, so everything the service builds in
        // create comes after it.
        Singletons.reset();
        service = Robolectric.buildService(GuangSuImeService.class).create().get();
    }

    /** Binds the service to a new field of the given input type. */
    public ImeHarness startInput(int inputType) {
        // Each call makes a new field, and the previous field keeps its text but is no longer
        // bound.
        field = new EditText(service);
        field.setInputType(inputType);
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info from the field, and doStartInput receives it with
        // false as its restarting flag, so this is a fresh start.
        InputConnection connection = field.onCreateInputConnection(info);
        try {
            Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                    InputConnection.class, EditorInfo.class, boolean.class);
            doStartInput.setAccessible(true);
            doStartInput.invoke(service, connection, info, false);
        } catch (Exception e) {
            // Reflection failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        idle();
        return this;
    }

    /**
     * Shows the input method's window as the host does (token, then showWindow), so popups can
     * open, and hides it when the service asks the host to (requestHideSelf).
     */
    public ImeHarness showWindow() {
        // The window needs a token before it can be shown and before popups can attach to it.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        try {
            // The host's privileged operations form an internal interface, so a dynamic proxy
            // implements it. Every call returns null except hideMySoftInput, which hides the
            // window and completes the future passed as its last argument.
            Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
            Object host = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[] { ops },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getName().equals("hideMySoftInput")) {
                                service.hideWindow();
                                ((CompletableFuture<Object>) args[args.length - 1]).complete(null);
                            }
                            return null;
                        }
                    });
            // mPrivOps holds the service's privileged operations, and its set method installs the
            // proxy.
            Object privOps = ReflectionHelpers.getField(service, "mPrivOps");
            privOps.getClass().getMethod("set", ops).invoke(privOps, host);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        service.showWindow(true);
        idle();
        return this;
    }

    public String text() {
        return field.getText().toString();
    }

    public InputViewContainer inputView() {
        // Searched from the decor view of the service's window, hidden views included;
        // assertNotNull fails early with a clear message.
        InputViewContainer view = find(service.getWindow().getWindow().getDecorView(),
                InputViewContainer.class, false);
        assertNotNull("input view", view);
        return view;
    }

    public SoftKeyboardView keyboard() {
        // Only a visible keyboard counts, so a hidden one in the tree is passed over.
        return find(inputView(), SoftKeyboardView.class, true);
    }

    public CandidateViewContainer candidateBar() {
        return find(inputView(), CandidateViewContainer.class, true);
    }

    /** Measures, lays out and draws the input view (keys are laid out on drawing). */
    public Bitmap draw() {
        View view = inputView();
        // An exact width and an unspecified height let the view pick its own height. The bitmap is
        // at least 1 pixel high because createBitmap rejects a zero height.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The key with this code on the shown keyboard, or null. */
    public SoftKey key(int code) {
        // Drawing comes first because key bounds are set during drawing.
        draw();
        SoftKeyboard softKeyboard = keyboard().getSoftKeyboard();
        for (int i = 0; i < softKeyboard.getRowCount(); i++) {
            KeyRow row = softKeyboard.getRow(i);
            // A null row is skipped, and the row's keys are copied to an array before they are
            // scanned.
            for (Object o : row == null ? new Object[0] : row.keys.toArray()) {
                if (((SoftKey) o).getCode() == code) {
                    return (SoftKey) o;
                }
            }
        }
        return null;
    }

    /** Presses and releases the key with this code, holding it for holdMillis. */
    public void tap(int code, long holdMillis) {
        SoftKey key = key(code);
        assertNotNull("key " + code, key);
        // The touch lands at the centre of the key's bounds, so left 0 and right 108 give x 54.
        int x = (key.left + key.right) / 2;
        int y = (key.top + key.bottom) / 2;
        long down = SystemClock.uptimeMillis();
        keyboard().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // While the key is held, the main looper's clock moves on, so long-press callbacks fire
        // before the up.
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
        }
        long up = SystemClock.uptimeMillis();
        // The up uses the time after the hold, so a 600 ms hold gives a gesture 600 ms long.
        keyboard().dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public void tap(int code) {
        tap(code, 0);
    }

    /** Types letters, space and Enter on the soft keyboard. */
    public void type(String keys) {
        for (char c : keys.toCharArray()) {
            // These are Android key codes: 62 is space, 66 is Enter, and letters run on from 29
            // for a, so c gives 31. Upper-case letters map to the same keys.
            tap(c == ' ' ? 62 : c == '\n' ? 66 : 29 + Character.toLowerCase(c) - 'a');
        }
    }

    public String[] candidates() {
        // Read from the candidate bar's private field, which callers treat as possibly null.
        return (String[]) ReflectionHelpers.getField(candidateBar(), "candidates");
    }

    /** Taps the candidate at this index in the candidate bar. */
    public void pick(int index) {
        // Calls the bar's click handler directly, without touch handling or layout.
        candidateBar().onItemClick(index);
        idle();
    }

    /** Touches the candidate at this index in the candidate bar and holds it (a long press). */
    public void hold(int index) {
        draw();
        // itemRects holds each candidate's bounds in content coordinates, so subtracting the
        // scroll gives the touch point in view coordinates.
        View list = candidateBar().findViewById(com.shurufa.jisu.R.id.hstlv_candidate_list);
        android.graphics.RectF r = (android.graphics.RectF) ((java.util.List) ReflectionHelpers
                .getField(list, "itemRects")).get(index);
        float x = r.centerX() - list.getScrollX();
        float y = r.centerY() - list.getScrollY();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1000 ms of looper time between the down and the up makes the touch a long press.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() {
        // Runs only the messages due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of this type below view, only among shown views when visibleOnly. */
    public static <T extends View> T find(View view, Class<T> type, boolean visibleOnly) {
        // When visibleOnly is set, a hidden view ends the search of its whole subtree.
        if (visibleOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search goes depth first in child order, so the first match in that order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, visibleOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
