/*
 * Checks the common-lexicon and skin pages against the server StandIn runs for each test, and that
 * the settings reset undoes both downloads. downloadLexicon and useFirstSkin open a page, poll
 * with waitFor until both rows of the server's list are shown, click one and poll again until it
 * is in use, because loading and downloading finish after the click returns. The tests then look
 * at what the download left behind: the file in the lexicon folder, the DownloadSkinDao records,
 * DrawableFactory's bitmap and the engine's candidates.
 */
package com.cyralin.wubiime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyralin.wubiime.StandIn.waitFor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.FileUtils;
import com.cyralin.imejni.LexiconEngine;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.Singletons;
import com.cyralin.wubiime.StandIn;
import com.cyralin.wubiime.app.cache.DownloadSkinDao;
import com.cyralin.wubiime.app.entity.Lexicon;
import com.cyralin.wubiime.app.lexicon.CommonLexiconActivity;
import com.cyralin.wubiime.app.skin.SkinHomeActivity;
import com.cyralin.wubiime.app.store.SkinPreference;
import com.cyralin.wubiime.ime.DrawableFactory;
import com.cyralin.wubiime.ime.ImeHarness;
import com.cyralin.wubiime.ime.ImeSettings;
import com.cyralin.wubiime.ime.lexicon.LexiconManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** Common lexicons and skins, downloaded from the stand-in server; the settings reset removes them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPagesTest {

    /**
     * JUnit makes a new instance for each test, so this reads the application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The singletons keep the first test's application (and its folders); each test gets its own. */
    @Before
    public void startServer() throws Exception {
        // Reset before the server starts, so nothing built during the test holds an earlier
        // application.
        Singletons.reset();
        StandIn.start();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /** Opens the common-lexicon page and taps a lexicon's button until it is in use. */
    private ListView downloadLexicon(final int row) throws Exception {
        final ListView list = (ListView) Robolectric.setupActivity(CommonLexiconActivity.class)
                .findViewById(R.id.lv_item_list);
        // The list fills after the page starts, so the test polls until both rows are there.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The adapter builds a fresh row view; clicking its state button starts the download of
        // that lexicon.
        list.getAdapter().getView(row, null, list).findViewById(R.id.lexicon_states).performClick();
        waitFor(() -> ((Lexicon) list.getAdapter().getItem(row)).getState() == Lexicon.STATE_USED);
        return list;
    }

    /** Opens the skin page and taps the left skin of the first row until it is in use. */
    private ListView useFirstSkin() throws Exception {
        final ListView list = (ListView) Robolectric.setupActivity(SkinHomeActivity.class)
                .findViewById(R.id.lv_item_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_left_Layout).performClick();
        // The saved skin name changes once the skin is applied, so polling it waits for the
        // download to finish.
        waitFor(() -> SkinPreference.getInstance(app).getSkinName().equals("天蓝_1"));
        return list;
    }

    @Test
    public void downloadedLexiconIsStoredMarkedUsedAndItsWordsBecomeCandidates() throws Exception {
        assertTrue(LexiconManager.getInstance(app).initLexicon());
        LexiconEngine engine = LexiconOperation.peekInstance();
        // The same mode and query flag that wubi() in CustomLexiconTest uses.
        engine.setInputMethod(3);
        assertFalse(Arrays.asList(engine.queryWb("rwtx", true)).contains("操作系统"));

        ListView list = downloadLexicon(1);
        assertEquals("计算机词库", ((Lexicon) list.getAdapter().getItem(1)).getName());
        assertTrue(new File(FileUtils.getRootPath() + "/WuBi/lexicon/jisuanji.gcel").exists());
        Button state = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.lexicon_states);
        assertEquals(app.getString(R.string.lexicon_used), state.getText().toString());
        // Checks the first candidate, not just that the word is present.
        assertEquals("操作系统", engine.queryWb("rwtx", true)[0]);

        // After a restart the new engine loads the saved lexicon from the lexicon folder.
        ReflectionHelpers.setStaticField(LexiconOperation.class, "instance", null);
        assertTrue(LexiconManager.getInstance(app).initLexicon());
        assertEquals("操作系统", LexiconOperation.peekInstance().queryWb("rwtx", true)[0]);
    }

    @Test
    public void skinsComeInPairsAndTheUsedOneIsMarkedAndDrawn() throws Exception {
        assertNull(DrawableFactory.getInstance(app).getBitmap());
        ListView list = useFirstSkin();
        ListAdapter adapter = list.getAdapter();
        // Three skins: the second row's right half stays empty.
        assertEquals(View.INVISIBLE, adapter.getView(1, null, list).findViewById(R.id.ll_right_Layout).getVisibility());
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_use).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.right_use).getVisibility());
        // Only the skin put in use has a record.
        assertEquals(1, new DownloadSkinDao(app).listAll().size());

        // The keyboard's background image is now the skin's (the stand-in's 240x160 image).
        Bitmap background = DrawableFactory.getInstance(app).getBitmap();
        assertEquals(240, background.getWidth());
        assertEquals(160, background.getHeight());
        // The shown keyboard draws it as its background.
        BitmapDrawable keyboard = (BitmapDrawable) new ImeHarness().startInput(InputType.TYPE_CLASS_TEXT)
                .keyboard().getBackground();
        assertEquals(240, keyboard.getBitmap().getWidth());
    }

    @Test
    public void settingsResetRemovesDownloadedSkinsAndLexicons() throws Exception {
        downloadLexicon(0);
        useFirstSkin();
        ImeSettings settings = ImeSettings.getInstance(app);
        settings.resetLexicon();
        settings.resetSkin();
        assertFalse(new File(FileUtils.getRootPath() + "/WuBi/lexicon/chengyu.gcel").exists());
        // With no downloads left, listAll returns null rather than an empty list.
        assertNull(new DownloadSkinDao(app).listAll());
        assertNull(DrawableFactory.getInstance(app).getBitmap());
    }
}
