package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Cloud words (I11) through the service, with the stand-in cloud server running. For "shurufa" the
 * engine offers 输入发 and the server's table 输入法.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudWordsTest {

    private static final String WORD = "输入法";

    private ImeHarness ime;

    @Before
    public void setUp() throws Exception {
        ime = new ImeHarness();
        int port = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        ime.startInput(InputType.TYPE_CLASS_TEXT);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        LexiconOperation.getInstance().deleteUserMakeWord(WORD);
    }

    @Test
    public void longWubiCodeShowsTheCloudWordFirstAndPickingItAddsItToTheUserLexicon() throws Exception {
        ime.type("shurufa");
        await(250, () -> WORD.equals(ime.candidates()[0]));
        assertEquals(WORD, ime.candidates()[0]);
        ime.pick(0);
        assertEquals(WORD, ime.text());
        assertTrue(LexiconOperation.getInstance().isUserMakeWord(WORD));
    }

    @Test
    public void cloudInputOffForMobileDataMakesNoRequest() throws Exception {
        // Robolectric's network is mobile data; cloud input stays on for Wi-Fi only.
        ImeSettings.getInstance(ime.service).setCloudInput(false);
        ime.type("shurufa");
        await(25, () -> StandInServer.queryCount() > 0);
        assertEquals(0, StandInServer.queryCount());
    }

    @Test
    public void staleKeyAnswerMakesTheClientFetchANewKey() throws Exception {
        final SundriesPreference pref = SundriesPreference.getInstance(ime.service);
        pref.setCloudInputEncryptKey("stale");
        ime.type("shuru");
        await(250, () -> !"stale".equals(pref.getCloudInputEncryptKey()));
        assertNotNull(pref.getCloudInputEncryptKey());
        assertNotEquals("stale", pref.getCloudInputEncryptKey());
    }

    /** Lets the worker threads and the main looper run until done, at most rounds times 20 ms. */
    private static void await(int rounds, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < rounds && !done.call(); i++) {
            Thread.sleep(20);
            ImeHarness.idle();
        }
    }
}
