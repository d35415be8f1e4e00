/*
 * Checks the monthly cost records page, reached from the tools page of the home service tab,
 * against the StandInServer; CostBuyNewTest also uses toolsTab. Two costs saved in the current
 * month must give the month's total and each type's share, and stepping to other months must show
 * their own seeded totals.
 */
package com.welravia.sem.module.service.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cost records (`ychfjl` on the fuel users' tools page): the month's records, adding a cost, another month.
 */
@RunWith(RobolectricTestRunner.class)
public class CostCarTest extends ServicePages {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The fuel users' service tab, on its tools page. */
    static PageHome toolsTab() throws Exception {
        // The stored user is switched to "0" before the home page opens, replacing the "1" set by
        // ServicePages.
        Screens.storeUser("0");
        PageHome home = open(new Intent(RuntimeEnvironment.getApplication(), PageHome.class));
        ((JazzyViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        Screens.waitForReplies(100);
        ((JazzyViewPager) home.findViewById(R.id.service_pager)).setCurrentItem(1);
        Screens.waitForReplies(100);
        return home;
    }

    @Test
    public void addedCostsShowInTheMonthsTotalsAndAnotherMonthShowsItsOwn() throws Exception {
        PageHome home = toolsTab();
        home.findViewById(R.id.ychfjl).performClick();
        PageServiceCostCar page = open(next(home));
        View screen = page.getWindow().getDecorView();
        GridView types = (GridView) page.findViewById(R.id.gridView);
        ListView costs = (ListView) page.findViewById(R.id.listView);
        // The four cost types come from the server, and with nothing saved the month totals 0元.
        assertTrue(Screens.waitUntil(() -> types.getAdapter().getCount() == 4));
        assertEquals("0元", text(screen, R.id.tv_total));

        // Each entry is {grid index, amount}: 350 under type 1 (保养), then 150 under type 0.
        String[][] entries = {{"1", "350"}, {"0", "150"}};
        for (String[] entry : entries) {
            types.performItemClick(null, Integer.parseInt(entry[0]), 0);
            ((EditText) page.findViewById(R.id.edit_cost)).setText(entry[1]);
            page.findViewById(R.id.tv_save).performClick();
            // Waits for the save's reply before the next type is picked.
            Screens.waitForReplies(200);
        }
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_total).equals("500元")));
        View first = row(costs, 2, 0);
        assertEquals("保养", text(first, R.id.name));
        assertEquals("350", text(first, R.id.cost));
        // 350 of 500 is 70.00% and 150 is 30.00%, shown with two decimals.
        assertEquals("70.00%", text(first, R.id.percent));
        assertEquals("30.00%", text(row(costs, 2, 1), R.id.percent));

        // Steps back one month at a time until the target month shows; the 600-step cap ends the
        // loop if it never does, and the total check below then fails.
        for (int back = 0; back < 600 && !text(screen, R.id.tv_month).equals("2024-05"); back++) {
            page.findViewById(R.id.tv_prev).performClick();
            Screens.waitForReplies(100);
        }
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_total).equals("900元")));
        assertEquals("加油", text(row(costs, 2, 0), R.id.name));
        // The month totals 900 with 加油 first at 33.33%, so that row holds 300.
        assertEquals("33.33%", text(row(costs, 2, 0), R.id.percent));
        page.findViewById(R.id.tv_next).performClick();
        assertTrue(Screens.waitUntil(() -> text(screen, R.id.tv_total).equals("250元")));
        // One month on, 250元 makes up the only row, hence 100.00%.
        assertEquals("100.00%", text(row(costs, 1, 0), R.id.percent));
    }
}
