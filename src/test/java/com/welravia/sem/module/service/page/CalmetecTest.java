/*
 * Runs the violations screens against the StandInServer of ServicePages: the vehicle list reached
 * from the home page's wzcx tile, a vehicle's violation details, and adding and removing plates.
 * Each screen check is matched with the vehicles the server stores, read through plates.
 */
package com.welravia.sem.module.service.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServiceCommands;

/**
 * Violations (`wzcx`): the account's vehicles, their violations, adding and removing a vehicle.
 */
@RunWith(RobolectricTestRunner.class)
public class CalmetecTest extends ServicePages {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String plates() {
        StringBuilder plates = new StringBuilder();
        // Joins the car_number of every vehicle the server holds for test001, in the server's
        // order and separated by single spaces, so two plates read as one string.
        for (Object vehicle : server.module(ServiceCommands.class).vehicles("test001")) {
            plates.append(((Map<?, ?>) vehicle).get("car_number")).append(' ');
        }
        return plates.toString().trim();
    }

    @Test
    public void vehiclesOpenTheirViolationsAndTheListShowsTheirSummary() throws Exception {
        PageHome home = open(new Intent(RuntimeEnvironment.getApplication(), PageHome.class));
        ((JazzyViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        Screens.waitForReplies(100);
        home.findViewById(R.id.wzcx).performClick();
        Intent calmetec = next(home);
        PageServiceCalmetec page = open(calmetec);
        ListView list = (ListView) page.findViewById(R.id.listView);
        View row = row(list, 1, 0);
        assertEquals("闽A12345", text(row, R.id.name));
        // Before its details are opened, the vehicle row keeps its summary container hidden.
        assertEquals(View.GONE, row.findViewById(R.id.container).getVisibility());

        list.performItemClick(row, 0, 0);
        PageServiceCalmetecDetails details = open(next(page));
        // The details fill in once the server answers; the wait ends when the count shows 2.
        Screens.waitUntil(() -> text(details.getWindow().getDecorView(), R.id.count).equals("2"));
        assertEquals("300元", text(details.getWindow().getDecorView(), R.id.cost));
        assertEquals("3", text(details.getWindow().getDecorView(), R.id.point));
        View violation = row((ListView) details.findViewById(R.id.listView), 2, 0);
        // This is the first violation row; its 200元 and 3分 are part of the page totals of 300元 and
        // 3 points.
        assertEquals("2024-03-02 08:15", text(violation, R.id.time));
        assertEquals("福州市五四路与东街口交叉口", text(violation, R.id.address));
        assertEquals("200元", text(violation, R.id.cost));
        assertEquals("3分", text(violation, R.id.point));

        // back on the list, the vehicle shows the violations the server answered
        row = row((ListView) open(calmetec).findViewById(R.id.listView), 1, 0);
        assertEquals("300元", text(row, R.id.cost));
        assertEquals("2次", text(row, R.id.count));
        assertEquals("有未处理的违章", text(row, R.id.content));
    }

    @Test
    public void addingAndRemovingAVehicleStoresTheListAndRefusedPlatesShowTheirMessage() throws Exception {
        PageServiceCalmetec page = open(new Intent(RuntimeEnvironment.getApplication(), PageServiceCalmetec.class));
        ListView list = (ListView) page.findViewById(R.id.listView);
        EditText plate = (EditText) page.findViewById(R.id.edit_plate);
        page.findViewById(R.id.tv_add).performClick();
        // An empty plate is refused with a toast that is read at once, unlike the format refusal
        // below, which is waited for.
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

        plate.setText("12345");
        page.findViewById(R.id.tv_add).performClick();
        // A plate in the wrong format is refused only after a wait, with the format-error toast.
        assertTrue(Screens.waitUntil(() -> "车牌号格式不正确".equals(ShadowToast.getTextOfLatestToast())));

        plate.setText("闽D88888");
        page.findViewById(R.id.tv_add).performClick();
        // The added plate becomes the second of two rows, and the server's list gains it after the
        // seeded plate.
        assertEquals("闽D88888", text(row(list, 2, 1), R.id.name));
        assertEquals("闽A12345 闽D88888", plates());

        // Deleting row 0 removes the seeded plate and keeps the added one, both in the list and on
        // the server.
        row(list, 2, 0).findViewById(R.id.delete).performClick();
        assertEquals("闽D88888", text(row(list, 1, 0), R.id.name));
        assertEquals("闽D88888", plates());
    }
}
