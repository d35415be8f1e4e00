/*
 * Drives PageLoginHome through three logins against a StandInServer started fresh for each test,
 * whose address goes into iov.server before any page is built. Each test fills the user name and
 * password fields and clicks login. It then either reads the error text the page shows or, for a
 * device the server has not seen, completes the SMS-code dialog. In that case it checks the
 * started PageHome intent and the preferences login stored. next() is package-visible and shared
 * with RegisterFlowTest.
 */
package user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.dialog.MessageDialog2;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.sem.module.login.page.PageLoginHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Login on PageLoginHome against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Without this, the device id a test set would stay in AppConfig and the next test would
        // run as the same device.
        Screens.forgetDeviceId();
    }

    static Intent next(Activity activity) throws Exception {
        // waitUntil gives up after ten seconds without failing, so the intent returned here is
        // null when no activity was started. peek leaves the intent queued, and
        // getNextStartedActivity then takes it off.
        Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    private PageLoginHome loginWith(String user, String password) throws Exception {
        PageLoginHome page = Robolectric.buildActivity(PageLoginHome.class).setup().visible().get();
        ((EditText) page.findViewById(R.id.user_name)).setText(user);
        ((EditText) page.findViewById(R.id.password)).setText(password);
        page.findViewById(R.id.login).performClick();
        return page;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        PageLoginHome page = loginWith("test001", "Abc99999");
        TextView error = (TextView) page.findViewById(R.id.error);
        // The wrong password is judged by the server, so the error text appears only after its
        // reply has been handled on the main looper.
        assertTrue(Screens.waitUntil(() -> error.getText().length() > 0));
        assertEquals("用户名或密码错误", error.getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldShowsThePagesOwnPrompt() throws Exception {
        PageLoginHome page = loginWith("", "Abc12345");
        // No wait is needed here: the blank check happens on the page before anything is sent, so
        // the click itself sets the error.
        assertEquals(page.getString(R.string.error_blank_user_name),
                ((TextView) page.findViewById(R.id.error)).getText().toString());
        page = loginWith("test001", "");
        assertEquals(page.getString(R.string.error_blank_password),
                ((TextView) page.findViewById(R.id.error)).getText().toString());
    }

    @Test
    public void aNewDeviceLogsInWithTheSmsCodeAndOpensHome() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A device id unknown to the server makes the login go through the SMS-code dialog instead
        // of straight to PageHome.
        shadowOf(phone).setDeviceId("new-device-1");
        PageLoginHome page = loginWith("test001", "Abc12345");
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog2
                && ShadowDialog.getLatestDialog().isShowing()));
        // The server keeps the last code it sent for each phone; 13800000001 is test001's phone.
        String code = server.lastSmsCode("13800000001");
        assertNotNull(code);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_code)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();

        assertEquals(PageHome.class.getName(), next(page).getComponent().getClassName());
        assertEquals("T0001", PreferenceUtils.getString("tid", ""));
        assertEquals(server.account("test001").get("token"), PreferenceUtils.getString("token", ""));
        assertTrue(PreferenceUtils.getString("user_login", "").contains("\"energy_type\":\"1\""));
        assertTrue(PreferenceUtils.getString("auth", "").contains("100103"));
        assertTrue(PreferenceUtils.getBoolean("auto_login", false));
    }
}
