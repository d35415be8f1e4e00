/*
 * Walks a favourite through its whole life against the server. Starring a suggestion on
 * PageMapHome stores it on the server, the favourites tab loads the list, and PageMapFavorites
 * shows and deletes entries. Picking a favourite opens PageMapHome with a marker at that place.
 * stored() reads the server's record directly, so each step is checked on the page and on the
 * server.
 */
package com.welravia.sem.module.map.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import app.map.adapter.SuggestionAdapter;

import com.welravia.common.view.NavigationBar;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.MapCommands;
import standin.server.StandInServer;

/**
 * Favourites: starred in the map home's suggestions, stored on the server, listed by PageMapFavorites,
 * removed there, and a picked one shown on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMapFavoritesTest {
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

    @SuppressWarnings("unchecked")
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Object o : server.module(MapCommands.class).favoritesOf("test001")) {
            names.add((String) ((Map<String, Object>) o).get("poi_name"));
        }
        return names;
    }

    @Test
    public void addListRemoveAndPickAFavourite() throws Exception {
        PageMapHome home = PageMapHomeTest.open(new Intent(RuntimeEnvironment.getApplication(), PageMapHome.class));
        Screens.waitForReplies(300);
        EditText key = (EditText) home.findViewById(R.id.key);
        ListView list = (ListView) home.findViewById(R.id.group_list).findViewById(R.id.listView);
        // the search box opens the list page; its destination field searches as the user types
        key.requestFocus();
        home.findViewById(R.id.to).performClick();
        key.setText("安泰楼");

        assertTrue(Screens.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof SuggestionAdapter));
        // Row 0 is the first suggestion, and checking its favorite box does what a tap on the star
        // would. The success toast then shows the page got the server's answer.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.favorite)).setChecked(true);
        assertTrue(Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server already held one favourite, so the starred one is listed second.
        assertEquals(List.of("聚春园大酒店", "安泰楼酒家"), stored());

        // the favourites tab loads the server's list, which PageMapFavorites then shows
        home.onBackPressed();
        ((NavigationBar) home.findViewById(R.id.nav)).selectChild(1);
        Screens.waitForReplies(500);
        home.findViewById(R.id.favorites).performClick();
        // The favourites button starts PageMapFavorites for a result, and that intent is built
        // into a fresh activity here.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        PageMapFavorites favorites = Robolectric.buildActivity(PageMapFavorites.class, intent).setup().visible().get();
        ListView favoriteList = (ListView) favorites.findViewById(R.id.listView);
        assertTrue(Screens.waitUntil(() -> favoriteList.getAdapter().getCount() == 2));

        // Deleting row 0 removes the entry that was there first. That leaves the starred one both
        // in the list and on the server.
        favoriteList.getAdapter().getView(0, null, favoriteList).findViewById(R.id.delete).performClick();
        assertTrue(Screens.waitUntil(() -> favoriteList.getAdapter().getCount() == 1));
        assertEquals(List.of("安泰楼酒家"), stored());

        // picking one shows it on the map home
        favoriteList.performItemClick(favoriteList.getAdapter().getView(0, null, favoriteList), 0, 0);
        PageMapHome shown = PageMapHomeTest.open(shadowOf(favorites).getNextStartedActivity());
        assertTrue(Screens.waitUntil(() -> MapMarkers.at(shown, 26.0829, 119.2983) != null));
    }
}
