/*
 * Turns an Alipay result map into the outcome for the recharge order, reaching the activity and
 * the order id through the listener's consumer.
 */
package com.obsavio.brisavan.ui.wallet;

import android.text.TextUtils;

import java.util.Map;

class AlipayResultRunnable implements Runnable {
    final AlipayResultListener listener;
    final Map map;

    AlipayResultRunnable(AlipayResultListener listener, Map map) {
        this.listener = listener;
        this.map = map;
    }

    @Override
    public void run() {
        // Alipay reports a successful payment with result status "9000"
        if (TextUtils.equals((String) this.map.get("resultStatus"), "9000")) {
            listener.consumer.activity.payWithAlipaySuccess(listener.consumer.orderId);
        } else {
            // Every status other than the success one shows the map's memo text and reports the
            // order to the server as failed.
            listener.consumer.activity.showToast((String) this.map.get("memo"));
            listener.consumer.activity.payWithAlipayFailed(listener.consumer.orderId);
        }
    }
}
