/*
 * Receives the server's Alipay payment info for an order. On success it hands the info to
 * AlipayManager with a callback that carries this consumer's activity, order id and type down to
 * the activity's success or failure handler.
 */
package com.obsavio.brisavan.ui.order;

import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.payment.PaymentAlipayInfo;
import com.brisavan.data.source.manager.AlipayManager;

import io.reactivex.functions.Consumer;

class AlipayPayConsumer implements Consumer<ExtResult<PaymentAlipayInfo>> {
    final OrderBaseActivity activity;
    final long orderId;
    final int type;

    AlipayPayConsumer(OrderBaseActivity activity, long orderId, int type) {
        this.activity = activity;
        this.orderId = orderId;
        this.type = type;
    }

    @Override
    public void accept(ExtResult<PaymentAlipayInfo> paymentAlipayInfoExtResult) throws Exception {
        if (paymentAlipayInfoExtResult.getC() == ExtResult.SUCCESS) {
            AlipayManager.getInstance().payOrder(activity, paymentAlipayInfoExtResult.getR()
                    , new AlipayResultCallback(this));
        } else {
            // A server refusal reports a fixed failure text, not the server's getD message as the
            // WeChat path does.
            activity.payWithAlipayFailed("支付宝支付失败", orderId);
        }
    }
}
