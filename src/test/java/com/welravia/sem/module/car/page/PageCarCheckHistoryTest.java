/*
 * Opens the check history from the check page's header and checks its paging. start boots a
 * StandInServer on a given data file, passed through the standin.data property and cleared at once
 * so it cannot reach later servers. The test waits for the check page to finish, follows the
 * intent the header starts, and counts rows across the expandable list's month groups with rows.
 * pullUp then drags up from near the bottom to ask for the next page, and the list's mode shows
 * when loading has ended.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.car.adapter.CarCheckHistoryAdapter;

import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullRefresh.Mode;
import com.welravia.common.view.pulltorefresh.PullToRefreshExpandableListView;
import com.welravia.common.view.pulltorefresh.PullToRefreshScrollView;
import com.zq.iov.R;
import com.zq.iov.Screens;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The fuel car's check history, opened from the check page's header: the server's past checks
 * (eleven seeded, plus the one the check page has just run), ten a page, grouped by month.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCarCheckHistoryTest {
    private StandInServer server;

    private void start(String dataFile) {
        // The property is only needed while StandInServer.start runs, which is why it is cleared
        // on the next line but one.
        System.setProperty("standin.data", dataFile);
        server = StandInServer.start();
        System.clearProperty("standin.data");
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Pulls the list up from its end, as the user loads the next page. */
    static void pullUp(PullRefresh<?> view) {
        long t = SystemClock.uptimeMillis();
        // Touches begin at mid-width, 10 px above the bottom edge.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10f;
        // Down, a 40 px move, a long move to 1000 px above the start, then up at that point: the
        // moves carry a touch from press into a drag far enough to trigger loading.
        for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40},
                {MotionEvent.ACTION_MOVE, y - 1000}, {MotionEvent.ACTION_UP, y - 1000}}) {
            // The action code is kept as a float in the step table and cast back to int here; all
            // events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], x, step[1], 0));
        }
    }

    static int rows(ExpandableListAdapter adapter) {
        int rows = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group is a month, so the row count is the sum of children over all groups; for
            // example groups of 6 and 4 give 10.
            rows += adapter.getChildrenCount(i);
        }
        return rows;
    }

    @Test
    public void historyComesInPagesOfTenNewestFirstWithTheCheckJustRun() throws Exception {
        start("stubs/standin/server/data.json");
        // The warn extra is the flag string the car tab passes, here all zeros.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageCarCheck.class)
                .putExtra("warn", "0000000000000");
        PageCarCheck check = Robolectric.buildActivity(PageCarCheck.class, intent).setup().visible().get();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) check.findViewById(R.id.scrollView);
        assertTrue(Screens.waitUntil(() -> scroll.getMode() == Mode.PULL_FROM_START));
        ((ViewGroup) check.findViewById(R.id.commonHeader)).getChildAt(2).performClick();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(PageCarCheckHistory.class.getName(), next.getComponent().getClassName());

        PageCarCheckHistory page = Robolectric.buildActivity(PageCarCheckHistory.class, next).setup().visible().get();
        PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) page.findViewById(R.id.listView);
        ExpandableListView view = list.getRefreshableView();
        // Mode BOTH means the first page has loaded and a further page can still be pulled.
        assertTrue(Screens.waitUntil(() -> list.getMode() == Mode.BOTH));
        CarCheckHistoryAdapter adapter = (CarCheckHistoryAdapter) view.getExpandableListAdapter();
        assertEquals(10, rows(adapter));
        // Result 1 marks a faulty check; the newest row is the check just run, whose srs system is
        // faulty.
        assertEquals("1", adapter.getChild(0, 0).car.getResult());
        // a faulty check opens to list its faulty systems
        View row = adapter.getChildView(0, 0, false, null, view);
        row.findViewById(R.id.group_child).performClick();
        ViewGroup faults = (ViewGroup) row.findViewById(R.id.container);
        // The expanded row lists one faulty system, shown as the srs system's name.
        assertEquals(1, faults.getChildCount());
        assertEquals(page.getString(R.string.system_srs),
                ((TextView) faults.getChildAt(0).findViewById(R.id.time)).getText().toString());
        Screens.write(page, "car-check-history");

        // The list must rest at its last row before a pull from the end is taken as a request for
        // more.
        view.setSelection(view.getCount() - 1);
        Screens.waitForReplies(50);
        pullUp(list);
        // Mode falls back to PULL_FROM_START once the last page has loaded, so nothing further can
        // be pulled.
        assertTrue(Screens.waitUntil(() -> list.getMode() == Mode.PULL_FROM_START));
        // 12 rows are the eleven seeded checks plus the one just run.
        assertEquals(12, rows(adapter));
        // The last group holds the oldest checks.
        assertEquals("9月", adapter.getGroup(adapter.getGroupCount() - 1).title);
    }
}
