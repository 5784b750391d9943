/*
 * Drives the update-settings, settings, feedback, help and About activities under Robolectric,
 * with Singletons reset and StandIn started before each test and stopped after it. Tests set what
 * StandInServer reports, such as a newer version or no server at all, open a page and click a list
 * row by its item id. They then wait for the toast or dialog that the work produces. The feedback
 * test reads back what the server recorded, while the help and About tests check the started
 * intent and the version text.
 */
package com.cyralin.wubiime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.cyralin.wubiime.StandIn.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Update check, help, feedback and About against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelpAboutTest {

    @Before
    public void startServer() throws Exception {
        com.cyralin.wubiime.Singletons.reset();
        // StandIn starts only after Singletons.reset, and stopServer runs after every test, even a
        // failing one, so each test begins with the server freshly started.
        com.cyralin.wubiime.StandIn.start();
    }

    @After
    public void stopServer() {
        com.cyralin.wubiime.StandIn.stop();
    }

    // ---- helpers ----

    private static void clickRow(Activity page, int itemId) {
        // Rows are matched by BaseSettingItem id, not by position, because head spaces and
        // dividers also take adapter positions. The position is passed as both position and row
        // id, with a null view. When no item has the id, an AssertionError naming it is thrown.
        ListView list = (ListView) page.findViewById(R.id.lv_item_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BaseSettingItem && ((BaseSettingItem) item).id == itemId) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + itemId);
    }

    private static String toastAfterWork() throws InterruptedException {
        // Polls until any toast has been shown, then reads the text of the latest one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean dialogShows(String message) throws InterruptedException {
        // Polls, with 250 as waitFor's limit, for the latest alert dialog to carry exactly this
        // message. String.valueOf turns the dialog's CharSequence into a String so equals can
        // compare it, and a null message becomes "null".
        return waitFor(250, () -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private static ImeUpdateSettingActivity checkNow() {
        // setupActivity takes the activity through create, start and resume, so its list is filled
        // before the click. The tests below treat row 0 as the row that starts a check.
        ImeUpdateSettingActivity page = Robolectric.setupActivity(ImeUpdateSettingActivity.class);
        clickRow(page, 0);
        return page;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // ---- update check ----

    @Test
    public void checkNowOffersANewerVersion() throws Exception {
        // The server reports version 2 named 1.1, and the expected message is update_new_version
        // formatted with that name.
        stubs.server.StandInServer.setLatestVersion(2, "1.1");
        ImeUpdateSettingActivity page = checkNow();
        assertTrue(dialogShows(page.getString(R.string.update_new_version, "1.1")));
    }

    @Test
    public void checkNowWithTheSameVersionSaysUpToDate() throws Exception {
        // No version is set, so the server answers with whatever it starts with, which this test
        // expects to give the update_latest toast.
        checkNow();
        assertEquals(string(R.string.update_latest), toastAfterWork());
    }

    @Test
    public void checkNowWithoutTheServerSaysItFailed() throws Exception {
        // The server is stopped directly, so the check has nothing to reach and must end in the
        // update_failed toast. StandIn.stop still runs in stopServer.
        stubs.server.StandInServer.stop();
        checkNow();
        assertEquals(string(R.string.update_failed), toastAfterWork());
    }

    @Test
    public void openingSettingsChecksSilentlyWhenAutoUpdateIsOn() throws Exception {
        // No row is clicked here: just opening SettingActivity must start a check that finds the
        // newer version, relying on auto update being on after the reset.
        stubs.server.StandInServer.setLatestVersion(2, "1.1");
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(dialogShows(page.getString(R.string.update_new_version, "1.1")));
    }

    // ---- help, feedback, About ----

    @Test
    public void feedbackReachesTheServer() throws Exception {
        // The test waits for the suggest_sent toast before reading getFeedback, so the request has
        // reached the server before its first record is inspected.
        SuggestActivity page = Robolectric.setupActivity(SuggestActivity.class);
        ((EditText) page.findViewById(R.id.et_activitySuggest_content)).setText("候选太少");
        ((EditText) page.findViewById(R.id.et_activitySuggest_contact)).setText("a@b.example");
        page.findViewById(R.id.btn_activitySuggest_submit).performClick();
        assertEquals(string(R.string.suggest_sent), toastAfterWork());
        Map<String, String> got = stubs.server.StandInServer.getFeedback().get(0);
        assertEquals("候选太少", got.get("content"));
        assertEquals("a@b.example", got.get("contact"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // With both fields left empty the refusal is immediate, so the toast is read without
        // waiting, and the submit button must stay enabled for another try.
        SuggestActivity page = Robolectric.setupActivity(SuggestActivity.class);
        page.findViewById(R.id.btn_activitySuggest_submit).performClick();
        assertEquals(string(R.string.suggest_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.btn_activitySuggest_submit).isEnabled());
    }

    @Test
    public void helpRowOpensTheHelpPageInTheBrowser() {
        // Row 0 of the help page must start an ACTION_VIEW intent for the help address, and
        // getNextStartedActivity returns the intent the activity asked to start.
        ImeHelpAdviceSettingActivity page = Robolectric.setupActivity(ImeHelpAdviceSettingActivity.class);
        clickRow(page, 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.imehelp.example/android/help.html", intent.getDataString());
    }

    @Test
    public void aboutShowsTheVersionName() {
        // The version TextView must show app_version formatted with the version name 1.0.
        AboutActivity page = Robolectric.setupActivity(AboutActivity.class);
        TextView version = (TextView) page.findViewById(R.id.tv_activityAbout_version);
        assertEquals(page.getString(R.string.app_version, "1.0"), version.getText().toString());
    }
}
