/*
 * Hosts the news home screen: a JazzyViewPager of list fragments controlled by a four-tab
 * NavigationBar. initData always adds the news and promotion lists and adds the car-model and
 * boutique pages only when hasDefaultPermission returns false for their codes, then labels and
 * styles all four tabs. Tab clicks map a tab index to a pager position and page changes map the
 * shown fragment back to a tab index, so tabs and pages stay matched when a page is skipped. The
 * last clicked tab index is kept across recreation in the saved instance state.
 */
package com.welravia.sem.module.news.page;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import c.c.a.pager.FragmentListAdapter;
import app.calmetec.request.ListBase;

import com.welravia.common.util.FileLogger;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.common.PermissionManager;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

public class NewsHomePage extends ListBase implements ViewPager.OnPageChangeListener,ViewDragCallback{
    private JazzyViewPager viewPager;
    private FragmentListAdapter fragmentAdapter;
    private NavigationBar navBar;
    protected String logTag = "PageNewsHome";
    /**
     * Bundle key under which currentIndex is saved and restored.
     */
    private static String navIndexKey = "navIndex";
    /**
     * Tab index, not pager position, of the last tab switched to by a click.
     */
    private int currentIndex = 0;
    private boolean pendingRestore = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = (JazzyViewPager) findView(R.id.pager2);
        //设置切换效果
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        viewPager.setPageMargin(30);
        viewPager.setOnPageChangeListener(this);
        // Keeps up to four pages on each side alive, so every fragment added in initData stays
        // created.
        viewPager.setOffscreenPageLimit(4);
        navBar = (NavigationBar) findView(R.id.nav2);
        navBar.setOnChildClickListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        Object fragment = fragmentAdapter.getItem(position);
        // Tab and pager positions differ when a page is skipped: if only the car-model page is
        // missing, the boutique page is at pager position 2 but maps to tab 3.
        navBar.selectChild(fragment instanceof PageCarShow ? 2 : fragment instanceof PageNewsBoutiqueExhibition ? 3 : position);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fragmentAdapter = new FragmentListAdapter(getFragmentManager());

        //新闻(加载的是新闻的所有列表)
        NewsListPage newsPage = new NewsListPage();
        newsPage.setPageType(2);
        fragmentAdapter.addFragment(newsPage);

        //促销(加载的是车辆促销的所有列表)
        NewsListPage promotionPage = new NewsListPage();
        promotionPage.setPageType(3);
        fragmentAdapter.addFragment(promotionPage);

        //车型
        if (!PermissionManager.getInstance().hasDefaultPermission("4001")) {
            PageCarShow carShowPage = new PageCarShow();
            carShowPage.setTypeIndex(0);
            fragmentAdapter.addFragment(carShowPage);
        }

        //精品展览
        if (!PermissionManager.getInstance().hasDefaultPermission("4002")) {
            PageNewsBoutiqueExhibition boutiqueExhibitionPage = new PageNewsBoutiqueExhibition();
            boutiqueExhibitionPage.setPageType(1);
            fragmentAdapter.addFragment(boutiqueExhibitionPage);
        }

        viewPager.setAdapter(fragmentAdapter);

        // All four tabs are added whatever pages exist; onChildClick deals with a tab that has no
        // page.
        navBar.addItem(R.string.news_home_sem_news, null);
        navBar.addItem(R.string.news_home_promotion, null);
        navBar.addItem(R.string.news_home_car, null);
        navBar.addItem(R.string.news_home_good, null);
        navBar.setChildClickable(2,true);
        navBar.setChildClickable(3,true);

        for (int i = 0; i < navBar.getChildCount(); i++) {
            TextView textView = navBar.getChildTextView(i);
            textView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setTextColor(getResources().getColorStateList(R.color.selector_enable_white_white_40));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_36));
            textView.setBackgroundResource(R.drawable.selector_car_music_nav_under);
        }


        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(navIndexKey);
        }
        // With no saved state this selects tab 0.
        navBar.selectChild(currentIndex);

        // Hides the system UI half a second after setup, and skips it if the fragment is detached
        // by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((BaseActivity)getActivity()).hideSystemUi();
                }
            }
        }, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the tab index that initData reads back on recreation.
        outState.putInt(navIndexKey, currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestSuccess(CommandRequest command, ApiResponse response) {
        FileLogger.info(logTag, response.getData().toString());
    }

    @Override
    public void onRequestFailure(CommandRequest command, ApiResponse response) {

    }

    @Override
    public void initHeader(Bundle bundle, HeaderLayout headerLayout) {
    }

    /**
     * Returns true without switching tabs when checkPermission holds for tab 2 ("4001") or tab 3
     * ("4002"), or when the adapter holds no page for the tab. Otherwise it switches to that tab's
     * page and returns false.
     */
    @Override
    public boolean onChildClick(int posotion, View navView, View preView) {
        if(posotion == 2 && PermissionManager.getInstance().checkPermission("4001")){
            return true;
        }
        if(posotion == 3 && PermissionManager.getInstance().checkPermission("4002")){
            return true;
        }
        int position = PageNewsHome.pagerPosition(fragmentAdapter, posotion);
        if (position < 0) {
            return true;
        }
        // Stores the tab index, which can differ from the pager position set on the next line.
        currentIndex = posotion;
        viewPager.setCurrentItem(position);
        setCurrentFragment(fragmentAdapter.getItem(position));
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_news_home;
    }
}
