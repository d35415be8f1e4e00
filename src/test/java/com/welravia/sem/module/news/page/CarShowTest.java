/*
 * Walks the car show of the home screen's news tab against a StandInServer and opens three detail
 * activities straight from hand-built intents. carOfFirstBrand goes from PageHome's outer pager to
 * the nested news pager. It narrows the cars by brand through a popup list and returns the intent
 * a car card starts, which the first test opens to check the intents of its two buttons. The other
 * tests pass KEY_PARAM directly and wait for server data, downloaded pictures or article text to
 * show.
 */
package com.welravia.sem.module.news.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.base.AppConfig;
import app.core.base.config.IntentKeys;
import c.c.a.pager.FragmentListAdapter;

import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.home.page.PageHome;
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

import java.io.File;

import standin.server.StandInServer;

/**
 * The car show of the news tab against the stand-in server: brands, their cars, the car details, and
 * the orphan pages opened by their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class CarShowTest {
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

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // A real down and up touch 50 ms apart is sent rather than performClick, which would call
        // the click listener directly and skip any touch handling the view does itself.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static Intent clickAndGetIntent(Activity page, View view) {
        // getNextStartedActivity takes the intent off the queue and gives null when the click
        // started nothing.
        view.performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    /** The car show tab: brand DX7's card opens PageCarShowDetail2; returns that intent. */
    private Intent carOfFirstBrand() throws Exception {
        PageHome home = Robolectric.buildActivity(PageHome.class,
                new Intent(RuntimeEnvironment.getApplication(), PageHome.class)).setup().visible().get();
        FragmentListAdapter tabs = (FragmentListAdapter) ((JazzyViewPager) home.findViewById(R.id.pager)).getAdapter();
        FragmentListAdapter news = (FragmentListAdapter) ((JazzyViewPager) tabs.getFragment(1).getView()
                .findViewById(R.id.pager2)).getAdapter();
        // Index 1 of the outer pager is the news tab and index 2 of its inner pager the car show.
        View show = news.getFragment(2).getView();
        // the first load shows the cars of every brand
        assertTrue(Screens.waitUntil(() -> "3".equals(text(show, R.id.count))));

        show.findViewById(R.id.ll_all_car_type).performClick();
        // The brand list sits in a PopupWindow, outside the fragment's view tree, so it is reached
        // through the application's latest popup.
        ListView brands = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_popup);
        assertEquals(2, brands.getAdapter().getCount());
        // getView with a null convertView inflates the row afresh, so its text can be read without
        // the list being laid out.
        View second = brands.getAdapter().getView(1, null, brands);
        assertEquals("三菱", text(second, R.id.tv_brand));
        // Item 0 is clicked with no view; the second brand was only read to check the list's
        // contents.
        brands.performItemClick(null, 0, 0);
        assertTrue(Screens.waitUntil(() -> "2".equals(text(show, R.id.count))));
        assertEquals("东南", text(show, R.id.tv_type));
        assertEquals("1", text(show, R.id.index));
        ViewGroup cards = (ViewGroup) show.findViewById(R.id.iv_car_show);
        assertEquals("东南DX7", text(cards.getChildAt(cards.getChildCount() - 1), R.id.tv_title));

        // The card area is tapped as a whole, and the detail intent is started from the home
        // activity that hosts the fragment.
        tap(cards);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PageCarShowDetail2.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void brandShowsItsCarsAndACarOpensItsDetail() throws Exception {
        Intent detail = carOfFirstBrand();
        PageCarShowDetail2 page = Robolectric.buildActivity(PageCarShowDetail2.class, detail).setup().visible().get();

        // Each button is checked by the intent it starts, not by opening the target page.
        Intent testDrive = clickAndGetIntent(page, page.findViewById(R.id.ll_yu_yue));
        assertEquals(PageCommonWeb.class.getName(), testDrive.getComponent().getClassName());
        assertEquals(page.getString(R.string.news_try_car_url), testDrive.getStringExtra("url"));

        Intent dealers = clickAndGetIntent(page, page.findViewById(R.id.ll_men_dian));
        assertEquals(PageMapHome.class.getName(), dealers.getComponent().getClassName());
        assertEquals(8, dealers.getIntExtra(IntentKeys.KEY_PAGE_CODE, 0));
        assertEquals(page.getString(R.string.sem), dealers.getStringExtra(IntentKeys.KEY_PARAM));
    }

    @Test
    public void carShowDetailPageShowsTheServersCarByItsIntent() throws Exception {
        // Pictures left from an earlier run are deleted first, files before the folder because
        // File.delete refuses a non-empty directory, so the wait below sees only this run's
        // download. Only one level of files is cleared.
        File pictures = new File(AppConfig.getTempPicDir(), "dx7_white");
        for (String name : pictures.exists() ? pictures.list() : new String[0]) {
            new File(pictures, name).delete();
        }
        pictures.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarShowDetailPage.class);
        // The page takes its car as a JSON string; the brand field and the header title join
        // brand_name and type_name with a space.
        intent.putExtra(IntentKeys.KEY_PARAM, "{\"type_id\":\"11\",\"type_name\":\"DX7\",\"brand_name\":\"东南\"}");
        CarShowDetailPage page = Robolectric.buildActivity(CarShowDetailPage.class, intent).setup().visible().get();

        GridView colors = (GridView) page.findViewById(R.id.gridView);
        // The colour grid gets its adapter only once the server's reply is in, so the adapter is
        // polled before anything is read.
        assertTrue(Screens.waitUntil(() -> colors.getAdapter() != null));
        assertEquals("东南 DX7", text(page.getWindow().getDecorView(), R.id.tv_brand));
        assertEquals("97900", text(page.getWindow().getDecorView(), R.id.tv_price));
        assertEquals(3, colors.getAdapter().getCount());
        assertEquals("中国红", text(colors.getAdapter().getView(2, null, colors), R.id.tv_name));
        // the first colour's pictures are fetched through DownloadService, unpacked and shown
        assertTrue(Screens.waitUntil(() -> pictures.isDirectory() && pictures.list().length == 2));

        // pulling past the first page brings the contents page
        View pager = page.findViewById(R.id.pager);
        // Ten moves of 60 px lift the finger from y 400 to y -200, a 600 px upward drag in 200 ms.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 60, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, -200, 0));
        // lv_detail does not exist until the contents page is built, so its lookup is polled
        // instead of read at once.
        assertTrue(Screens.waitUntil(() -> page.findViewById(R.id.lv_detail) != null));
        ListView contents = (ListView) page.findViewById(R.id.lv_detail);
        assertEquals(2, contents.getAdapter().getCount());
        View first = contents.getAdapter().getView(0, null, contents);
        // Row title and content are joined with a space to check both in one assertion.
        assertEquals("动力 1.5T涡轮增压发动机，最大功率115kW", text(first, R.id.tv_brand) + " " + text(first, R.id.tv_content));
        assertEquals("东南 DX7", ((HeaderLayout) page.findViewById(R.id.commonHeader)).getTitle());

        Intent dealers = clickAndGetIntent(page, page.findViewById(R.id.tv_store));
        assertEquals(PageMapHome.class.getName(), dealers.getComponent().getClassName());
        assertEquals(8, dealers.getIntExtra(IntentKeys.KEY_PAGE_CODE, 0));
    }

    @Test
    public void newsDetailsShowsTheServersArticleByItsIntent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageNewsDetails.class);
        // The article is named by its id in KEY_PARAM; contains allows for any text around the
        // body sentence.
        intent.putExtra(IntentKeys.KEY_PARAM, "N002");
        PageNewsDetails page = Robolectric.buildActivity(PageNewsDetails.class, intent).setup().visible().get();
        TextView content = (TextView) page.findViewById(R.id.content);
        assertTrue(Screens.waitUntil(() -> content.getText().toString().contains("E30纯电动版续航升级：正文内容。")));
    }
}
