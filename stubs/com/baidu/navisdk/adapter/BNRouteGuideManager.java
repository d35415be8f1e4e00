/* Stand-in for the Baidu navigation SDK's BNRouteGuideManager: no engine and no map; the guide view
 * lists the legs of the route that BaiduNaviManager.launchNavigator last planned, with their
 * straight-line lengths. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.standin.PoiStore;

import java.util.List;

public class BNRouteGuideManager {
    public interface OnNavigationListener {
        void onNaviGuideEnd();
    }

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    private BNRouteGuideManager() {
    }

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    /** The guide view (no simulated drive, so the listener never hears the end): "从 A 出发", then "行驶 x公里 途经 B" / "行驶 x公里 到达 C" for each leg. */
    public View onCreate(Activity activity, OnNavigationListener listener) {
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().lastRoute();
        StringBuilder text = new StringBuilder();
        for (int i = 0; route != null && i < route.size(); i++) {
            BNRoutePlanNode node = route.get(i);
            if (i == 0) {
                text.append("从 ").append(node.getName()).append(" 出发");
                continue;
            }
            BNRoutePlanNode from = route.get(i - 1);
            double km = PoiStore.distance(from.getLatitude(), from.getLongitude(), node.getLatitude(),
                    node.getLongitude()) / 1000;
            text.append(String.format("\n行驶 %.1f公里 %s %s", km, i == route.size() - 1 ? "到达" : "途经",
                    node.getName()));
        }
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    /** Ends the guidance the page opened; the stand-in holds no session, so there is nothing to release. */
    public void onDestroy() {
    }
}
