/*
 * Shared helpers for the Robolectric tests: timed runs of the main looper, opening activities from
 * intents, seeding a stored login, and resetting static state that would otherwise leak from one
 * test into the next. waitForReplies and waitUntil both sleep in 20 ms steps of real time and call
 * runDueTasks. That method moves Robolectric's clock forward by the real time passed and idles the
 * main looper, so replies posted by server threads are handled in order. The forget and cancel
 * methods reach private or static fields by reflection; tests call them after a page has served
 * its purpose or in teardown.
 */
package com.zq.iov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowSystemClock;

/**
 * Test helpers: wait on the main looper for server replies, and screenshots.
 */
public class Screens {

    /**
     * Runs the main looper for the given time, letting replies from the server threads arrive.
     */
    public static void waitForReplies(long millis) throws InterruptedException {
        // Both clocks are sampled together so runDueTasks can compare real time passed with looper
        // time passed. The loop ends after millis of real time, not of looper time.
        long realStart = System.currentTimeMillis(), looperStart = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() < realStart + millis) {
            Thread.sleep(20);
            runDueTasks(realStart, looperStart);
        }
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long realStart = System.currentTimeMillis(), looperStart = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() < realStart + 10000) {
            Thread.sleep(20);
            runDueTasks(realStart, looperStart);
            // The condition is read only after due tasks ran, so it sees the state the latest
            // replies left.
            if (condition.call()) {
                return true;
            }
        }
        // Timing out is not an error here; callers that need the condition assert on the result.
        return false;
    }

    /**
     * Moves the main looper's clock on to the real time passed since the wait began, then runs
     * what is due. The clock never runs ahead of the real one, which the server's times follow:
     * a page's retry after 1 s comes at least 1 s after the reply it answers. While Robolectric's
     * frames (15 ms each time a view asks for one) hold the clock ahead, nothing runs.
     */
    private static void runDueTasks(long realStart, long looperStart) {
        // Example: the wait began at real 1000 and looper 500. At real 1060 with the looper at
        // 530, behind = 500 + 1060 - 1000 - 530 = 30, so the clock moves 30 ms to 560. Had frames
        // pushed the looper to 575, behind would be -15 and nothing runs this round.
        long behind = looperStart + System.currentTimeMillis() - realStart - SystemClock.uptimeMillis();
        if (behind >= 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stores a logged-in user as login does (the seed account of the stand-in server).
     */
    public static void storeUser(String energyType) {
        com.welravia.common.util.PreferenceUtils.putString("tid", "T0001");
        com.welravia.common.util.PreferenceUtils.putString("system_param", "{\"cust_srv_tel\":\"0591-87654321\"}");
        com.welravia.common.util.PreferenceUtils.putString("auth", "{\"auth_list\":[\"100101\",\"100102\",\"100103\"]}");
        com.welravia.common.util.PreferenceUtils.putString("user_login", "{\"tid\":\"T0001\",\"user_name\":\"test001\","
                + "\"user_type\":\"1\",\"energy_type\":\"" + energyType + "\",\"nick_name\":\"测试\",\"tel\":\"13800000001\","
                + "\"car_number\":\"闽A12345\",\"car_type\":\"1\",\"vin\":\"LFV2A21K6G4000001\",\"engine_num\":\"E000001\","
                + "\"is_push\":\"1\",\"is_tpms\":\"0\"}");
        com.welravia.sem.common.PermissionManager.clearInstance();
    }

    /**
     * Builds and shows the activity the intent names, as the system starts it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(android.content.Intent intent) throws Exception {
        // The cast is unchecked: a caller whose T does not match the class the intent names gets a
        // ClassCastException at its own assignment.
        Class<T> page = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(page, intent).setup().visible().get();
    }

    /**
     * Cancels the page's timers (an SMS countdown). A timer's thread outlives its test: its ticks
     * would reach the next test's main looper while Robolectric sets that test up, and lay out
     * this test's window there.
     */
    public static void cancelTimers(Activity page) throws IllegalAccessException {
        // getDeclaredFields sees only fields declared by the page's own class, and the type check
        // is exact. Timers kept in a superclass or typed as a Timer subclass are therefore left
        // running.
        for (java.lang.reflect.Field field : page.getClass().getDeclaredFields()) {
            if (field.getType() == java.util.Timer.class) {
                field.setAccessible(true);
                java.util.Timer timer = (java.util.Timer) field.get(page);
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * Back to the host's own (empty) device id: AppConfig keeps the id it read first.
     */
    public static void forgetDeviceId() throws Exception {
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("");
        java.lang.reflect.Field deviceId = app.base.AppConfig.class.getDeclaredField("deviceId");
        deviceId.setAccessible(true);
        deviceId.set(null, "");
    }

    /**
     * PushManager keeps the first context it was given; each test has its own application.
     */
    public static void forgetPushManager() throws Exception {
        java.lang.reflect.Field instance = com.welravia.sem.common.jpush.PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Draws the decor view at its laid-out size into a bitmap and saves it as
     * target/screenshots/<name>.png, relative to the working directory. The view must already have
     * a non-zero width and height, or createBitmap throws.
     */
    public static File write(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
