/*
 * Lists the user's past appointments and opens one in the detail page. `initData` attaches an
 * empty adapter backed by `records`, shows a loading dialog and calls `loadHistory`. The matching
 * success reply replaces the list contents in place and closes the dialog. A tap passes the chosen
 * `ReserveInfo` to `FourSMyAppointmentDetail` under `Constants.KEY_PARAM`.
 */
package com.welravia.sem.module.service.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.common.constant.Constants;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.service.adapter.MyAppointmentAdapter;
import app.calmetec.request.VehicleRequestBase;
import app.vehicle.response.RecordList;

import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.module.service.model.ReserveInfo;
import com.zq.iov.R;

import java.util.ArrayList;

/**
 * 4s预约 - 我的预约
 */
public class FourSMyAppointment extends VehicleRequestBase implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MyAppointmentAdapter adapter;
    /**
     * Owned by this page but shared with the adapter; it is filled in place so the adapter keeps
     * seeing the same list.
     */
    private ArrayList<ReserveInfo> records;
    private ProgressDialog loadingDialog;
    private String TAG = FourSMyAppointment.class.getName();

    @Override
    public int getLayoutId() {
        return R.layout.page_service_four_s_my_appointment;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout mHeaderLayout) {
        mHeaderLayout.setTitle(R.string.my_appointment);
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
        records = new ArrayList<>();
        adapter = new MyAppointmentAdapter(getPageContext(), records);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        // Shown before the request so both reply paths can dismiss it; a failure dismisses it for
        // any command.
        loadingDialog = AlertUtils.showDialog(getPageActivity());
        loadHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getPageActivity(), FourSMyAppointmentDetail.class);
        // The detail page reads this object back with `getIntentObject` using the same key and
        // type.
        putIntentObject(intent, Constants.KEY_PARAM, adapter.getItem(position));
        startActivity(intent);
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

        // Only this command's reply refreshes the list; clearing first keeps a repeated reply from
        // doubling the rows.
        if (request.getCommand().equals("5jB1Ru+DGi3MAfac6icIHUNegW/Pi4oWc1aFfNrySU43FklUFqoPhg==")) {
            AlertUtils.dismissDialog(loadingDialog);
            records.clear();
            RecordList recordList = JsonUtils.fromJsonOrNull(response.toJsonString(), RecordList.class);
            // Depends on `fromJsonOrNull` returning a parsed object with a non-null record list.
            records.addAll(recordList.getRecords());
            adapter.notifyDataSetChanged();
        }
    }
}
