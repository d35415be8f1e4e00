/*
 * Lists the user's package orders in a pull-to-refresh list and lets each one be paid. onCreate2
 * binds the list and registers this page as its refresh listener. onSaveState then builds the
 * order adapter over the orders list and starts a refresh, which calls the inherited queryHistory.
 * A successful reply to the order-list command is parsed with Gson and handed to showOrders, which
 * refills or appends rows and ends the refresh. Tapping an order opens the pay choice page, and
 * the back key routes to one of two home pages by the stored user type.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.personal.adapter.OrderAdapter;
import app.account.ServiceStatusService;
import app.account.response.OrderListResponse;
import app.user.model.UserInfo;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.pulltorefresh.PullRefresh;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.personal.model.Order;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

/** 套餐订单列表界面 */
public class PagePersonalPackageOrder extends ServiceStatusService implements
        PullRefresh.OnRefreshListener {

    private PullToRefreshListView listView;
    /**
     * showOrders edits this same list and then notifies the adapter that onSaveState built over
     * it.
     */
    private ArrayList<Order> orders;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.bindActivity(getPageActivity());
        header.setTitle(R.string.personal_package_order_title);
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Ends the refresh with false so the pull indicator stops even on failure; the server's
        // error message is shown as a short toast.
        listView.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        orders = new ArrayList<Order>();
        OrderAdapter adapter = new OrderAdapter(this, orders, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalPackagePayChoose.class);
                Order order = (Order) v.getTag();
                // Orders whose pay status is neither "0" nor "3" have their id cleared on the
                // shared object before it is put in the intent, so the choice page receives the
                // order without an id.
                if (!"0".equals(order.getPayStatus())
                        && !"3".equals(order.getPayStatus())) {
                    order.setOrderId(null);
                }
                intent.putExtra("order", order);
                startActivityForResult(intent, 0);
            }
        });
        // Both values come from this page's launching intent; getStringExtra gives null for an
        // extra that was not set.
        adapter.setStatusTransition(getIntent().getStringExtra("orderId"),
                getIntent().getStringExtra("payResult"));
        listView.setAdapter(adapter);
        listView.startRefresh();
    }

    @Override
    public void onBackPressed() {
        // Reads the logged-in user stored as JSON. userType "2" goes to PagePersonalPackageHome,
        // and any other value goes to PagePersonalPackageHome2. This page finishes so it is not
        // left beneath the new one.
        String string = PreferenceUtils.getString("user_login", "");
        UserInfo userInfo = new Gson().fromJson(string, UserInfo.class);
        Intent intent = null;
        if (userInfo.getUserType().equals("2")) {
            intent = new Intent(getPageActivity(), PagePersonalPackageHome.class);
        } else {
            intent = new Intent(getPageActivity(), PagePersonalPackageHome2.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        listView = (PullToRefreshListView) findViewById(R.id.personal_package_choose_list);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(
                getResources().getDimensionPixelSize(R.dimen.px_30));
        // 下拉刷新监听
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUPdBTJmuRLOaOaTLm/x66ksatuED4ETnZ")) {
            OrderListResponse res = new Gson().fromJson(response.toJsonString(),
                    OrderListResponse.class);
            showOrders(res);
        }
    }

    public void showOrders(OrderListResponse res) {
        // A pull from the start replaces the list, while any other mode appends the reply's orders
        // after those already shown; for example, 10 shown plus 10 returned gives 20.
        if (listView.getCurrentMode() == PullRefresh.Mode.PULL_FROM_START) {
            orders.clear();
        }
        orders.addAll(res.getOrderList());

        ((OrderAdapter) listView.getWrappedAdapter()).notifyDataSetChanged();
        listView.setRefreshComplete(true);
    }

    @Override
    public void onRefresh(PullRefresh refreshView) {
        queryHistory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_package_choose;
    }
}
