/*
 * Shows the user's packages in a pull-to-refresh list, with a progress dialog on the first load.
 * onSaveState shows the dialog, binds PackageAdapter to an empty list and starts refreshing;
 * onRefresh calls queryBaseInfo. The response is matched by its fixed command string and passed to
 * showPackageList. The adapter's click handler opens PagePersonalPackageChoose for result, and the
 * header's right text opens PagePersonalPackageOrder.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.personal.adapter.PackageAdapter;
import app.account.ServiceStatusService;
import app.account.response.ShopPackagesResponse;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.pulltorefresh.PullToRefreshBase;
import com.welravia.common.view.pulltorefresh.PullToRefreshListView;
import com.welravia.sem.module.personal.model.Packages;
import com.google.gson.Gson;
import com.zq.iov.R;

import java.util.ArrayList;

public class PagePersonalPackageHome extends ServiceStatusService implements PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView packageList;
    private Button buyButton;
    private ProgressDialog loadingDialog;

    private ArrayList<Packages> packages;

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // The dialog shown here is dismissed in showPackageList or onResponseError.
        loadingDialog = AlertUtils.showDialog(getPageContext());
        packages = new ArrayList<Packages>();
        PackageAdapter adapter = new PackageAdapter(this, packages, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalPackageChoose.class);
                // Opened for result so that onActivityResult can reload the list when the choose
                // page returns data.
                startActivityForResult(intent, 0);
            }
        });
        packageList.setAdapter(adapter);
        packageList.setRefreshing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when the returning page set result data; a return without data leaves the
        // list as it was.
        if (data != null) {
            packageList.setRefreshing();
        }
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        packageList = findViewById(R.id.personal_package_list);
        packageList.getRefreshableView().setDivider(null);
        packageList.getRefreshableView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.px_30));
        packageList.setOnRefreshListener(this);
    }

    @Override
    public void initHeader(Bundle csicState, HeaderLayout header) {
        header.setActivity(getPageActivity());
        header.setTitle(R.string.personal_package_title);
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setRightText(R.string.personal_package_order_title);
        header.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalPackageOrder.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_package_list;
    }

    @Override
    public void onResponseSuccess(CommandRequest request, ApiResponse response) {
        super.onResponseSuccess(request, response);
        // Only this fixed command string's response is parsed as a ShopPackagesResponse; other
        // responses go only to the superclass.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUQfZjbmDh2TE=")) {
            ShopPackagesResponse responseObject = new Gson().fromJson(response.toJsonString(), ShopPackagesResponse.class);
            showPackageList(responseObject);
        }
    }

    @Override
    public void onResponseError(CommandRequest request, ApiResponse response) {
        super.onResponseError(request, response);
        // A failure must also dismiss the dialog from onSaveState, because showPackageList, the
        // other place that dismisses it, is never reached.
        AlertUtils.dismissDialog(loadingDialog);
        packageList.setRefreshComplete(false);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        queryBaseInfo();
    }

    public void showPackageList(ShopPackagesResponse data) {
        AlertUtils.dismissDialog(loadingDialog);
        // A null or empty list shows a toast and is replaced by an empty list, so the addAll below
        // never receives null.
        if (data.getShopList() == null || data.getShopList().size() == 0) {
            AlertUtils.showToast("未查到套餐数据");
            data.setShopList(new ArrayList<Packages>());
        }
        packages.clear();
        packages.addAll(data.getShopList());
        // A null entry always follows the packages, so the adapter gets at least one row: an empty
        // response leaves [null], and two packages give [p1, p2, null].
        packages.add(null);
        PackageAdapter adapter = (PackageAdapter) packageList.getWrappedAdapter();
        adapter.notifyDataSetChanged();
        packageList.setRefreshComplete(true);
    }
}
