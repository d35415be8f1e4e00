/*
 * Drives the personal settings screens under Robolectric against a StandInServer started for each
 * test, and checks each change on screen, on the server and in PreferenceUtils. Pages are opened
 * with the open, next and text helpers of PersonalDetailTest, following the intents each page
 * fires. The password and safe-code tests then send the login and security-code commands over HTTP
 * through accepted, so a change is proved on the server and not only on screen.
 */
package com.welravia.sem.module.personal.page;

import static com.welravia.sem.module.personal.page.PersonalDetailTest.next;
import static com.welravia.sem.module.personal.page.PersonalDetailTest.open;
import static com.welravia.sem.module.personal.page.PersonalDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.login.page.PageLoginHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Settings from the personal tab: the push switch, logout, the about pages, the login password
 * and the car-control code (changed, and reset with an SMS code).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {
    /**
     * Command keys appended to the server URL by accepted: LOGIN for the login check,
     * SECURITY_CODE for the car-control code check.
     */
    private static final String LOGIN = "5jB1Ru+DGi3MAfac6icIHUHNq88aPPYCZcGCGKUEcFQ=";
    private static final String SECURITY_CODE = "5jB1Ru+DGi3MAfac6icIHedKej3T+52/mRF2vkppniY+qI49ENkSmA==";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The server's address is set as the iov.server property before any page opens, and
        // tearDown stops the server after each test.
        System.setProperty("iov.server", server.url());
        Screens.storeUser("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PagePersonalSettings settings() {
        return open(PagePersonalSettings.class, new Intent());
    }

    /** Whether the server accepts this command, sent as the app sends it. */
    private boolean accepted(String key, String json) throws Exception {
        // Plus signs in the key become %2b so URL decoding keeps them as plus signs, not spaces;
        // setDoOutput makes the request a POST carrying the JSON body.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + key.replace("+", "%2b")).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any reply containing "code":0 counts as accepted; an HTTP error status makes
        // getInputStream throw instead of returning false.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0");
    }

    /** Whether the car control's security-code check accepts this code. */
    private boolean controlAccepts(String code) throws Exception {
        // The code is sent as 32 lowercase hex digits of its MD5; %032x restores the leading zeros
        // BigInteger drops, so a digest starting with 0x0f still gives 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(code.getBytes(StandardCharsets.UTF_8))));
        return accepted(SECURITY_CODE, "{\"tid\":\"T0001\",\"sub_pwd\":\"" + md5 + "\"}");
    }

    private boolean loginAccepts(String password) throws Exception {
        return accepted(LOGIN, "{\"user_name\":\"test001\",\"pwd\":\"" + password + "\"}");
    }

    @Test
    public void thePushSwitchIsStoredAndItsMessageShown() throws Exception {
        View push = settings().findViewById(R.id.personal_settings_msg);
        long now = SystemClock.uptimeMillis();
        // The switch gets a raw touch down and up at (1,1), both with one timestamp, rather than
        // performClick.
        push.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        push.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(Screens.waitUntil(() -> "消息推送已关闭".equals(ShadowToast.getTextOfLatestToast())));
        // Push off must reach both the server's account and the login JSON kept in preferences.
        assertEquals("0", server.account("test001").get("is_push"));
        assertTrue(PreferenceUtils.getString("user_login", "").contains("\"is_push\":\"0\""));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        PagePersonalSettings page = settings();
        page.findViewById(R.id.personal_settings_loggout).performClick();
        // Logout asks first, and the dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(PageLoginHome.class.getName(), next(page).getComponent().getClassName());
        // The stored tid must be emptied, and the stored login JSON must no longer name the seed
        // account.
        assertEquals("", PreferenceUtils.getString("tid", ""));
        assertFalse(PreferenceUtils.getString("user_login", "").contains("test001"));
    }

    @Test
    public void theAboutPagesOpenWithTheirTexts() throws Exception {
        PagePersonalSettings page = settings();
        page.findViewById(R.id.personal_settings_aboutAs).performClick();
        Activity about = open(PagePersonalSettingsAboutAsHome.class, next(page));
        about.findViewById(R.id.personal_settings_aboutAs_introduce).performClick();
        Activity introduce = open(PagePersonalSettingsAboutAsIntroduce.class, next(about));
        // The screen shows the introduction rendered from HTML, so the expected text is the
        // resource passed through Html.fromHtml, with its tags removed.
        assertEquals(Html.fromHtml(introduce.getString(R.string.personal_settings_aboutAs_introduce_content)).toString(),
                text(introduce, R.id.personal_settings_aboutAs_introduce_content));
        about.findViewById(R.id.personal_settings_aboutAs_agreement).performClick();
        Activity agreement = open(PagePersonalSettingsAboutAsAgreement.class, next(about));
        assertTrue(text(agreement, R.id.personal_settings_aboutAs_agreement_content).startsWith("使用本软件"));
        about.findViewById(R.id.personal_settings_aboutAs_guide).performClick();
        Activity guide = open(PagePersonalSettingsAboutAsGuide.class, next(about));
        assertEquals(3, ((JazzyViewPager) guide.findViewById(R.id.guide)).getAdapter().getCount());
    }

    /**
     * Fills the old and new password and presses save; the answer arrives later, so callers wait
     * on the error text or on the page finishing.
     */
    private PagePersonalSettingsPasswdEdit changePassword(PagePersonalSettingsPasswdEdit page, String old, String now) {
        ((EditText) page.findViewById(R.id.personal_settings_passwd_old)).setText(old);
        ((EditText) page.findViewById(R.id.personal_settings_passwd_new)).setText(now);
        page.findViewById(R.id.personal_settings_passwd_save).performClick();
        return page;
    }

    @Test
    public void thePasswordChangesWhenTheOldOneIsRightAndLoginTakesTheNewOne() throws Exception {
        PagePersonalSettings settings = settings();
        settings.findViewById(R.id.personal_settings_passwd).performClick();
        PagePersonalSettingsPasswdEdit page = open(PagePersonalSettingsPasswdEdit.class, next(settings));
        changePassword(page, "Abc99999", "Xyz98765");
        // The error text stays empty until the answer arrives; a wrong old password must set it
        // and leave the page open.
        assertTrue(Screens.waitUntil(() -> text(page, R.id.error).length() > 0));
        assertEquals("原密码错误", text(page, R.id.error));
        assertFalse(page.isFinishing());

        changePassword(page, "Abc12345", "Xyz98765");
        assertTrue(Screens.waitUntil(page::isFinishing));

        // The server must now accept the new password and refuse the old one.
        assertTrue(loginAccepts("Xyz98765"));
        assertFalse(loginAccepts("Abc12345"));
    }

    /**
     * Puts the same code in both new-code fields so the confirmation always matches; on the forget
     * page the first field takes the SMS code.
     */
    private void enterCodes(Activity page, String first, String code) {
        ((EditText) page.findViewById(R.id.personal_settings_passwd_old)).setText(first);
        ((EditText) page.findViewById(R.id.personal_settings_passwd_new)).setText(code);
        ((EditText) page.findViewById(R.id.personal_settings_passwd_new2)).setText(code);
        page.findViewById(R.id.personal_settings_passwd_save).performClick();
    }

    @Test
    public void theControlCodeChangesAndResetsWithAnSmsCode() throws Exception {
        // The login JSON is rewritten to user_type 2 before the page opens, and with that the
        // safe-code group must show; replace changes nothing if that exact text is missing.
        PreferenceUtils.putString("user_login", PreferenceUtils.getString("user_login", "")
                .replace("\"user_type\":\"1\"", "\"user_type\":\"2\""));
        PagePersonalSettings settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.group_safe_code).getVisibility());
        settings.findViewById(R.id.personal_settings_safe_code).performClick();
        PagePersonalSettingsSafeCodeEdit edit = open(PagePersonalSettingsSafeCodeEdit.class, next(settings));
        // 111111 is refused as the old code; 123456 is then taken, after which the server accepts
        // 654321 and no longer 123456.
        enterCodes(edit, "111111", "654321");
        assertTrue(Screens.waitUntil(() -> text(edit, R.id.error).length() > 0));
        assertEquals("原安全码错误", text(edit, R.id.error));
        enterCodes(edit, "123456", "654321");
        assertTrue(Screens.waitUntil(edit::isFinishing));
        assertTrue(controlAccepts("654321"));
        assertFalse(controlAccepts("123456"));

        // A second edit page is opened straight from an empty Intent, only to reach its forget
        // link.
        PagePersonalSettingsSafeCodeEdit again = open(PagePersonalSettingsSafeCodeEdit.class, new Intent());
        again.findViewById(R.id.personal_settings_safe_code_forget).performClick();
        PagePersonalSettingsSafeCodeForget forget = open(PagePersonalSettingsSafeCodeForget.class, next(again));
        // The SMS code is the last one the StandInServer recorded for the account's phone.
        enterCodes(forget, server.lastSmsCode("13800000001"), "777888");
        assertTrue(Screens.waitUntil(forget::isFinishing));
        assertTrue(controlAccepts("777888"));
    }
}
