/*
 * Exercises PageMapHome, the fuel user's map, through the paths that open it: a plain intent,
 * intents PushManager starts for a push message, and the search list with its suggestions, 4S-shop
 * button and route search. Each test gets its own server and stored user from setUp and tearDown.
 * Results are read from the map's markers via MapMarkers, from list and pager adapters, from
 * toasts, and from what the server recorded. The static helpers open, pushed and pickSuggestion
 * are shared with the other map tests in this package.
 */
package com.welravia.sem.module.map.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.common.core.push.message.Message2;
import app.map.adapter.MapHistoryPagerAdapter;
import app.map.adapter.PoiHistoryAdapter;
import app.map.adapter.SuggestionAdapter;

import com.google.gson.Gson;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.common.jpush.PushManager;

import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowToast;

import standin.server.MapCommands;
import standin.server.StandInServer;

/**
 * The fuel home's map as CarHomePage's nav button opens it, against the stand-in server and the Baidu stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMapHomeTest {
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

    @Test
    public void carMarkerStandsWhereTheServersCarIs() throws Exception {
        PageMapHome home = Robolectric.buildActivity(PageMapHome.class,
                new Intent(RuntimeEnvironment.getApplication(), PageMapHome.class)).setup().visible().get();
        // The marker appears only once the page's position query returns, so the check polls
        // instead of reading once.
        assertTrue(Screens.waitUntil(() -> MapMarkers.at(home, 26.0821, 119.2962) != null));
        Screens.write(home, "map-home");
    }

    /** The intent PushManager starts for a push of this type. */
    static Intent pushed(String msgType) {
        // dispatchPush runs on a Message2 parsed from JSON with only msgType and jumpFlag set. The
        // activity it starts is taken from the application's queue of started activities.
        PushManager push = new PushManager(RuntimeEnvironment.getApplication());
        push.dispatchPush(new Gson().fromJson("{\"msgType\":\"" + msgType + "\",\"jumpFlag\":\"1\"}", Message2.class));
        // getNextStartedActivity removes the intent it returns, so a later call to pushed does not
        // get an earlier push's intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * setup and visible bring the page to resumed and attached to its window before the caller
     * looks up its views.
     */
    static PageMapHome open(Intent intent) {
        return Robolectric.buildActivity(PageMapHome.class, intent).setup().visible().get();
    }

    @Test
    public void keywordModesSearchTheBaiduStandInNearestFirstWithinTheRadius() throws Exception {
        // code 8 (push "gas station"): the list of the keyword's POIs within 100 km, nearest first
        PageMapHome list = open(pushed("3"));
        PullToRefreshListView listView = (PullToRefreshListView) list.findViewById(R.id.group_poi_list).findViewById(R.id.listView);
        // The wait reads the inner ListView's adapter. The POIs are then read through
        // getWrappedAdapter, so positions index them directly.
        assertTrue(Screens.waitUntil(() -> listView.getRefreshableView().getAdapter().getCount() > 0));
        ListAdapter adapter = listView.getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((com.welravia.sem.module.map.model.MapHistory) adapter.getItem(i)).getPoi().getName());
        }
        // The expected order is the distance order, and a station outside the radius would be
        // missing from it.
        assertEquals(Arrays.asList("中国石化五四路加油站", "中国石化南江滨加油站", "中国石油福马路加油站", "中国石化长乐机场加油站"), names);
        assertEquals(View.VISIBLE, list.findViewById(R.id.group_poi_list).getVisibility());
        // This is the first station's point, the same one routeWithAPathwaySentToTheCar sends as
        // dx and dy, so the nearest result is the one placed on the map.
        assertTrue(MapMarkers.at(list, 26.0893, 119.3042) != null);

        // dialling a listed POI's phone starts the dialer with its number
        View row = adapter.getView(1, null, listView.getRefreshableView());
        ((PoiHistoryAdapter.PoiHolder) row.getTag()).callButton.performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and places no
        // call itself.
        assertEquals("tel:0591-83451290", dial.getDataString());

        // code 7 (push "car wash order"): the map under the push's title; no car wash in the data gives the page's message
        PageMapHome map = open(pushed("2"));
        // The toast is the page's no-result message, and the map group is shown instead of a POI
        // list.
        assertTrue(Screens.waitUntil(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, map.findViewById(R.id.group_map).getVisibility());
    }

    @Test
    public void shopButtonShowsTheServersDealersOfTheCity() throws Exception {
        PageMapHome home = open(new Intent(RuntimeEnvironment.getApplication(), PageMapHome.class));
        Screens.waitForReplies(300);
        // the search box opens the list page, whose header holds the 4S-shop button
        home.findViewById(R.id.key).requestFocus();
        Screens.waitForReplies(100);
        home.findViewById(R.id.shop_4s).performClick();
        JazzyViewPager pager = (JazzyViewPager) home.findViewById(R.id.pager);
        // Both dealers must load before items are read, and their indexes follow the server's
        // order.
        assertTrue(Screens.waitUntil(() -> pager.getAdapter().getCount() == 2));
        MapHistoryPagerAdapter items = (MapHistoryPagerAdapter) pager.getAdapter();
        assertEquals("福州闽运汽车销售服务有限公司", items.getItem(0).history.getPoi().getName());
        assertEquals("福州榕城汽车贸易有限公司", items.getItem(1).history.getPoi().getName());
        // One dealer's marker is looked up by its coordinates to show the results are placed on
        // the map.
        assertTrue(MapMarkers.at(home, 26.0871, 119.3390) != null);
    }

    /** Types into the search box and picks the first suggestion. */
    static void pickSuggestion(Activity home, String keyword) throws Exception {
        ((TextView) home.findViewById(R.id.key)).setText(keyword);
        // Setting the text triggers the search as typing would. Once the list's wrapped adapter
        // becomes a SuggestionAdapter, the view at position 0 is clicked.
        ListView list = (ListView) home.findViewById(R.id.group_list).findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof SuggestionAdapter));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void routeWithAPathwaySentToTheCar() throws Exception {
        PageMapHome home = open(new Intent(RuntimeEnvironment.getApplication(), PageMapHome.class));
        Screens.waitForReplies(300);
        home.findViewById(R.id.key).requestFocus();
        // Clicking add and then pathway aims the first pick at the waypoint, as the aps entry
        // below shows. Clicking to then aims the second pick at the destination.
        home.findViewById(R.id.add).performClick();
        home.findViewById(R.id.pathway).performClick();
        pickSuggestion(home, "安泰楼");
        home.findViewById(R.id.to).performClick();
        pickSuggestion(home, "五四路");
        assertEquals("中国石化五四路加油站", ((TextView) home.findViewById(R.id.to)).getText().toString());
        PageMapRoutePlanTest.withText(home.getWindow().getDecorView(), home.getString(R.string.search)).performClick();
        Screens.waitForReplies(700);

        // tapPager with 2 and R.id.send presses the route pager's send button. The server keeps
        // the route under the vehicle id read back here, which the wait polls for.
        PageMapRoutePlanTest.tapPager(home, 2, R.id.send);
        assertTrue(Screens.waitUntil(() -> server.module(MapCommands.class).routeOf("LFV2A21K3G4000001") != null));
        Map<String, Object> route = (Map<String, Object>) server.module(MapCommands.class).routeOf("LFV2A21K3G4000001");
        assertEquals("中国石化五四路加油站", route.get("dstnname"));
        // Coordinates are sent as strings with six decimals, x the longitude and y the latitude.
        // For example, the destination's 26.0893 and 119.3042 become dy 26.089300 and dx
        // 119.304200.
        assertEquals("119.304200", route.get("dx"));
        assertEquals("26.089300", route.get("dy"));
        Map<String, Object> waypoint = ((List<Map<String, Object>>) route.get("aps")).get(0);
        assertEquals("安泰楼酒家", waypoint.get("apn"));
        assertEquals("119.298300", waypoint.get("apx"));
        assertEquals("26.082900", waypoint.get("apy"));
        // The toast names the destination and counts the single waypoint.
        assertTrue(Screens.waitUntil(() -> "已发送到车辆: 中国石化五四路加油站 (途经1处)".equals(ShadowToast.getTextOfLatestToast())));
    }
}
