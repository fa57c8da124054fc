/*
 * Handles the server's reply to a reported WeChat success. A SUCCESS code refreshes the local
 * wallet info and closes the recharge activity. Any other code shows the server's message and
 * leaves the screen open.
 */
package com.obsavio.brisavan.ui.wallet;

import com.brisavan.data.model.base.ExtResult;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

class WechatSuccessConsumer implements Consumer<ExtResult> {
    final WechatPayListener listener;

    WechatSuccessConsumer(WechatPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(ExtResult result) throws Exception {
        if (result.getC() == ExtResult.SUCCESS) {
            // 刷新本地钱包
            listener.consumer.activity.showToast("支付成功");
            AppContext.user().updateWalletInfo();
            listener.consumer.activity.finish();
        } else {
            listener.consumer.activity.showToast(result.getD());
        }
    }
}
