/*
 * Hosts the service home: a JazzyViewPager and a NavigationBar kept in sync both ways. A page
 * change selects the nav child, and a nav click moves the pager and sets the current fragment.
 * initData gives the pager a single PageServiceFriendly fragment and fills the nav bar with two
 * styled tabs, then hides the bar. It also hides the system UI after a 500 ms delay. The call
 * button reads the customer service number from the "system_param" preference JSON and offers to
 * open the dialer with it.
 */
package com.welravia.sem.module.service.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.user.model.AppInfo;
import app.calmetec.request.ListBase;
import c.c.a.pager.FragmentListAdapter;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.NavigationBar;
import com.welravia.common.view.callbacks.ViewDragCallback;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

public class PageServiceHome extends ListBase implements ViewPager.OnPageChangeListener, ViewDragCallback, View.OnClickListener {
    private static String navIndexKey = "navIndex";
    private JazzyViewPager pager;
    private NavigationBar navBar;
    private FragmentListAdapter pagerAdapter;
    /**
     * Kept in a field so the button listeners, built before the dialog itself, can dismiss it.
     */
    private MessageDialog callDialog;
    protected String tag = "PageServiceHome";
    /**
     * Nav tab selected when initData runs; onChildClick updates it on every tab click.
     */
    private int selectedIndex = 0;
    private boolean loaded2 = false;

    @Override
    public int getLayoutId() {
        return R.layout.elec_page_service_home;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        navBar.selectChild(i);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // pager and navBar are set in initView, so this method relies on initView having run
        // first.
        pagerAdapter = new FragmentListAdapter(getFragmentManager());
        PageServiceFriendly fragment = new PageServiceFriendly();
        pagerAdapter.addFragment(fragment);
        pager.setAdapter(pagerAdapter);
        navBar.addItem("贴心服务", null);
        navBar.addItem("便捷工具", null);

        for (int i = 0; i < navBar.getChildCount(); i++) {
            TextView tv = navBar.getChildTextView(i);
            // Each tab text view fills its slot, so the selector background covers the whole tab.
            tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.setTextColor(getResources().getColorStateList(R.color.selector_enable_white_white_40));
            // The dimension is read in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_36));
            tv.setBackgroundResource(R.drawable.selector_car_music_nav_under);
        }
        navBar.selectChild(selectedIndex);
        // The bar is filled and selected but then hidden, so the pager can only change pages by
        // swiping.
        navBar.setVisibility(View.GONE);

        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // The Runnable fires 500 ms later, when the fragment may no longer be attached; a
                // null activity skips hideSystemUi.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideSystemUi();
            }
        };
        handler.postDelayed(r, 500);
    }

    @Override
    public void onClick(View view) {
        // The number is read from the cached JSON under "system_param", with "" as the default.
        final String callNumber =
                JsonUtils.fromJsonOrNull(PreferenceUtils.getString("system_param", ""), AppInfo.class).getCustSrvTel();
        MessageDialog.Builder builder = AlertUtils.createDialog(getActivity());
        builder.setTitle("");
        builder.setMessage("客服电话\n\n" + callNumber);
        builder.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        // The "拨号" button dismisses the dialog and opens the dialer with tel:<number>. ACTION_DIAL
        // only fills in the number and does not place the call.
        builder.setNegativeButton("拨号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + callNumber);
                intent.setData(data);
                startActivity(intent);
            }
        });
        callDialog = builder.create();
        callDialog.show();
        // hideTitle is called after show, and the title is already set to "".
        callDialog.hideTitle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        e(R.id.call).setOnClickListener(this);
        pager = (JazzyViewPager) e(R.id.elec_pager2);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // 30 px gap between pages. The offscreen limit of 4 keeps up to four pages on each side of
        // the current one alive.
        pager.setPageMargin(30);
        pager.setOnPageChangeListener(this);
        pager.setOffscreenPageLimit(4);
        navBar = (NavigationBar) e(R.id.elec_nav2);
        navBar.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(int i, View view, View view1) {
        // Tab clicks store the index, move the pager and make that page's fragment current;
        // onPageSelected then keeps the bar in step when swiping.
        selectedIndex = i;
        pager.setCurrentItem(i);
        setCurrentFragment(pagerAdapter.getFragment(i));
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
