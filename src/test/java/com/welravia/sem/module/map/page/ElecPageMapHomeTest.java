/*
 * Opens the two electric-user map pages and checks the markers their Baidu map keeps and what
 * their pager holds. ElecPageMapHome2 places a car marker at the server's car position after the
 * car button is pressed. ElecPageMapHome, given a shop's name, address and coordinates as string
 * extras, shows that shop beside the car with one pager item. A searched destination fills
 * ElecPageMapHome's route pager with two items. The stored user has energy type "1", the one
 * PageHomeTest pairs with the electric tabs.
 */
package com.welravia.sem.module.map.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.map.adapter.HistoryPagerAdapter;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The electric users' map homes: ElecPageMapHome2 from CarHomePage's nav button, ElecPageMapHome from
 * the 4S-shop list's map button.
 */
@RunWith(RobolectricTestRunner.class)
public class ElecPageMapHomeTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void carButtonPutsTheCarWhereTheServersCarIs() throws Exception {
        // the page's opening position query (EV status) belongs to the car commands; the car button asks the map's
        ElecPageMapHome2 home = Robolectric.buildActivity(ElecPageMapHome2.class,
                new Intent(RuntimeEnvironment.getApplication(), ElecPageMapHome2.class)).setup().visible().get();
        Screens.waitForReplies(300);
        home.findViewById(R.id.location_car).performClick();
        // MapMarkers.at matches within 1e-6 degrees, so the marker must sit at the server's car
        // position to that precision. The check polls because the marker appears only after the
        // reply.
        assertTrue(Screens.waitUntil(() -> MapMarkers.at(home, 26.0821, 119.2962) != null));
    }

    @Test
    public void shopFromTheListIsShownBesideTheCar() throws Exception {
        // as ServiceShopAdapter's map button puts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElecPageMapHome.class);
        intent.putExtra("shop_info", "福州众诚丰田4S店");
        intent.putExtra("address", "福州市仓山区浦上大道216号");
        // Latitude and longitude go in as String extras, and the marker check below expects the
        // shop at exactly these values.
        intent.putExtra("lat", "26.0316");
        intent.putExtra("lon", "119.2648");
        ElecPageMapHome home = Robolectric.buildActivity(ElecPageMapHome.class, intent).setup().visible().get();
        assertTrue(Screens.waitUntil(() -> MapMarkers.at(home, 26.0316, 119.2648) != null
                && MapMarkers.at(home, 26.0821, 119.2962) != null));
        JazzyViewPager pager = (JazzyViewPager) home.findViewById(R.id.pager);
        // The pager holds a single item even though two markers are placed.
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void aSearchedDestinationGivesTheRoutePagerItsStartAndEnd() throws Exception {
        ElecPageMapHome home = Robolectric.buildActivity(ElecPageMapHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ElecPageMapHome.class)).setup().visible().get();
        Screens.waitForReplies(300);
        // Focusing the search box opens the list page, and clicking the to field makes the next
        // pick the destination.
        home.findViewById(R.id.key).requestFocus();
        home.findViewById(R.id.to).performClick();
        PageMapHomeTest.pickSuggestion(home, "五四路");
        PageMapRoutePlanTest.withText(home.getWindow().getDecorView(), home.getString(R.string.search)).performClick();
        Screens.waitForReplies(700);
        HistoryPagerAdapter items = (HistoryPagerAdapter) ((JazzyViewPager) home.findViewById(R.id.pager)).getAdapter();
        // There are two items with the picked station at index 1, so index 0 holds the start and
        // index 1 the end.
        assertEquals(2, items.getCount());
        assertEquals("中国石化五四路加油站", items.getItem(1).label);
    }
}
