/*
 * PayRegistry calls one of these on every registered callback, not only on the page that paid.
 */
package app.core.framework.pay;

/**
 * 支付结果回调: one of the three is called once per payment started through PayUtil.
 */
public interface PayCallback {
    void onPaySucceeded();

    void onPayFailed();

    void onPayCanceled();
}
