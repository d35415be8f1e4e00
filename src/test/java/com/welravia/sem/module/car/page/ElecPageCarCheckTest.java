/*
 * Starts ElecPageCarCheck with a plain intent, as the car tab does, against a StandInServer whose
 * seeded car has a faulty srs. The test then checks each system's verdict, the result code and
 * warn flags handed back to the tab, the 4S-shop link, and the history page. It treats the scroll
 * view's switch to PULL_FROM_START as the sign that the check finished. It then builds the history
 * page from the intent the header's button started, waits for its list to reach Mode.BOTH, and
 * counts rows with PageCarCheckHistoryTest.rows.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.car.adapter.CheckHistoryAdapter;

import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullToRefreshExpandableListView;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.welravia.sem.module.service.page.ElecFourSShopInfo;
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
 * The electric car's check as the car tab starts it (for a result), and its history from the
 * header, against the stand-in server (the car's srs is faulty).
 */
@RunWith(RobolectricTestRunner.class)
public class ElecPageCarCheckTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        // Energy type "1", the electric user this check belongs to.
        Screens.storeUser("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(ElecPageCarCheck page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void checkShowsEachSystemReturnsTheWarnFlagsAndIsAddedToTheHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElecPageCarCheck.class);
        ElecPageCarCheck page = Robolectric.buildActivity(ElecPageCarCheck.class, intent).setup().visible().get();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) page.findViewById(R.id.scrollView);
        // The scroll view turns to PULL_FROM_START only once the check reply is handled, so the
        // reads below see the result.
        assertTrue(Screens.waitUntil(() -> scroll.getMode() == Mode.PULL_FROM_START));

        assertEquals(page.getString(R.string.fault), text(page, R.id.system_srs));
        assertEquals(page.getString(R.string.normal), text(page, R.id.system_esc));
        assertEquals(page.getString(R.string.normal), text(page, R.id.system_sandian));
        // The 4S-shop link shows because one system is faulty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.shop_4s).getVisibility());
        assertEquals("联系4S店", text(page, R.id.shop_4s));
        // the car tab reads the flags back: srs, esc, abs, ebd, eps, epb, hdc, vcu, tpms, sandian
        assertEquals(2, shadowOf(page).getResultCode());
        // The "1" in the first place is the srs fault, and the other nine systems are "0".
        assertEquals("1000000000", shadowOf(page).getResultIntent().getStringExtra("warn"));
        Screens.write(page, "elec-car-check");

        page.findViewById(R.id.shop_4s).performClick();
        // Only the shop screen is started, and it is not built.
        assertEquals(ElecFourSShopInfo.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) page.findViewById(R.id.commonHeader)).getChildAt(2).performClick();
        // The history button is the header's third child, and its started intent is built into the
        // history page.
        Intent next = shadowOf(page).getNextStartedActivity();
        ElecPageCarCheckHistory history = Robolectric.buildActivity(ElecPageCarCheckHistory.class, next)
                .setup().visible().get();
        PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) history.findViewById(R.id.listView);
        // Mode.BOTH marks the first page of history as loaded and open to paging both ways.
        assertTrue(Screens.waitUntil(() -> list.getMode() == Mode.BOTH));
        CheckHistoryAdapter adapter = (CheckHistoryAdapter) list.getRefreshableView().getExpandableListAdapter();
        // The rows are counted across all groups by the shared helper.
        assertEquals(10, PageCarCheckHistoryTest.rows(adapter));
        // The first child holds the check just run: result and srs "1", sandian "0", matching the
        // warn flags above.
        assertEquals("1", adapter.getChild(0, 0).checkRecord.getResult());
        assertEquals("1", adapter.getChild(0, 0).checkRecord.getSrs());
        assertEquals("0", adapter.getChild(0, 0).checkRecord.getSandian());
    }
}
