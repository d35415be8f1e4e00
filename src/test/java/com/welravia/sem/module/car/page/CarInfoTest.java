/*
 * Opens each car info screen directly with a plain intent through open and reads its views against
 * the car the StandInServer seeds. The fuel test edits the stored login to car type "2" before
 * creating the page. The electric tests walk the TabLayout's tabs and send the charge-now command,
 * and the weekly test rewrites the charging record CarCommands holds before the page loads it.
 * Each test calls Screens.storeUser itself, since the energy type differs between these screens.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.RoundProgressBar;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.module.map.page.PageMapHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.CarCommands;
import standin.server.StandInServer;

/**
 * The car info screens the car tab opens (fuel PageCarInfo, electric ElecPageCarInfo with its tabs)
 * and the orphan PageCarFind, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CarInfoTest {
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

    private static <T extends Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().visible().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fuelCarInfoShowsTheServersCarAndOpensTheDealerMap() throws Exception {
        Screens.storeUser("0");
        // car type "2" shows the speed and battery voltage group
        PreferenceUtils.putString("user_login", PreferenceUtils.getString("user_login", "")
                .replace("\"car_type\":\"1\"", "\"car_type\":\"2\""));
        // The login edit above must come first, because the page reads the car type when it is
        // created.
        PageCarInfo page = open(PageCarInfo.class);
        // A non-empty address is the sign that the status reply has been drawn.
        assertTrue(Screens.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.address).length() > 0));
        // The speed and voltage values are read inside group_3, the group that car type "2" shows.
        View info = page.findViewById(R.id.group_3);
        assertEquals("福州市鼓楼区五一中路88号", text(page.getWindow().getDecorView(), R.id.address));
        assertEquals("更新时间 2026-12-15 08:30:00", text(page.getWindow().getDecorView(), R.id.time_update));
        assertEquals("46", text(info, R.id.innage));
        assertEquals("12.6", text(info, R.id.battery_voltage));
        assertEquals("12850", text(info, R.id.mileage_total));
        assertEquals("320", text(page.getWindow().getDecorView(), R.id.mileage_endurance));
        Screens.write(page, "car-info-fuel");

        page.findViewById(R.id.maintenance).performClick();
        // peek waits without consuming, so the intent is still there for getNextStartedActivity.
        assertTrue(Screens.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(PageMapHome.class.getName(), map.getComponent().getClassName());
        assertEquals(8, map.getIntExtra("pageCode", 0));
        // The server's dealer list is passed to the map as poi_list text.
        assertTrue(map.getStringExtra("poi_list").contains("福州榕城汽车贸易有限公司"));
    }

    @Test
    public void electricCarInfoShowsStatusTabsAndChargesNow() throws Exception {
        Screens.storeUser("1");
        // the seed: a one-off booking of earlier today, the car plugged in and ready (charge state "3")
        ElecPageCarInfo page = open(ElecPageCarInfo.class);
        View root = page.getWindow().getDecorView();
        // The container becomes visible only once the status reply has been drawn.
        assertTrue(Screens.waitUntil(() -> page.findViewById(R.id.car_info_container).getVisibility() == View.VISIBLE));
        assertEquals("福州市鼓楼区五一中路88号", text(root, R.id.address));
        assertEquals("更新时间 2026-12-15 08:30:00", text(root, R.id.update_time));
        // The ring shows the same 68 as the innage text below it.
        assertEquals(68, ((RoundProgressBar) page.findViewById(R.id.progress)).getProgress());
        assertEquals("210", text(root, R.id.result));
        assertEquals("68", text(root, R.id.innage));
        assertEquals("12850", text(root, R.id.mileage_total));
        assertEquals("356", text(root, R.id.battery_voltage));
        // the car tab gets the windows back: "1,0,1,1" -> "01011"
        assertEquals("01011", shadowOf(page).getResultIntent().getStringExtra("state"));

        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        // Gives the selected tab time to draw before its views are read.
        Screens.waitForReplies(100);
        assertEquals("开启", text(root, R.id.btn_car_window));
        // Only the window at index 2, the "0" in "1,0,1,1", is drawn open; the others stay hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.car_control_window_all3).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.car_control_window_all1).getVisibility());

        tabs.getTabAt(2).select();
        Screens.waitForReplies(100);
        // Charge state "3" reads as preparing, with no current flowing yet.
        assertEquals("充电准备中...", text(root, R.id.charging_status));
        assertEquals("0", text(root, R.id.current));
        assertEquals("01:35", text(root, R.id.charging_time_surplus));
        Screens.write(page, "car-info-electric");
        // In this state the button offers to charge now.
        assertEquals("立即充电", text(root, R.id.go2));
        page.findViewById(R.id.go2).performClick();
        assertTrue(Screens.waitUntil(() -> "设置立即充电成功，请下拉刷新车辆状态".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> charging = server.module(CarCommands.class).chargingOf("T0001");
        // The command sets the server's charging record to flag "0" and time "10:00".
        assertEquals("0", charging.get("Flag"));
        assertEquals("10:00", charging.get("Time"));
        ((PullToRefreshScrollView) page.findViewById(R.id.scrollView)).startRefresh();
        // A pull to refresh fetches the status again, and the record the command left now reads as
        // charging.
        assertTrue(Screens.waitUntil(() -> "充电中".equals(text(root, R.id.charging_status))));
    }

    @Test
    public void aWeeklyChargingDayIsReadInTheBookingPagesNumbers() throws Exception {
        Screens.storeUser("1");
        // stored yesterday for today's weekday alone, as the booking page numbers it (1 Monday .. 7 Sunday)
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK counts 1 Sunday to 7 Saturday. (d + 5) % 7 + 1 maps Monday 2 to 7 % 7 + 1 =
        // 1 and Sunday 1 to 6 % 7 + 1 = 7.
        String day = String.valueOf((today.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        // The record must look as if it was stored yesterday, so the page has to read the weekly
        // days rather than a one-off booking from today.
        today.add(Calendar.DATE, -1);
        Map<String, Object> charging = server.module(CarCommands.class).chargingOf("T0001");
        charging.put("WeeklyRepeat", "1");
        charging.put("Days", day);
        charging.put("Time", "23:59");
        charging.put("UpdateTime", new SimpleDateFormat("yyyy-MM-dd 08:00:00").format(today.getTime()));
        ElecPageCarInfo page = open(ElecPageCarInfo.class);
        assertTrue(Screens.waitUntil(() -> page.findViewById(R.id.car_info_container).getVisibility() == View.VISIBLE));
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Screens.waitForReplies(100);
        // The label shows a booking time, and the time is the record's 23:59.
        assertEquals("预约充电时间", text(page.getWindow().getDecorView(), R.id.appoint_label));
        assertEquals("23:59", text(page.getWindow().getDecorView(), R.id.appoint_time));
    }

    @Test
    public void carFindOpensByItsIntent() {
        // Opened with no server reply awaited; only the page's own views are checked.
        Screens.storeUser("1");
        PageCarFind page = open(PageCarFind.class);
        assertEquals("鸣笛", text(page.getWindow().getDecorView(), R.id.whistle));
        page.findViewById(R.id.whistle_flash).performClick();
        // Pressing whistle-and-flash leaves the page open.
        assertTrue(!page.isFinishing());
    }
}
