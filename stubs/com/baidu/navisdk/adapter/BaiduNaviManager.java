/* Stand-in for the Baidu navigation SDK's BaiduNaviManager: no engine; init reports success and
 * launchNavigator hands straight over to the navigator page, both later, on the main looper. */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import com.baidu.standin.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static volatile boolean inited;

    private String sdcardRootPath;
    private String appFolderName;
    private List<BNRoutePlanNode> lastRoute;
    private int lastPreference;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** The last three arguments (voice callbacks in the app's calls) are always null and ignored. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Object ttsHandler,
                     Object ttsStatusListener) {
        this.sdcardRootPath = sdcardRootPath;
        this.appFolderName = appFolderName;
        if (listener != null) {
            listener.initStart();
        }
        PoiStore.post(() -> {
            inited = true;
            if (listener != null) {
                // Status 0 is reported whatever the key. Baidu's SDK checks authorisation and may
                // call initFailed, which this stub never does.
                listener.onAuthResult(0, "stand-in: no key check");
                listener.initSuccess();
            }
        });
    }

    /** Needs at least a start and an end node; otherwise reports onRoutePlanFailed. */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean mock, final RoutePlanListener listener) {
        final boolean ok = nodes != null && nodes.size() >= 2 && !nodes.contains(null);
        if (ok) {
            lastRoute = new ArrayList<>(nodes);
            // The preference is kept but never read, and mock is ignored. This stub plans no route
            // and never simulates a drive, unlike Baidu's navigator.
            lastPreference = preference;
        }
        PoiStore.post(() -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onJumpToNavigator();
            } else {
                listener.onRoutePlanFailed();
            }
        });
        return ok;
    }

    /** The nodes of the route the last launchNavigator planned (null before any), for the guide. */
    List<BNRoutePlanNode> lastRoute() {
        return lastRoute;
    }
}
