/*
 * Starts the app the way a handset would and saves a screenshot of its first screen. launch()
 * brings up StandInServer and points the iov.server system property at its url. It can switch
 * Robolectric's device qualifiers, then gives the telephony service a device id and builds
 * whatever activity the package's launch intent names. After two seconds of main-looper time for
 * the server's replies, it writes the decor view to a PNG. The finally block stops the server even
 * when a step throws.
 */
package com.zq.iov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.StandInServer;

/**
 * Starts the app as the host would: the stand-in server on loopback, the server setting pointed
 * at it, then the manifest's MAIN/LAUNCHER activity. Writes target/screenshots/launch.png.
 * Run with: mvn -q test -Dtest=Launch [-Dlaunch.qualifiers=w360dp-h640dp-xhdpi]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // Set before any activity is built, so code that reads iov.server during startup sees
            // this server.
            System.setProperty("iov.server", server.url());
            String qualifiers = System.getProperty("launch.qualifiers");
            if (qualifiers != null) {
                RuntimeEnvironment.setQualifiers(qualifiers);
            }
            Context app = RuntimeEnvironment.getApplication();
            // The host's part: a handset has a device id, Robolectric's has none.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
            // The launcher class comes from the manifest, not from this file, so a change of
            // launcher activity needs no change here.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
            Screens.waitForReplies(2000);
            File png = Screens.write(activity, "launch");
            System.out.println("Launched " + launcher.getName() + " -> " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    public static void main(String[] args) {
        JUnitCore.runClasses(Launch.class);
    }
}
