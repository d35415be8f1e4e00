/*
 * Payment calculator page with two tabs, full payment and loan, each shown by a
 * PageServiceCostBuyNewPaymentSub fragment in a JazzyViewPager. Both fragments share one
 * right-side drawer list. setItems, setDrawerTitle and openDrawer are public so the drawer can be
 * filled and opened from outside. A tapped drawer item goes to the fragment on the current page,
 * and then the drawer closes. Tab taps move the pager, and onPageSelected restyles the tabs to
 * match.
 */
package com.welravia.sem.module.service.page;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.module.service.model.IdName;
import com.zq.iov.R;
import c.c.a.pager.FragmentListAdapter;
import app.service.adapter.BrandAdapter;

import java.util.ArrayList;

/**
 * 金融界面
 */
public class PageServiceCostBuyNewPayment extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener {

    private TextView titleView; // title
    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private BrandAdapter itemAdapter;
    /**
     * Owned by itemAdapter, so setItems refills this same instance rather than replacing it.
     */
    private ArrayList<IdName> itemList;
    private JazzyViewPager viewPager;
    private TextView fullPaymentTab, loanTab;
    private FragmentListAdapter pagerAdapter;
    /**
     * Assigned twice in onSaveState, so it ends up holding the pay type 1 page, and drawer clicks
     * on the loan page are forwarded there.
     */
    private PageServiceCostBuyNewPaymentSub paymentFragment;
    /**
     * Holds the pay type 0 fragment, which is on pager page 0.
     */
    private PageServiceCostBuyNewPaymentSub fullPaymentFragment;

    public static int defaultLimit = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.page_service_cost_buy_new_payment;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.setTitle(R.string.cost_buy_new);
        header.setActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        fullPaymentTab = (TextView) findViewById(R.id.tv_full_payment);
        loanTab = (TextView) findViewById(R.id.tv_loan);
        drawerListView = (ListView) super.findViewById(R.id.drawerLayout_listView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, so the drawer only opens through openDrawer and can't be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        titleView = (TextView) super.findViewById(R.id.tv_title);
        // Page 0, full payment, is the starting page, so its tab starts highlighted. The enabled
        // states are only set once onPageSelected runs.
        fullPaymentTab.setTextColor(getResources().getColor(R.color.white));
        loanTab.setOnClickListener(this);
        fullPaymentTab.setOnClickListener(this);
        drawerListView.setOnItemClickListener(this);
        super.findViewById(R.id.tv_close).setOnClickListener(this);
        viewPager = (JazzyViewPager) findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // Sets a 30-pixel gap between the two pages while they slide.
        viewPager.setPageMargin(30);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        itemList = new ArrayList<IdName>();
        itemAdapter = new BrandAdapter(getPageActivity(), itemList);
        drawerListView.setAdapter(itemAdapter);

        pagerAdapter = new FragmentListAdapter(getFragmentManager());
        paymentFragment = new PageServiceCostBuyNewPaymentSub();
        paymentFragment.setPayType(0);
        // Fragments are added in page order. Pay type 0 becomes page 0 and pay type 1 becomes page
        // 1, and onItemClick and the tab clicks rely on that order.
        pagerAdapter.addFragment(paymentFragment);
        fullPaymentFragment = paymentFragment;
        paymentFragment = new PageServiceCostBuyNewPaymentSub();
        paymentFragment.setPayType(1);
        pagerAdapter.addFragment(paymentFragment);
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_close:
                closeDrawer();
                break;
            case R.id.tv_full_payment:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_loan:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, and only leaves the page once the drawer is shut.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        (viewPager.getCurrentItem() == 0 ? fullPaymentFragment : paymentFragment)
                .onItemClick(parent, view, position, id);
        closeDrawer();
    }

    public void setDrawerTitle(CharSequence paramCharSequence) {
        titleView.setText(paramCharSequence);
    }

    public void setItems(ArrayList<IdName> items) {
        // Calls made before onSaveState has built the list and adapter are dropped.
        if (itemList == null || itemAdapter == null) {
            return;
        }
        itemList.clear();
        // Copies the given items, so the caller's list is not kept.
        itemList.addAll(items);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // The tab for the current page is shown bright and disabled, and the other is dimmed and
        // enabled, so only the other tab can be tapped.
        if (arg0 == 0) {
            //全款
            loanTab.setTextColor(getResources().getColor(R.color.white_40));
            loanTab.setEnabled(true);
            fullPaymentTab.setTextColor(getResources().getColor(R.color.white));
            fullPaymentTab.setEnabled(false);
        } else {
            //贷款
            fullPaymentTab.setTextColor(getResources().getColor(R.color.white_40));
            fullPaymentTab.setEnabled(true);
            loanTab.setTextColor(getResources().getColor(R.color.white));
            loanTab.setEnabled(false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
}
