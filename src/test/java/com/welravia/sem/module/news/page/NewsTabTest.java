/*
 * Checks the four pages of the news tab on PageHome against a StandInServer. These are the news
 * and promotion lists with their carousels, paging by a pull from a list's end, the boutique
 * exhibition, and which tabs the auth codes leave. openNewsTab builds PageHome and stores it and
 * the news tab's view in fields, which later steps read for started intents and the navigation
 * bar, so it must run first in each test. Row positions are always counted past the list's header
 * views, where the carousel sits.
 */
package com.welravia.sem.module.news.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import c.c.a.pager.FragmentListAdapter;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.common.view.jazzyviewpager.LoopJazzyViewPager;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.home.page.PageHome;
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
 * The news tab of the home screen against the stand-in server: the news and promotion lists, the
 * boutique exhibition and the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    private StandInServer server;
    /**
     * home and newsHome are set by openNewsTab and stay null until a test opens the tab.
     */
    private PageHome home;
    private View newsHome;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The fragments of the news tab, as the home screen of a user of that energy type holds them. */
    private FragmentListAdapter newsTab(String energyType) throws Exception {
        // The user is stored before the home is built, so the tab is made for that user.
        Screens.storeUser(energyType);
        return openNewsTab();
    }

    private FragmentListAdapter openNewsTab() {
        home = Robolectric.buildActivity(PageHome.class,
                new Intent(RuntimeEnvironment.getApplication(), PageHome.class)).setup().visible().get();
        FragmentListAdapter tabs = (FragmentListAdapter) ((JazzyViewPager) home.findViewById(R.id.pager)).getAdapter();
        newsHome = tabs.getFragment(1).getView();
        return (FragmentListAdapter) ((JazzyViewPager) newsHome.findViewById(R.id.pager2)).getAdapter();
    }

    private static PullToRefreshListView list(FragmentListAdapter tab, int index) {
        return (PullToRefreshListView) tab.getFragment(index).getView().findViewById(R.id.listView);
    }

    private static ListView rows(FragmentListAdapter tab, int index) {
        // The pull-to-refresh wrapper holds a plain ListView whose header views come first, so row
        // positions are offset by getHeaderViewsCount.
        return list(tab, index).getRefreshableView();
    }

    /** Drags the list up from its end, as the user pulls to load more. */
    private static void pullFromEnd(PullToRefreshListView list) throws Exception {
        ListView rows = list.getRefreshableView();
        // Selecting the last row scrolls the list to its end, and the short wait lets that settle,
        // so the drag below is a pull from the end rather than a scroll.
        rows.setSelection(rows.getCount() - 1);
        Screens.waitForReplies(100);
        long t = SystemClock.uptimeMillis();
        // The drag starts at the centre and climbs in ten steps of 60 px to 600 px above it; on a
        // list 800 px tall that is from y 400 to y -200.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    private static String text(ListView rows, int position, int... ids) {
        View row = rows.getAdapter().getView(position, null, rows);
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Texts are joined by single spaces in the order of ids; the separator depends on the
            // builder's length, so an empty first text puts no space before the second.
            text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }

    @Test
    public void newsListShowsThePagesAndOpensAnItem() throws Exception {
        FragmentListAdapter tab = newsTab("1");
        ListView news = rows(tab, 0);
        // the first three items fill the carousel, the rest of the first page the list
        assertTrue(Screens.waitUntil(() -> news.getAdapter().getCount() == news.getHeaderViewsCount() + 7));
        assertEquals("车联网远程控制新功能上线 2017-08-10", text(news, news.getHeaderViewsCount(), R.id.title, R.id.date));
        assertEquals(5, ((LoopJazzyViewPager) tab.getFragment(0).getView().findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(PullRefresh.Mode.BOTH, list(tab, 0).getMode());

        pullFromEnd(list(tab, 0));
        // The pull loads three more rows, from 7 to 10, and the last of them is at header count
        // plus 9.
        assertTrue(Screens.waitUntil(() -> news.getAdapter().getCount() == news.getHeaderViewsCount() + 10));
        assertEquals("充电桩覆盖城市再增十座 2017-08-01", text(news, news.getHeaderViewsCount() + 9, R.id.title, R.id.date));
        // a short page is the last: pulling from the end is off
        assertEquals(PullRefresh.Mode.PULL_FROM_START, list(tab, 0).getMode());

        // The position is the first row past the headers; its intent is started from PageHome,
        // which hosts the fragment.
        news.performItemClick(null, news.getHeaderViewsCount(), 0);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(PageCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("车联网远程控制新功能上线", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("content").contains("<p>车联网远程控制新功能上线：正文内容。</p>"));

        // promotions: four items, three in the carousel, one row; a short first page is the last
        ListView promotions = rows(tab, 1);
        assertTrue(Screens.waitUntil(() -> promotions.getAdapter().getCount() == promotions.getHeaderViewsCount() + 1));
        assertEquals("老车主置换补贴 2017-07-31", text(promotions, promotions.getHeaderViewsCount(), R.id.title, R.id.date));
        assertEquals(PullRefresh.Mode.PULL_FROM_START, list(tab, 1).getMode());
    }

    @Test
    public void boutiqueExhibitionShowsTheProductsPaged() throws Exception {
        FragmentListAdapter tab = newsTab("0");
        ListView products = rows(tab, 3);
        // The boutique exhibition is inner page 3 and fills ten rows on its first page.
        assertTrue(Screens.waitUntil(() -> products.getAdapter().getCount() == products.getHeaderViewsCount() + 10));
        assertEquals("真皮座套 原厂精品，品质保证 适用车型：DX7、DX3",
                text(products, products.getHeaderViewsCount(), R.id.tv_name, R.id.tv_feature, R.id.tv_apply_type));
        pullFromEnd(list(tab, 3));
        // The next page brings only two rows, 10 to 12, so it counts as the last and the mode
        // drops to pulling from the start.
        assertTrue(Screens.waitUntil(() -> products.getAdapter().getCount() == products.getHeaderViewsCount() + 12));
        assertEquals("儿童安全座椅", text(products, products.getHeaderViewsCount() + 11, R.id.tv_name));
        assertEquals(PullRefresh.Mode.PULL_FROM_START, list(tab, 3).getMode());
    }

    @Test
    public void tabsFollowOnlyTheCodesThePageGates() throws Exception {
        // the page hides a tab for a code of the default (not yet opened) list, which is empty;
        // an account's own codes, 4001 and 4002 among them, leave all four tabs
        for (String energyType : new String[] {"1", "0"}) {
            Screens.storeUser(energyType);
            // The auth preference is written after the user and before the home is built for this
            // pass.
            PreferenceUtils.putString("auth", "{\"auth_list\":[\"100101\",\"4001\",\"4002\"]}");
            FragmentListAdapter tab = openNewsTab();
            assertEquals(4, tab.getCount());
            assertEquals(PageCarShow.class, tab.getFragment(2).getClass());
            assertEquals(PageNewsBoutiqueExhibition.class, tab.getFragment(3).getClass());
            NavigationBar bar = (NavigationBar) newsHome.findViewById(R.id.nav2);
            for (int index : new int[] {2, 3}) {
                // Selecting nav bar children 2 and 3 must move the inner pager to the same index;
                // the short wait lets the page change run.
                bar.selectChild(index);
                Screens.waitForReplies(100);
                assertEquals(index, ((JazzyViewPager) newsHome.findViewById(R.id.pager2)).getCurrentItem());
            }
            // showedToast looks at every toast shown so far in the test, so the second pass also
            // covers the first.
            assertFalse(ShadowToast.showedToast(home.getString(R.string.undo)));
        }
    }
}
