/*
 * Checks the symbol history of ConventionalSymbolDao: null before anything is saved, the saved
 * order kept, and a symbol saved again moved to the front.
 */
package com.cyralin.wubiime.app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConventionalSymbolDaoTest {

    @Test
    public void historyKeepsOrderAndMovesAReusedSymbolToTheFront() throws InterruptedException {
        ConventionalSymbolDao dao = new ConventionalSymbolDao(RuntimeEnvironment.getApplication());
        // A fresh store has no history, and loadSymbols reports that as null, not as an empty
        // array.
        assertNull(dao.loadSymbols());

        dao.saveSymbols(new String[] { "，", "。", "？" });
        assertArrayEquals(new String[] { "，", "。", "？" }, dao.loadSymbols());

        // The order comes from the wall clock, which Robolectric's SystemClock does not move.
        Thread.sleep(100);
        // Saved after the sleep, the reused symbol gets the newest stamp, so it leads while the
        // others keep their relative order.
        dao.saveSymbol("？");
        assertArrayEquals(new String[] { "？", "，", "。" }, dao.loadSymbols());
    }
}
