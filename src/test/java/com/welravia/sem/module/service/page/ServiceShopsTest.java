/*
 * Checks the electric service tab of the home page and the shop list behind its jxsxx tile. The
 * city and location are stored in PreferenceUtils before the list opens, so the shops are filtered
 * by city and sorted by the distance of a route planned to each one; with no city, all shops
 * appear. Calls go through a confirmation dialog and must fire ACTION_DIAL intents, and the map
 * button opens the map page with the shop's name and position.
 */
package com.welravia.sem.module.service.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.sem.module.map.page.ElecPageMapHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The electric service tab: the customer-service call and the 4S shops behind its `jxsxx` tile.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceShopsTest extends ServicePages {

    private PageHome serviceTab() throws Exception {
        // Opens the home page and moves its pager to item 2, the service tab.
        PageHome home = open(new Intent(RuntimeEnvironment.getApplication(), PageHome.class));
        ((JazzyViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        Screens.waitForReplies(100);
        return home;
    }

    private static void dial(View button) {
        button.performClick();
        // The negative button of the confirmation dialog is the one that dials here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
    }

    @Test
    public void callButtonDialsTheStoredCustomerServiceNumber() throws Exception {
        PageHome home = serviceTab();
        dial(home.findViewById(R.id.call));
        Intent intent = next(home);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:0591-87654321", intent.getDataString());
    }

    @Test
    public void shopsOfTheStoredCityWithDistanceDialAndMap() throws Exception {
        PageHome home = serviceTab();
        // where the home page's location put the user
        PreferenceUtils.putString("city", "福州市");
        PreferenceUtils.putString("latlon", "26.0392,119.3390");
        home.findViewById(R.id.jxsxx).performClick();
        ElecFourSShopInfo shops = open(next(home));

        ListView list = (ListView) shops.findViewById(R.id.listView);
        // the route planned to each shop gives its distance, nearest first
        Screens.waitUntil(() -> ((TextView) row(list, 2, 1).findViewById(R.id.tv_distance)).getText().toString().endsWith("km"));
        View nearest = row(list, 2, 0);
        assertEquals("福州闽运4S店", ((TextView) nearest.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("福州市仓山区福峡路88号", ((TextView) nearest.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("1.9km", ((TextView) nearest.findViewById(R.id.tv_distance)).getText().toString());
        // Nearest first: 1.9km comes ahead of 5.3km.
        assertEquals("5.3km", ((TextView) row(list, 2, 1).findViewById(R.id.tv_distance)).getText().toString());

        dial(nearest.findViewById(R.id.tv_call));
        Intent call = next(shops);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0591-83000001", call.getDataString());

        nearest.findViewById(R.id.map).performClick();
        Intent map = next(shops);
        assertEquals(ElecPageMapHome.class.getName(), map.getComponent().getClassName());
        assertEquals("福州闽运4S店", map.getStringExtra("shop_info"));
        assertEquals("26.0392", map.getStringExtra("lat"));
        // The map intent carries the shop's own coordinates, not the user's stored longitude.
        assertEquals("119.3201", map.getStringExtra("lon"));
    }

    @Test
    public void withoutAStoredCityAllShopsAreListed() throws Exception {
        PreferenceUtils.putString("latlon", "26.0392,119.3390");
        ElecFourSShopInfo shops = open(new Intent(RuntimeEnvironment.getApplication(), ElecFourSShopInfo.class));
        ListView list = (ListView) shops.findViewById(R.id.listView);
        // Without a stored city the list holds 3 shops, against 2 for the stored city.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getCount() == 3));
    }
}
