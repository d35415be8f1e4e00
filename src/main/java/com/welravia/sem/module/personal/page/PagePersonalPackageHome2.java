/*
 * Shows the balance and usage of the package in use, from one queryBaseInfo call made in
 * onSaveState while a progress dialog is up. The response, matched by its fixed command string, is
 * parsed as a FlowBalanceResponse and handed to showPackageInfo. That method fills the text views
 * and progress bars from numeric strings. The buy button opens PagePersonalPackageChoose for
 * result, and the header's right text opens PagePersonalPackageOrder.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.account.ServiceStatusService;
import app.account.response.FlowBalanceResponse;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.zq.iov.R;

/**
 * 使用中的套餐
 */
public class PagePersonalPackageHome2 extends ServiceStatusService {

    //余额
    private TextView balanceView;
    //截至日期
    private TextView validView;
    //主套餐流量上限
    private TextView dataLimitView;
    //主套餐流量剩余
    private TextView dataRemindView;
    //主套餐通话上限
    private TextView callLimitView;
    //主套餐通话剩余
    private TextView callRemindView;
    //共享套餐上限
    private TextView addDataLimitView;
    //共享套餐剩余
    private TextView addDataRemindView;
    //基本套餐流量用完进度条
    private ProgressBar baseDataProgress;
    //基本套餐通话用完进度条
    private ProgressBar baseCallProgress;
    //共享流量进度条
    private ProgressBar dataProgress;
    //立即购买
    private Button buyButton;

    /**
     * Shown in onSaveState and dismissed at the start of showPackageInfo, or in onResponseError.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        loadingDialog = AlertUtils.showDialog(getPageContext());
        queryBaseInfo();
    }

    /**
     * Only looks up views and wires the buy button; showPackageInfo uses every view found here,
     * and findViewById returns null for an id missing from page_personal_package2.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        balanceView = findViewById(R.id.personal_package_balance);
        validView = findViewById(R.id.personal_package_valid);
        dataLimitView = findViewById(R.id.personal_package_limit_data);
        dataRemindView = findViewById(R.id.personal_package_remind_data);
        callLimitView = findViewById(R.id.personal_package_limit_call);
        callRemindView = findViewById(R.id.personal_package_remind_call);
        addDataLimitView = findViewById(R.id.personal_package_add_limit_data);
        addDataRemindView = findViewById(R.id.personal_package_add_remind_data);
        baseDataProgress = findViewById(R.id.personal_package_base_data_progress);
        baseCallProgress = findViewById(R.id.personal_package_base_call_progress);
        dataProgress = findViewById(R.id.personal_package_data_progress);
        buyButton = findViewById(R.id.personal_package_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getPageActivity(), PagePersonalPackageChoose.class);
                startActivityForResult(intent, 0);
            }
        });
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
        return R.layout.page_personal_package2;
    }

    @Override
    public void onResponseSuccess(CommandRequest request, ApiResponse response) {
        super.onResponseSuccess(request, response);
        // Only the response to this fixed command string is parsed; other responses reach just the
        // superclass.
        if (request.getLocalCommand().equals("5jB1Ru+DGi3MAfac6icIHee3rhHpS2HUQfZjbmDh2TE=")) {
            FlowBalanceResponse responseObject = new Gson().fromJson(response.toJsonString(), FlowBalanceResponse.class);
            showPackageInfo(responseObject);
        }
    }

    @Override
    public void onResponseError(CommandRequest request, ApiResponse response) {
        super.onResponseError(request, response);
        // Only dismisses the dialog; the views keep their layout values and no error is shown.
        AlertUtils.dismissDialog(loadingDialog);
    }

    public void showPackageInfo(FlowBalanceResponse data) {
        AlertUtils.dismissDialog(loadingDialog);
        // An empty basic call expiry date is treated as no package: a toast is shown and every
        // view keeps its previous text.
        if (TextUtils.isEmpty(data.getBasicCallExpireDate())) {
            AlertUtils.showToast("未查到套餐数据");
            return;
        }
        // The balance string is shown as sent, with no parsing or rounding.
        balanceView.setText(data.getBalance());
        // The expiry date is appended unchanged after the valid-time label.
        validView.setText(getResources().getString(R.string.personal_package_remind_balance_valid_time) + data.getBasicCallExpireDate());
        // Each amount is a numeric string parsed with Double.parseDouble, which throws on null or
        // non-numeric text; limits are rounded down, so "100.6" shows 100.
        dataLimitView.setText(getResources().getString(R.string.personal_package_count_title) + (int)Math.floor(Double.parseDouble(data.getBasicFlowsTotal())) + getResources().getString(R.string.personal_package_data_title));
        // Remaining is floor(total) minus ceil(used), which rounds against the user: total "100.6"
        // and used "20.2" give 100 - 21 = 79. Used above total gives a negative number, so 10 and
        // 12.5 give -3.
        dataRemindView.setText(getResources().getString(R.string.personal_package_remind_title) + (int)(Math.floor(Double.parseDouble(data.getBasicFlowsTotal())) - Math.ceil(Double.parseDouble(data.getBasicFlowsUsed()))) + getResources().getString(R.string.personal_package_data_title));
        callLimitView.setText(getResources().getString(R.string.personal_package_count_title) + (int)Math.floor(Double.parseDouble(data.getBasicCallTotal())) + getResources().getString(R.string.personal_package_minite_title));
        callRemindView.setText(getResources().getString(R.string.personal_package_remind_title) + (int)(Math.floor(Double.parseDouble(data.getBasicCallTotal())) - Math.ceil(Double.parseDouble(data.getBasicCallUsed()))) + getResources().getString(R.string.personal_package_minite_title));
        // A flow pool ("1") replaces the base data remaining with the whole total, shows the max
        // title in place of the additional data figures, and leaves the base data bar at 0 of the
        // total.
        if ("1".equals(data.getIsFlowPool())) {
            dataRemindView.setText(getResources().getString(R.string.personal_package_remind_title) + (int)Math.floor(Double.parseDouble(data.getBasicFlowsTotal())) + getResources().getString(R.string.personal_package_data_title));
            addDataLimitView.setText(getResources().getString(R.string.personal_package_max_title) + getResources().getString(R.string.personal_package_data_title));
            addDataRemindView.setText(getResources().getString(R.string.personal_package_max_title) + getResources().getString(R.string.personal_package_data_title));
            baseDataProgress.setMax((int)Math.floor(Double.parseDouble(data.getBasicFlowsTotal())));
            baseDataProgress.setProgress(0);
        } else {
            // Without a pool, additional data uses the same floor/ceil rule as the base amounts,
            // and the base data bar shows floor(used) of floor(total), so 20 of 100.
            addDataLimitView.setText(getResources().getString(R.string.personal_package_count_title) + (int)Math.floor(Double.parseDouble(data.getAddFlowsTotal())) + getResources().getString(R.string.personal_package_data_title));
            addDataRemindView.setText(getResources().getString(R.string.personal_package_remind_title) + (int)(Math.floor(Double.parseDouble(data.getAddFlowsTotal())) - Math.ceil(Double.parseDouble(data.getAddFlowsUsed()))) + getResources().getString(R.string.personal_package_data_title));
            baseDataProgress.setMax((int)Math.floor(Double.parseDouble(data.getBasicFlowsTotal())));
            baseDataProgress.setProgress((int)Math.floor(Double.parseDouble(data.getBasicFlowsUsed())));
        }
        // The call bar and the shared data bar are set in both cases, and the shared bar reads the
        // additional flow fields even for a pool: total "50.9" and used "3.7" give 3 of 50.
        baseCallProgress.setMax((int)Math.floor(Double.parseDouble(data.getBasicCallTotal())));
        baseCallProgress.setProgress((int)Math.floor(Double.parseDouble(data.getBasicCallUsed())));
        dataProgress.setMax((int)Math.floor(Double.parseDouble(data.getAddFlowsTotal())));
        dataProgress.setProgress((int)Math.floor(Double.parseDouble(data.getAddFlowsUsed())));
    }

}
