package com.welravia.sem.module.personal.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.personal.model.Order;
import com.welravia.sem.module.personal.model.Packages;
import com.welravia.sem.module.personal.model.ShopPackages;
import com.zq.iov.R;
import com.zq.iov.Screens;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PackageCommands;
import standin.server.StandInServer;

/**
 * Service packages, orders, payment and invoice against the stand-in server; payment through the
 * Alipay stand-in (cancelled unless a test says otherwise) and the WeChat SDK (no WeChat here).
 */
@RunWith(RobolectricTestRunner.class)
public class PackageTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("iov.server", server.url());
        Screens.storeUser("0");
    }

    @After
    public void tearDown() {
        PayTask.answer("6001");
        server.stop();
    }

    private static void userType(String type) {
        PreferenceUtils.putString("user_login", PreferenceUtils.getString("user_login", "")
                .replace("\"user_type\":\"1\"", "\"user_type\":\"" + type + "\""));
    }

    private static ListAdapter list(Activity page, int id) throws Exception {
        PullToRefreshListView view = (PullToRefreshListView) page.findViewById(id);
        assertTrue(Screens.waitUntil(() -> view.getWrappedAdapter().getCount() > 0));
        return view.getWrappedAdapter();
    }

    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : (TextView) dialog.findViewById(app.main.R2.id.content);
        return content == null ? "" : content.getText().toString();
    }

    private List<Object> orders() {
        return server.module(PackageCommands.class).orders("T0001");
    }

    @SuppressWarnings("unchecked")
    private String status(String orderId) {
        for (Object o : orders()) {
            if (((Map<String, Object>) o).get("order_id").equals(orderId)) {
                return (String) ((Map<String, Object>) o).get("pay_status");
            }
        }
        return null;
    }

    @Test
    public void homesShowTheAccountsPackagesAndFlowBalance() throws Exception {
        userType("2");
        PagePersonalPackageHome home = Robolectric.buildActivity(PagePersonalPackageHome.class).setup().get();
        assertEquals("基础流量包", ((Packages) list(home, R.id.personal_package_list).getItem(0)).getName());

        PagePersonalPackageHome2 home2 = Robolectric.buildActivity(PagePersonalPackageHome2.class).setup().get();
        TextView balance = (TextView) home2.findViewById(R.id.personal_package_balance);
        assertTrue(Screens.waitUntil(() -> "25.60".equals(balance.getText().toString())));
    }

    @Test
    public void aFailedBalanceQueryTakesTheLoadingDialogAway() throws Exception {
        server.stop();
        Robolectric.buildActivity(PagePersonalPackageHome2.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Screens.waitUntil(() -> !loading.isShowing()));
    }

    @Test
    public void ordersShowTheirPayStatusAndBackFollowsTheUserType() throws Exception {
        PagePersonalPackageOrder page = Robolectric.buildActivity(PagePersonalPackageOrder.class).setup().get();
        Order order = (Order) list(page, R.id.personal_package_choose_list).getItem(0);
        assertEquals("P202612010001", order.getOrderId());
        assertEquals("1", order.getPayStatus());
        page.onBackPressed();
        assertEquals(PagePersonalPackageHome2.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        userType("2");
        PagePersonalPackageOrder page2 = Robolectric.buildActivity(PagePersonalPackageOrder.class).setup().get();
        page2.onBackPressed();
        assertEquals(PagePersonalPackageHome.class.getName(),
                shadowOf(page2).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the order's 支付 / 再次购买, chooses Alipay and pays; answers the pay page. */
    private PagePersonalPackagePay payFromOrders(int position) throws Exception {
        PagePersonalPackageOrder page = Robolectric.buildActivity(PagePersonalPackageOrder.class).setup().get();
        list(page, R.id.personal_package_choose_list).getView(position, null, null)
                .findViewById(R.id.personal_package_choose_list_buy).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PagePersonalPackagePayChoose.class.getName(), next.getComponent().getClassName());
        PagePersonalPackagePayChoose choose = Robolectric.buildActivity(PagePersonalPackagePayChoose.class, next).setup().get();
        ((android.widget.CheckBox) choose.findViewById(R.id.personal_package_pay_zhifubao)).setChecked(true);
        choose.findViewById(R.id.personal_package_business_pay).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(choose).peekNextStartedActivity() != null));
        PagePersonalPackagePay pay = Robolectric.buildActivity(PagePersonalPackagePay.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.pay).performClick();
        assertTrue(Screens.waitUntil(() -> "支付取消".equals(tip())));
        return pay;
    }

    @Test
    public void aFailedOrderIsBoughtAgainAndAnUnpaidOrderIsPaidFromTheOrders() throws Exception {
        payFromOrders(0);
        assertEquals(2, orders().size());
        @SuppressWarnings("unchecked")
        String newId = (String) ((Map<String, Object>) orders().get(0)).get("order_id");
        assertEquals("0", status(newId));
        assertEquals("1", status("P202612010001"));

        payFromOrders(0);
        assertEquals(2, orders().size());
        assertEquals("0", status(newId));
    }

    @Test
    public void choosingAPackageLeadsThroughTheInstructionsToPaying() throws Exception {
        PagePersonalPackageChoose choose = Robolectric.buildActivity(PagePersonalPackageChoose.class).setup().get();
        ListAdapter packages = list(choose, R.id.personal_package_choose_list);
        assertEquals(2, packages.getCount());
        assertEquals("K01", ((ShopPackages) packages.getItem(0)).getPackageId());
        packages.getView(0, null, null).findViewById(R.id.personal_package_choose_list_buy).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(PagePersonalCustomerInstructions.class.getName(), next.getComponent().getClassName());

        PagePersonalCustomerInstructions instructions =
                Robolectric.buildActivity(PagePersonalCustomerInstructions.class, next).setup().get();
        ((android.widget.CheckBox) instructions.findViewById(R.id.checkBox)).setChecked(true);
        instructions.findViewById(R.id.agree_btn).performClick();
        Intent pay = shadowOf(instructions).getNextStartedActivity();
        assertEquals(PagePersonalPackagePayChoose.class.getName(), pay.getComponent().getClassName());
        assertEquals("K01", ((Order) pay.getParcelableExtra("order")).getPackageId());
    }

    private Intent buy(int box) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagePersonalPackagePayChoose.class)
                .putExtra("order", new Order(new com.google.gson.Gson().fromJson(
                        "{\"package_id\":\"K02\",\"package_name\":\"安心通话包\",\"price\":\"20\"}", ShopPackages.class)));
        PagePersonalPackagePayChoose page = Robolectric.buildActivity(PagePersonalPackagePayChoose.class, intent).setup().get();
        ((android.widget.CheckBox) page.findViewById(box)).setChecked(true);
        page.findViewById(R.id.personal_package_business_pay).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void buyingCreatesAnUnpaidOrderAndGoesOnToPay() throws Exception {
        Intent pay = buy(R.id.personal_package_pay_zhifubao);
        assertEquals(PagePersonalPackagePay.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("type"));
        String orderId = ((Order) pay.getParcelableExtra("order")).getOrderId();
        assertEquals("0", status(orderId));
        assertTrue(pay.getStringExtra("orderInfo").startsWith("out_trade_no=" + orderId + "&"));
    }

    @Test
    public void alipayCancelledLeavesTheOrderUnpaidAndAFailureIsReported() throws Exception {
        Intent intent = buy(R.id.personal_package_pay_zhifubao);
        String orderId = ((Order) intent.getParcelableExtra("order")).getOrderId();
        PagePersonalPackagePay page = Robolectric.buildActivity(PagePersonalPackagePay.class, intent).setup().get();
        page.findViewById(R.id.pay).performClick();
        assertTrue(Screens.waitUntil(() -> "支付取消".equals(tip())));
        assertEquals("0", status(orderId));

        // the pay result codes: anything but 9000 and 6001 is a failure, reported as "0"
        PayTask.answer("4000");
        page.findViewById(R.id.pay).performClick();
        assertTrue(Screens.waitUntil(page::isFinishing));
        assertEquals("1", status(orderId));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // 9000 is reported as paid ("1"), but only the billing service's notice would mark it paid
        PayTask.answer("9000");
        PagePersonalPackagePay again = Robolectric.buildActivity(PagePersonalPackagePay.class, intent).setup().get();
        again.findViewById(R.id.pay).performClick();
        assertTrue(Screens.waitUntil(again::isFinishing));
        assertEquals("1", status(orderId));
    }

    @Test
    public void wechatPayFindsNoWeChatAndReportsTheFailure() throws Exception {
        Intent intent = buy(R.id.personal_package_pay_weixin);
        assertEquals("2", intent.getStringExtra("type"));
        String orderId = ((Order) intent.getParcelableExtra("order")).getOrderId();
        PagePersonalPackagePay page = Robolectric.buildActivity(PagePersonalPackagePay.class, intent).setup().get();
        page.findViewById(R.id.pay).performClick();
        assertTrue(Screens.waitUntil(page::isFinishing));
        assertEquals("1", status(orderId));
    }

    @Test
    public void invoiceIsStoredAndAnEmptyFieldIsRefused() throws Exception {
        PagePersonalPackageIssueInvoice page = Robolectric.buildActivity(PagePersonalPackageIssueInvoice.class).setup().get();
        ((EditText) page.findViewById(R.id.invoice_name)).setText("张三");
        page.findViewById(R.id.issueInvoice).performClick();
        assertEquals("抬头不能为空", tip());

        ((EditText) page.findViewById(R.id.invoice_title)).setText("福州某某公司");
        ((EditText) page.findViewById(R.id.invoice_address)).setText("福州市鼓楼区工业路1号");
        page.findViewById(R.id.issueInvoice).performClick();
        assertTrue(Screens.waitUntil(() -> "发票开具成功".equals(tip())));
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) server.module(PackageCommands.class).invoices("T0001").get(0);
        assertEquals("福州某某公司", stored.get("title"));
        assertEquals("张三", stored.get("name"));
        assertNotNull(stored.get("type"));
    }
}
