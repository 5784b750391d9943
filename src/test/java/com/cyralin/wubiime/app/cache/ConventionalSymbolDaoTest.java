package com.cyralin.wubiime.app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConventionalSymbolDaoTest {

    @Test
    public void historyKeepsOrderAndMovesAReusedSymbolToTheFront() {
        ConventionalSymbolDao dao = new ConventionalSymbolDao(RuntimeEnvironment.getApplication());
        assertNull(dao.loadSymbols());

        dao.saveSymbols(new String[] { "，", "。", "？" });
        assertArrayEquals(new String[] { "，", "。", "？" }, dao.loadSymbols());

        SystemClock.sleep(100);
        dao.saveSymbol("？");
        assertArrayEquals(new String[] { "？", "，", "。" }, dao.loadSymbols());
    }
}
