/*
 * Walks the car-purchase cost calculator. Picking a brand, series and type in the drawer fills the
 * price, 计算 starts the payment page with car_price, and that page's full-payment and loan
 * fragments show the costs. The detail pages for necessary costs and commercial insurance change
 * the full-payment total only once their result is handed back with receiveResult. calculate and
 * payment build the shared starting point, and the totals checked are sums of the price and the
 * cost lines.
 */
package com.welravia.sem.module.service.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import c.c.a.pager.FragmentListAdapter;

import com.welravia.common.view.jazzyviewpager.JazzyViewPager;
import com.welravia.sem.module.home.page.PageHome;
import com.zq.iov.R;
import com.zq.iov.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Car purchase costs (`gcjs`): brand, type and series from the server, the full-payment and loan
 * costs, and the insurance choices of the cost detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CostBuyNewTest extends ServicePages {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reaches a payment fragment's view through the pager's FragmentListAdapter: index 0 is full
     * payment, index 1 the loan.
     */
    private static View sub(PageServiceCostBuyNewPayment payment, int index) {
        return ((FragmentListAdapter) ((JazzyViewPager) payment.findViewById(R.id.pager)).getAdapter())
                .getFragment(index).getView();
    }

    /** The DX3 1.5L at 69900 picked in the drawer, the price field then set to price, and 计算: the payment page's intent. */
    private Intent calculate(String price) throws Exception {
        PageHome home = CostCarTest.toolsTab();
        home.findViewById(R.id.gcjs).performClick();
        PageServiceCostBuyNew page = open(next(home));
        ListView drawer = (ListView) page.findViewById(R.id.drawerLayout_listView);
        page.findViewById(R.id.rl_select_type).performClick();
        // no frames are drawn here: the drawer's slide is run by hand
        android.support.v4.widget.DrawerLayout layout = page.findViewById(R.id.drawerLayout);
        Screens.waitUntil(() -> {
            layout.computeScroll();
            return layout.isDrawerOpen(android.view.Gravity.RIGHT);
        });
        // The drawer first lists 2 brands; each performItemClick replaces its rows with the next
        // level, from brand to series to type.
        assertTrue(Screens.waitUntil(() -> drawer.getAdapter().getCount() == 2));
        assertEquals("三菱", text(row(drawer, 2, 1), R.id.tv_name));
        drawer.performItemClick(null, 0, 0);
        assertEquals("DX3", text(row(drawer, 2, 1), R.id.tv_name));
        drawer.performItemClick(null, 1, 0);
        assertEquals("1.5L 手动舒适型", text(row(drawer, 1, 0), R.id.tv_name));
        drawer.performItemClick(null, 0, 0);
        // Choosing the type writes its name and its price of 69900 into the page.
        assertEquals("东南DX3 1.5L 手动舒适型", text(page.getWindow().getDecorView(), R.id.tv_conent));
        assertEquals("69900", text(page.getWindow().getDecorView(), R.id.edit_price));
        ((TextView) page.findViewById(R.id.edit_price)).setText(price);
        page.findViewById(R.id.tv_calculate).performClick();
        return next(page);
    }

    private PageServiceCostBuyNewPayment payment() throws Exception {
        Intent intent = calculate("69900");
        // car_price travels as a double extra, and 0 is the default when it is missing.
        assertEquals(69900.0, intent.getDoubleExtra("car_price", 0), 0);
        return open(intent);
    }

    @Test
    public void aTypedPriceIsTheOneCalculated() throws Exception {
        // A price typed over the series price is the one sent, as 80000.0.
        assertEquals(80000.0, calculate("80000").getDoubleExtra("car_price", 0), 0);
    }

    @Test
    public void aSeriesPriceGivesTheFullPaymentAndLoanCosts() throws Exception {
        PageServiceCostBuyNewPayment payment = payment();
        View full = sub(payment, 0);
        assertEquals("7904", text(full, R.id.tv_necessary_cost_price));
        assertEquals("3782", text(full, R.id.tv_commercial_insurance_price));
        // Full payment: 69900 + 7904 necessary costs + 3782 commercial insurance = 81586.
        assertEquals("81586", text(full, R.id.tv_price));

        payment.findViewById(R.id.tv_loan).performClick();
        View loan = sub(payment, 1);
        // The default loan has a down payment of 20970, which is 30% of 69900.
        assertEquals("20970", text(loan, R.id.tv_down_payment));
        assertEquals("1472", text(loan, R.id.tv_pay_monthly));
        assertEquals("85648", text(loan, R.id.tv_price));
        ListView drawer = (ListView) payment.findViewById(R.id.drawerLayout_listView);
        loan.findViewById(R.id.rl_quota).performClick();
        // Quota option 2 raises the down payment to 34950, which is 50% of 69900; loan-year option
        // 0 then sets the monthly payment to 2990.
        drawer.performItemClick(null, 2, 0);
        loan.findViewById(R.id.rl_loan_year).performClick();
        drawer.performItemClick(null, 0, 0);
        assertEquals("34950", text(loan, R.id.tv_down_payment));
        assertEquals("2990", text(loan, R.id.tv_pay_monthly));
        assertEquals("930", text(loan, R.id.tv_additional_costs));
        // 82516 is the full-payment 81586 plus the 930 of additional costs.
        assertEquals("82516", text(loan, R.id.tv_price));
    }

    @Test
    public void theInsuranceChoicesChangeTheTotalOnReturn() throws Exception {
        PageServiceCostBuyNewPayment payment = payment();
        View full = sub(payment, 0);
        full.findViewById(R.id.rl_loan_necessary_cost).performClick();
        PageServiceCostDetail necessary = open(next(payment));
        // The necessary-cost detail must total the same 7904 that the full-payment fragment shows.
        assertEquals("7904元", text(necessary.getWindow().getDecorView(), R.id.tv_total));

        full.findViewById(R.id.rl_commercial_insurance).performClick();
        Intent started = next(payment);
        PageServiceCostDetail detail = open(started);
        View screen = detail.getWindow().getDecorView();
        ListView items = (ListView) detail.findViewById(R.id.listView);
        assertEquals("3782元", text(screen, R.id.tv_total));
        ((CheckBox) row(items, 9, 8).findViewById(R.id.checkbox)).setChecked(false);
        // Unchecking the ninth item takes 570 off, from 3782 to 3212; picking option 3 for the
        // first item's coverage then adds 709, giving 3921.
        assertEquals("3212元", text(screen, R.id.tv_total));
        items.performItemClick(row(items, 9, 0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 0);
        assertEquals("50万", text(row(items, 9, 0), R.id.tv_hint));
        assertEquals("3921元", text(screen, R.id.tv_total));

        // Robolectric does not pass results between activities the test builds itself, so the
        // detail's result is handed to the payment page by hand.
        shadowOf(payment).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("3921", text(full, R.id.tv_commercial_insurance_price));
        // The new total is 69900 + 7904 + 3921 = 81725.
        assertEquals("81725", text(full, R.id.tv_price));
    }
}
