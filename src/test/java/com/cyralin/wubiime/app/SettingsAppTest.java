/*
 * Runs the settings app from its launcher intent under Robolectric: the entry screen's routing,
 * the setup guide, the home page's rows and each setting page's boxes and choice dialogs. setIme
 * fakes what the system reports about this input method through the InputMethodManager shadow and
 * Settings.Secure, and the pages re-read it on a broadcast or a returned result. Each change is
 * read back two ways, through SettingActivity's static getters and through the ImeSettings
 * singleton, showing both the stored value and what the input method side sees. Work that ends on
 * a worker thread is awaited by polling for its toast.
 */
package com.cyralin.wubiime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyralin.framework.utils.FileUtils;
import com.cyralin.wubiime.Singletons;
import com.cyralin.wubiime.StandIn;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;



import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.pref.ImeModePreference;

import com.shurufa.jisu.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The settings app run from its launcher: entry, guide, settings home and the settings pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {

    private Application app;

    @Before
    public void freshSingletons() {
        // Reset before taking the application, so ImeSettings and the other singletons are built
        // anew for this test.
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Sets what the system reports: this input method enabled, and the current one. */
    private void setIme(boolean enabled, boolean current) {
        List<InputMethodInfo> list = new ArrayList<InputMethodInfo>();
        // When not enabled the list stays empty, so the system reports no enabled input method at
        // all.
        if (enabled) {
            list.add(new InputMethodInfo(app.getPackageName(),
                    "com.cyralin.wubiime.ime.GuangSuImeService", "Wubi", null));
        }
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(list);
        // The current input method is stored as package/class, with the class given relative to
        // the package; any other package makes this one not current.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? app.getPackageName() + "/.ime.GuangSuImeService" : "other.ime/.Ime");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what comes due: idle(500) runs messages
        // posted with a delay of up to 500 ms, idle(0) only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertOpened(Activity from, Class<?> page) {
        // Pops the intent the last start recorded; null means the tap started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened, wanted " + page.getSimpleName(), next);
        assertEquals(page.getName(), next.getComponent().getClassName());
    }

    private static int positionOf(BaseItemListActivity page, int id) {
        for (int p = 0; p < page.adapter.getCount(); p++) {
            Object o = page.adapter.getItem(p);
            if (o instanceof BaseSettingItem && ((BaseSettingItem) o).id == id) {
                return p;
            }
        }
        // Throws directly, so callers need no return value for a miss.
        throw new AssertionError("no row " + id);
    }

    private static View row(BaseItemListActivity page, int id) {
        // The adapter builds a new row view on each call, with the list as parent; it is not the
        // view on screen, so state must be read from a fresh call after a change.
        return page.adapter.getView(positionOf(page, id), null,
                (ListView) page.findViewById(R.id.lv_item_list));
    }

    private static void tapRow(BaseItemListActivity page, int id) {
        int p = positionOf(page, id);
        ((ListView) page.findViewById(R.id.lv_item_list)).performItemClick(null, p, p);
    }

    private static void tapBox(BaseItemListActivity page, int id) {
        ((CheckBox) row(page, id).findViewById(R.id.setting_select)).performClick();
    }

    private static void pick(int item) {
        // Clicks the entry at that index in the choice list of the dialog opened last.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Lets a page's worker thread finish and its message reach the main thread. */
    private static void waitForToast(String text) throws InterruptedException {
        // Polls until the latest toast has this text; the page shows it only after its worker has
        // posted back.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    @Test
    public void launcherOpensTheGuideUntilTheImeIsEnabledThenSettings() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry is EntryActivity, which picks the page to go to.
        assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());

        setIme(false, false);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
        // The entry routes after a delay, so the clock is moved past it before checking.
        idle(500);
        assertOpened(entry, GuideSelectIme.class);
        // Routing to the guide also finishes the entry screen.
        assertTrue(entry.isFinishing());

        setIme(true, false);
        entry = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
        idle(500);
        assertOpened(entry, SettingActivity.class);
    }

    @Test
    public void guideFinishStaysRefusedUntilTheImeIsCurrentAndTheTreatyAccepted() {
        setIme(false, false);
        GuideSelectIme guide = open(GuideSelectIme.class);
        View check = guide.findViewById(R.id.btn_activityGuideSelectIme_goToCheck);
        View change = guide.findViewById(R.id.btn_activityGuideSelectIme_goToSwitch);
        CheckBox treaty = (CheckBox) guide.findViewById(R.id.cb_activityGuideSelectIme_treaty);
        assertTrue(check.isEnabled());
        assertFalse(guide.finishButton.isEnabled());
        check.performClick();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS",
                shadowOf(guide).getNextStartedActivity().getAction());

        // Enabled but not yet the current input method: switching is offered, Finish is not.
        setIme(true, false);
        // The guide re-reads the input method state on this broadcast; idle(0) delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        idle(0);
        assertFalse(check.isEnabled());
        assertTrue(change.isEnabled());
        treaty.setChecked(true);
        assertFalse(guide.finishButton.isEnabled());
        // Unticked again so the next step shows Finish also needs the agreement.
        treaty.setChecked(false);

        // Current, but the agreement is not yet accepted.
        setIme(true, true);
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        idle(0);
        assertFalse(change.isEnabled());
        assertFalse(guide.finishButton.isEnabled());
        treaty.setChecked(true);
        assertTrue(guide.finishButton.isEnabled());
        guide.finishButton.performClick();
        assertOpened(guide, SettingActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirPagesAndTheSetupTipFollowsTheIme() throws Exception {
        setIme(false, false);
        SettingActivity home = open(SettingActivity.class);
        View tip = row(home, 0).findViewById(R.id.setting_item_unread);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Indexed by row id; id 5 is the reset row, which opens a dialog instead of a page, so it
        // is tapped separately below.
        Class<?>[] pages = {ImeSettingActivity.class, ImeKeyboardSettingsActivity.class,
                ImeLexiconSettingActivity.class, ImeUpdateSettingActivity.class,
                ImeHelpAdviceSettingActivity.class, null, AboutActivity.class};
        for (int id = 0; id < pages.length; id++) {
            if (pages[id] != null) {
                tapRow(home, id);
                assertOpened(home, pages[id]);
            }
        }
        tapRow(home, 5);
        assertEquals(home.getString(R.string.reset_set_whether),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ImeSettingActivity input = open(ImeSettingActivity.class);
        tapRow(input, 0);
        assertOpened(input, CloudImeSeetingActivity.class);
        tapRow(input, 5);
        assertOpened(input, ImeDvancedSettingActivity.class);
        tapRow(input, 6);
        assertOpened(input, ImeCustomLeixconActivity.class);

        // Clearing the lexicons deletes the downloaded ones after a yes.
        File lexicon = new File(FileUtils.getRootPath() + "/WuBi/lexicon/city.gcel");
        lexicon.getParentFile().mkdirs();
        assertTrue(lexicon.createNewFile());
        ImeLexiconSettingActivity lexicons = open(ImeLexiconSettingActivity.class);
        // Row 3 asks to clear the lexicons; after the positive button a worker does it and reports
        // with a toast.
        tapRow(lexicons, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(lexicons.getString(R.string.clearSuccess));
        assertFalse(lexicon.exists());

        // Back from the input settings with the input method set up: the tip goes.
        setIme(true, true);
        // Simulates ImeSettingActivity returning RESULT_OK, after which the home page checks the
        // input method state again.
        shadowOf(home).receiveResult(new Intent(home, ImeSettingActivity.class),
                Activity.RESULT_OK, null);
        // Fetched again because row() builds a new view that reflects the updated state.
        tip = row(home, 0).findViewById(R.id.setting_item_unread);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void eachChoiceIsStoredAndTheInputMethodSeesIt() {
        ImeSettingActivity input = open(ImeSettingActivity.class);
        ImeSettings ime = ImeSettings.getInstance(app);
        tapBox(input, 3); // space selects the prediction
        assertTrue(SettingActivity.getSpaceSelectPredict(app));
        assertTrue(ime.isSpaceSelectPredict());
        tapRow(input, 1);
        pick(2); // prediction off
        // Prediction off is stored as -1 in both places.
        assertEquals(-1, SettingActivity.getPredictMode(app));
        assertEquals(-1, ime.getPredictMode());
        tapRow(input, 2);
        pick(2); // handwriting
        // The input mode choice is kept as a mode code in ImeModePreference, so the test compares
        // codes; the pure Wubi choice also turns the Wubi-pinyin mix setting off.
        assertEquals(0x26000000, ImeModePreference.getInstance(app).getChineseLastImeMode());
        tapRow(input, 2);
        pick(1); // pure Wubi
        assertFalse(SettingActivity.getWubiPinyinMix(app));
        assertEquals(0x24000000, ImeModePreference.getInstance(app).getLastImeMode());

        CloudImeSeetingActivity cloud = open(CloudImeSeetingActivity.class);
        tapBox(cloud, 0); // Wi-Fi off
        assertFalse(SettingActivity.getCloudInputWifi(app));
        assertFalse(ime.isCloudInputWifi());
        tapBox(cloud, 2); // every network: Wi-Fi and mobile come on with it
        assertTrue(SettingActivity.getCloudInputAll(app) && SettingActivity.getCloudInputWifi(app));
        // The input method side also reports cloud input on as a whole.
        assertTrue(ime.isCloudInputAll() && ime.isCloudInputWifi() && ime.isCloudInput());

        ImeDvancedSettingActivity advanced = open(ImeDvancedSettingActivity.class);
        tapBox(advanced, 5); // GBK off
        tapBox(advanced, 6); // punctuation off
        tapBox(advanced, 7); // automatic words off
        assertFalse(SettingActivity.getGbkAncient(app) || ime.isGbkAncient());
        assertFalse(SettingActivity.getPunctuation(app) || ime.isPunctuation());
        assertFalse(SettingActivity.getWubiAuword(app));

        ImeKeyboardSettingsActivity keyboard = open(ImeKeyboardSettingsActivity.class);
        tapBox(keyboard, 1); // key sound off
        assertFalse(SettingActivity.getKeySoundSwitch(app) || ime.isKeySoundEnabled());
        tapBox(keyboard, 2); // key prompt off
        // Key prompt off is stored as the string "3"; the reset later restores "2".
        assertEquals("3", SettingActivity.getKeyPrompt(app));
        assertEquals("3", ime.getKeyPrompt());
        tapBox(keyboard, 0); // vibration on, with its popup
        assertTrue(SettingActivity.getKeyVibrateSwitch(app) && ime.isKeyVibrateEnabled());
        // Turning vibration on also opens a popup window.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void resetRestoresEveryDefault() throws Exception {
        // Every value is first moved away from its default so the reset has something to restore.
        SettingActivity.setPredictMode(app, -1);
        SettingActivity.setSpaceSelectPredict(app, true);
        SettingActivity.setComplexFont(app, true);
        SettingActivity.setComplexNight(app, true);
        SettingActivity.setCloudInputAll(app, true);
        SettingActivity.setCloudInputWifi(app, true);
        SettingActivity.setCloudInput3G4G(app, false);
        SettingActivity.setPunctuation(app, false);
        SettingActivity.setStepTips(app, false);
        SettingActivity.setWubiPinyinPrompt(app, true);
        SettingActivity.setKeyVibrateSwitch(app, true);
        SettingActivity.setKeySoundSwitch(app, false);
        SettingActivity.setKeyPrompt(app, "3");
        // The cycle is set as the string "30" but read back as an int; after the reset it reads 7.
        SettingActivity.setAutoUpdateCycle(app, "30");
        SettingActivity.setUserPlan(app, false);
        SettingActivity.setCandidateTextSize(app, 99f);
        SettingActivity.setInputMode(app, 2);

        SettingActivity home = open(SettingActivity.class);
        tapRow(home, 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(home.getString(R.string.resetSuccess));

        assertEquals(0, SettingActivity.getPredictMode(app));
        assertFalse(SettingActivity.getSpaceSelectPredict(app) || SettingActivity.getComplexFont(app)
                || SettingActivity.getComplexNight(app) || SettingActivity.getWubiPinyinPrompt(app));
        assertFalse(SettingActivity.getCloudInputAll(app) || SettingActivity.getCloudInputWifi(app));
        assertTrue(SettingActivity.getCloudInput3G4G(app) && SettingActivity.getWubiPinyinMix(app));
        assertTrue(SettingActivity.getOnlyFourYards(app) && SettingActivity.getTheFiveYards(app)
                && SettingActivity.getFourYardsCancel(app) && SettingActivity.getStepTips(app)
                && SettingActivity.getGbkAncient(app) && SettingActivity.getPunctuation(app)
                && SettingActivity.getWubiAuword(app));
        assertFalse(SettingActivity.getKeyVibrateSwitch(app));
        assertEquals(40, SettingActivity.getKeyVibrateTime(app));
        assertTrue(SettingActivity.getKeySoundSwitch(app));
        assertEquals(20, SettingActivity.getKeySoundVolume(app));
        assertEquals("2", SettingActivity.getKeyPrompt(app));
        assertTrue(SettingActivity.getAutoUpdateSwitch(app) && SettingActivity.getUserPlan(app));
        assertEquals(7, SettingActivity.getAutoUpdateCycle(app));
        float size = app.getResources().getDimension(R.dimen.scrollCandidate_textSize);
        // The size was 99 before the reset; afterwards it matches the scrollCandidate_textSize
        // dimension.
        assertEquals(size, SettingActivity.getCandidateTextSize(app, -1f), 0f);
        assertEquals(0x24000000, ImeModePreference.getInstance(app).getChineseLastImeMode());

        // The input method singleton sees the reset values too.
        ImeSettings ime = ImeSettings.getInstance(app);
        assertEquals(0, ime.getPredictMode());
        assertFalse(ime.isCloudInputAll() || ime.isCloudInputWifi() || ime.isNightMode());
        assertTrue(ime.isCloudInput() && ime.isKeySoundEnabled());
        assertEquals("2", ime.getKeyPrompt());
        assertEquals(size, ime.getCandidateTextSize(), 0f);
    }
}
