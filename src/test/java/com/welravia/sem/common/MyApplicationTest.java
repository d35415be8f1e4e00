/*
 * Checks what application start-up leaves behind: BaseApplication.appKey begins with the fixed
 * prefix followed by exactly 8 more characters, JPush reports that it is initialised, and
 * getInstance returns the running MyApplication.
 */
package com.welravia.sem.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.base.BaseApplication;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startSetsTheAppKeyAndPush() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(BaseApplication.appKey.startsWith("HTTP_KEY_PLACEHOLDERKEY_PART"));
        assertEquals("HTTP_KEY_PLACEHOLDERKEY_PART".length() + 8, BaseApplication.appKey.length());
        assertTrue(JPushInterface.isInitialized());
        assertEquals(app, BaseApplication.getInstance());
    }
}
