/*
 * Switches the running input method to handwriting through the candidate bar's input-mode popup,
 * draws strokes on the pad as touch events, and checks the recognised candidates and the committed
 * text. One test first copies a handwriting model to the file under external storage that the
 * recogniser uses. The other leaves that file absent and expects the missing-dictionary dialog and
 * no candidates. startHandwriting returns the pad's bounds in the input view's coordinates,
 * because stroke sends its touches to the input view, not to the pad.
 */
package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.shurufa.jisu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Handwriting mode: strokes over the keyboard area are recognised and their candidates commit.
 */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {

    private final ImeHarness ime = new ImeHarness();

    @Test
    public void crossDrawnOverTheKeyboardCommitsItsCharacter() throws Exception {
        // The model comes from the host machine's file system, and mkdirs creates the hidden
        // directory, which fresh external storage lacks.
        File dict = new File(Environment.getExternalStorageDirectory(), ".kPenTest/kpenirs.irs");
        dict.getParentFile().mkdirs();
        Files.copy(new File("/usr/share/tegaki/models/zinnia/handwriting-zh_CN.model").toPath(),
                dict.toPath());
        Rect pad = startHandwriting();
        // a candidate-bar popup opened and closed leaves the pad working
        ime.candidateBar().findViewById(R.id.btn_candidate_emoji).performClick();
        ime.candidateBar().findViewById(R.id.btn_candidate_emoji).performClick();
        // half keeps each stroke 20 pixels inside half the pad's height. A 400 pixel pad gives
        // 180, so the horizontal and vertical strokes cross at the centre.
        int half = pad.height() / 2 - 20;
        stroke(pad.centerX() - half, pad.centerY(), pad.centerX() + half, pad.centerY());
        stroke(pad.centerX(), pad.centerY() - half, pad.centerX(), pad.centerY() + half);
        String[] candidates = null;
        // Recognition completes later, so the loop polls up to 50 times, each time advancing the
        // main looper 100 ms (5 s in all), until candidates is no longer null.
        for (int i = 0; i < 50 && (candidates = ime.candidates()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ImeHarness.idle();
        }
        // index stays -1 when no candidates came, and the assertion message then lists whatever
        // did come.
        int index = candidates == null ? -1 : Arrays.asList(candidates).indexOf("十");
        assertTrue(Arrays.toString(candidates), index >= 0);
        ime.pick(index);
        assertEquals("十", ime.text());
        // holding the symbol key (-18) opens the symbol popup, 1.5 keys wide; a symbol tapped there commits
        ime.tap(-18, 600);
        // Integer arithmetic: a key 100 pixels wide expects a popup 150 pixels wide.
        assertEquals(ime.key(-18).getWidth() * 3 / 2,
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth());
        // rl_symbol1 must append ， after the committed character.
        latestPopup().findViewById(R.id.rl_symbol1).performClick();
        assertEquals("十，", ime.text());
    }

    @Test
    public void missingDictionaryIsReportedAndStrokesGiveNothing() {
        Rect pad = startHandwriting();
        // The dialog appears as soon as handwriting starts, so it is read without waiting.
        assertEquals("kpen dict not find",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        stroke(pad.left + 20, pad.centerY(), pad.right - 20, pad.centerY());
        // Any recognition gets 500 ms of main-looper time, and null and empty candidates both
        // count as none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ime.candidates() == null ? 0 : ime.candidates().length);
        assertEquals("", ime.text());
    }

    /** Picks handwriting in the input-mode popup of the candidate bar; returns the pad's area. */
    private Rect startHandwriting() {
        // The window must be shown so the input-mode popup can open.
        ime.startInput(InputType.TYPE_CLASS_TEXT).showWindow();
        ime.candidateBar().findViewById(R.id.btn_candidate_inputMode).performClick();
        latestPopup().findViewById(R.id.rl_inputmode_hand).performClick();
        ImeHarness.idle();
        ime.draw();
        View paint = ime.inputView().getShouXiePaintView();
        // The pad's own bounds start at (0, 0), and offsetDescendantRectToMyCoords moves them into
        // the input view's coordinates; a pad placed 300 pixels below the input view's top gets
        // top 300.
        Rect pad = new Rect(0, 0, paint.getWidth(), paint.getHeight());
        ime.inputView().offsetDescendantRectToMyCoords(paint, pad);
        return pad;
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Draws one straight stroke on the input view, as a finger does. */
    private void stroke(int x0, int y0, int x1, int y1) {
        long down = SystemClock.uptimeMillis();
        View view = ime.inputView();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, step evenly from start to end with integer division: x0 =
            // 100 and x1 = 500 give 140, 180, and so on up to 500. The up comes 120 ms after the
            // down.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        ImeHarness.idle();
    }
}
