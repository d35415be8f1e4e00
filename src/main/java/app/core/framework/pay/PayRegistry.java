/*
 * Keeps a static list of payment callbacks, and register ignores a callback that is already
 * listed. Each notify method calls one result method on every callback in a copy of the list taken
 * under the lock.
 */
package app.core.framework.pay;

import java.util.ArrayList;

/**
 * 支付结果分发: pages register while they wait for a payment result and unregister when destroyed.
 * Results are delivered on the main thread.
 */
public class PayRegistry {
    private static final ArrayList<PayCallback> callbacks = new ArrayList<PayCallback>();

    public static synchronized void register(PayCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregister(PayCallback callback) {
        callbacks.remove(callback);
    }

    private static synchronized ArrayList<PayCallback> snapshot() {
        // Iterating over a copy lets a callback register or unregister during delivery without
        // disturbing the loop. The callbacks also run outside the lock.
        return new ArrayList<PayCallback>(callbacks);
    }

    static void notifySucceeded() {
        for (PayCallback callback : snapshot()) {
            callback.onPaySucceeded();
        }
    }

    static void notifyFailed() {
        for (PayCallback callback : snapshot()) {
            callback.onPayFailed();
        }
    }

    static void notifyCanceled() {
        for (PayCallback callback : snapshot()) {
            callback.onPayCanceled();
        }
    }
}
