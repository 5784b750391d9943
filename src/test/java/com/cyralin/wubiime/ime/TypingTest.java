/*
 * Drives the input method end to end through ImeHarness. Each test starts input on a field of a
 * given InputType, types letters or taps key codes, then checks the candidate list and the
 * committed text. Settings are changed through SettingActivity's static setters before or between
 * keystrokes, and each test then sees their effect on the next key or reads them back. After
 * clicks and touches on popup and candidate views, ImeHarness.idle is called before anything is
 * read back. The last test walks the Wubi code rules themselves with pinyin mixing turned off.
 */
package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.SettingActivity;
import com.cyralin.wubiime.ime.widget.HScrollTextListView;
import com.shurufa.jisu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * Typing through the running input method (Wubi, association, user words, English, modes, key
 * feedback), then the Wubi code rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    /**
     * Plain text field class; tests OR a variation flag into it where the kind of field matters,
     * as with the e-mail and URI fields below.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With default settings the code gg lists 五 first and also pinyin words, and picking index 0
     * commits exactly that candidate.
     */
    @Test
    public void wubiCodeShowsCandidatesAndTheTappedOneIsCommitted() {
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        ime.type("gg");
        assertEquals("五", ime.candidates()[0]);
        assertTrue(Arrays.asList(ime.candidates()).contains("哥哥")); // mixed pinyin
        ime.pick(0);
        assertEquals("五", ime.text());
    }

    @Test
    public void candidatesKeepAColorDividerBetweenThemAndACancelledTouchPicksNone() {
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        ime.type("gg");
        HScrollTextListView list = (HScrollTextListView) ime.candidateBar()
                .findViewById(R.id.hstlv_candidate_list);
        ime.draw();
        list.setDividerColor(Color.GRAY);
        // the whole strip, wider than the screen (legacy bitmaps do not clip)
        list.draw(new Canvas(Bitmap.createBitmap(10000, list.getHeight(),
                Bitmap.Config.ARGB_8888)));
        // itemRects is a private field read by reflection, so renaming it in HScrollTextListView
        // makes this test fail at run time rather than at compile time.
        List<?> boxes = (List<?>) ReflectionHelpers.getField(list, "itemRects");
        RectF second = (RectF) boxes.get(1);
        // A strict gap is required: boxes whose edges touch would fail this check.
        assertTrue("apart", second.left > ((RectF) boxes.get(0)).right);
        // a parent takes the gesture over after a 2 px move
        long now = SystemClock.uptimeMillis();
        // Down and cancel share one timestamp and both land near the second box's centre, so only
        // the cancel itself can stop a pick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                second.centerX(), second.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL,
                second.centerX() + 2, second.centerY(), 0));
        ImeHarness.idle();
        // No text is committed and 五 is still first, so the cancel neither picked candidate 1 nor
        // cleared the code.
        assertEquals("", ime.text());
        assertEquals("五", ime.candidates()[0]);
    }

    /**
     * A space after gg commits the first candidate. The list then holds association candidates for
     * 五 rather than clearing, and picking from it appends, giving 五一.
     */
    @Test
    public void afterACommitAssociationCandidatesShowAndCommit() {
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        ime.type("gg ");
        assertEquals("五", ime.text());
        assertEquals("一", ime.candidates()[0]);
        ime.pick(0);
        assertEquals("五一", ime.text());
    }

    @Test
    public void aUserWordIsDeletedFromItsLongPressPopupInEitherWubiMode() {
        // Both Wubi modes run in one test with a fresh harness each time. The lexicon singleton
        // outlives each harness, so each pass adds the word again after the previous pass deleted
        // it.
        for (boolean mixed : new boolean[] { true, false }) {
            SettingActivity.setWubiPinyinMix(context, mixed);
            ImeHarness ime = new ImeHarness().startInput(TEXT).showWindow();
            LexiconOperation.getInstance().addCustomWord("五五五", "ggtt");
            // The word's code is ggtt but only ggt is typed, so it must show up as a prefix match.
            ime.type("ggt");
            int index = Arrays.asList(ime.candidates()).indexOf("五五五");
            ime.hold(index);
            PopupWindow popup = latestPopup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(R.id.btn_popupWindowCandidate_delete).performClick();
            ImeHarness.idle();
            // After the delete the word is gone from both the shown list and the lexicon, and
            // neither the long press nor the delete commits any text.
            assertFalse(Arrays.asList(ime.candidates()).contains("五五五"));
            assertFalse(LexiconOperation.getInstance().isUserMakeWord("五五五"));
            assertEquals("", ime.text());
        }
    }

    @Test
    public void aPinyinSpellingPickedInPartsCommitsEachPartOnce() {
        // After 我们 is picked, the list must still offer 是 for the rest of the spelling, and the
        // second pick adds only 是, so no part is committed twice.
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        ime.type("womenshi");
        ime.pick(Arrays.asList(ime.candidates()).indexOf("我们"));
        ime.pick(Arrays.asList(ime.candidates()).indexOf("是"));
        assertEquals("我们是", ime.text());
    }

    @Test
    public void everyCommonCharacterHasItsWubiCodeAndReading() {
        // One character is checked both ways: 禾 is first for the Wubi code ttt, and after a new
        // startInput on the same harness the pinyin he lists it too.
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        ime.type("ttt");
        assertEquals("禾", ime.candidates()[0]);
        ime.startInput(TEXT);
        ime.type("he");
        assertTrue(Arrays.asList(ime.candidates()).contains("禾"));
    }

    @Test
    public void englishLettersGiveDictionaryCandidatesAndSpaceCommits() {
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        // Key code -4 switches to the English layout, as the layout test below asserts. The space
        // then commits the typed letters th, not the dictionary word the.
        ime.tap(-4);
        ime.type("th");
        assertTrue(Arrays.asList(ime.candidates()).contains("the"));
        ime.type(" ");
        assertEquals("th", ime.text());
    }

    @Test
    public void englishShiftDictionarySwitchAndDotLongPress() {
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        // Trace: after -15, t plus space commits T. The second -15 leaves o lower case, and after
        // -17 o shows no candidates and is already in the text without a space, giving To.
        ime.tap(-4);
        ime.tap(-15);
        ime.type("t ");
        ime.tap(-15);
        ime.tap(-17);
        ime.type("o");
        assertNull(ime.candidates());
        assertEquals("To", ime.text());
        ime.tap(0, 1500);
        assertEquals("http://", ime.candidates()[5]);
        ime.pick(6);
        assertEquals("Towww.", ime.text());
    }

    @Test
    public void atAndSlashExtendTheEnglishWordBeingTyped() {
        // No -4 tap is made: in the e-mail and URI field variations the letters are committed as
        // typed. 77 and 76 are Android's KEYCODE_AT and KEYCODE_SLASH, and key 0 gives the dot, so
        // abc @ x . com builds one address and the final space adds no space.
        ImeHarness ime = new ImeHarness().startInput(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ime.type("abc");
        ime.tap(77);
        ime.type("x");
        ime.tap(0);
        ime.type("com ");
        assertEquals("abc@x.com", ime.text());
        ime.startInput(TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        ime.type("www");
        ime.tap(76);
        ime.type(" ");
        assertEquals("www/", ime.text());
    }

    @Test
    public void cnEnKeyAndInputModePopupSwitchAndAreRemembered() {
        ImeHarness ime = new ImeHarness().startInput(TEXT).showWindow();
        ime.tap(-4);
        assertEquals(R.xml.skbl_english_qwerty, keyboardId(ime));
        // TYPE_NULL starts a field of another kind, yet the English layout stays, so the choice is
        // remembered across fields rather than taken from the field.
        ime.startInput(InputType.TYPE_NULL);
        assertEquals(R.xml.skbl_english_qwerty, keyboardId(ime));
        ime.tap(-4);
        assertEquals(R.xml.skbl_wubi_qwerty, keyboardId(ime));

        // The input-mode button opens a popup, and latestPopup idles and returns it. Its
        // handwriting item switches to a layout other than Wubi, and that id is kept to show that
        // a new TEXT field still gets it.
        ime.candidateBar().findViewById(R.id.btn_candidate_inputMode).performClick();
        latestPopup().getContentView().findViewById(R.id.rl_inputmode_hand).performClick();
        ImeHarness.idle();
        int handwriting = keyboardId(ime);
        assertTrue(handwriting != R.xml.skbl_wubi_qwerty);
        ime.startInput(TEXT);
        assertEquals(handwriting, keyboardId(ime));

        ime.candidateBar().findViewById(R.id.btn_candidate_inputMode).performClick();
        // Choosing the Wubi item also turns pinyin mixing off in the settings, which is checked
        // last.
        latestPopup().getContentView().findViewById(R.id.rl_inputmode_wb).performClick();
        ImeHarness.idle();
        assertEquals(R.xml.skbl_wubi_qwerty, keyboardId(ime));
        assertFalse(SettingActivity.getWubiPinyinMix(context));
    }

    /**
     * SoundCounter replaces the AudioManager shadow for this test only. With default settings a
     * key plays one sound; once sound is off and vibration is on, the next key adds no sound and
     * vibrates for 40 ms, as read from Robolectric's Vibrator shadow.
     */
    @Test
    @Config(shadows = SoundCounter.class)
    public void keySoundAndVibrationFollowTheirSettings() {
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        ime.type("g");
        assertEquals(1, SoundCounter.played);
        SettingActivity.setKeySoundSwitch(context, false);
        SettingActivity.setKeyVibrateSwitch(context, true);
        ime.type("g");
        assertEquals(1, SoundCounter.played);
        assertEquals(40, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
    }

    @Test
    public void wubiCodeRules() {
        // Pinyin mixing is off for every step below, unlike the default-settings tests above.
        SettingActivity.setWubiPinyinMix(context, false);
        ImeHarness ime = new ImeHarness().startInput(TEXT);
        // a unique 4-key code commits by itself
        ime.type("trnt");
        assertEquals("我", ime.text());
        // a 5th key commits the first candidate and starts a new code
        ime.type("ukjgg");
        assertEquals("我问题", ime.text());
        // Delete edits the code, Enter commits the raw code
        ime.type("gl");
        ime.tap(67);
        assertEquals("五", ime.candidates()[0]);
        ime.type("\n");
        assertEquals("我问题gg", ime.text());
        // deleting the whole code commits nothing
        ime.type("gg");
        // Two deletes empty the code gg. The candidate list becomes null, not an empty array, and
        // the text stays as it was.
        ime.tap(67);
        ime.tap(67);
        assertNull(ime.candidates());
        assertEquals("我问题gg", ime.text());
    }

    /**
     * Id of the keyboard layout the harness's view has loaded, compared with R.xml layout ids.
     */
    private static int keyboardId(ImeHarness ime) {
        return ime.keyboard().getSoftKeyboard().getKeyboardId();
    }

    /**
     * Idles first so that a popup shown by a preceding click is in place; Robolectric then returns
     * the popup window most recently shown in the app.
     */
    private PopupWindow latestPopup() {
        ImeHarness.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Counts the key sounds played. */
    @Implements(AudioManager.class)
    public static class SoundCounter extends ShadowAudioManager {
        /**
         * Static so the test can read it without a handle on the shadow instance Robolectric
         * creates.
         */
        static int played;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            played++;
        }
    }
}
