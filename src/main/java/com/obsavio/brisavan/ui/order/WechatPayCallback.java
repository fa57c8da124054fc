/*
 * Turns WechatManager's payment callbacks into OrderBaseActivity calls for the order held by its
 * consumer; the values given to onSuccess and the error code go unused.
 */
package com.obsavio.brisavan.ui.order;

import com.brisavan.data.source.manager.WechatManager;

class WechatPayCallback implements WechatManager.AuthCallback {
    final WechatPayConsumer consumer;

    WechatPayCallback(WechatPayConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(String code, String wxOpenId, String nickName) {
        consumer.activity.payWithWechatSuccess(consumer.orderId, consumer.type);
    }

    @Override
    public void onError(int errCode) {
        consumer.activity.payWithWechatFailed("微信支付失败", consumer.orderId);
    }

    @Override
    public void onCancel() {
        // Cancelling only shows a toast and, unlike onError, reports no failure to PaymentManager.
        consumer.activity.showToast("取消支付");
    }
}
