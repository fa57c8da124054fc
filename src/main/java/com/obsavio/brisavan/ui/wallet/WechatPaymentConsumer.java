/*
 * Handles the server's reply to a WeChat payment request. A successful reply passes the payment
 * info to WechatManager, along with a WechatPayListener bound to this object. Any other reply
 * shows a toast and reports the order as failed.
 */
package com.obsavio.brisavan.ui.wallet;

import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.payment.PaymentWechatInfo;
import com.brisavan.data.source.manager.WechatManager;

import io.reactivex.functions.Consumer;

class WechatPaymentConsumer implements Consumer<ExtResult<PaymentWechatInfo>> {
    final long orderId;
    final WalletRechargeActivity activity;

    WechatPaymentConsumer(WalletRechargeActivity activity, long orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void accept(ExtResult<PaymentWechatInfo> result) throws Exception {
        if (result.getC() == ExtResult.SUCCESS) {
            WechatManager.getInstance().payWithWechat(activity.mContext, result.getR(), new WechatPayListener(this));
        } else {
            activity.showToast("微信支付失败");
            activity.payWithWechatFailed(orderId);
        }
    }

}
