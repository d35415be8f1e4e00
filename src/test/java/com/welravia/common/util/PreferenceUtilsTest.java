/*
 * Checks that PreferenceUtils.putString writes to the default shared preferences in a form that
 * differs from the plain value, that getString turns it back into the plain value, and that a
 * missing key yields the given default.
 */
package com.welravia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void stringsAreStoredEncryptedAndReadBackPlain() {
        PreferenceUtils.putString("user_id", "test001");
        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("user_id", null);
        assertNotEquals("test001", stored);
        assertEquals("test001", PreferenceUtils.getString("user_id", ""));
        assertEquals("", PreferenceUtils.getString("missing", ""));
    }
}
