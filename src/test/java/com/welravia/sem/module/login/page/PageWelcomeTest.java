package com.welravia.sem.module.login.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageWelcomeTest {

    @Test
    public void withoutAServerTheVersionCheckShowsTheExitDialog() throws Exception {
        System.setProperty("iov.server", "http://127.0.0.1:9/");
        PageWelcome welcome = Robolectric.buildActivity(PageWelcome.class).setup().visible().get();
        assertNotNull(welcome.findViewById(R.id.version));
        assertTrue(Screens.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing();
        }));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals(welcome.getString(R.string.exit_app_by_net), message.getText().toString());
    }
}
