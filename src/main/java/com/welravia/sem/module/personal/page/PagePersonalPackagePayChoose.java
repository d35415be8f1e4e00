/*
 * Lets the user pick one of two payment methods for an order and creates the purchase on the
 * server. onCreate2 binds two check boxes whose listeners uncheck each other, plus the pay button.
 * The button turns the choice into businessType and calls the inherited buyPackage with the
 * order's id and package id. An ok reply to either purchase command stores the returned order id
 * on the order and starts PagePersonalPackagePay with the type, order and order info. A RESULT_OK
 * from that page closes this one too. The PayCallback and IWXAPIEventHandler methods are empty
 * here.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.account.PackageOrderService;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.core.framework.pay.PayCallback;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.dialog.TipDialog;
import com.welravia.sem.module.personal.model.Order;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zq.iov.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 订购界面 */
public class PagePersonalPackagePayChoose extends PackageOrderService implements PayCallback,
        IWXAPIEventHandler, View.OnClickListener {

    private CheckBox zhifubaoBox, weixinBox;
    private Button payButton;
    private TextView priceView;
    private TipDialog tipDialog;
    private Order order;
    private ProgressDialog loadingDialog;
    /**
     * Stays null until the pay button finds a checked box. It then becomes "1" or "2" and is
     * forwarded as the pay page's type extra, which pay maps to payByAlipay or payByWechat.
     */
    private String businessType = null;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.bindActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_package_buy_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK ends this page; any other result from the pay page leaves the user here
        // to choose again.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        order = getIntent().getParcelableExtra("order");
        priceView.setText(order.getPrice());
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        zhifubaoBox = (CheckBox) findViewById(R.id.personal_package_pay_zhifubao);
        weixinBox = (CheckBox) findViewById(R.id.personal_package_pay_weixin);
        payButton = (Button) findViewById(R.id.personal_package_business_pay);
        priceView = (TextView) findViewById(R.id.personal_package_price);

        zhifubaoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking clears the other box; unchecking leaves both boxes empty, which
                // the pay button rejects with a toast.
                if (isChecked) {
                    weixinBox.setChecked(false);
                }
            }
        });
        weixinBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zhifubaoBox.setChecked(false);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // zhifubaoBox is tested first, so it would win if both were checked; the listeners
                // above clear the other box whenever one is checked.
                if (zhifubaoBox.isChecked()) {
                    businessType = "1";
                } else if (weixinBox.isChecked()) {
                    businessType = "2";
                } else {
                    AlertUtils.showShortToast(getPageActivity(), getResources().getString(
                            R.string.personal_package_buy_business_none));
                    return;
                }
                // This loading dialog is dismissed in both request callbacks.
                loadingDialog = AlertUtils.showDialog(getPageActivity());
                buyPackage(order.getOrderId(), order.getPackageId(), businessType);
            }
        });

        // Tapping either row toggles its check box, which also fires that box's listener and
        // clears the other box.
        findViewById(R.id.group_zfb).setOnClickListener(this);
        findViewById(R.id.group_wx).setOnClickListener(this);

        tipDialog = new TipDialog(this);
        tipDialog.setContentLayout(R.layout.back_alert_view);// 自定义提示对话框的主布局
        tipDialog.attachActivity(this.getPageActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_zfb:
                zhifubaoBox.setChecked(!zhifubaoBox.isChecked());
                break;
            case R.id.group_wx:
                weixinBox.setChecked(!weixinBox.isChecked());
                break;
        }
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Every failed command, not only the purchase ones, shows the server's error message in
        // the tip dialog.
        AlertUtils.dismissDialog(loadingDialog);
        tipDialog.setContent(response.getErrorMessage());
        tipDialog.show();
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        AlertUtils.dismissDialog(loadingDialog);
        // A reply must be ok and come from one of the two purchase commands; any other reply shows
        // its error message instead.
        if (response.getStatus().equals("ok")
                && (request.getCommand().equals(buyPackagePath) || request.getCommand()
                        .equals(buyPackageWechatPath))) {
            JSONObject object = response.getJson();
            try {
                // The id is stored before the intent is built, so the pay page receives the
                // server's id. If order_id or orderInfo is missing, the JSONException skips the
                // rest and no pay page opens.
                order.setOrderId(object.getString("order_id"));
                Intent intent = new Intent(getPageActivity(), PagePersonalPackagePay.class);
                intent.putExtra("type", businessType);
                intent.putExtra("order", order);
                intent.putExtra("orderInfo",object.getString("orderInfo"));
                // Request code 0 matches the check in onActivityResult, which closes this page
                // when the pay page returns RESULT_OK.
                startActivityForResult(intent, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tipDialog.setContent(response.getErrorMessage());
            tipDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_personal_package_pay;
    }

    @Override
    public void onResp(BaseResp resp) {
    }

    @Override
    public void onPaySucceeded() {
    }

    @Override
    public void onPayCanceled() {
    }

    @Override
    public void onPayFailed() {
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
