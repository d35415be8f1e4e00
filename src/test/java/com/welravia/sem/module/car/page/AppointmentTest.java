/*
 * Books, shows and cancels charging and heating appointments through the real pages against
 * StandInServer, then reads the resulting car state back with the CarCommands module. open builds
 * a page from a plain intent and waits for its first replies; enterSecurityCode presses appoint,
 * waits for the MessageDialog2, types the code and confirms; selected reads a day's selection from
 * its text color. Each assertion on chargingOf or heatingOf therefore checks what the page
 * actually sent, not only what it shows.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welravia.common.view.SwitchView;
import com.welravia.common.view.dialog.MessageDialog2;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.CarCommands;
import standin.server.StandInServer;

/**
 * The charging and heating appointments, opened by the plain intents the car info screen and push
 * messages use, booked after the security code, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    private StandInServer server;
    private CarCommands car;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        // The CarCommands module holds the server's car records, which chargingOf and heatingOf
        // read per car.
        car = server.module(CarCommands.class);
        Screens.storeUser("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> page) throws Exception {
        T activity = Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().visible().get();
        Screens.waitForReplies(300);
        return activity;
    }

    private static void enterSecurityCode(Activity page, String code) throws Exception {
        page.findViewById(R.id.appoint).performClick();
        // The dialog can appear after the click's work is done, so the test polls until the latest
        // dialog is a showing MessageDialog2.
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog2
                && ShadowDialog.getLatestDialog().isShowing()));
        MessageDialog2 dialog = (MessageDialog2) ShadowDialog.getLatestDialog();
        dialog.getInputView().setText(code);
        // btn_negative is the button that submits the typed code, as the page finishing afterwards
        // shows.
        dialog.findViewById(R.id.btn_negative).performClick();
    }

    private static boolean selected(Activity page, int day) {
        // A picked day is drawn in the orangeFF color, so comparing text colors tells picked days
        // from unpicked ones.
        return ((TextView) page.findViewById(day)).getCurrentTextColor() == page.getResources().getColor(R.color.orangeFF);
    }

    @Test
    public void chargingAppointmentIsShownStoredAndCancelled() throws Exception {
        // the seed's one-off booking
        ElecPageCarAppointCharging page = open(ElecPageCarAppointCharging.class);
        // The server's seed holds a one-off charging booking at 01:00, shown with seconds and with
        // repeat off.
        assertEquals("01:00:00", ((TextView) page.findViewById(R.id.appointtime)).getText().toString());
        assertTrue(!((SwitchView) page.findViewById(R.id.repeat)).isChecked());

        ((TimePicker) page.findViewById(R.id.tpPicker)).setCurrentHour(8);
        ((TimePicker) page.findViewById(R.id.tpPicker)).setCurrentMinute(15);
        ((SwitchView) page.findViewById(R.id.repeat)).setChecked(true, false);
        page.findViewById(R.id.sunday).performClick();
        page.findViewById(R.id.wednesday).performClick();
        page.findViewById(R.id.monday).performClick();
        enterSecurityCode(page, "123456");
        assertTrue(Screens.waitUntil(page::isFinishing));
        Map<String, Object> stored = car.chargingOf("T0001");
        assertEquals("1", stored.get("Flag"));
        assertEquals("08:15", stored.get("Time"));
        // Days are sent as weekday numbers in ascending order, whatever the click order: Monday 1,
        // Wednesday 3 and Sunday 7 give 1,3,7, and the time is sent without seconds.
        assertEquals("1,3,7", stored.get("Days"));

        page = open(ElecPageCarAppointCharging.class);
        assertEquals("08:15:00", ((TextView) page.findViewById(R.id.appointtime)).getText().toString());
        assertTrue(selected(page, R.id.sunday) && !selected(page, R.id.friday));
        // switching off charges now, then cancels the booking 10 s later
        ((SwitchView) page.findViewById(R.id.appoint_charge)).setChecked(false, false);
        // Switching off first sets Flag to 0. About 10 s later the page cancels, the server's Flag
        // becomes 2 and the form turns INVISIBLE, which the 9 s wait plus polling covers.
        assertTrue(Screens.waitUntil(() -> "0".equals(car.chargingOf("T0001").get("Flag"))));
        Screens.waitForReplies(9000);
        View form = page.findViewById(R.id.charge_setting_layout);
        assertTrue(Screens.waitUntil(() -> form.getVisibility() == View.INVISIBLE));
        assertEquals("2", car.chargingOf("T0001").get("Flag"));
        page = open(ElecPageCarAppointCharging.class);
        // A page reopened with the booking cancelled hides the form as GONE rather than INVISIBLE.
        assertEquals(View.GONE, page.findViewById(R.id.charge_setting_layout).getVisibility());
    }

    @Test
    public void repeatDaysGoAsWeekdayNumbersAndRepeatNeedsADay() throws Exception {
        ElecPageCarAppointCharging page = open(ElecPageCarAppointCharging.class);
        ((SwitchView) page.findViewById(R.id.repeat)).setChecked(true, false);
        enterSecurityCode(page, "123456");
        assertTrue(Screens.waitUntil(() -> "请选择重复日期".equals(ShadowToast.getTextOfLatestToast())));
        // UpdateTime still holds the seed's value, which shows the empty repeat was rejected
        // before anything was sent.
        assertEquals("2026-12-14 21:00:00", car.chargingOf("T0001").get("UpdateTime"));

        // with repeat off the days can't be picked, and none are sent
        ((SwitchView) page.findViewById(R.id.repeat)).setChecked(false, false);
        page.findViewById(R.id.tuesday).performClick();
        // With repeat off, a click on a day leaves that day unpicked.
        assertTrue(!selected(page, R.id.tuesday));
        // This press submits without the dialog step being repeated, and the server then gets
        // empty Days, WeeklyRepeat 0 and a new UpdateTime.
        page.findViewById(R.id.appoint).performClick();
        assertTrue(Screens.waitUntil(page::isFinishing));
        assertEquals("", car.chargingOf("T0001").get("Days"));
        assertEquals("0", car.chargingOf("T0001").get("WeeklyRepeat"));
        assertTrue(!"2026-12-14 21:00:00".equals(car.chargingOf("T0001").get("UpdateTime")));
    }

    @Test
    public void heatingAppointmentIsStoredShownAndCancelled() throws Exception {
        ElecPageCarAppointHeat page = open(ElecPageCarAppointHeat.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.yyjr).getVisibility());
        ((TimePicker) page.findViewById(R.id.tpPicker)).setCurrentHour(6);
        ((TimePicker) page.findViewById(R.id.tpPicker)).setCurrentMinute(45);
        enterSecurityCode(page, "123456");
        assertTrue(Screens.waitUntil(() -> page.findViewById(R.id.jrqk).getVisibility() == View.VISIBLE));
        Map<String, Object> stored = car.heatingOf("T0001");
        assertEquals("1", stored.get("flag"));
        // The stored time carries a date part set by the page, so only the time suffix is
        // compared.
        assertTrue(stored.get("time").toString().endsWith(" 06:45:00"));
        assertEquals("加热准备中...", ((TextView) page.findViewById(R.id.status)).getText().toString());
        Screens.write(page, "appoint-heat");

        // The second page learns of the booking from the server, so jrqk shows at once; cancelling
        // returns the page to yyjr and sets the server's flag to 0.
        ElecPageCarAppointHeat again = open(ElecPageCarAppointHeat.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.jrqk).getVisibility());
        again.findViewById(R.id.cancel_appoint).performClick();
        assertTrue(Screens.waitUntil(() -> again.findViewById(R.id.yyjr).getVisibility() == View.VISIBLE));
        assertEquals("0", car.heatingOf("T0001").get("flag"));
    }
}
