package com.cyralin.wubiime.ime.widget.softkeyboardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyralin.wubiime.Singletons;
import com.cyralin.wubiime.ime.ImeScreenMetrics;
import com.cyralin.wubiime.ime.view.InputViewContainer;
import com.cyralin.wubiime.ime.view.SkbKeyEventListener;
import com.shurufa.jisu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardViewTest {
    private static final int W = 1080;
    private static final int H = 800;

    private Context context;
    private InputViewContainer inputView;
    private SoftKeyboardView keyboardView;
    /** code:repeat count of each key the controller received */
    private final List<String> received = new ArrayList<String>();

    @Before
    public void setUp() {
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
        ImeScreenMetrics.getInstance(context).updateConfiguration(context.getResources().getConfiguration(), context);
        inputView = new InputViewContainer(context);
        inputView.setSkbContainerListener(new SkbKeyEventListener() {
            @Override
            public boolean onKeyTopLabel(SoftKey softKey) {
                return true;
            }

            @Override
            public boolean onKeySwipeUp(SoftKey softKey) {
                return true;
            }

            @Override
            public boolean onKeyPress(SoftKey softKey, int x) {
                received.add(softKey.getCode() + ":" + x);
                return true;
            }
        });
        keyboardView = (SoftKeyboardView) inputView.findViewById(R.id.skb_softKeyboardView);
    }

    /** Sizes and draws the keyboard view, which lays the keys out. */
    private void draw() {
        keyboardView.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        keyboardView.layout(0, 0, W, H);
        keyboardView.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
    }

    private SoftKey findKey(String label) {
        SoftKeyboard keyboard = keyboardView.getSoftKeyboard();
        for (int i = 0; i < keyboard.getRowCount(); i++) {
            KeyRow row = keyboard.getRow(i);
            if (row == null) {
                continue;
            }
            for (Object o : row.keys) {
                SoftKey key = (SoftKey) o;
                if (label.equals(key.getLabel())) {
                    return key;
                }
            }
        }
        return null;
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(SoftKey key) {
        int x = (key.left + key.right) / 2;
        int y = (key.top + key.bottom) / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void inputViewLoadsEveryLayout() {
        int[] layouts = {R.xml.skbl_wubi_qwerty, R.xml.skbl_wubi_qwerty_horizontal_screen,
                R.xml.skbl_pinyin_qwerty, R.xml.skbl_pinyin_qwerty_horizontal_screen,
                R.xml.skbl_english_qwerty, R.xml.skbl_english_qwerty_horizontal_screen,
                R.xml.skbl_pinyin_9_path, R.xml.skbl_hand_path_bottom, R.xml.skbl_symbol};
        for (int layout : layouts) {
            inputView.setLayoutId(layout);
            SoftKeyboard keyboard = keyboardView.getSoftKeyboard();
            assertEquals(layout, keyboard.getKeyboardId());
            assertTrue(keyboard.isValid());
        }
    }

    @Test
    public void tapsReachTheKeyListenerWithTheKeyCode() {
        inputView.setLayoutId(R.xml.skbl_wubi_qwerty);
        draw();
        tap(findKey("q"));
        tap(findKey("符"));
        assertEquals(Arrays.asList("45:0", "-1:0"), received);
    }

    @Test
    public void toggleStatesChangeTheKeys() {
        inputView.setLayoutId(R.xml.skbl_english_qwerty);
        assertNotNull(findKey("换行"));
        Keyboard states = new Keyboard(context);
        states.setUpperCase(true);
        states.setEnterLabel(R.string.skb_toggle_enter_go);
        states.setRowId(R.string.skb_row_id_emailaddress);
        inputView.setSkbContainerSkbToggleStates(states);
        assertNotNull(findKey("Q"));
        assertNull(findKey("q"));
        assertNotNull(findKey("前往"));
        assertNull(findKey("换行"));
        // the e-mail row replaces the dictionary key with "@"
        assertNotNull(findKey("@"));
        assertNull(findKey("词库关"));
    }

    @Test
    public void heldDeleteKeyRepeatsAndReleaseSendsNoMore() {
        inputView.setLayoutId(R.xml.skbl_wubi_qwerty);
        draw();
        SoftKey del = findKey("删除");
        int x = (del.left + del.right) / 2;
        int y = (del.top + del.bottom) / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(MotionEvent.ACTION_UP, x, y);
        assertTrue(received.size() >= 2);
        assertEquals("67:1", received.get(0));
        assertEquals("67:2", received.get(1));
        assertTrue(!received.contains("67:0"));
    }

    @Test
    public void touchStartingOutsideEveryKeySendsNothing() {
        inputView.setLayoutId(R.xml.skbl_wubi_qwerty);
        draw();
        // row 2 starts 5% in: its left edge is a gap
        int y = (findKey("a").top + findKey("a").bottom) / 2;
        touch(MotionEvent.ACTION_DOWN, 5, y);
        touch(MotionEvent.ACTION_MOVE, 30, y - 20);
        touch(MotionEvent.ACTION_UP, 30, y - 20);
        assertTrue(received.isEmpty());
    }
}
