/*
 * Tabbed news home: builds a pager of up to four pages and a navigation bar of four tabs, and
 * keeps the two in step. The first two pages are always added, while the car-show and boutique
 * pages are added only when hasDefaultPermission returns false for their codes, so a page's pager
 * position and its tab index can differ. pagerPosition maps a tab click to its page, and
 * onPageSelected maps a swiped-to page back to its tab. currentIndex holds the tab index, which is
 * saved in onSaveInstanceState and restored in initData.
 */
package com.welravia.sem.module.news.page;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import app.calmetec.request.ListBase;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import c.c.a.pager.FragmentListAdapter;

import com.welravia.common.util.FileLogger;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

public class PageNewsHome extends ListBase implements ViewPager.OnPageChangeListener, ViewDragCallback {
    private static String navIndexKey = "navIndex";
    private JazzyViewPager pager;
    private NavigationBar navigationBar;
    protected String pageTag = "ElecPageNewsHome";
    private FragmentListAdapter pagerAdapter;
    private int currentIndex = 0;
    private boolean initialized = false;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pager = (JazzyViewPager) findView(R.id.pager2);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        pager.setPageMargin(30);
        pager.setOnPageChangeListener(this);
        // Keeps up to four nearby pages alive, which covers every page the adapter can hold.
        pager.setOffscreenPageLimit(4);
        navigationBar = (NavigationBar) findView(R.id.nav2);
        navigationBar.setOnChildClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_news_home;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        pagerAdapter = new FragmentListAdapter(getFragmentManager());

        NewsListPage semNewsPage = new NewsListPage();
        semNewsPage.setPageType(2);
        pagerAdapter.addFragment(semNewsPage);


        NewsListPage salesPage = new NewsListPage();
        salesPage.setPageType(3);
        pagerAdapter.addFragment(salesPage);

        // Pages are added in tab order; when this page is left out, the boutique page moves up to
        // position 2.
        if (!PermissionManager.getInstance().hasDefaultPermission("4001")) {
            PageCarShow pageCarShow = new PageCarShow();
            pageCarShow.setTypeIndex(0);
            pagerAdapter.addFragment(pageCarShow);
        }
        if (!PermissionManager.getInstance().hasDefaultPermission("4002")) {
            PageNewsBoutiqueExhibition boutiqueExhibition = new PageNewsBoutiqueExhibition();
            boutiqueExhibition.setPageType(1);
            pagerAdapter.addFragment(boutiqueExhibition);
        }
        pager.setAdapter(pagerAdapter);

        navigationBar.addItem(R.string.news_home_sem_news, null);
        navigationBar.addItem(R.string.news_home_promotion, null);
        navigationBar.addItem(R.string.news_home_car, null);
        navigationBar.addItem(R.string.news_home_good, null);

        // Tabs 2 and 3 are marked clickable, but onChildClick still checks their permission codes
        // and whether their page exists.
        navigationBar.setChildClickable(2, true);
        navigationBar.setChildClickable(3, true);

        for (int i = 0; i < navigationBar.getChildCount(); i++) {
            TextView navItem = navigationBar.getChildTextView(i);
            navItem.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            navItem.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            navItem.setTextColor(getResources().getColorStateList(R.color.selector_enable_white_white_40));
            navItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_36));
            navItem.setBackgroundResource(R.drawable.selector_car_music_nav_under);
        }
        if (savedInstanceState != null) {
            // currentIndex is a tab index, not a pager position, so the same tab is restored even
            // when a page was left out.
            currentIndex = savedInstanceState.getInt(navIndexKey);
        }
        navigationBar.selectChild(currentIndex);

        // Runs 500 ms after setup, unless the fragment has left its activity by then. The host
        // activity must be a BaseActivity, or the cast throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((BaseActivity) (getActivity())).hideSystemUi();
                }
            }
        }, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tab index so that initData can select it again when the fragment is recreated.
        outState.putInt(navIndexKey, currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestError(CommandRequest request, ApiResponse response) {

    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        FileLogger.info(pageTag, response.getData().toString());
    }

    @Override
    public boolean onChildClick(int index, View view, View v) {
        // When checkPermission returns true for the code of tab 2 or tab 3, the click is consumed
        // and the page does not change.
        if ((index == 2 && PermissionManager.getInstance().checkPermission("4001")) || (index == 3 && PermissionManager.getInstance().checkPermission("4002"))) {
            return true;
        }
        int position = pagerPosition(pagerAdapter, index);
        // A tab whose page was never added maps to -1 and is consumed in the same way.
        if (position < 0) {
            return true;
        }
        currentIndex = index;
        pager.setCurrentItem(position);

        setCurrentFragment(pagerAdapter.getItem(position));


        return false;
    }

    /**
     * The adapter position of the page that nav tab index shows, or -1 when the adapter holds none.
     */
    static int pagerPosition(FragmentListAdapter pagerAdapter, int index) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Object fragment = pagerAdapter.getItem(i);
            // Tabs 0 and 1 match by position, and tabs 2 and 3 match by page type. With the
            // car-show page left out, the adapter holds three pages, so tab 3 finds the boutique
            // page at position 2 and tab 2 returns -1.
            if ((index < 2 && i == index) || (index == 2 && fragment instanceof PageCarShow) || (index == 3 && fragment instanceof PageNewsBoutiqueExhibition)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Object fragment = pagerAdapter.getItem(position);
        // Works in the opposite direction to pagerPosition: a car-show or boutique page selects
        // tab 2 or 3 whatever its position, and any other page selects the tab matching its own
        // position.
        navigationBar.selectChild(fragment instanceof PageCarShow ? 2 : fragment instanceof PageNewsBoutiqueExhibition ? 3 : position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
