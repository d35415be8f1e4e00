/*
 * Lists shops for the user to pick from and returns the choice to `FourSAppointment`. `initData`
 * attaches an adapter over `shops`, shows a loading dialog and calls `checkFuzhou`. The matching
 * reply fills the list, and any reply closes the dialog. A tap finishes the page with result code
 * `FourSAppointment.SHOP_REQUEST_CODE`, passing the shop name as "shop_info" and its code as
 * "shop_id".
 */
package com.welravia.sem.module.service.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.service.adapter.ShopAdapter;
import app.calmetec.request.VehicleRequestBase;
import app.vehicle.response.ReserveRecordList;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.module.service.model.WorkshopInfo;
import com.zq.iov.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 4s预约 - 门店信息
 */
public class FourSShopInfo extends VehicleRequestBase implements AdapterView.OnItemClickListener , View.OnClickListener{

    private ListView listView;
    private ShopAdapter adapter;
    private List<String> shopNames = new ArrayList<>();
    /**
     * Shared with the adapter and refilled in place; tap positions index straight into it.
     */
    private ArrayList<WorkshopInfo> shops;
    private ProgressDialog loadingDialog;
    private String TAG = FourSShopInfo.class.getName();

    @Override
    public int getLayoutId() {
        return R.layout.page_service_four_s_shop;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout mHeaderLayout) {
        mHeaderLayout.setTitle(R.string.four_s_shop_info);
        mHeaderLayout.setBackActivity(getPageActivity());
        mHeaderLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        mHeaderLayout.applyDefaultStyle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        shops = new ArrayList<>();
        adapter = new ShopAdapter(getPageContext(), shops);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        // Dismissed on failure and after every success reply, whichever command it belongs to.
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        checkFuzhou();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Intent intent = new Intent();
        // The extras are added only when an entry exists at that position. Without "shop_info",
        // the caller ignores the reply.
        if (shops != null && shops.get(position) != null) {
            intent.putExtra("shop_info", shops.get(position).getWsName());
            intent.putExtra("shop_id", shops.get(position).getWsCode());
        }
        // Uses the caller's request-code constant as the result code instead of `RESULT_OK`;
        // `FourSAppointment.onActivityResult` checks `resultCode` against it.
        setResult(FourSAppointment.SHOP_REQUEST_CODE, intent);
        finish();
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        AlertUtils.showShortToast(getPageActivity(), response.getErrorMessage());
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);

        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHdAMjrLQh//3CIMXl8C8uzKvOQpg/SbWzQ==")) {
            ReserveRecordList recordList = JsonUtils.fromJsonOrNull(response.toJsonString(), ReserveRecordList.class);
            shops.clear();
            // Assumes `fromJsonOrNull` produced a list object with non-null records;
            // `shops.clear()` runs first so a repeated reply replaces the entries instead of
            // appending.
            shops.addAll(recordList.getRecords());
            adapter.notifyDataSetChanged();
        }
        AlertUtils.dismissDialog(loadingDialog);
    }
}
