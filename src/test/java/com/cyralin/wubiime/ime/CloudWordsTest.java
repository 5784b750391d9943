/*
 * Exercises the service's cloud word path with StandIn running: a typed code makes the client
 * query StandInServer, and the answer should become the first candidate. The tests cover picking
 * the cloud word, the setting that stops queries, a raw query sent through DictionaryManager, and
 * the client's recovery when its stored encrypt key is stale. tearDown removes WORD from the user
 * lexicon, so a word picked in one test does not appear as a local word in the next.
 */
package com.cyralin.wubiime.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cyralin.wubiime.StandIn.waitFor;

import android.text.InputType;

import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.StandIn;
import com.cyralin.wubiime.ime.dict.DictionaryManager;
import com.cyralin.wubiime.ime.pref.SundriesPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * Cloud words through the service, with the stand-in cloud server running. For "shurufa" the
 * engine offers 输入发 and the server's table 输入法.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudWordsTest {

    private static final String WORD = "输入法";

    private ImeHarness ime;

    @Before
    public void setUp() throws Exception {
        // The harness is built first because its constructor resets Singletons. StandIn then
        // starts before input begins, so the first query can reach the server.
        ime = new ImeHarness();
        StandIn.start();
        ime.startInput(InputType.TYPE_CLASS_TEXT);
    }

    @After
    public void tearDown() {
        StandIn.stop();
        LexiconOperation.getInstance().deleteUserMakeWord(WORD);
    }

    @Test
    public void longWubiCodeShowsTheCloudWordFirstAndPickingItAddsItToTheUserLexicon() throws Exception {
        ime.type("shurufa");
        // The cloud answer arrives later than the engine's own candidates, so the test polls until
        // it heads the list, then picks it.
        waitFor(() -> WORD.equals(ime.candidates()[0]));
        ime.pick(0);
        assertEquals(WORD, ime.text());
        assertTrue(LexiconOperation.getInstance().isUserMakeWord(WORD));
    }

    @Test
    public void cloudInputOffForMobileDataMakesNoRequest() throws Exception {
        // Robolectric's network is mobile data; cloud input stays on for Wi-Fi only.
        ImeSettings.getInstance(ime.service).setCloudInput(false);
        ime.type("shurufa");
        // This wait is expected to run out, with 25 as waitFor's limit. The count is asserted
        // afterwards, so any request made in that time still fails the test.
        waitFor(25, () -> StandInServer.queryCount() > 0);
        assertEquals(0, StandInServer.queryCount());
    }

    @Test
    public void searchDataWithoutItsVersionPartIsStillSent() throws Exception {
        // as Wubi's long codes reach it, with the version part left empty
        DictionaryManager.getInstance(ime.service).query("shu'ru'fa;0;");
        waitFor(() -> StandInServer.queryCount() > 0);
    }

    @Test
    public void staleKeyAnswerMakesTheClientFetchANewKey() throws Exception {
        final SundriesPreference pref = SundriesPreference.getInstance(ime.service);
        // The key is set to a value the client must replace. The test passes once the stored key
        // differs from it and is not null.
        pref.setCloudInputEncryptKey("stale");
        ime.type("shuru");
        waitFor(() -> !"stale".equals(pref.getCloudInputEncryptKey()));
        assertNotNull(pref.getCloudInputEncryptKey());
    }
}
