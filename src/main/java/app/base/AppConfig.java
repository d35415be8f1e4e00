/*
 * Holds app-wide settings and device facts as static state: logging and server flags, server
 * address constants, storage paths under external storage and the app name, and package, version,
 * device and screen values read through the application from getApp. Most getters fill their field
 * on first use and keep the result. Each uses its own marker for "not yet read": null, -1, 0 or an
 * empty string. The static initializers call getApp when the class first loads, so
 * BaseApplication.getInstance() must already return the application by then. The path helpers all
 * build on rootDir, so changing it moves every derived directory.
 */
package app.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.main.R2;
import com.welravia.common.util.PreferenceUtils;

public class AppConfig {
    /**
     * 是否显示日志
     */
    public static boolean enableLog = true;

    /**
     * 是否使用测试服务器
     */
    public static boolean useTestServer = true;
    /**
     * Only read when useTestServer is true and no server override is set. It then chooses in
     * HttpService.getBaseUrl between the HTTPS host and port and the plain-HTTP backup host and
     * port.
     */
    public static boolean useHttps = true;

    /**
     * Used by HttpService.getBaseUrl only when useTestServer is false and no override is set.
     */
    public static final String BASE_URL = "http://app-server.example";
    public static final int HTTPS_PORT = 9073;
    public static final String BACKUP_HOST = "203.0.113.20";
    public static final int BACKUP_PORT = 59025;
    /**
     * HttpService.getBaseUrl decrypts this value with the app key before use. If decryption
     * throws, it uses the value unchanged.
     */
    public static final String HTTPS_HOST = "203.0.113.10";
    public static final String WEB_SITE = "http://www.product-site.example";
    public static final String CMD_PATH = "/golf/api/cmd";
    public static final String API_PATH = "/golf/api/";
    /**
     * 页面栈上限, the same as BaseActivity.pageStackLimit.
     */
    public static final int PAGE_STACK_LIMIT = 10;

    /**
     * 服务器地址: the setting "iov.server" (for example http://127.0.0.1:8080/) points every
     * request at that server; empty keeps the addresses named here and in the requests.
     */
    public static String getServerUrl() {
        // Read on every call and never cached, so a property set at runtime applies to the next
        // request. The "" default is what callers test with isEmpty().
        return System.getProperty("iov.server", "");
    }

    /**
     * 应用名
     */
    public static String appName = AppConfig.getApp().getResources().getString(R2.string.app_name);

    /**
     * sdcard 路径
     */
    public static String sdCardPath = Environment.getExternalStorageDirectory()
            .getPath();

    /**
     * 保存的文件的根目录==sdcard/应用名/
     */
    public static String rootDir = sdCardPath + "/" + appName + "/";


    /**
     * Null means the version name has not been read yet, or that the last lookup failed.
     */
    private static String appVersionName;

    /**
     * -1 marks "not read". It stays -1 after a failed lookup, so the next call tries again.
     */
    private static int versionCode = -1;
    private static String packageName;

    private static String deviceId = "";

    /**
     * 0 marks "not read" for this field and for the four screen fields below, and makes the
     * matching getter call initScreenMetrics.
     */
    private static float density = 0;

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int dpWidth = 0;
    private static int dpHeight = 0;

    /**
     * Changes only density and leaves the pixel and dp sizes as they are. A non-zero value stops
     * getDensity from reloading metrics, while 0 makes the next getDensity call reload everything.
     */
    public static void setDensity(float density2) {
        density = density2;
    }

    /**
     * Fills all five screen fields at once, so the first call to any screen getter also serves the
     * others. The locals shadow the fields, which is why the assignments use the AppConfig.
     * prefix.
     */
    private static void initScreenMetrics() {
        DisplayMetrics dm = AppConfig.getApp().getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        AppConfig.density = density;
        AppConfig.screenWidth = screenWidth;
        AppConfig.screenHeight = screenHeight;

        // Rounds to the nearest dp. For example, 1080 px at density 2.75 gives 392.7 + 0.5 =
        // 393.2, which truncates to 393.
        dpWidth = (int) ((float) screenWidth / density + 0.5f);
        dpHeight = (int) ((float) screenHeight / density + 0.5f);

    }

    public static String getUpdateDir() {
        // A dot-prefixed folder directly under rootDir.
        return rootDir + ".update/";
    }

    public static String getLogDir() {
        return rootDir + "/log/";
    }


    public static String getPackageName() {
        // The name is kept after the first successful lookup. If the lookup throws, the field
        // stays null and the next call tries again.
        if (null == packageName) {
            try {
                PackageInfo packageInfo = AppConfig.getApp().getPackageManager()
                        .getPackageInfo(AppConfig.getApp().getPackageName(), 0);
                packageName = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return packageName;
    }

    public static String getDeviceId() {
        // Asks TelephonyManager again while the stored value is null or empty. Once it holds a
        // non-empty ID, that ID is reused.
        if (deviceId == null || deviceId.length() == 0) {
            TelephonyManager telephonyManager = (TelephonyManager) AppConfig.getApp().getSystemService(
                    Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    public static float getDensity() {
        // Each screen getter checks only its own field, but one initScreenMetrics call fills all
        // of them.
        if (density == 0) {
            initScreenMetrics();
        }
        return density;
    }

    public static int getDpHeight() {
        if (dpHeight == 0) {
            initScreenMetrics();
        }
        return dpHeight;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initScreenMetrics();
        }

        return screenHeight;
    }

    public static int getDpWidth() {
        if (dpWidth == 0) {
            initScreenMetrics();
        }
        return dpWidth;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            initScreenMetrics();
        }

        return screenWidth;
    }


    /**
     * 照片附件临时保存目录==sdcard/应用名/tempPic/
     */
    public static String getTempPicDir() {
        return rootDir + "tempPic/";
    }


    public static String getUserDir() {
        // The path includes whatever "user_id" is currently stored in preferences, so it changes
        // when the stored user changes.
        return rootDir + getUserId() + "/";
    }

    public static String getUserId() {
        // Read from preferences on every call with no caching. It returns "" when nothing is
        // stored.
        return PreferenceUtils.getString("user_id", "");

    }

    public static String getMusicDir() {
        // Sits under the per-user directory, so each stored user ID gets its own music folder.
        return getUserDir() + "music/";
    }

    public static int getVersionCode() {
        // Works like getPackageName, using -1 instead of null to mean "not yet read".
        if (versionCode == -1) {
            try {
                PackageInfo packageInfo = AppConfig.getApp().getPackageManager()
                        .getPackageInfo(AppConfig.getApp().getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return versionCode;
    }



    public static String getVersionName() {
        // Cached after the first successful read. It stays null and is retried after a failure.
        if (appVersionName == null) {
            try {
                PackageInfo packageInfo = AppConfig.getApp().getPackageManager()
                        .getPackageInfo(AppConfig.getApp().getPackageName(), 0);
                appVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return appVersionName;
    }



    /**
     * Makes sure the application, and with it the app key, is set up before it is used.
     */
    public static void prepare() {
        // Only triggers the lookup of the application instance. The return value is discarded.
        getApp();
    }

    public static BaseApplication getApp() {
        return BaseApplication.getInstance();
    }

}
