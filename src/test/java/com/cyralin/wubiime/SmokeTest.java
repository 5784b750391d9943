package com.cyralin.wubiime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameResolves() {
        assertEquals("五笔输入法", RuntimeEnvironment.getApplication().getString(com.shurufa.jisu.R.string.app_name));
    }
}
