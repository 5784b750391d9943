/*
 * Runs the input method through ImeHarness with a text field bound and the window shown, then
 * works the candidate bar's buttons and the symbol panel by clicks and synthetic touches. Results
 * are read from the bound field's text, from SettingActivity's stored flags, or from the latest
 * popup window Robolectric recorded. The helpers all work on that latest popup: find searches its
 * visible views, and click and clickItem run the main looper afterwards so delayed shows and
 * posted work finish. tap turns a cell number into a touch point on a 6 by 4 grid.
 */
package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.widget.VerticalTextListMultiColumnScrollView;
import com.shurufa.jisu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The candidate bar's tools and the symbol panel in the running input method.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateToolsTest {

    private ImeHarness ime;

    @Before
    public void setUp() {
        // showWindow is needed because the popups these tests open depend on the window token it
        // sets.
        ime = new ImeHarness().startInput(InputType.TYPE_CLASS_TEXT).showWindow();
    }

    @Test
    public void pickedSymbolIsCommittedAndHeadsTheHistory() throws InterruptedException {
        // After the key with code -1 is tapped, the latest popup holds the symbol grid, and cell 3
        // is the fourth cell of its first row.
        ime.tap(-1);
        Thread.sleep(30); // the seeded history is stamped up to 21 ms ahead (ConventionalSymbolDao)
        tap(find(VerticalTextListMultiColumnScrollView.class), 3);
        String picked = ime.text();
        assertEquals(1, picked.length());
        assertFalse("closes after a pick", latest().isShowing());

        ime.tap(-1);
        // Cell 0 must now hold the symbol just picked, because a pick moves it to the head of the
        // history, so committing it again doubles the text.
        tap(find(VerticalTextListMultiColumnScrollView.class), 0);
        assertEquals(picked + picked, ime.text());
    }

    @Test
    public void lockedPanelStaysOpenAndDeletes() {
        ime.tap(-1);
        // With the lock on, picks no longer close the panel, so two taps commit two symbols and
        // the delete button removes one.
        click(R.id.imgBtn_popupWindowSymbol_lock);
        VerticalTextListMultiColumnScrollView grid = find(VerticalTextListMultiColumnScrollView.class);
        tap(grid, 0);
        tap(grid, 1);
        assertTrue(latest().isShowing());
        assertEquals(2, ime.text().length());
        tap(latest().getContentView().findViewById(R.id.imgBtn_popupWindowSymbol_del), -1);
        assertEquals(1, ime.text().length());
    }

    @Test
    public void emojiPopupCommitsAnEmoji() {
        // The first item of the emoji grid must commit the first string of R.array.emoji_list
        // unchanged.
        click(ime.candidateBar().findViewById(R.id.btn_candidate_emoji));
        clickItem(find(GridView.class), 0);
        assertEquals(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.emoji_list)[0], ime.text());
    }

    @Test
    public void settingPopupTogglesNightAndTraditional() {
        Application app = RuntimeEnvironment.getApplication();
        click(ime.candidateBar().findViewById(R.id.btn_candidate_setting));
        GridView items = find(GridView.class);
        // Item 5 of the setting grid toggles night mode, which is stored through SettingActivity
        // and shown as the skb_nightView overlay.
        clickItem(items, 5);
        assertTrue(SettingActivity.getComplexNight(app));
        assertEquals(View.VISIBLE, ime.inputView().findViewById(R.id.skb_nightView).getVisibility());

        // The same GridView is clicked again without reopening the popup. Item 0 toggles
        // traditional characters, so the code lgy gives 國 first; after one delete per typed letter
        // and a second toggle, it gives 国.
        clickItem(items, 0);
        assertTrue(SettingActivity.getComplexFont(app));
        ime.type("lgy");
        assertEquals("國", ime.candidates()[0]);
        ime.tap(KeyEvent.KEYCODE_DEL);
        ime.tap(KeyEvent.KEYCODE_DEL);
        ime.tap(KeyEvent.KEYCODE_DEL);
        clickItem(items, 0);
        ime.type("lgy");
        assertEquals("国", ime.candidates()[0]);
    }

    @Test
    public void keyTonePopupShowsStoredSettingsAndSettingsReopen() {
        View settings = ime.candidateBar().findViewById(R.id.btn_candidate_setting);
        click(settings);
        // Item 1 opens the key tone popup, whose first visible CheckBox must show the stored
        // setting as checked, and a later click on the settings button must bring the grid back.
        clickItem(find(GridView.class), 1);
        assertTrue(find(CheckBox.class).isChecked());
        click(settings);
        assertNotNull("settings popup again", find(GridView.class));
    }

    @Test
    public void settingsOpenWithOneTapAfterSkinsAndStillToggle() {
        View settings = ime.candidateBar().findViewById(R.id.btn_candidate_setting);
        click(settings);
        // Item 4 closes the popup. The sequence then checks that one click opens each popup
        // whether another popup was open or not. touchOutside sends the outside touch that a real
        // tap first delivers to an open popup.
        clickItem(find(GridView.class), 4);
        assertFalse(latest().isShowing());
        click(settings);
        assertTrue("one tap opens the settings again", latest().isShowing());
        View emoji = ime.candidateBar().findViewById(R.id.btn_candidate_emoji);
        touchOutside();
        click(emoji);
        assertTrue("the emoji button swaps in its popup", latest().isShowing());
        click(emoji);
        assertFalse(latest().isShowing());
        click(settings);
        assertTrue("one tap opens the settings after the emojis", latest().isShowing());
        touchOutside();
        click(settings);
        assertFalse("a second tap closes them", latest().isShowing());
    }

    @Test
    public void heightPopupChangesKeyboardHeight() {
        // Drawing first gives a real measured height, and item 2 opens the height popup.
        // onStopTrackingTouch is called by hand through the listener the shadow exposes, because
        // setProgress does not send a touch stop.
        ime.draw();
        int before = ime.keyboard().getMeasuredHeight();
        click(ime.candidateBar().findViewById(R.id.btn_candidate_setting));
        clickItem(find(GridView.class), 2);
        SeekBar seek = find(SeekBar.class);
        seek.setProgress(seek.getMax());
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        ime.draw();
        assertTrue(ime.keyboard().getMeasuredHeight() > before);
    }

    @Test
    public void closeButtonHidesTheKeyboard() {
        // The close button must hide the input view, and isInputViewShown reads the service's own
        // state.
        click(ime.candidateBar().findViewById(R.id.btn_candidate_close));
        assertFalse(ime.service.isInputViewShown());
    }

    /** A tap on a button reaches the shown popup first as an outside touch. */
    private void touchOutside() {
        // ACTION_OUTSIDE at (0, 0) goes to the popup's root view, the way the system reports a
        // touch that falls outside a popup.
        long now = SystemClock.uptimeMillis();
        latest().getContentView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
    }

    private PopupWindow latest() {
        // Robolectric records each popup the application shows. The latest one may already be
        // dismissed, which is why the tests check isShowing.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private <T extends View> T find(Class<T> type) {
        // Only visible views of the latest popup's content count.
        return ImeHarness.find(latest().getContentView(), type, true);
    }

    private void click(int id) {
        click(latest().getContentView().findViewById(id));
    }

    /** Clicks view, then lets the 1 ms delayed shows run. */
    private static void click(View view) {
        view.performClick();
        // idleFor moves the main looper's clock 1 ms ahead and runs what falls due; idle alone
        // would leave those delayed shows waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    private static void clickItem(GridView grid, int position) {
        // The child at the same index is passed as the clicked view, which matches only while the
        // grid's first child is at position 0.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ImeHarness.idle();
    }

    /** Touches view at the centre of cell (6 columns, 4 rows), or at its centre for cell -1. */
    private static void tap(View view, int cell) {
        // For a 600 by 400 view, cell 3 gives x = 3.5 * 100 = 350 and y = 0.5 * 100 = 50. Cell 8
        // is column 2 of row 1, so x = 250 and y = 150.
        float x = cell < 0 ? view.getWidth() / 2f : (cell % 6 + 0.5f) * view.getWidth() / 6;
        float y = cell < 0 ? view.getHeight() / 2f : (cell / 6 + 0.5f) * view.getHeight() / 4;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap, not a drag or a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ImeHarness.idle();
    }
}
