/*
 * Opens PageHome as a fuel ("0") or electric ("1") user and checks the car tab against the car
 * record that CarCommands keeps for one VIN. setUp keeps that record as a map, so a test can put
 * "warn" and "state" strings into it before open and change what the next status reply carries.
 * open returns once the result view is visible, which is the sign the status was drawn. click
 * returns the intent a view started, or null when it started none. Assertions cover the status
 * text and fault icons, the weather, the banner pager, and which screen each entry opens for each
 * energy type.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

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
 * The car tab as PageHome shows it, against the stand-in server: car status, weather, banner and
 * the entries for electric and fuel users.
 */
@RunWith(RobolectricTestRunner.class)
public class CarHomePageTest {
    private StandInServer server;
    private Map<String, Object> car;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        // The puts in warnAndStateFlags... go into this map before open, and the tab then draws
        // them, as that test's assertions show.
        car = server.module(CarCommands.class).car("LFV2A21K3G4000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the home screen and waits until the car tab shows the status the server answered. */
    private PageHome open(String energyType) throws Exception {
        // The energy type has to be stored before PageHome is created, because it decides which
        // car tab is built.
        Screens.storeUser(energyType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageHome.class);
        PageHome home = Robolectric.buildActivity(PageHome.class, intent).setup().visible().get();
        TextView result = (TextView) home.findViewById(R.id.result);
        assertTrue(Screens.waitUntil(() -> result.getVisibility() == View.VISIBLE));
        return home;
    }

    private static String text(PageHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static boolean shown(PageHome home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent click(PageHome home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only what the latest click
        // started, or null.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void electricCarTabShowsStatusWeatherBannerAndOpensItsScreens() throws Exception {
        PageHome home = open("1");
        assertEquals("车况良好", text(home, R.id.result));
        // state "01011": the second window (index 2) is open
        assertTrue(shown(home, R.id.car_control_window_all3));
        // The seeded electric car also shows the general fault icon.
        assertTrue(shown(home, R.id.car_model_error));
        // Weather comes in its own reply, so it is waited for separately from the status.
        assertTrue(Screens.waitUntil(() -> text(home, R.id.air).equals("多云")));
        assertEquals("12/19℃", text(home, R.id.weather));
        Screens.write(home, "car-home-electric");

        // three banner items of type 4, wrapped by two loop pages; a click opens the item's page
        JazzyViewPager banner = (JazzyViewPager) home.findViewById(R.id.brand);
        assertTrue(Screens.waitUntil(() -> banner.getAdapter() != null));
        // 5 pages are the three items plus one loop page before and one after.
        assertEquals(5, banner.getAdapter().getCount());
        // Position 1 is the first real item, just after the leading loop page.
        banner.findViewAtPosition(1).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(PageCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/care.html", web.getStringExtra("url"));
        assertEquals("冬季用车关怀活动", web.getStringExtra("title"));

        assertEquals(ElecPageCarInfo.class.getName(), click(home, R.id.elec_car_info).getComponent().getClassName());
        assertEquals(ElecPageCarAppointHeat.class.getName(), click(home, R.id.car_heat).getComponent().getClassName());
        assertEquals(ElecPageCarCheck.class.getName(), click(home, R.id.elec_car_check).getComponent().getClassName());
        // Car find starts nothing on this tab and shows the undo string as a toast.
        assertNull(click(home, R.id.car_find));
        assertEquals(home.getString(R.string.undo), ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) home.findViewById(R.id.listView);
        // List entry 3 leads to the same booking screen as the car_heat button.
        list.performItemClick(null, 3, 3);
        assertEquals(ElecPageCarAppointHeat.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fuelCarTabOpensTheFuelScreens() throws Exception {
        PageHome home = open("0");
        assertEquals("车况良好", text(home, R.id.result));
        assertEquals(PageCarInfo.class.getName(), click(home, R.id.car_info).getComponent().getClassName());
        Intent control = click(home, R.id.car_control);
        assertEquals(PageCarControl.class.getName(), control.getComponent().getClassName());
        // With the seeded warn flags, the tab allows the engine part of remote control.
        assertTrue(control.getBooleanExtra("param", false));
        ListView list = (ListView) home.findViewById(R.id.listView);
        // List entry 0 is driving, which car_info and car_control do not reach.
        list.performItemClick(null, 0, 0);
        assertEquals(PageCarDrive.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the control entry of the list has no screen of its own
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCarTabThatAskedNoStatusShowsNone() throws Exception {
        Screens.storeUser("0");
        // Replaces the stored permission list with two entries, and clearInstance makes
        // PermissionManager read it again instead of keeping an earlier one.
        PreferenceUtils.putString("auth", "{\"auth_list\":[\"100101\",\"100102\"]}");
        PermissionManager.clearInstance();
        // Built without an extra intent, unlike open(), and the result view is not waited for.
        PageHome home = Robolectric.buildActivity(PageHome.class).setup().visible().get();
        Screens.waitForReplies(1500);
        // The car group is pressed and then left with back, so the tab is drawn again without
        // having asked for the status.
        home.findViewById(R.id.group_car).performClick();
        Screens.waitForReplies(1500);
        home.findViewById(R.id.back).performClick();
        assertTrue(Screens.waitUntil(() -> shown(home, R.id.result)));
        // The result view is shown but stays empty because no status was drawn into it.
        assertEquals("", text(home, R.id.result));
    }

    @Test
    public void warnAndStateFlagsDecideWhatTheCarTabDraws() throws Exception {
        // electric: a "2" counts as no fault; a "1" after the first flag marks the engine; state 1..4 "0" = open window
        car.put("warn", "2200000000000");
        car.put("state", "00000");
        // With every warn flag at "0" or "2", the result reads good, yet all four window icons and
        // the car picture still show.
        PageHome home = open("1");
        assertEquals("车况良好", text(home, R.id.result));
        for (int id : new int[] {R.id.car_control_window_all1, R.id.car_control_window_all2,
                R.id.car_control_window_all3, R.id.car_control_window_all4, R.id.car_model_error}) {
            assertTrue(shown(home, id));
        }
        car.put("warn", "0001000000000");
        car.put("state", "01111");
        home = open("1");
        // The "1" at index 3 turns the result to abnormal and shows only the engine icon. State
        // "01111" leaves every window icon hidden.
        assertEquals("车况异常", text(home, R.id.result));
        assertTrue(shown(home, R.id.car_model_error_eng));
        assertTrue(!shown(home, R.id.car_model_error2) && !shown(home, R.id.car_control_window_all1));

        // fuel: the first four flags mark eps, tpms, srs and engine; a "2" there is a fault too
        car.put("warn", "0100000000000");
        // The "1" at index 1 is tpms for a fuel user.
        home = open("0");
        assertEquals("车况异常", text(home, R.id.result));
        assertTrue(shown(home, R.id.car_model_error_tpms));
        assertTrue(!shown(home, R.id.car_model_error_eps) && !shown(home, R.id.car_model_error_eng));
        // only the first four flags count for this user; a "2" at index 4 opens remote control without its engine part
        car.put("warn", "0000200000000");
        // The "2" at index 4 lies past the four flags, so the result stays good. It still makes
        // the tab send param false to the control page.
        home = open("0");
        assertEquals("车况良好", text(home, R.id.result));
        assertTrue(!click(home, R.id.car_control).getBooleanExtra("param", true));
    }
}
