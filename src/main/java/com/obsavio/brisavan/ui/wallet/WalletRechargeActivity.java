/*
 * Lets the user enter an amount, pick Alipay or WeChat, and recharge the wallet balance. The OK
 * button runs doCharge, which creates a charge order on the server and passes its id to
 * payWithAlipay or payWithWechat, depending on the chosen mode. Those methods fetch payment info
 * and hand it to AlipayPaymentConsumer or WechatPaymentConsumer. The consumer chains call back
 * into payWithAlipaySuccess, payWithAlipayFailed or payWithWechatFailed, which report the outcome
 * to the server. A confirmed success refreshes the user's wallet info and closes the screen.
 */
package com.obsavio.brisavan.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatEditText;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.source.manager.PaymentManager;
import com.brisavan.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

/**
 * 钱包 - 充值
 */
public class WalletRechargeActivity extends ExtTitleActivity {
    /**
     * Holds the payment radio buttons in the order initView adds them, Alipay first and then
     * WeChat. configRb sets the selection through this list and doCharge reads it.
     */
    List<RadioButton> mCbs = new ArrayList<>();
    private RadioButton alipayRb;
    private RadioButton wechatRb;
    private AppCompatEditText editText;

    /**
     * Unchecks every button in mCbs and then checks the clicked one, so at most one payment mode
     * is selected. The click listeners set in initView are its only callers.
     */
    private void configRb(RadioButton radioButton){
        for(RadioButton rb:mCbs){
            rb.setChecked(false);
        }
        radioButton.setChecked(true);
    }

    private void doCharge(){
        // An empty amount stops here with a toast, before any request is sent.
        if(StringUtils.isEmpty(editText.getText().toString())){
            showToast("请输入充值金额");
            return;
        }
        // Alipay is the default. The mode becomes WeChat only if a checked button has wechatRb's
        // id, so with nothing checked the order is still made for Alipay.
        int payMode = PaymentManager.Mode.ALIPAY.ordinal();
        for(RadioButton rb:mCbs){
            if(rb.isChecked()){
                if(rb.getId()== wechatRb.getId()){
                    payMode = PaymentManager.Mode.WECHAT.ordinal();
                }
            }}
        // Copied into a final local because the anonymous consumer below needs a final value to
        // branch on.
        final int selectedMode = payMode;
        // Creates the server-side charge order with the CHARGE direction, the chosen mode, the
        // parsed amount and the BALANCE type. Every later payment call refers to the order id this
        // returns.
        PaymentManager.commitWithdrawOrderId(
                PaymentManager.IsAdd.CHARGE.ordinal(),
                payMode,
                Double.valueOf(editText.getText().toString()),
                PaymentManager.Type.BALANCE.ordinal(),
                1
        ).subscribe(new Consumer<ExtResult<Long>>() {
            @Override
            public void accept(ExtResult<Long> result) throws Exception {
                // Only a SUCCESS code carries the order id in getR(); any other code shows the
                // server's message from getD().
                if (result.getC() == ExtResult.SUCCESS) {
                    if(selectedMode == PaymentManager.Mode.WECHAT.ordinal()){
                        payWithWechat(result.getR().longValue());
                    }
                    else {
                        // 阿里支付
                        payWithAlipay(result.getR());
                    }
                } else {
                    showToast(result.getD());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast(throwable);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Requests Alipay payment info for the order, and AlipayPaymentConsumer continues from there.
     * Only a failure of this request reaches the error consumer here.
     */
    private void payWithAlipay(Long id) {
        PaymentManager.createChargeAlipayPayment(id).subscribe(
                new AlipayPaymentConsumer(this, id),
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Tells the server that the Alipay payment for this order failed. The reply is ignored, and
     * only a request error shows a toast. It is package-private so the Alipay consumer chain can
     * call it.
     */
    final void payWithAlipayFailed(long id) {
        PaymentManager.payChargeWithAlipayFailed(id).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult result) throws Exception {}
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast(throwable);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Confirms a successful Alipay payment with the server. The wallet is refreshed and the screen
     * closed only when the server replies SUCCESS; otherwise the server's message is shown and the
     * screen stays open.
     */
    final void payWithAlipaySuccess(final Long chargeId) {
        PaymentManager.payChargeWithAlipaySuccess(chargeId).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult result) throws Exception {
                if (result.getC() == ExtResult.SUCCESS) {
                    // 刷新本地钱包
                    showToast("支付成功");
                    AppContext.user().updateWalletInfo();
                    finish();
                } else {
                    showToast(result.getD());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast(throwable);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Follows the same flow as payWithAlipay, but the payment info goes to WechatPaymentConsumer,
     * which starts the WeChat payment.
     */
    private void payWithWechat(long id){
        PaymentManager.createChargeWechatPayment(id).subscribe(
                new WechatPaymentConsumer(this, id),
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The WeChat counterpart of payWithAlipayFailed: it reports the failure and ignores the reply.
     */
    final void payWithWechatFailed(long id) {
        PaymentManager.payChargeWithWechatFailed(id).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult result) throws Exception {}
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast(throwable);
                throwable.printStackTrace();
            }
        });
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletRechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleId() {
        return R.string.wallet_recharge;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_wallet_recharge;
    }

    @Override
    protected void initView(View view) {
        // Each payment button is added to mCbs and given a click listener that goes through
        // configRb, which keeps the selection single.
        alipayRb = findView(view,R.id.alipray_rb);
        alipayRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                configRb(alipayRb);
            }
        });
        mCbs.add(alipayRb);
        wechatRb = findView(view,R.id.wechat_rb);
        wechatRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                configRb(wechatRb);
            }
        });
        mCbs.add(wechatRb);
        editText = findView(view,R.id.et_value);
        editText.requestFocus();

        findView(view,R.id.record_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletRechargeRecordActivity.toActivity(mContext, 2);
            }
        });
        findView(view,R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               doCharge();
            }
        });
    }
}
