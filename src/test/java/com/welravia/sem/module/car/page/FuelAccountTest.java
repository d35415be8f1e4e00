/*
 * Drives one full session of the fuel account. It logs in on PageLoginHome and opens PageHome,
 * then clicks each car-tab entry in turn (info, control, check, drive, music) and waits on each
 * screen until the server's data shows, ending on the pager's third tab. A StandInServer started
 * per test answers every request, and its url reaches the app through the iov.server property
 * before any screen is built. The click helper checks the entry is enabled, clicks it and turns
 * the recorded intent into a running activity. carField reads a car's fields back from the
 * server's ControlCommands module, so lock, lamp and window commands are checked where they land.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import c.c.a.pager.FragmentListAdapter;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.sem.module.login.page.PageLoginHome;
import com.welravia.sem.module.service.page.PageServiceHome2;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ControlCommands;
import standin.server.StandInServer;

/**
 * The seed's fuel account, test002, from its login on PageLoginHome through the clicks of the fuel
 * car tab to each fuel screen, against a fresh stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelAccountTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another's server state.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Set before any activity is built, because the pages take the server address from this
        // property.
        System.setProperty("iov.server", server.url());
        // a fresh start holds no earlier user's permissions
        PermissionManager.clearInstance();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Drops the device id Screens kept, so the next test does not start with this one's.
        Screens.forgetDeviceId();
    }

    /** Clicks the enabled entry of the car tab and opens the screen it starts. */
    private static <T extends Activity> T click(PageHome home, int id) throws Exception {
        // The enabled check comes first, so a test against a disabled entry fails here and not
        // later on a null intent.
        assertTrue(home.findViewById(id).isEnabled());
        home.findViewById(id).performClick();
        // In Robolectric the click only records the intent; Screens.open builds that activity and
        // returns it typed as the caller's T.
        return Screens.open(shadowOf(home).getNextStartedActivity());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String carField(String field) {
        // Reads the server's own record of the car with this identifier, so a control command is
        // checked at its result on the server and not only by a toast.
        return server.module(ControlCommands.class).car("LFV2A21K5G4000002").get(field);
    }

    @Test
    public void fuelOwnerReachesEachFuelScreenFromTheCarTab() throws Exception {
        PageLoginHome login = Robolectric.buildActivity(PageLoginHome.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("test002");
        ((EditText) login.findViewById(R.id.password)).setText("Abc12345");
        login.findViewById(R.id.login).performClick();
        // Login answers asynchronously and the next activity is only started after the reply, so
        // the test polls before taking the intent.
        assertTrue(Screens.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        PageHome home = Screens.open(shadowOf(login).getNextStartedActivity());
        TextView result = (TextView) home.findViewById(R.id.result);
        // The result view only becomes visible once the home screen's car-state reply has been
        // shown.
        assertTrue(Screens.waitUntil(() -> result.getVisibility() == View.VISIBLE));
        assertEquals("车况良好", result.getText().toString());

        PageCarInfo info = click(home, R.id.car_info);
        View group3 = info.findViewById(R.id.group_3);
        assertTrue(Screens.waitUntil(() -> "12.4".equals(text(group3, R.id.battery_voltage))));

        PageCarControl control = click(home, R.id.car_control);
        // A retryCount of 0 together with the update-time label means the status request has
        // settled, so the lock button acts on loaded state.
        assertTrue(Screens.waitUntil(() -> control.retryCount == 0
                && text(control.getWindow().getDecorView(), R.id.time_update).startsWith("更新时间")));
        // This first press opens a MessageDialog; its negative button is pressed and a code
        // entered before the unlock toast appears, while the second press below goes straight to
        // the lock toast.
        control.findViewById(R.id.btn_car_lock).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_negative).performClick();
        CarControlTest.enterCode("123456");
        CarControlTest.expectToast("门锁设置成功:解锁");
        assertTrue(Screens.waitUntil(() -> control.retryCount == 0));
        control.findViewById(R.id.btn_car_lock).performClick();
        CarControlTest.expectToast("门锁设置成功:上锁");
        assertTrue(Screens.waitUntil(() -> control.retryCount == 0));
        control.findViewById(R.id.btn_find_car).performClick();
        // Find-car shows no toast here, so its effect is read from the server's parking-lamp field
        // until it changes.
        assertTrue(Screens.waitUntil(() -> "开".equals(carField("str_BCM_STATUS_LAMP_PARKING"))));
        assertTrue(control.findViewById(R.id.btn_car_window).isEnabled());
        control.findViewById(R.id.btn_car_window).performClick();
        // The window button starts its own screen, which is opened from the control page's
        // recorded intent.
        PageCarControlWindow windows = Screens.open(shadowOf(control).getNextStartedActivity());
        assertTrue(Screens.waitUntil(() -> windows.retryCount == 0));
        windows.findViewById(R.id.btn_window_top_left).performClick();
        windows.findViewById(R.id.btn_top_left_open).performClick();
        CarControlTest.expectToast("左前窗车窗位置设置成功:全开");
        // The front-left window command is checked twice, by its toast and by the server's
        // window-position field.
        assertEquals("Open(Bottom)", carField("str_APM_WIN_FL_POSTION"));

        PageCarCheck check = click(home, R.id.car_check);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) check.findViewById(R.id.scrollView);
        // The check page switches its scroll view to PULL_FROM_START once the report has loaded,
        // which marks the request as done.
        assertTrue(Screens.waitUntil(() -> scroll.getMode() == Mode.PULL_FROM_START));
        assertEquals(check.getString(R.string.normal), text(check.getWindow().getDecorView(), R.id.system_tcu));

        PageCarDrive drive = click(home, R.id.car_drive);
        assertTrue(Screens.waitUntil(() -> "83".equals(text(drive.getWindow().getDecorView(), R.id.score))));

        PageCarMusic music = click(home, R.id.car_music);
        PullToRefreshListView catalogs = (PullToRefreshListView) music.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> catalogs.getWrappedAdapter().getCount() == 3));

        JazzyViewPager tabs = (JazzyViewPager) home.findViewById(R.id.pager);
        // Index 2 of the home pager holds PageServiceHome2; its fragment must be created and its
        // view shown after the switch.
        tabs.setCurrentItem(2);
        assertTrue(((FragmentListAdapter) tabs.getAdapter()).getFragment(2) instanceof PageServiceHome2);
        assertTrue(((FragmentListAdapter) tabs.getAdapter()).getFragment(2).getView().isShown());
    }
}
