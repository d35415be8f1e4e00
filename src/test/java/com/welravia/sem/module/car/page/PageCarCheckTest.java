/*
 * Runs the check page as the car tab opens it and asserts each system's line, the stored
 * inspection record and the dealers button. The city is written to preferences before the page
 * runs. The dealers button reads it at click time, so changing it later changes which dealers the
 * same page finds. The scroll view leaving its loading mode for PULL_FROM_START marks that the
 * report has arrived.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.module.map.page.PageMapHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The fuel car's check as the car tab starts it (with the car's warn flags), against the stand-in
 * server, which computes the report from the car's systems (its srs is faulty).
 */
@RunWith(RobolectricTestRunner.class)
public class PageCarCheckTest {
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

    private String text(PageCarCheck page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void checkShowsEachSystemAndTheDealersButtonOpensTheMapOfTheCitysDealers() throws Exception {
        // Written before the page is built so the dealer lookup has a city to search.
        PreferenceUtils.putString(AppConstants.WeatherKeys.CITY_KEY2, "厦门市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageCarCheck.class)
                .putExtra("warn", "0000000000000");
        PageCarCheck page = Robolectric.buildActivity(PageCarCheck.class, intent).setup().visible().get();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) page.findViewById(R.id.scrollView);
        assertTrue(Screens.waitUntil(() -> scroll.getMode() == Mode.PULL_FROM_START));

        String normal = page.getString(R.string.normal);
        String fault = page.getString(R.string.fault);
        assertEquals(normal, text(page, R.id.system_eng));
        assertEquals(fault, text(page, R.id.system_srs));
        assertEquals(View.VISIBLE, page.findViewById(R.id.shop_4s).getVisibility());
        // The page keeps the report in preferences under inspection, as a JSON object whose srs
        // value of 1 matches the fault shown above.
        assertEquals("1", JsonParser.parseString(PreferenceUtils.getString("inspection", ""))
                .getAsJsonObject().get("srs").getAsString());
        Screens.write(page, "car-check");

        page.findViewById(R.id.shop_4s).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(PageMapHome.class.getName(), map.getComponent().getClassName());
        // The map is opened with page code 8 and with the dealers as a JSON array string in the
        // poi_list extra.
        assertEquals(8, map.getIntExtra(BaseActivity.KEY_PAGE_CODE, 0));
        JsonArray pois = JsonParser.parseString(map.getStringExtra("poi_list")).getAsJsonArray();
        assertEquals(1, pois.size());
        // This city has one dealer on the server, and its name appears in that one entry.
        assertTrue(pois.get(0).toString().contains("厦门鹭岛汽车服务有限公司"));

        // a city without dealers: the page says so and opens no map
        PreferenceUtils.putString(AppConstants.WeatherKeys.CITY_KEY2, "上海市");
        page.findViewById(R.id.shop_4s).performClick();
        // The lookup answers asynchronously, so the toast is awaited, and no map activity is
        // started.
        assertTrue(Screens.waitUntil(() -> "附近没有示例品牌4S店".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
