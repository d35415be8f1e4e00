/*
 * Checks the music page against the server's catalogue: the catalog list, the songs tab, a
 * catalog's songs, search and favourites. Shared helpers are static so MusicPlayDownloadTest can
 * use them too. pullUp scrolls to the last row and drags up to load the next page. find searches
 * the view tree for a view of a given type, and next opens the activity a page started. row lays
 * out an item's row, allowing for the pull header at list position 0. Every wait polls the
 * adapter's count, because pages are loaded asynchronously and appended to the same adapter.
 */
package com.welravia.sem.module.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.car.adapter.MusicListAdapter;
import app.car.adapter.SearchHistoryAdapter;

import com.welravia.common.view.DrawableRightEditText;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.car.model.Catalog;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.MusicCommands;
import standin.server.StandInServer;

/**
 * The music page as the car tab opens it, against the stand-in server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCarMusicTest {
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

    /** Pulls the list up from its end, as a finger does. */
    static void pullUp(PullToRefreshListView list) throws InterruptedException {
        ListView rows = list.getRefreshableView();
        // Selecting the last row first puts the list at its end, where an upward drag asks for
        // more.
        rows.setSelection(rows.getCount() - 1);
        Screens.waitForReplies(100);
        long t = SystemClock.uptimeMillis();
        // The drag starts at mid-width, 10 px above the bottom edge.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px, 10 ms apart, carry the finger 600 px up; the up event ends at that
        // same point.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first and includes the root, returning the first match in child order, or
        // null when nothing matches.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void carTabOpensCatalogsAndTheSongsTabPagesThroughTheServersSongs() throws Exception {
        PageHome home = Robolectric.buildActivity(PageHome.class).setup().visible().get();
        // Lets the home screen's startup replies finish before the music entry is clicked.
        Screens.waitForReplies(300);
        home.findViewById(R.id.car_music).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PageCarMusic.class.getName(), intent.getComponent().getClassName());
        PageCarMusic page = Robolectric.buildActivity(PageCarMusic.class, intent).setup().visible().get();
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> list.getWrappedAdapter().getCount() == 3));
        assertEquals("车载流行", ((Catalog) list.getWrappedAdapter().getItem(0)).getName());


        // Child 1 of the navigation bar is the songs tab, which shows the server's songs ten to a
        // page.
        find(page.getWindow().getDecorView(), NavigationBar.class).getChildAt(1).performClick();
        TextView count = (TextView) page.findViewById(R.id.count);
        assertTrue(Screens.waitUntil(() -> list.getWrappedAdapter().getCount() == 10));
        MusicListAdapter songs = (MusicListAdapter) list.getWrappedAdapter();
        assertEquals("海风", songs.getItem(0).getName());
        assertEquals("共10首", count.getText().toString());
        pullUp(list);
        // The pull adds the eleventh song, and the count label follows the adapter's new size.
        assertTrue(Screens.waitUntil(() -> songs.getCount() == 11));
        assertEquals("山路", songs.getItem(10).getName());
        assertEquals("共11首", count.getText().toString());
        Screens.write(page, "music-songs");
    }

    private PageCarMusic openMusic() throws Exception {
        PageCarMusic page = Robolectric.buildActivity(PageCarMusic.class).setup().visible().get();
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> list.getWrappedAdapter().getCount() == 3));
        return page;
    }

    /** Opens the next screen the page started, as the system would. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on a wrong class before building, so the cast to T below cannot fail.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void aCatalogOpensItsSongsPageByPage() throws Exception {
        PageCarMusic music = openMusic();
        ListView catalogs = ((PullToRefreshListView) music.findViewById(R.id.listView)).getRefreshableView();
        // List position 1 is catalog item 0, after the pull header; this catalog has 12 songs, so
        // it takes two pages.
        shadowOf(catalogs).performItemClick(1);
        PageCarMusicCategoryDetails details = next(music, PageCarMusicCategoryDetails.class);
        PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.listView);
        MusicListAdapter songs = (MusicListAdapter) list.getWrappedAdapter();
        assertTrue(Screens.waitUntil(() -> songs.getCount() == 10));
        assertEquals("海风", songs.getItem(0).getName());
        pullUp(list);
        assertTrue(Screens.waitUntil(() -> songs.getCount() == 12));
        assertEquals("雨刷", songs.getItem(11).getName());
        assertEquals("共12首", ((TextView) details.findViewById(R.id.count)).getText().toString());
        Screens.write(details, "music-catalog");
    }

    private static void search(PageCarMusicSearch page, String keyword) {
        find(page.getWindow().getDecorView(), DrawableRightEditText.class).setText(keyword);
        android.view.ViewGroup header = (android.view.ViewGroup) page.findViewById(R.id.commonHeader);
        // The last child of the search page's header is the search button.
        header.getChildAt(header.getChildCount() - 1).performClick();
    }

    @Test
    public void searchFindsSongsByNameOrSingerAndShowsAnEmptyResult() throws Exception {
        PageCarMusic music = openMusic();
        android.view.ViewGroup header = (android.view.ViewGroup) music.findViewById(R.id.commonHeader);
        // The last child of the music page's header opens the search page.
        header.getChildAt(header.getChildCount() - 1).performClick();
        PageCarMusicSearch page = next(music, PageCarMusicSearch.class);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
        TextView count = (TextView) page.findViewById(R.id.count);

        search(page, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // An empty keyword only shows a toast; the list keeps its search-history adapter.
        assertTrue(list.getWrappedAdapter() instanceof SearchHistoryAdapter);

        search(page, "林一");
        assertTrue(Screens.waitUntil(() -> list.getWrappedAdapter() instanceof MusicListAdapter));
        MusicListAdapter songs = (MusicListAdapter) list.getWrappedAdapter();
        // The keyword matches a singer, which brings up three songs.
        assertEquals(Arrays.asList("海风", "沙滩", "旅途"), names(songs));
        assertEquals("搜索到3首", count.getText().toString());

        search(page, "晚");
        // Later searches reuse the same adapter instance, so its count is polled.
        assertTrue(Screens.waitUntil(() -> songs.getCount() == 1));
        assertEquals(Arrays.asList("晚霞"), names(songs));

        search(page, "无此歌");
        assertTrue(Screens.waitUntil(() -> songs.getCount() == 0));
        // An empty result still shows the song adapter, with a count of 0.
        assertEquals("搜索到0首", count.getText().toString());
        Screens.write(page, "music-search-empty");
    }

    static List<String> names(MusicListAdapter songs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < songs.getCount(); i++) {
            names.add(songs.getItem(i).getName());
        }
        return names;
    }

    /** The row of the list's item i, laid out (row 0 of the list view is the pull header). */
    static View row(PullToRefreshListView list, int i) throws InterruptedException {
        ListView rows = list.getRefreshableView();
        // Selecting i + 1 scrolls the item's row into view; the child index is then relative to
        // the first visible row, for example i = 11 with first visible 8 gives child 4.
        rows.setSelection(i + 1);
        Screens.waitForReplies(100);
        return rows.getChildAt(i + 1 - rows.getFirstVisiblePosition());
    }

    @Test
    public void aFavouriteIsStoredOnTheServerShownOnTheNextVisitAndRemovedAgain() throws Exception {
        // This local variable is the server's MusicCommands module and hides the test's server
        // field.
        MusicCommands server = this.server.module(MusicCommands.class);
        PageCarMusic music = openMusic();
        // List position 2 is catalog item 1, whose three songs start with the one favourited here.
        shadowOf(((PullToRefreshListView) music.findViewById(R.id.listView)).getRefreshableView()).performItemClick(2);
        PageCarMusicCategoryDetails details = next(music, PageCarMusicCategoryDetails.class);
        PullToRefreshListView list = (PullToRefreshListView) details.findViewById(R.id.listView);
        MusicListAdapter songs = (MusicListAdapter) list.getWrappedAdapter();
        assertTrue(Screens.waitUntil(() -> songs.getCount() == 3));
        assertEquals("夜路", songs.getItem(0).getName());
        row(list, 0).findViewById(R.id.favorite).performClick();
        // The server records the favourite under test001, and the adapter's favourite flag for row
        // 0 follows.
        assertTrue(Screens.waitUntil(() -> server.favorites("test001").contains("m13")));
        assertTrue(Screens.waitUntil(() -> songs.getFavorites().get(0)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.favorite_icon).getVisibility());
        assertEquals("取消喜欢", ((TextView) row(list, 0).findViewById(R.id.favorite)).getText().toString());

        PageCarMusic again = openMusic();
        find(again.getWindow().getDecorView(), NavigationBar.class).getChildAt(1).performClick();
        PullToRefreshListView favourites = (PullToRefreshListView) again.findViewById(R.id.listView);
        // After the favourite, the songs tab pages to 12 songs, with the favourited song last and
        // flagged.
        assertTrue(Screens.waitUntil(() -> favourites.getWrappedAdapter().getCount() == 10));
        pullUp(favourites);
        MusicListAdapter shown = (MusicListAdapter) favourites.getWrappedAdapter();
        assertTrue(Screens.waitUntil(() -> shown.getCount() == 12));
        assertEquals("夜路", shown.getItem(11).getName());
        assertTrue(shown.getFavorites().get(11));

        row(favourites, 11).findViewById(R.id.favorite).performClick();
        // Clicking the same button again removes the favourite, first on the server and then in
        // the adapter's flag.
        assertTrue(Screens.waitUntil(() -> !server.favorites("test001").contains("m13")));
        assertTrue(Screens.waitUntil(() -> !shown.getFavorites().get(11)));
        assertEquals(View.GONE, row(favourites, 11).findViewById(R.id.favorite_icon).getVisibility());
    }
}
