/*
 * Walks the registration, car-net registration and password-reset pages from PageLoginHome on,
 * each test against its own StandInServer. openRegisterPage clicks register, ticks and agrees to
 * the privacy policy, and opens the PageLoginCaptcha that follows. fillCaptchaPage then asks for
 * an SMS code, waits for the server to hold it, types it with the account fields and confirms.
 * Results are checked twice: by the intent the page starts next and by the account the server
 * stored. Each started intent is opened by hand with Screens.open before the next page is used.
 */
package user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static user.login.LoginFlowTest.next;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullToRefreshExpandableListView;
import com.welravia.sem.module.car.page.PageCarCheckHistory;
import com.welravia.sem.module.login.page.PageDistributor;
import com.welravia.sem.module.login.page.PageLoginCaptcha;
import com.welravia.sem.module.login.page.PageLoginHome;
import com.welravia.sem.module.login.page.PageLoginPasswordReset;
import com.welravia.sem.module.login.page.PageLoginRegistered;
import com.welravia.sem.module.login.page.PagePrivacyPolicy;
import com.welravia.sem.module.login.page.PageRegister;
import com.welravia.sem.module.login.page.PageUserRegister4Clw;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Registration, car-net registration and the password reset, from the login page on, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Phone, SMS code from the server, and the account fields, then "ok".
     */
    private void fillCaptchaPage(Activity page, String phone, String user, String password) throws Exception {
        type(page, R.id.phone, phone);
        page.findViewById(R.id.send).performClick();
        assertTrue(Screens.waitUntil(() -> server.lastSmsCode(phone) != null));
        type(page, R.id.captcha, server.lastSmsCode(phone));
        // Pass a null user to leave the account fields untouched, as the password reset does.
        if (user != null) {
            type(page, R.id.user_name, user);
            type(page, R.id.password, password);
        }
        page.findViewById(R.id.ok).performClick();
        // Sending the code started the page's countdown timer; cancelling it keeps its ticks out
        // of later tests.
        Screens.cancelTimers(page);
    }

    private PageLoginCaptcha openRegisterPage() throws Exception {
        PageLoginHome login = Screens.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PageLoginHome.class));
        login.findViewById(R.id.register).performClick();
        PagePrivacyPolicy policy = Screens.open(next(login));
        ((CheckBox) policy.findViewById(R.id.checkBox)).setChecked(true);
        policy.findViewById(R.id.agree_btn).performClick();
        return Screens.open(next(policy));
    }

    @Test
    public void registrationStoresTheAccountAndLogsIn() throws Exception {
        PageLoginCaptcha captcha = openRegisterPage();
        fillCaptchaPage(captcha, "13900000002", "newuser01", "Abc12345");
        assertEquals(PageLoginRegistered.class.getName(), next(captcha).getComponent().getClassName());
        // The server keeps the password as typed, so it can be compared directly.
        assertEquals("Abc12345", server.account("newuser01").get("password"));

        PageLoginCaptcha again = openRegisterPage();
        // test001 already exists with another phone, so this registration must be refused and
        // leave that account's phone as it was.
        fillCaptchaPage(again, "13900000003", "test001", "Abc12345");
        TextView error = (TextView) again.findViewById(R.id.error);
        assertTrue(Screens.waitUntil(() -> "用户已存在".equals(error.getText().toString())));
        assertEquals("13800000001", server.account("test001").get("phone"));
    }

    @Test
    public void aNewAccountWithoutACarOpensAnEmptyCheckHistoryAndStaysLoggedIn() throws Exception {
        PageLoginCaptcha captcha = openRegisterPage();
        fillCaptchaPage(captcha, "13900000005", "newuser02", "Abc12345");
        assertEquals(PageLoginRegistered.class.getName(), next(captcha).getComponent().getClassName());
        // Built directly, with no login page in between, to check the page against the session
        // that registration just stored.
        PageCarCheckHistory page = Robolectric.buildActivity(PageCarCheckHistory.class).setup().visible().get();
        PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) page.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> !list.isRefreshing()));
        assertEquals(0, list.getRefreshableView().getExpandableListAdapter().getGroupCount());
        assertEquals(Mode.PULL_FROM_START, list.getMode());
        // No started activity means the page did not send the user back to log in.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(server.account("newuser02").get("tid"), PreferenceUtils.getString("tid", ""));
    }

    @Test
    public void carNetRegistrationStoresTheVehicle() throws Exception {
        PageLoginCaptcha captcha = openRegisterPage();
        captcha.findViewById(R.id.tv_register_select).performClick();
        PageUserRegister4Clw vehicle = Screens.open(next(captcha));
        type(vehicle, R.id.et_vin, "LFV2A21K6G4000101");
        type(vehicle, R.id.et_eng, "E100101");
        EditText threeG = (EditText) vehicle.findViewById(R.id.et_vehicle_3g);
        // Waits until the page has put text in the 3G field before picking a distributor.
        assertTrue(Screens.waitUntil(() -> threeG.getText().length() > 0));

        vehicle.findViewById(R.id.group_distributor).performClick();
        // Taken at once, without waiting, because the distributor click starts PageDistributor
        // directly.
        Intent pick = shadowOf(vehicle).getNextStartedActivity();
        PageDistributor distributors = Screens.open(pick);
        ListView list = (ListView) distributors.findViewById(R.id.lv_distributor);
        assertTrue(Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        list.performItemClick(null, 0, 0);
        // Robolectric does not pass a result between activities it built separately, so the
        // picker's result code and intent are handed to the vehicle page by hand.
        shadowOf(vehicle).receiveResult(pick, shadowOf(distributors).getResultCode(), shadowOf(distributors).getResultIntent());

        type(vehicle, R.id.et_user_name, "张三");
        type(vehicle, R.id.et_detail_idno, "12345");
        vehicle.findViewById(R.id.tv_next).performClick();
        // A five-digit ID number is refused on the page itself, so the error can be read right
        // after the click.
        assertEquals("身份证号码格式不正确",
                ((TextView) vehicle.findViewById(R.id.tv_error)).getText().toString());
        // An 18-character number ending in X passes, and the next click opens the owner's
        // PageLoginCaptcha.
        type(vehicle, R.id.et_detail_idno, "35010219900101123X");
        vehicle.findViewById(R.id.tv_next).performClick();
        PageLoginCaptcha owner = Screens.open(next(vehicle));
        fillCaptchaPage(owner, "13900000004", "carowner1", "Abc12345");
        assertEquals(PageLoginRegistered.class.getName(), next(owner).getComponent().getClassName());
        assertEquals("LFV2A21K6G4000101", server.account("carowner1").get("vin"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        PageLoginHome login = Screens.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PageLoginHome.class));
        login.findViewById(R.id.password_forget).performClick();
        PageLoginCaptcha captcha = Screens.open(next(login));
        // The phone is test001's, so the reset replaces that account's password, which is checked
        // against the server at the end.
        fillCaptchaPage(captcha, "13800000001", null, null);
        PageLoginPasswordReset reset = Screens.open(next(captcha));
        type(reset, R.id.password, "Xyz98765a");
        reset.findViewById(R.id.ok).performClick();
        assertEquals(PageLoginHome.class.getName(), next(reset).getComponent().getClassName());
        assertEquals("Xyz98765a", server.account("test001").get("password"));
    }

    @Test
    public void pageRegisterOpensByItsIntent() throws Exception {
        PageRegister page = Screens.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PageRegister.class));
        assertNotNull(page.findViewById(R.id.register));
    }
}
