/*
 * Hosts two fragment pages in a swipeable pager, with a two-item navigation bar whose item order
 * matches the fragment order, so index i on the bar is page i in the pager. Tapping a bar item
 * moves the pager and marks that page's fragment as current, and swiping selects the matching bar
 * item.
 */
package com.welravia.sem.module.service.page;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.calmetec.request.ListBase;
import c.c.a.pager.FragmentListAdapter;

import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.zq.iov.R;

/**
 * Service home page of fuel cars: the "贴心服务" and "便捷工具" pages, with a navigation bar kept in
 * step with the pager.
 */
public class PageServiceHome2 extends ListBase implements ViewPager.OnPageChangeListener, ViewDragCallback {
    private JazzyViewPager pager;
    private NavigationBar navBar;
    private FragmentListAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_home;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pager = (JazzyViewPager) e(R.id.service_pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        pager.setOnPageChangeListener(this);
        // With only two pages, a limit of 2 keeps both fragments alive while the other one is
        // shown.
        pager.setOffscreenPageLimit(2);
        navBar = (NavigationBar) e(R.id.service_nav);
        navBar.setOnChildClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pagerAdapter = new FragmentListAdapter(getFragmentManager());
        pagerAdapter.addFragment(new PageServiceFriendly());
        pagerAdapter.addFragment(new PageServiceConvenientTools());
        pager.setAdapter(pagerAdapter);
        // Added in the same order as the fragments, which onChildClick and onPageSelected rely on.
        navBar.addItem("贴心服务", null);
        navBar.addItem("便捷工具", null);
        // Every bar label gets the same colour selector and a text size in pixels taken from the
        // dimension resource.
        for (int i = 0; i < navBar.getChildCount(); i++) {
            TextView tv = navBar.getChildTextView(i);
            tv.setTextColor(getResources().getColorStateList(R.color.selector_enable_white_white_40));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_36));
        }
        // Matches the pager, which starts on page 0.
        navBar.selectChild(0);
    }

    @Override
    public boolean onChildClick(int position, View child, View bar) {
        // The current fragment is set only here; a swipe updates the bar but does not call
        // setCurrentFragment.
        pager.setCurrentItem(position);
        setCurrentFragment(pagerAdapter.getFragment(position));
        return false;
    }

    @Override
    public void onPageSelected(int position) {
        navBar.selectChild(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
