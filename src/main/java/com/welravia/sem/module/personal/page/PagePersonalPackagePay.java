/*
 * Runs the payment step for an order created on the choice page. onSaveState registers this page
 * with PayRegistry and reads the order, pay type and order info from the intent. The button passes
 * the order info and type to pay, which calls payByAlipay for "1" and payByWechat for "2". The
 * PayCallback methods set the order's pay status and report the outcome with notifyPayResult, or,
 * on cancel, show a tip and close. The notice reply either closes the page with RESULT_OK or
 * offers a retry. onDestroy unregisters from PayRegistry.
 */
package com.welravia.sem.module.personal.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.account.PackageOrderService;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.core.framework.pay.PayCallback;
import app.core.framework.pay.PayRegistry;
import app.core.framework.pay.PayUtil;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.MessageDialog;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.common.view.dialog.TipDialog;
import com.welravia.sem.module.personal.model.Order;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zq.iov.R;

/**
 * 支付页面：按支付方式调起支付宝或微信支付，并通知支付结果
 */
public class PagePersonalPackagePay extends PackageOrderService implements PayCallback,
        IWXAPIEventHandler {

    private Button payButton;
    private TextView priceView;
    private Order order;
    private String payType;
    /**
     * Passed as the first argument to pay, which calls it orderId; it holds the orderInfo string
     * the choice page put in the intent.
     */
    String orderInfo;
    private ProgressDialog loadingDialog;
    /**
     * Rebuilt each time the result notice fails so that its buttons can dismiss it.
     */
    private MessageDialog alertDialog;
    private TipDialog tipDialog;

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout header) {
        header.bindActivity(getPageActivity());
        header.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        header.setTitle(R.string.personal_package_pay_transfer);
        header.setTitleTextColor(this.getResources().getColor(R.color.black));
        header.showLeftView();
        header.setLeftText(R.string.back, 0);
        header.setLeftTextColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onRequestFailure(CommandRequest request, ApiResponse response) {
        super.onRequestFailure(request, response);
        // Only failures of the result notice get this dialog; other failed commands get only the
        // superclass handling.
        if (request.getCommand().equals("/publish/services/payResultNotice.do")) {
            MessageDialog.Builder builder = AlertUtils.createDialog(this.getPageActivity());
            builder.setMessage("支付失败");
            builder.setPositiveButton("返回", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            builder.setNegativeButton("重新购买", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Retrying reuses the order info and pay type read in onSaveState.
                    loadingDialog = AlertUtils.showDialog(getPageActivity());
                    pay(orderInfo,payType);
                }
            });
            builder.setNegativeVisible(true);
            builder.setPositiveVisible(true);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy.
        PayRegistry.register(this);
        order = getIntent().getParcelableExtra("order");
        payType = getIntent().getStringExtra("type");
        try {
            orderInfo = getIntent().getStringExtra("orderInfo");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Requires the "order" extra; without it, order is null at this point.
        priceView.setText(order.getPrice());
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        payButton = (Button) findViewById(R.id.pay);
        priceView = (TextView) findViewById(R.id.price);
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay(orderInfo,payType);
            }
        });
        tipDialog = new TipDialog(this);
        tipDialog.setContentLayout(R.layout.back_alert_view);// 自定义提示对话框的主布局
        tipDialog.attachActivity(this.getPageActivity());
    }

    private void pay(String orderId, String type) {
        // type must be non-null, and any value other than "1" or "2" starts no payment.
        if (type.equals("1")) {
            PayUtil.payByAlipay(PagePersonalPackagePay.this, orderId);
        } else if (type.equals("2")) {
            PayUtil.payByWechat(this, PagePersonalPackagePay.this, orderId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 0, whatever its resultCode, closes this page with RESULT_OK.
        if (requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        PayRegistry.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        super.onRequestSuccess(request, response);
        // Only an ok reply to the result notice closes the page; a reply with another status
        // leaves it open.
        if (request.getCommand().equals("/publish/services/payResultNotice.do")
                && response.getStatus().equals("ok")) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 支付完成后通知服务端支付结果
     */
    @Override
    public void onResp(BaseResp resp) {
        // 支付结果回调
        if (resp.getType() == 5) {
            // Only responses of type 5 report here, always with "0" and without changing the
            // order's pay status.
            notifyPayResult(order.getOrderId(), "0");// 返回结果通知
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onPaySucceeded() {
        // The status is set to "3" before "1" is reported; the order list keeps the id of orders
        // in status "0" or "3" when one is reopened.
        order.setPayStatus("3");
        notifyPayResult(order.getOrderId(), "1");// 返回结果通知
    }

    @Override
    public void onPayCanceled() {
        // A cancel is not reported to the server. The loading dialog closes, and dismissing the
        // tip ends the page with RESULT_CANCELED.
        AlertUtils.dismissDialog(loadingDialog);
        tipDialog.setContent("支付取消");
        tipDialog.showWithListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onPayFailed() {
        // Failure sets status "1" and reports "0"; if that notice itself fails, onRequestFailure
        // offers the retry dialog.
        order.setPayStatus("1");
        notifyPayResult(order.getOrderId(), "0");
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_pay_sure;
    }
}
