/* Stand-in for JPush's JPushInterface: keeps what it is told and answers through the callback. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags;
    private static int resumeCount;
    private static int pauseCount;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only sets a flag here; the real init starts JPush's push service and registers the device
     * with its server.
     */
    public static void init(Context context) {
        initialized = true;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void onResume(Context context) {
        resumeCount++;
    }

    public static void onPause(Context context) {
        pauseCount++;
    }

    /** Keeps alias and tags, then answers code 0 with them on the main looper. */
    public static void setAliasAndTags(Context context, final String newAlias,
            final Set<String> newTags, final TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags;
        if (callback != null) {
            // Always answers 0, the real SDK's success code, whatever the arguments.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, newTags);
                }
            });
        }
    }

    // What a test reads to see what the application told push.
    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isPushStopped() {
        return pushStopped;
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }
}
