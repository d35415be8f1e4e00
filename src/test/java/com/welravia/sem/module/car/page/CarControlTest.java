/*
 * Drives PageCarControl under Robolectric against a StandInServer that setUp starts and points the
 * app at, and that tearDown stops, for every test. open builds the page with KEY_PARAM set and
 * blocks until a status reply has been drawn. Each test starts with the car in the state the
 * server seeds. Tests press the page's buttons, answer the security code dialog through enterCode,
 * wait for the toast the reply brings, then compare the page's text with the car record
 * ControlCommands keeps for VIN. The helpers are static and package-visible so
 * CarControlWindowTest can reuse open, car, enterCode and expectToast.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.base.config.IntentKeys;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.MessageDialog2;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.Date;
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

import standin.server.ControlCommands;
import standin.server.StandInServer;

/**
 * Remote control on PageCarControl, opened as CarHomePage's car_control opens it, against the
 * stand-in server: the security code, the car's status and the commands of the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CarControlTest {
    /**
     * The only key car() looks up, so every test here reads and changes the same car record on the
     * server.
     */
    static final String VIN = "LFV2A21K3G4000001";
    /**
     * Assigned in setUp and stopped in tearDown, so a test's changes, such as a running engine or
     * unlocked doors, are made against a server of its own.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Must be set before any page is built, because open() expects a status reply from this
        // server as soon as the page is created.
        System.setProperty("iov.server", server.url());
        // Energy type "0" is the fuel user, whose car tab opens PageCarControl, as CarHomePageTest
        // shows.
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static PageCarControl open() throws Exception {
        // The car tab puts this extra as true when the warn flags allow the engine part of remote
        // control; CarHomePageTest shows it false otherwise.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageCarControl.class)
                .putExtra(IntentKeys.KEY_PARAM, true);
        PageCarControl page = Robolectric.buildActivity(PageCarControl.class, intent).setup().visible().get();
        // The update-time prefix shows that a status reply was drawn, and retryCount 0 shows the
        // page has stopped asking again. A test that pressed a button earlier could race a pending
        // status query.
        assertTrue(Screens.waitUntil(() -> page.retryCount == 0 && text(page, R.id.time_update).startsWith("更新时间")));
        return page;
    }

    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Lets a test check what a command changed on the server, apart from what the page drew.
     */
    static Map<String, String> car(StandInServer server) {
        return server.module(ControlCommands.class).car(VIN);
    }

    /** Types the code into the security code dialog and confirms it. */
    static void enterCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here when no code dialog is up, instead of typing into some other dialog that
        // happens to be the latest.
        assertTrue(dialog instanceof MessageDialog2 && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_code_password)).setText(code);
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    static void expectToast(String text) throws Exception {
        // The toast text doubles as the assertion message, so a timeout names the toast that never
        // came; polling is needed because replies arrive off the test thread.
        assertTrue(text, Screens.waitUntil(() -> ShadowToast.showedToast(text)));
    }

    private static boolean codeAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An earlier code dialog that was already dismissed still counts as the latest, so the
        // isShowing check is what keeps this false after it closes.
        return dialog instanceof MessageDialog2 && dialog.isShowing();
    }

    @Test
    public void pageShowsTheCarsStatusAndRetriesAnUnchangedReport() throws Exception {
        PageCarControl page = open();
        // The seeded car has its engine off, doors locked and windows closed.
        assertEquals("车辆已熄火", text(page, R.id.tv_top_tip1));
        assertEquals("车锁已关", text(page, R.id.tv_top_tip2));
        assertEquals("车窗已关", text(page, R.id.tv_top_tip3));
        // The label offers START because the engine is not running.
        assertEquals("START", text(page, R.id.tv_start_stop));

        // a refresh within the car's report second gets the same updTime: the page asks again
        int before = server.module(ControlCommands.class).statusQueries();
        // A refresh right after open hits the same report second, so the page should ask once and
        // then once more.
        page.onRefresh(page.refreshScrollView);
        // "before + 2" is the refresh's own query plus one retry for the unchanged updTime.
        // retryCount back at 0 shows the page stopped after that single retry.
        assertTrue(Screens.waitUntil(() -> server.module(ControlCommands.class).statusQueries() == before + 2
                && page.retryCount == 0));
    }

    @Test
    public void securityCodeIsCheckedThenTheCommandRunsAndIsNotAskedAgain() throws Exception {
        PageCarControl page = open();
        // With the engine stopped, this button starts it, and the code has not been checked yet,
        // so the dialog opens.
        page.findViewById(R.id.btn_control_center).performClick();
        enterCode("654321");
        expectToast("安全码错误");
        // Gives a late command time to reach the server, so the next line shows that the wrong
        // code sent nothing.
        Screens.waitForReplies(1500);
        assertEquals("Engine Stop", car(server).get("str_EMS_STATUS_ENGINE"));

        page.findViewById(R.id.btn_control_center).performClick();
        // The dialog reopens because the wrong code did not validate.
        enterCode("123456");
        expectToast("引擎启动设置成功");
        assertEquals("Running", car(server).get("str_EMS_STATUS_ENGINE"));
        // The button now offers STOP, because the page redrew from the running engine.
        assertEquals("STOP", text(page, R.id.tv_start_stop));
        assertEquals("车辆APP启动", text(page, R.id.tv_top_tip1));

        page.findViewById(R.id.btn_control_center).performClick();
        // The code was checked moments ago, so the stop command goes out without asking.
        assertFalse(codeAsked());
        expectToast("引擎关闭设置成功");
        assertEquals("Engine Stop", car(server).get("str_EMS_STATUS_ENGINE"));
        assertEquals("车辆已熄火", text(page, R.id.tv_top_tip1));
    }

    @Test
    public void securityCodeHoldsForTenMinutes() throws Exception {
        PageCarControl page = open();
        // Marks the code as checked without a dialog; only the stored date then decides whether it
        // still holds.
        PreferenceUtils.putBoolean("isValidate", true);
        // The date is stored as Date.toString() text. Eleven minutes back is past the ten-minute
        // hold, so the page must ask again.
        PreferenceUtils.putString("ValidateDate", String.valueOf(new Date(System.currentTimeMillis() - 11 * 60_000)));
        page.findViewById(R.id.btn_control_center).performClick();
        assertTrue(codeAsked());
        // Cancelling closes the dialog without sending a command, so the engine is still off for
        // the second press.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();

        // Nine minutes back is inside the hold, so the same press sends the start straight away.
        PreferenceUtils.putString("ValidateDate", String.valueOf(new Date(System.currentTimeMillis() - 9 * 60_000)));
        page.findViewById(R.id.btn_control_center).performClick();
        assertFalse(codeAsked());
        expectToast("引擎启动设置成功");
    }

    @Test
    public void lockUnlockFindCarAndTheEngineDelay() throws Exception {
        PageCarControl page = open();
        // unlocking asks first; its "确定" is the dialog's negative button
        page.findViewById(R.id.btn_car_lock).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_negative).performClick();
        // Confirming the question brings up the code dialog, since this fresh server's test has
        // not checked a code yet.
        enterCode("123456");
        expectToast("门锁设置成功:解锁");
        // The server records the doors as unlocked, and the page's tip follows that record.
        assertEquals("未锁", car(server).get("str_BCM_STATUS_LATCH_DOOR_ALL"));
        assertEquals("车锁已开", text(page, R.id.tv_top_tip2));

        // the find-car lamp does not light while the doors are unlocked
        page.findViewById(R.id.btn_find_car).performClick();
        expectToast("车门未上锁");
        // The parking lamp on the server stayed off, so the refusal happened before any lamp
        // command took effect.
        assertEquals("关", car(server).get("str_BCM_STATUS_LAMP_PARKING"));

        // Locking asks no question and no code; the code checked above still holds.
        page.findViewById(R.id.btn_car_lock).performClick();
        expectToast("门锁设置成功:上锁");
        assertEquals("车锁已关", text(page, R.id.tv_top_tip2));
        // Waits until the page has stopped re-asking for status before sending the next command.
        assertTrue(Screens.waitUntil(() -> page.retryCount == 0));
        page.findViewById(R.id.btn_find_car).performClick();
        // The single tip appears once the find-car reply is handled, and by then the server's
        // parking lamp is on.
        assertTrue(Screens.waitUntil(() -> page.findViewById(R.id.tv_single_top_tip).getVisibility() == View.VISIBLE));
        assertEquals("开", car(server).get("str_BCM_STATUS_LAMP_PARKING"));

        // a remote start may be delayed once; another start while the engine runs is refused
        assertTrue(Screens.waitUntil(() -> page.retryCount == 0));
        page.findViewById(R.id.btn_control_center).performClick();
        expectToast("引擎启动设置成功");
        // The delay is pressed on the page whose start just succeeded, and it needs no code.
        page.findViewById(R.id.tv_delay_time).performClick();
        expectToast("延时设置成功");
        assertTrue(Screens.waitUntil(() -> page.retryCount == 0));
        // A second page opened over the running engine asks for the code again before its delay.
        // The server then refuses the delay because the engine is running.
        PageCarControl again = open();
        again.findViewById(R.id.tv_delay_time).performClick();
        enterCode("123456");
        expectToast("车辆处于正常启动，无法远程控制");
        // The refused delay leaves the engine as it was.
        assertEquals("Running", car(server).get("str_EMS_STATUS_ENGINE"));
    }
}
