/*
 * Drives the settings pages under Robolectric against the real lexicon engine, checking that
 * custom words and imported contacts reach the candidates. setUp rebuilds the singletons,
 * initializes the lexicon and keeps its engine in lexicon, which the tests query directly through
 * wubi() and pinyin(). open() walks from the settings home page by tapping rows by id and building
 * each next page from the intent the tap recorded. The contact tests register Contacts as the
 * contacts provider, and andWait holds the test until the threads that an import or an
 * input-method start spawns have joined.
 */
package com.cyralin.wubiime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.ime.ImeHarness;
import com.cyralin.wubiime.ime.lexicon.LexiconManager;
import com.shurufa.jisu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Custom words and the contacts lexicon, reached from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class CustomLexiconTest {

    /** The phone's contacts: two names, and a third once added. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so a test can change the rows without holding the provider instance that
         * setupContentProvider creates; setUp sets it back to false because a static outlives each
         * test.
         */
        static boolean added;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // Every argument is ignored: each query returns one DISPLAY_NAME column with two rows,
            // or three once added is true.
            MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
            cursor.addRow(new Object[] { "石晓晴" });
            cursor.addRow(new Object[] { "欧阳娜" });
            if (added) {
                cursor.addRow(new Object[] { "赵新朋" });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null and delete and update report zero rows, so
         * the provider only feeds reads.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private LexiconOperation lexicon;

    @Before
    public void setUp() {
        // Reset first so that LexiconManager.getInstance builds its singleton for this test's
        // application instead of reusing one from an earlier test.
        com.cyralin.wubiime.Singletons.reset();
        // The input method, running in this process, has set up the lexicon.
        assertTrue(LexiconManager.getInstance(RuntimeEnvironment.getApplication()).initLexicon());
        // Read only after initLexicon has succeeded; the tests then query and change this same
        // engine.
        lexicon = LexiconOperation.peekInstance();
        Contacts.added = false;
        // Also run as @After; calling it here clears anything an earlier run left in the lexicon.
        clearUserWords();
    }

    /** Each test starts and ends with no custom words and no contacts. */
    @After
    public void clearUserWords() {
        String[] rows;
        // Queries again after each pass of deletions and stops once queryCustomWord returns null
        // or an empty array; emptyOrEqualSignIsRefused relies on null meaning no custom words.
        while ((rows = lexicon.queryCustomWord()) != null && rows.length > 0) {
            for (String row : rows) {
                lexicon.deleteCustomWord(row);
            }
        }
        // Empties the imported contacts as well, so the contact tests start from an empty phone
        // book.
        lexicon.clearPhoneBook();
    }

    /** Position of the row with this id in a settings list. */
    private static int row(ListView list, int id) {
        // Scans adapter positions and matches BaseSettingItem.id, so other kinds of list entries
        // are skipped and the position returned can differ from the id.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof BaseSettingItem && ((BaseSettingItem) item).id == id) {
                return i;
            }
        }
        // fail throws, so the return below is never reached; it is there because the method must
        // return an int.
        fail("no row " + id);
        return -1;
    }

    private static ListView list(Activity page) {
        // The custom-word page keeps its entries in its own list view; every other page uses
        // lv_item_list.
        return (ListView) page.findViewById(page instanceof ImeCustomLeixconActivity
                ? R.id.xListView_custom_lexicon : R.id.lv_item_list);
    }

    private static void tap(Activity page, int id) {
        ListView list = list(page);
        int position = row(list, id);
        // A null view, with the position also passed as the id, reaches the list's item-click
        // listener as a user tap would.
        list.performItemClick(null, position, position);
    }

    /** Taps the rows in turn from the settings home page and returns the page the last opens. */
    private static Activity open(int... ids) throws Exception {
        Activity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : ids) {
            tap(page, id);
            // Robolectric records the intent instead of starting the page, so the next page is
            // built here from that intent, keeping any extras it carries; if a tap starts nothing,
            // next is null and the loop fails on it.
            Intent next = shadowOf(page).getNextStartedActivity();
            page = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        }
        return page;
    }

    private static ImeCustomLeixconActivity openCustomWords() throws Exception {
        // Row 0 of the home page opens the input settings, whose row 6 opens the custom-word page;
        // SettingsAppTest checks both steps.
        return (ImeCustomLeixconActivity) open(0, 6);
    }

    private List<String> wubi(String code) {
        // The engine holds one input method at a time, so each helper sets its own (3 here, 1 in
        // pinyin) before querying, and the two can be mixed in one test.
        lexicon.setInputMethod(3);
        return Arrays.asList(lexicon.queryWb(code, true));
    }

    private List<String> pinyin(String spell) {
        lexicon.setInputMethod(1);
        return Arrays.asList(lexicon.queryWb(spell, false));
    }

    /** Answers the latest confirm dialog with its positive button. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread, such as refreshing the list after a
        // deletion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(int id) {
        // Looks the button up in the dialog opened last, which is the add-word dialog after
        // tapping row 0.
        return (Button) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void addedWordIsListedAndOfferedForItsCode() throws Exception {
        ImeCustomLeixconActivity page = openCustomWords();
        tap(page, 0);
        // Entering the word fills the code field by itself; the test reads that code back instead
        // of typing one.
        page.wordInput.setText("晴天词库");
        String code = page.codeInput.getText().toString();
        assertEquals(lexicon.getWbCodeByWord("晴天词库"), code);
        assertEquals(4, code.length());
        button(R.id.btn_customDialog_confirm).performClick();

        // The page lists each entry as word=code.
        assertTrue(page.items.contains("晴天词库=" + code));
        ImeHarness ime = new ImeHarness().startInput(InputType.TYPE_CLASS_TEXT);
        ime.type(code);
        // Types the code into a freshly started input method and expects the word among its
        // candidates, showing the new word reached the engine the keyboard uses.
        assertTrue(Arrays.asList(ime.candidates()).contains("晴天词库"));
    }

    @Test
    public void emptyOrEqualSignIsRefused() throws Exception {
        ImeCustomLeixconActivity page = openCustomWords();
        tap(page, 0);
        // Both fields are still empty here, so the refusal is the empty-input toast.
        button(R.id.btn_customDialog_confirm).performClick();
        assertEquals(page.getString(R.string.self_phrase_null), ShadowToast.getTextOfLatestToast());

        page.wordInput.setText("等号词");
        page.codeInput.setText("tt=g");
        button(R.id.btn_customDialog_confirm).performClick();
        assertEquals(page.getString(R.string.self_include_equal_sign, "tt=g"),
                ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a refusal and nothing is stored, so queryCustomWord returns
        // null.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(lexicon.queryCustomWord());
    }

    @Test
    public void longPressDeletesAfterConfirming() throws Exception {
        lexicon.addCustomWord("删除词", "nbyn");
        ImeCustomLeixconActivity page = openCustomWords();
        ListView list = list(page);
        // The entry's row id is its index in page.items; row() turns that into a list position.
        int position = row(list, page.items.indexOf("删除词=nbyn"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // A long press only asks; the word is still offered until the dialog is confirmed.
        assertTrue(wubi("nbyn").contains("删除词"));

        confirm();
        assertFalse(page.items.contains("删除词=nbyn"));
        assertFalse(wubi("nbyn").contains("删除词"));
    }

    @Test
    public void loadMoreBringsTheNextPage() throws Exception {
        List<String> mine = new ArrayList<String>();
        // Twenty-five words share one code, more than the first page holds.
        for (int i = 0; i < 25; i++) {
            lexicon.addCustomWord("翻页词" + i, "tyyy");
            mine.add("翻页词" + i + "=tyyy");
        }
        ImeCustomLeixconActivity page = openCustomWords();
        // The page first loads 21 of the 25 entries; the rest wait behind the load-more footer,
        // which is the list's last view.
        assertEquals(21, page.items.size());
        ListView list = list(page);
        View more = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        assertTrue(page.items.containsAll(mine));
        // Once everything is loaded the footer hides itself.
        assertEquals(View.GONE, more.getVisibility());
    }

    /** Does the action, delivers what it posts and waits for the threads it starts (imports). */
    private static void andWait(Runnable action) throws InterruptedException {
        // Threads alive before the action are remembered so that only new ones are joined.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        action.run();
        // The looper is idled before the joins, so threads started by posted work are joined too;
        // anything the joined threads post afterwards is not run here.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Java names unnamed threads Thread-N, so this picks plain worker threads and skips
            // named ones; each gets up to ten seconds, and join returns quietly on timeout.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }

    /** Opens the contacts page and imports the phone's contacts, waiting for the import. */
    private Activity importContacts() throws Exception {
        // Registers Contacts under the contacts authority so the import's resolver queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Home row 2 opens the lexicon settings, whose row 0 opens the contacts page; row 0 there
        // starts the import.
        final Activity page = open(2, 0);
        andWait(() -> tap(page, 0));
        return page;
    }

    @Test
    public void importedContactsBecomeCandidates() throws Exception {
        // Checked first so that a later match shows the import added the name.
        assertFalse(pinyin("shixiaoqing").contains("石晓晴"));
        importContacts();
        assertTrue(pinyin("shixiaoqing").contains("石晓晴"));
        assertTrue(pinyin("ouyangna").contains("欧阳娜"));
    }

    @Test
    public void clearingRemovesContactsOnlyAfterConfirming() throws Exception {
        Activity page = importContacts();
        tap(page, 1);
        // Row 1 only asks; until the dialog is confirmed the contacts stay.
        assertTrue(pinyin("shixiaoqing").contains("石晓晴"));

        confirm();
        assertFalse(pinyin("shixiaoqing").contains("石晓晴"));
        assertFalse(pinyin("ouyangna").contains("欧阳娜"));
    }

    @Test
    public void newContactsJoinByThemselvesOnlyWhileTheOptionIsOn() throws Exception {
        final Activity page = importContacts();
        // Set after the first import, so the third name shows up only in later queries of the
        // provider.
        Contacts.added = true;
        ListView list = list(page);
        // The row view comes from the adapter rather than from the list, and its box is clicked
        // directly.
        final CheckBox selfAdd = (CheckBox) list.getAdapter().getView(row(list, 2), null, list)
                .findViewById(R.id.setting_select);
        // Unticked: a new contact stays out, even when the input method starts.
        selfAdd.performClick();
        // Starting an input method runs inside andWait so any import it starts would finish before
        // the check.
        andWait(() -> new ImeHarness());
        assertFalse(pinyin("zhaoxinpeng").contains("赵新朋"));

        // Ticked while the input method runs, and again at its next start.
        andWait(() -> selfAdd.performClick());
        assertTrue(pinyin("zhaoxinpeng").contains("赵新朋"));
        // Empties the phone book, so finding the name after the restart shows the start itself
        // imported it.
        lexicon.clearPhoneBook();
        andWait(() -> new ImeHarness());
        assertTrue(pinyin("zhaoxinpeng").contains("赵新朋"));
    }
}
