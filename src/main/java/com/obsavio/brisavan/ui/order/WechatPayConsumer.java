/*
 * Receives the server's WeChat payment info for an order. On success it starts WechatManager's
 * payment with a WechatPayCallback, which routes the outcome back to the activity with this order
 * id and type.
 */
package com.obsavio.brisavan.ui.order;

import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.payment.PaymentWechatInfo;
import com.brisavan.data.source.manager.WechatManager;

import io.reactivex.functions.Consumer;

class WechatPayConsumer implements Consumer<ExtResult<PaymentWechatInfo>> {
    final OrderBaseActivity activity;
    final long orderId;
    final int type;

    WechatPayConsumer(OrderBaseActivity activity, long orderId, int type) {
        this.activity = activity;
        this.orderId = orderId;
        this.type = type;
    }

    @Override
    public void accept(ExtResult<PaymentWechatInfo> wechatInfoExtResult) throws Exception {

        if (wechatInfoExtResult.getC() == ExtResult.SUCCESS) {
            WechatManager.getInstance().payWithWechat(activity.mContext,
                    wechatInfoExtResult.getR(), new WechatPayCallback(this));
        } else {
            // A refusal passes the server's getD message to payWithWechatFailed.
            activity.payWithWechatFailed(wechatInfoExtResult.getD(), orderId);
        }

    }
}
