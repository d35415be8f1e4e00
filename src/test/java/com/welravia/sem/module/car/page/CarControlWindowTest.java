/*
 * Opens PageCarControlWindow in two ways: from PageCarControl's window button, and by a bare
 * NEW_TASK intent like the one a type-9 push sends. In both cases it checks that the page draws
 * the four windows' positions from the StandInServer. open waits for a status reply before
 * returning. The window commands then go through CarControlTest's enterCode, expectToast and car
 * helpers, so the security code, the toast wait and the server's car record behave as they do on
 * the control page.
 */
package com.welravia.sem.module.car.page;

import static com.welravia.sem.module.car.page.CarControlTest.car;
import static com.welravia.sem.module.car.page.CarControlTest.enterCode;
import static com.welravia.sem.module.car.page.CarControlTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.common.view.OpenWindowView;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * PageCarControlWindow, opened from PageCarControl and by the intent of a type-9 push message.
 */
@RunWith(RobolectricTestRunner.class)
public class CarControlWindowTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        // Stores the fuel user ("0"), the same user CarControlTest.open() needs in the first test.
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PageCarControlWindow open(Intent intent) throws Exception {
        PageCarControlWindow page = Robolectric.buildActivity(PageCarControlWindow.class, intent).setup().visible().get();
        // Each position button reports state 3 when it matches the window's current position. The
        // seeded windows are closed, so a close button at 3 shows a status reply was drawn.
        assertTrue(Screens.waitUntil(() -> page.retryCount == 0 && state(page, R.id.btn_top_left_close) == 3));
        return page;
    }

    private static int state(PageCarControlWindow page, int id) {
        return ((OpenWindowView) page.findViewById(id)).getState();
    }

    @Test
    public void eachWindowAndAllWindowsFromTheControlPage() throws Exception {
        // window control is for users with is_apm "1"
        PreferenceUtils.putString("user_login", PreferenceUtils.getString("user_login", "")
                .replace("\"is_tpms\"", "\"is_apm\":\"1\",\"is_tpms\""));
        PageCarControl control = CarControlTest.open();
        assertTrue(control.findViewById(R.id.btn_car_window).isEnabled());
        control.findViewById(R.id.btn_car_window).performClick();
        // Builds the window page from the intent the control page started, so whatever that intent
        // carries reaches the page unchanged.
        PageCarControlWindow page = open(shadowOf(control).getNextStartedActivity());

        // A window is chosen first, and then the position button for that window.
        page.findViewById(R.id.btn_window_top_left).performClick();
        page.findViewById(R.id.btn_top_left_open).performClick();
        // This test's server has seen no code yet, so the first window command asks for it.
        enterCode("123456");
        expectToast("左前窗车窗位置设置成功:全开");
        // The open button now marks the front-left window's new position.
        assertEquals(3, state(page, R.id.btn_top_left_open));
        assertEquals("Open(Bottom)", car(server).get("str_APM_WIN_FL_POSTION"));

        assertTrue(Screens.waitUntil(() -> page.retryCount == 0));
        page.findViewById(R.id.btn_window_bottom_right).performClick();
        // No code is asked for here; the one entered above still holds.
        page.findViewById(R.id.btn_bottom_right_half_open).performClick();
        expectToast("右后窗车窗位置设置成功:半开");
        // The server records half open as "Open-80%" for the rear-right window.
        assertEquals("Open-80%", car(server).get("str_APM_WIN_RR_POSTION"));

        assertTrue(Screens.waitUntil(() -> page.retryCount == 0));
        page.findViewById(R.id.btn_one_key_close).performClick();
        expectToast("四车窗一键关闭设置成功");
        // The close-all reply redraws each window, so the rear-right close button is marked again.
        assertEquals(3, state(page, R.id.btn_bottom_right_close));
        // Both windows moved earlier in this test are closed on the server.
        assertEquals("Close(top)", car(server).get("str_APM_WIN_FL_POSTION"));
        assertEquals("Close(top)", car(server).get("str_APM_WIN_RR_POSTION"));
    }

    @Test
    public void opensByTheIntentOfATypeNinePushMessage() throws Exception {
        // Carries no extras, only the new-task flag, so the page must fetch everything itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageCarControlWindow.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PageCarControlWindow page = open(intent);
        // Opened this way, the page still draws the seeded closed windows.
        assertEquals(3, state(page, R.id.btn_bottom_right_close));
    }
}
