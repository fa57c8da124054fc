/*
 * Posts Alipay's result map as an AlipayResultRunnable onto the activity's UI thread, so the toast
 * and activity calls that follow run on the main thread.
 */
package com.obsavio.brisavan.ui.wallet;

import com.brisavan.data.source.manager.AlipayManager;

import java.util.Map;

class AlipayResultListener implements AlipayManager.ResultCallback {
    final AlipayPaymentConsumer consumer;

    AlipayResultListener(AlipayPaymentConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onResult(Map<String, String> map) {
        consumer.activity.runOnUiThread(new AlipayResultRunnable(this, map));
    }

}
