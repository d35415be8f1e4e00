/*
 * Stand-in for the Alipay SDK's PayTask (the SDK is not on the class path, and Alipay is a billing
 * service that cannot be reached here). It never takes a payment: it answers resultStatus "6001",
 * the SDK's code for a payment the user cancelled, so nothing is reported as paid. Only a test's
 * own call to answer() changes the status it gives.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For a test only: the resultStatus the next payments answer. */
    public static void answer(String status) {
        resultStatus = status;
    }

    /**
     * Answers like the SDK: a map with resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored; the real payV2 sends the order and blocks
        // until the user finishes.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
