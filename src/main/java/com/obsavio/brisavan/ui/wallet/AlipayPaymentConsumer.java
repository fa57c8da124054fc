/*
 * Handles the server's reply to an Alipay payment request for a recharge order. A successful reply
 * passes the returned payment info to AlipayManager, with an AlipayResultListener that points back
 * to this object. Any other reply shows a toast and reports the order as failed.
 */
package com.obsavio.brisavan.ui.wallet;

import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.payment.PaymentAlipayInfo;
import com.brisavan.data.source.manager.AlipayManager;

import io.reactivex.functions.Consumer;

class AlipayPaymentConsumer implements Consumer<ExtResult<PaymentAlipayInfo>> {

    final Long orderId;
    final WalletRechargeActivity activity;

    AlipayPaymentConsumer(WalletRechargeActivity activity, Long orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void accept(ExtResult<PaymentAlipayInfo> result) throws Exception {
        if (result.getC() == ExtResult.SUCCESS) {
            AlipayManager.getInstance().payOrder(activity, result.getR(), new AlipayResultListener(this));
        } else {
            activity.showToast("支付宝支付失败");
            activity.payWithAlipayFailed(orderId);
        }
    }

}
