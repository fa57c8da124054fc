/*
 * Handles a failed request to report a WeChat success by showing the error as a toast on the
 * recharge activity and printing the stack trace.
 */
package com.obsavio.brisavan.ui.wallet;

import io.reactivex.functions.Consumer;

class WechatErrorConsumer implements Consumer<Throwable> {


    final WechatPayListener listener;

    WechatErrorConsumer(WechatPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        listener.consumer.activity.showToast(throwable);
        throwable.printStackTrace();
    }
}
