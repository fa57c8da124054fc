/*
 * Receives Alipay's result map and posts an AlipayResultRunnable to the activity's UI thread,
 * because the handlers it reaches show toasts and start or finish activities.
 */
package com.obsavio.brisavan.ui.order;

import com.brisavan.data.source.manager.AlipayManager;

import java.util.Map;

class AlipayResultCallback implements AlipayManager.ResultCallback {
    final AlipayPayConsumer consumer;

    AlipayResultCallback(AlipayPayConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onResult(Map<String, String> resultMap) {
        consumer.activity.runOnUiThread(new AlipayResultRunnable(this, resultMap));
    }
}
