/*
 * Stand-in for the Alipay SDK's PayTask (the SDK is not on the class path, and Alipay is a billing
 * service that cannot be reached here). It never takes a payment: every call answers
 * resultStatus "6001", the SDK's code for a payment the user cancelled, so nothing is reported
 * as paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers like the SDK: a map with resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
