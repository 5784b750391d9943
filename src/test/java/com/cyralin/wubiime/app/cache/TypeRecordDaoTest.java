/*
 * Races TypeRecordDao calls across two threads. One thread saves and lists 300 records while the
 * test thread keeps clearing and deleting expired records until that thread ends. An exception on
 * the saver thread would not reach JUnit by itself, so it is kept in failure and checked
 * afterwards.
 */
package com.cyralin.wubiime.app.cache;

import static org.junit.Assert.assertNull;

import com.cyralin.wubiime.app.entity.TypeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeRecordDaoTest {

    /**
     * volatile so the test thread reliably sees a throwable written by the saver thread.
     */
    private volatile Throwable failure;

    @Test
    public void clearOnOneThreadLeavesSavesOnAnotherWorking() throws Exception {
        final TypeRecordDao dao = new TypeRecordDao(RuntimeEnvironment.getApplication());
        Thread saver = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) {
                    TypeRecord record = new TypeRecord();
                    record.setKey("trwu");
                    record.setText("我们");
                    record.setTime(i);
                    dao.save(record);
                    dao.listAll();
                }
            } catch (Throwable e) {
                failure = e;
            }
        });
        saver.start();
        // Clearing runs only while the saver is alive, so both threads use the same dao at once
        // for the whole run.
        while (saver.isAlive()) {
            dao.clear();
            dao.deleteExpired();
        }
        assertNull(failure);
    }
}
