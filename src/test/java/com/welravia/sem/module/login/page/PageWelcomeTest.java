/*
 * Starts PageWelcome under Robolectric and follows where its version check sends the app. It shows
 * an exit dialog when the server gives no usable reply and the welcome pager for an unseen version
 * name. It starts the login page or PageHome depending on stored preferences, and shows an update
 * dialog for a newer forced version. Each test sets the iov.server property before starting the
 * page, and the StandInServer tests stop the server in a finally block. next reads the activity
 * the page queues, because the page moves on by starting another activity.
 */
package com.welravia.sem.module.login.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The start: PageWelcome's version check, then the welcome pager, auto-login or the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageWelcomeTest {

    /**
     * Permissions are granted on the application before the activity is built, so they are already
     * held when setup runs.
     */
    private PageWelcome start() {
        // the user has granted what the page asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(PageWelcome.class).setup().visible().get();
    }

    /**
     * peekNextStartedActivity only looks, so the wait can poll it repeatedly.
     * getNextStartedActivity then takes the intent off this activity's queue.
     */
    private Intent next(PageWelcome welcome) throws Exception {
        assertTrue(Screens.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void withoutAServerTheVersionCheckShowsTheExitDialog() throws Exception {
        // With a server setting that gives no usable reply, the version check fails. The test
        // expects the dialog whose message is the exit_app_by_net string.
        System.setProperty("iov.server", "http://127.0.0.1:9/");
        PageWelcome welcome = start();
        assertNotNull(welcome.findViewById(R.id.version));
        assertTrue(Screens.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing();
        }));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals(welcome.getString(R.string.exit_app_by_net), message.getText().toString());
    }

    @Test
    public void versionCheckLeadsToThePagerTheLoginPageOrAutoLogin() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            System.setProperty("iov.server", server.url());
            // a new version name: the welcome pager
            PageWelcome welcome = start();
            // No version_name is stored yet, so the page treats the version as new and shows its
            // pager.
            assertTrue(Screens.waitUntil(() -> welcome.findViewById(R.id.pager).getVisibility() == View.VISIBLE));

            // the same version, no auto-login: the login page
            PreferenceUtils.putString("version_name", "1.0.0");
            // Each start() builds a new PageWelcome, but preferences written earlier carry over.
            // With version_name matching and auto_login unset, the page starts PageLoginHome.
            assertEquals(PageLoginHome.class.getName(), next(start()).getComponent().getClassName());

            // auto-login with the stored user
            PreferenceUtils.putBoolean("auto_login", true);
            PreferenceUtils.putString("user_id", "test001");
            PreferenceUtils.putString("password", CryptoUtil.base64Encode("Abc12345".getBytes()));
            // With auto_login on top of the matching version, the page logs in with the stored
            // user and starts PageHome. The tid from the server's reply is saved to preferences,
            // read back here with an empty default.
            assertEquals(PageHome.class.getName(), next(start()).getComponent().getClassName());
            assertEquals("T0001", PreferenceUtils.getString("tid", ""));
        } finally {
            // Stopping in finally frees the server even when an assertion fails, so later tests
            // can start their own.
            server.stop();
        }
    }

    @Test
    public void aNewerForcedVersionOffersTheUpdate() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            System.setProperty("iov.server", server.url());
            // Version 2.0.0 with flag "1" makes the server report a newer version. The dialog's
            // title names it, and its cancel view is GONE, so the update cannot be declined from
            // the dialog.
            server.setVersion("2.0.0", "1");
            start();
            assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()));
            TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
            assertEquals("发现新版本：2.0.0", title.getText().toString());
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).getVisibility());
        } finally {
            server.stop();
        }
    }
}
