/*
 * Receives the WeChat payment outcome for one order. On success it reports the payment to the
 * server and passes the reply to WechatSuccessConsumer or WechatErrorConsumer. An error reports
 * the order as failed, and a cancel only shows a toast.
 */
package com.obsavio.brisavan.ui.wallet;

import com.brisavan.data.source.manager.PaymentManager;
import com.brisavan.data.source.manager.WechatManager;

import unnamed.AppLogger;

class WechatPayListener implements WechatManager.AuthCallback {

    final WechatPaymentConsumer consumer;

    WechatPayListener(WechatPaymentConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onCancel() {
        consumer.activity.showToast("用户取消支付");
    }

    @Override
    public void onError(int code) {
        consumer.activity.payWithWechatFailed(consumer.orderId);
        consumer.activity.showToast("支付失败");
    }

    @Override
    public void onSuccess(String openid, String token, String accessToke) {
        AppLogger.d("支付成功 >>>>> ");
        PaymentManager.payChargeWithWechatSuccess(consumer.orderId).subscribe(new WechatSuccessConsumer(this), new WechatErrorConsumer(this));
    }

}
