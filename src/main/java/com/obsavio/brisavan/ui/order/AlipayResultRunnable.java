/*
 * Runs on the UI thread, reads Alipay's result map and sends the order to payWithAlipaySuccess or
 * payWithAlipayFailed, using the order id and type held by the consumer behind its callback.
 */
package com.obsavio.brisavan.ui.order;

import android.text.TextUtils;

import java.util.Map;

class AlipayResultRunnable implements Runnable {
    final AlipayResultCallback callback;
    final Map resultMap;

    AlipayResultRunnable(AlipayResultCallback callback, Map resultMap) {
        this.callback = callback;
        this.resultMap = resultMap;
    }

    @Override
    public void run() {
        // A missing resultStatus gives null, which TextUtils.equals treats as unequal, so the
        // failure path runs.
        String resultStatus = (String) resultMap.get("resultStatus");
        // "9000" is the Alipay status for a successful payment
        if (TextUtils.equals(resultStatus, "9000")) {
            callback.consumer.activity.payWithAlipaySuccess(callback.consumer.orderId
                    , callback.consumer.type);
        } else {
            callback.consumer.activity.payWithAlipayFailed((String) resultMap.get("memo")
                    , callback.consumer.orderId);
        }
    }
}
