/*
 * Lists purchasable packages in a pull-to-refresh list and starts an order for the package tapped.
 * onCreate2 sets up the list and its refresh listener, onSaveState binds ShopPackageAdapter to an
 * empty list and starts refreshing, and onRefresh requests getPackageShopList. The response,
 * picked out by its command path, reaches showShopList, which replaces or appends the page and
 * decides whether more pages can be pulled.
 */
package com.welravia.sem.module.personal.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.personal.adapter.ShopPackageAdapter;
import app.account.PackageOrderService;
import app.account.response.ShopListResponse;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.pulltorefresh.PullToRefreshBase;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.personal.model.Order;
import com.welravia.sem.module.personal.model.ShopPackages;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 选择套餐
 */
public class PagePersonalPackageChoose extends PackageOrderService implements PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView packageList;

    private ArrayList<ShopPackages> packages;

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        packages = new ArrayList<ShopPackages>();
        ShopPackageAdapter adapter = new ShopPackageAdapter(this, packages, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag carries its ShopPackages, which is wrapped in an Order for
                // PagePersonalCustomerInstructions; the null check skips the launch when the page
                // has no activity.
                Activity activity = getPageActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, PagePersonalCustomerInstructions.class);
                    intent.putExtra("order", new Order((ShopPackages) v.getTag()));
                    startActivityForResult(intent, 0);
                }
            }
        });
        packageList.setAdapter(adapter);
        // Shows the refreshing state when the page opens; the load itself is requested in
        // onRefresh.
        packageList.setRefreshing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        packageList = findViewById(R.id.personal_package_choose_list);
        // Order matters: the list view's setDivider resets the divider height to that of the new
        // drawable, which is zero for null, so the 30px spacing has to be set after it.
        packageList.getRefreshableView().setDivider(null);
        packageList.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.px_30));
        packageList.setOnRefreshListener(this);
    }

    @Override
    public void initHeader(Bundle csicState, HeaderLayout header) {
        header.setActivity(getPageActivity());
        header.setTitle(R.string.personal_package_choose_title);
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_package_choose;
    }

    @Override
    public void onResponseSuccess(CommandRequest request, ApiResponse response) {
        super.onResponseSuccess(request, response);
        if (request.getLocalCommand().equals("/publish/services/getPackageShopList.do")) {
            ShopListResponse responseObject = new Gson().fromJson(response.toJsonString(), ShopListResponse.class);
            showShopList(responseObject);
        }
    }

    @Override
    public void onResponseError(CommandRequest request, ApiResponse response) {
        super.onResponseError(request, response);
        // Ends the refresh with false, then toasts the error message; the list keeps its previous
        // contents.
        packageList.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getPackageShopList();
    }

    public void showShopList(ShopListResponse data) {
        // A pull from the start reloads, so it clears the list first; any other mode appends the
        // new page after the rows already shown.
        if (packageList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            packages.clear();
        }
        packages.addAll(data.getShopList());
        ShopPackageAdapter adapter = (ShopPackageAdapter) packageList.getWrappedAdapter();
        adapter.notifyDataSetChanged();
        packageList.setRefreshComplete(true);
        // A page shorter than Constants.PAGE_SIZE is taken as the last one, so only
        // pull-from-start stays enabled; a full page enables both ends for the next load.
        if (data.getShopList().size() < Constants.PAGE_SIZE) {
            packageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            packageList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }
}
