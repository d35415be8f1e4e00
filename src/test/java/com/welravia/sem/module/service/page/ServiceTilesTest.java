/*
 * Checks where four tiles of the home page lead. The first test reaches the tools tab through
 * CostCarTest.toolsTab and clicks the promotions and finance tiles. For each
 * FragmentContainerActivity that opens, it reads which fragment sits in the container and the page
 * type that fragment was given. The second test opens PageHome itself and moves the pager to its
 * third page. It then checks that the designated-driver tile starts PageCommonWeb with its url,
 * while the VIP taxi tile only shows a toast.
 */
package com.welravia.sem.module.service.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.common.page.FragmentContainerActivity;
import com.welravia.sem.module.common.page.PageCommonWeb;
import com.welravia.sem.module.home.page.PageHome;
import com.welravia.sem.module.news.page.NewsListPage;
import com.welravia.sem.module.news.page.PageNewsBoutiqueExhibition;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The tiles that open the news container, the designated-driver web page and the VIP taxi message.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTilesTest extends ServicePages {

    @Test
    public void promotionsAndFinanceTilesOpenTheirListsInTheContainer() throws Exception {
        PageHome home = CostCarTest.toolsTab();
        home.findViewById(R.id.cxhd).performClick();
        FragmentContainerActivity promotions = open(next(home));
        // The cast throws ClassCastException if the container holds another fragment, so the
        // fragment's class is part of what is checked.
        PageNewsBoutiqueExhibition boutique = (PageNewsBoutiqueExhibition) promotions.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertEquals(1, boutique.getPageType());

        home.findViewById(R.id.jrfw).performClick();
        FragmentContainerActivity finance = open(next(home));
        NewsListPage news = (NewsListPage) finance.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(3, news.getPageType());
    }

    @Test
    public void designatedDriverOpensItsWebPageAndVipTaxiShowsThePagesMessage() throws Exception {
        PageHome home = open(new Intent(RuntimeEnvironment.getApplication(), PageHome.class));
        ((JazzyViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        Screens.waitForReplies(100);
        home.findViewById(R.id.dddj).performClick();
        Intent web = next(home);
        assertEquals(PageCommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.vendor.example/daijia", web.getStringExtra("url"));
        assertFalse(open(web).isFinishing());

        home.findViewById(R.id.vip_taxi).performClick();
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
    }
}
