/*
 * Runs PageCarControlTemp against StandInServer and borrows helpers from CarControlTest to open
 * the control page, enter the code, wait for toasts and read text. The main test starts the engine
 * from PageCarControl and opens the temperature page with the exact intent that page starts. It
 * then drives air conditioning, temperature, seat heating and defog, checking both the toasts and
 * the server's car fields. The second test shows the refusal when the engine is off.
 */
package com.welravia.sem.module.car.page;

import static com.welravia.sem.module.car.page.CarControlTest.car;
import static com.welravia.sem.module.car.page.CarControlTest.enterCode;
import static com.welravia.sem.module.car.page.CarControlTest.expectToast;
import static com.welravia.sem.module.car.page.CarControlTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
 * PageCarControlTemp as PageCarControl opens it: air conditioning, its temperature, seat heating
 * and defog against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CarControlTempTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PageCarControlTemp open(Intent intent) throws Exception {
        PageCarControlTemp page = Robolectric.buildActivity(PageCarControlTemp.class, intent).setup().visible().get();
        // open returns only once retryCount is 0 and time_update starts with the update-time
        // label, meaning the page's status load has finished.
        assertTrue(Screens.waitUntil(() -> page.retryCount == 0 && text(page, R.id.time_update).startsWith("更新时间")));
        return page;
    }

    @Test
    public void airConditioningTemperatureSeatsAndDefogWhileTheEngineRuns() throws Exception {
        PageCarControl control = CarControlTest.open();
        control.findViewById(R.id.btn_control_center).performClick();
        enterCode("123456");
        expectToast("引擎启动设置成功");
        // Waits for the control page's own status refresh after the engine start before moving on
        // to the next page.
        assertTrue(Screens.waitUntil(() -> control.retryCount == 0));
        control.findViewById(R.id.btn_temp_control).performClick();
        // The intent the temperature button started is opened as it is, so the page receives the
        // extras PageCarControl sets.
        PageCarControlTemp page = open(shadowOf(control).getNextStartedActivity());

        page.findViewById(R.id.btn_ac_control).performClick();
        expectToast("空调开启设置成功");
        assertEquals("22", text(page, R.id.tv_temp));
        assertTrue(page.findViewById(R.id.btn_ac_control).isSelected());

        // Calls the dial's handler directly with 26, and both the toast and the server field
        // str_AC_SETTEMP_DRI then carry 26℃.
        page.onTempChange(26); // what the dial calls when the user turns it to 26
        expectToast("空调温度设置成功，当前设定温度:26℃");
        assertEquals("26℃", car(server).get("str_AC_SETTEMP_DRI"));

        page.findViewById(R.id.btn_main_chair_level1).performClick();
        expectToast("主座椅加热设置成功:一级");
        page.findViewById(R.id.btn_vice_chair_level2).performClick();
        expectToast("副座椅加热设置成功:二级");
        assertTrue(page.findViewById(R.id.btn_vice_chair_level2).isSelected());
        page.findViewById(R.id.btn_front_window).performClick();
        expectToast("前车窗除雾开启设置成功");
        page.findViewById(R.id.btn_behind_window).performClick();
        expectToast("后挡风玻璃/后视镜加热开启设置成功");
        assertEquals("Level1 Heated", car(server).get("str_AC_DRI_SEAT_HEATED"));
        assertEquals("Level2 Heated", car(server).get("str_AC_ASS_SEAT_HEATED"));
        assertEquals("ON", car(server).get("str_DEFOG_FRONT"));
        assertEquals("ON", car(server).get("str_DEFOG_REAR"));
    }

    @Test
    public void theCarRefusesAirConditioningWithTheEngineOff() throws Exception {
        PageCarControlTemp page = open(new Intent(RuntimeEnvironment.getApplication(), PageCarControlTemp.class));
        page.findViewById(R.id.btn_ac_control).performClick();
        enterCode("123456");
        // With the engine off, the AC click goes through the security code and the car answers
        // that the engine is not started, leaving str_AC_STATUS_SYSTEM at OFF.
        expectToast("引擎未启动");
        assertEquals("OFF", car(server).get("str_AC_STATUS_SYSTEM"));
    }
}
