/*
 * Starts an Alipay or WeChat app payment and turns the outcome into a PayRegistry notification, so
 * a page must register before calling either method. The Alipay result is read here on a worker
 * thread and posted to the main thread. For WeChat, only a failure to send is reported here; the
 * real result is left to the handler passed in.
 */
package app.core.framework.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 调起支付宝/微信支付. orderInfo is the signed order string the server returned for the chosen way
 * of payment; the result goes to the callbacks in PayRegistry.
 */
public class PayUtil {
    /**
     * Bound to the main looper, so Alipay results reach callbacks on the UI thread whichever
     * thread finished the payment.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 支付宝: the SDK call blocks, so it runs on a worker thread. resultStatus "9000" is paid,
     * "6001" cancelled by the user, anything else not paid.
     */
    public static void payByAlipay(final Activity activity, final String orderInfo) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A null result map becomes a null status. That matches neither code and is
                // reported as failed.
                final String status = result == null ? null : result.get("resultStatus");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            PayRegistry.notifySucceeded();
                        } else if ("6001".equals(status)) {
                            PayRegistry.notifyCanceled();
                        } else {
                            PayRegistry.notifyFailed();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 微信: orderInfo is the JSON of WeChat's app-pay parameters. WeChat reports the result through
     * an Intent, which the handler receives; a request that cannot be sent (bad parameters, WeChat
     * not installed) is reported as failed at once.
     */
    public static void payByWechat(Activity activity, IWXAPIEventHandler handler, String orderInfo) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(orderInfo);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            // package is optional in the JSON and defaults to Sign=WXPay. Every other field is
            // required, and a missing one throws JSONException.
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            // This failure is reported on the caller's thread, not posted through mainHandler.
            PayRegistry.notifyFailed();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        api.handleIntent(activity.getIntent(), handler);
        // When WeChat is not installed, sendReq is never called, because || stops at the first
        // true operand.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            PayRegistry.notifyFailed();
        }
    }
}
