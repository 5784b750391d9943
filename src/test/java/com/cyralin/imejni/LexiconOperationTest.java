/*
 * Tests the lexicon engine after LexiconManager has initialised it, reading the engine back
 * through LexiconOperation.peekInstance. Each test first clears the app singletons, so
 * LexiconManager is built fresh for the current test application. The engine itself lives for the
 * whole JVM. Two tests check a wubi query under input method 3 and a pinyin query under input
 * method 1. The third builds an engine through its private constructor and checks that one that
 * was never initialised answers with null or false.
 */
package com.cyralin.imejni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyralin.wubiime.ime.lexicon.LexiconManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

/** The lexicon engine as the app starts it: LexiconManager copies the assets and initialises it. */
@RunWith(RobolectricTestRunner.class)
public class LexiconOperationTest {

    @Before
    public void setUp() {
        // Without the reset, LexiconManager would keep the instance and application from an
        // earlier test.
        com.cyralin.wubiime.Singletons.reset();
    }

    private static LexiconEngine engine() {
        // Stops the test here if initialisation reports false, so no later assertion runs against
        // an engine that failed to start.
        assertTrue(LexiconManager.getInstance(RuntimeEnvironment.getApplication()).initLexicon());
        return LexiconOperation.peekInstance();
    }

    @Test
    public void wubiCodeGivesItsCharactersExactMatchFirst() {
        LexiconEngine lexicon = engine();
        lexicon.setInputMethod(3);
        List<String> cands = Arrays.asList(lexicon.queryWb("a", true));
        // 工 is the only word coded "a"; 区 (aqi) is more frequent but only starts with it.
        assertEquals("工", cands.get(0));
        assertTrue(cands.contains("区"));
        // For a single-letter query, the split is expected to be the letter itself.
        assertEquals("a", lexicon.getCandSplit());
        assertEquals("wqvb", lexicon.getWbCodeByWord("你好"));
    }

    @Test
    public void pinyinSplitsIntoSyllablesAndGivesWords() {
        LexiconEngine lexicon = engine();
        lexicon.setInputMethod(1);
        String[] cands = lexicon.queryWb("xianzai", false);
        // The apostrophe marks the syllable boundary the engine chose within xianzai.
        assertEquals("xian'zai", lexicon.getCandSplit());
        assertEquals("现在", cands[0]);
        // Picking a word for the first syllable only leaves the rest open.
        assertFalse(lexicon.selectCand("先", new String[0], ""));
        // The engine is expected to report which syllables the picked word used up, here only the
        // first.
        assertEquals("xian", lexicon.getSelectCandPinYin("先"));
    }

    @Test
    public void beforeInitializeQueriesReturnNullOrFalse() throws Exception {
        // Reflection reaches the private constructor and gives an engine that initLexicon never
        // touched, separate from the one peekInstance returns.
        Constructor<LexiconOperation> c = LexiconOperation.class.getDeclaredConstructor();
        c.setAccessible(true);
        LexiconEngine fresh = c.newInstance();
        assertFalse(fresh.isReady());
        assertNull(fresh.queryWb("a", false));
        assertNull(fresh.getCandSplit());
        assertNull(fresh.getThinkVectorCandNode("我"));
        assertFalse(fresh.isWb("工"));
    }
}
