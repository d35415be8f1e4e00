/*
 * Builds PageHome through Robolectric after storing a user with a given energy type, then reads
 * the pager's adapter to check which four fragment classes fill the tabs and in what order. The
 * energy type alone picks the set: "1" gives the electric set and "0" the fuel set, which differ
 * in the last three tabs. The second test also finds the NavigationBar among the content root's
 * direct children and checks that selecting its third child moves both the pager and the current
 * fragment to index 2.
 */
package com.welravia.sem.module.home.page;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import c.c.a.pager.FragmentListAdapter;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.car.page.CarHomePage;
import com.welravia.sem.module.news.page.NewsHomePage;
import com.welravia.sem.module.news.page.PageNewsHome;
import com.welravia.sem.module.personal.page.PersonalDetailFragment;
import com.welravia.sem.module.personal.page.PersonalHomeFragment;
import com.welravia.sem.module.service.page.PageServiceHome;
import com.welravia.sem.module.service.page.PageServiceHome2;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The home screen as login opens it: its four tabs follow the stored user's energy type, and the
 * navigation bar switches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHomeTest {

    /**
     * The server setting is in place before the activity is built, so any request the page makes
     * during setup already uses it. It points where no usable reply comes, so the tab checks rest
     * on the stored user alone.
     */
    private PageHome open(String energyType) throws Exception {
        System.setProperty("iov.server", "http://127.0.0.1:9/");
        Screens.storeUser(energyType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageHome.class);
        PageHome home = Robolectric.buildActivity(PageHome.class, intent).setup().visible().get();
        Screens.waitForReplies(300);
        return home;
    }

    /**
     * Returns the fragment classes in adapter order, index 0 first, so the assertions check both
     * which fragments are present and their tab positions.
     */
    private List<Class<?>> tabs(PageHome home) {
        FragmentListAdapter adapter = (FragmentListAdapter) ((JazzyViewPager) home.findViewById(R.id.pager)).getAdapter();
        Class<?>[] classes = new Class<?>[adapter.getCount()];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = adapter.getFragment(i).getClass();
        }
        return Arrays.asList(classes);
    }

    @Test
    public void electricUserGetsTheElectricTabs() throws Exception {
        PageHome home = open("1");
        assertEquals(Arrays.asList(CarHomePage.class, PageNewsHome.class, PageServiceHome.class,
                PersonalDetailFragment.class), tabs(home));
        Screens.write(home, "home-electric");
    }

    @Test
    public void fuelUserGetsTheFuelTabsAndTheBarSwitchesThem() throws Exception {
        PageHome home = open("0");
        assertEquals(Arrays.asList(CarHomePage.class, NewsHomePage.class, PageServiceHome2.class,
                PersonalHomeFragment.class), tabs(home));
        // CarHomePage has a view with the id "nav" too, so the bar is found among the page's own views
        ViewGroup page = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // Only the content root's direct children are scanned. If more than one were a
        // NavigationBar, the last one found would be kept.
        NavigationBar bar = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof NavigationBar) {
                bar = (NavigationBar) page.getChildAt(i);
            }
        }
        JazzyViewPager pager = (JazzyViewPager) home.findViewById(R.id.pager);
        // Index 2 is the third tab, which for a fuel user holds PageServiceHome2, as the first
        // assertion fixed.
        bar.selectChild(2);
        Screens.waitForReplies(100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(PageServiceHome2.class, home.getCurrentFragment().getClass());
    }
}
