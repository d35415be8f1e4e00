/*
 * Drives one user journey across four activities against a StandInServer. A pushed map home shows
 * a pager of places, and its go_here button opens PageMapRoutePlan. The plan's pathway button
 * opens PageMapPathway, whose row opens a second map home for picking a place, and the plan's nav
 * button opens PageMapNav. Each activity is built separately with Robolectric from the intent its
 * predecessor started, and results are handed back by hand with receiveResult, so the steps must
 * run in this order. Server replies arrive asynchronously, hence the waits between steps.
 */
package com.welravia.sem.module.map.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.map.adapter.MapHistoryPagerAdapter;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;

import standin.server.StandInServer;

/**
 * A route from a POI of the map home: planned by the Baidu stand-in, a waypoint picked on the map
 * through PageMapPathway, then navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMapRoutePlanTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server per test keeps plans and stored results of one test out of the next; its
        // URL goes into the iov.server property before any activity is built.
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a button of the map home's pager page at the position. */
    static void tapPager(PageMapHome home, int position, int buttonId) {
        JazzyViewPager pager = (JazzyViewPager) home.findViewById(R.id.pager);
        // createView builds a new page view from the adapter instead of finding the one on screen,
        // so the click works before the pager has laid that page out; it runs whatever listener
        // the adapter attached to the button.
        View page = ((MapHistoryPagerAdapter) pager.getAdapter()).createView(position, null, pager);
        page.findViewById(buttonId).performClick();
    }

    /**
     * Depth-first, pre-order search for the first TextView, buttons included, whose whole text
     * equals text; it returns null when nothing matches, so a caller that clicks the result must
     * know the text is present. Putting the ViewGroup check in the loop condition lets a leaf fall
     * straight through to null.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void routeWithAWaypointPickedOnTheMapThenNavigation() throws Exception {
        PageMapHome home = PageMapHomeTest.open(PageMapHomeTest.pushed("3"));
        JazzyViewPager pager = (JazzyViewPager) home.findViewById(R.id.pager);
        // The pager fills from the server asynchronously; tapping before its four pages exist
        // would hit an empty adapter.
        assertTrue(Screens.waitUntil(() -> pager.getAdapter().getCount() == 4));
        tapPager(home, 0, R.id.go_here);
        PageMapRoutePlan plan = Robolectric.buildActivity(PageMapRoutePlan.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        LinearLayout routes = (LinearLayout) plan.findViewById(R.id.container);
        assertTrue(Screens.waitUntil(() -> routes.getChildCount() == 1));
        // my position (26.0745,119.2965) to 五四路加油站 (26.0893,119.3042): 1.8 km straight, 40 km/h
        assertEquals("1.8公里", ((TextView) routes.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        // 1.8 km at 40 km/h is 0.045 h, or 2.7 minutes, shown as 2, so the minutes are cut down
        // rather than rounded.
        assertEquals("2分钟", ((TextView) routes.getChildAt(0).findViewById(R.id.time)).getText().toString());

        // PageMapPathway: one row, picked on a map home opened for it
        plan.findViewById(R.id.pathway).performClick();
        // The IntentForResult also keeps the intent needed later to hand the result back with
        // receiveResult.
        ShadowActivity.IntentForResult toPathway = shadowOf(plan).getNextStartedActivityForResult();
        PageMapPathway pathway = Robolectric.buildActivity(PageMapPathway.class, toPathway.intent).setup().visible().get();
        pathway.findViewById(R.id.add).performClick();
        ViewGroup rows = (ViewGroup) pathway.findViewById(R.id.container);
        rows.getChildAt(0).findViewById(R.id.name).performClick();
        ShadowActivity.IntentForResult toPick = shadowOf(pathway).getNextStartedActivityForResult();
        assertEquals(5, toPick.requestCode);
        PageMapHome pick = PageMapHomeTest.open(toPick.intent);
        Screens.waitForReplies(300);
        // MapPoi's three-argument constructor is not accessible from here, so it is opened by
        // reflection to fake a tap on a place of the map.
        Constructor<MapPoi> poi = MapPoi.class.getDeclaredConstructor(String.class, String.class, LatLng.class);
        poi.setAccessible(true);
        pick.onMapPoiClick(poi.newInstance("安泰楼酒家", "fz0a1c3e5f7b9d2e4a6c8e11", new LatLng(26.0829, 119.2983)));
        Screens.waitForReplies(700);
        // In the map home opened for picking, the favorite button finishes the activity with a
        // result intent, as isFinishing below checks.
        tapPager(pick, 0, R.id.favorite);
        assertTrue(pick.isFinishing());
        Intent picked = shadowOf(pick).getResultIntent();
        // Robolectric does not route results between activities built on their own, so the picked
        // place goes to the pathway page by hand, and the pathway's own result then goes to the
        // plan.
        shadowOf(pathway).receiveResult(toPick.intent, Activity.RESULT_OK, picked);
        assertEquals("安泰楼酒家", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        withText(pathway.getWindow().getDecorView(), pathway.getString(R.string.complete)).performClick();
        shadowOf(plan).receiveResult(toPathway.intent, Activity.RESULT_OK, shadowOf(pathway).getResultIntent());
        // through the waypoint the route grows
        assertTrue(Screens.waitUntil(() -> !"1.8公里".equals(((TextView) routes.getChildAt(0).findViewById(R.id.distance)).getText().toString())));
        assertEquals("1.9公里", ((TextView) routes.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        assertNotNull(MapMarkers.on(plan, R.id.map, 26.0829, 119.2983));

        // navigation: PageMapNav with the start node, guiding through the waypoint
        plan.findViewById(R.id.nav).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        assertTrue(Screens.waitUntil(() -> shadowOf(plan).peekNextStartedActivity() != null));
        Intent toNav = shadowOf(plan).getNextStartedActivity();
        assertEquals(PageMapNav.class.getName(), toNav.getComponent().getClassName());
        PageMapNav nav = Robolectric.buildActivity(PageMapNav.class, toNav).setup().get();
        // The guide text is read from the first child of the activity's content view.
        String guide = ((TextView) ((ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertEquals("从 我的位置 出发\n行驶 1.0公里 途经 安泰楼酒家\n行驶 0.9公里 到达 中国石化五四路加油站", guide);
    }
}
