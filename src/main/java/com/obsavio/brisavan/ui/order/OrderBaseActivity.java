/*
 * Drives the purchase flow shared by order screens. confirmPurchase first posts the deductions and
 * pay type through updateOrderInfo; on success, an order with payPoints above zero goes to
 * payWithWechat or payWithAlipay, while no amount due or a balance payment finishes at once. The
 * gateway consumers report back to the payWith...Success and Failed methods. Success has the
 * server confirm before opening OrderFinishActivity; failure shows a message and notifies
 * PaymentManager.
 */
package com.obsavio.brisavan.ui.order;

import android.util.Log;
import android.view.View;

import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.PayTypeEnum;
import com.brisavan.data.model.OrderEntity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.source.manager.PaymentManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class OrderBaseActivity extends ExtTitleActivity {

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected int getSubviewId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    protected void updateOrderInfo(long addressId, double balancePoints, double coinsPoints, long id, double orderPoints
            , double payPoints, String payPwd, String remark, PayTypeEnum payType
            , Consumer<ExtResult> callback) {
        // Raw map sent as the request body; only payPoints is pre-formatted to a string, the other
        // amounts go as doubles and payType as getValue(), so payType must be non-null.
        Map map  =new HashMap<>();
        map.put("addressId", addressId);
        map.put("balancePoints", balancePoints);
        map.put("id", id);
        map.put("coinsPoints", coinsPoints);
        map.put("orderPoints", orderPoints);
        map.put("payPoints", formatPayPoint(payPoints));
        map.put("payPwd", payPwd);
        map.put("remark", remark);
        map.put("payType", payType.getValue());
        // Errors only print a stack trace and never reach callback, so the screen gets no response
        // on a network failure.
        AppContext.http().updateOrder(AppContext.user().getToken(), AppContext.http().createBody(map))
                .subscribe(callback, t -> t.printStackTrace());
    }

    protected void confirmPurchase(long id, int type, long addressId
            , double coinsPoints, double balancePoints, double payPoints, double orderPoints
            , String remark, PayTypeEnum payType, String payPwd) {

        Log.i("zmh111",id+"==="+type);
        updateOrderInfo(addressId, balancePoints, coinsPoints, id, orderPoints, payPoints, payPwd
                , remark, payType, new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult result) throws Exception {
                        // payPoints decides whether a gateway is needed: payPoints of 0 after the
                        // coin and balance deductions goes straight to OrderFinishActivity
                        // whatever payType is.
                        if (result.getC() == ExtResult.SUCCESS) {
                            if (payPoints > 0) {
                                if (payType == PayTypeEnum.WECHAT) {
                                    payWithWechat(id, type);
                                } else if (payType == PayTypeEnum.ALIPAY) {
                                    payWithAlipay(id, type);
                                } else if (payType == PayTypeEnum.BALANCE) {
                                    OrderFinishActivity.toActivity(mContext, id, type);
                                    finish();
                                }
                            } else {
                                OrderFinishActivity.toActivity(mContext, id, type);
                                finish();
                            }
                        } else {
                            // A refusal shows the server's getD message and keeps this screen
                            // open.
                            showToast(result.getD());
                        }
                    }
                });
    }

    /**
     * Subtracts the coin deduction, converted by coinsToAmt, and the balance from the order total;
     * e.g. orderPoints 100, payPoints 50, coinsToAmt 10, balancePoints 20 gives 100 - 5 - 20 = 75.
     */
    protected double calcPayPoints(OrderEntity orderEntity) {
        return orderEntity.getOrderPoints()
                - orderEntity.getPayPoints() / orderEntity.getCoinsToAmt() - orderEntity.getBalancePoints();
    }

    /**
     * Same formula on raw values that are not held in an OrderEntity.
     */
    protected double calcPayPoints(double orderPoints, double payPoints, double coinsToAmt, double balancePoints) {
        return orderPoints
                - payPoints / coinsToAmt - balancePoints;
    }

    /**
     * Divides and formats with at most two fraction digits and no trailing zeros: 25 / 10 gives
     * "2.5", 10 / 3 gives "3.33", and 1 / 2 gives ".5", since the pattern needs no integer digit.
     */
    protected String deductPoints(double deductPoints, double coinsToRmbAmt) {
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(deductPoints / coinsToRmbAmt);
    }

    /**
     * Same pattern without division, e.g. 7.0 gives "7" and 3.456 gives "3.46"; DecimalFormat uses
     * the default locale's decimal separator.
     */
    protected String formatPayPoint(double point) {
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format(point);
    }

    protected void payWithWechat(long id, int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        // The error handler shows the throwable and prints its stack trace; the Alipay version
        // below only shows it.
        PaymentManager.payPurchaseWithWechat(param).subscribe(new WechatPayConsumer(this, id, type)
                , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    protected void payWithAlipay(long id, int type) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        PaymentManager.payPurchaseWithAlipay(param).subscribe(
                new AlipayPayConsumer(this, id, type), throwable -> showToast(throwable));
    }

    /**
     * 支付失败
     */
    final void payWithWechatFailed(String msg, long id) {
        // Reached from WechatPayConsumer, WechatPayCallback and the refused confirmation below;
        // the failure goes to PaymentManager after the toast.
        showToast(msg);
        PaymentManager.payPurchaseWithWechatFailed(id);
    }

    /**
     * 支付成功，更新订单状态
     */
    final void payWithWechatSuccess(long orderId, int type) {
        // The server must confirm with c == 1 before the order finishes.
        PaymentManager.payPurchaseWithWechatSuccess(orderId).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult extResult) throws Exception {
                if (extResult.getC() == ExtResult.SUCCESS) {
                    showToast("支付成功");
                    OrderFinishActivity.toActivity(mContext, orderId, type);
                    finish();
                } else {
                    payWithWechatFailed(extResult.getD(), orderId);
                }
            }
        }, throwable -> showToast(throwable));
    }

    /**
     * Reached from AlipayResultRunnable when Alipay reports success; it mirrors
     * payWithWechatSuccess and falls back to payWithAlipayFailed with the server's message.
     */
    final void payWithAlipaySuccess(long orderId, int type) {
        PaymentManager.payPurchaseWithAlipaySuccess(orderId).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult extResult) throws Exception {
                // As on the WeChat path, the server must confirm with c == 1 before the order
                // finishes.
                if (extResult.getC() == ExtResult.SUCCESS) {
                    showToast("支付成功");
                    OrderFinishActivity.toActivity(mContext, orderId, type);
                    finish();
                } else {
                    payWithAlipayFailed(extResult.getD(), orderId);
                }
            }
        }, throwable -> showToast(throwable));
    }

    /**
     * Shared failure exit for the Alipay path: AlipayPayConsumer, AlipayResultRunnable and a
     * refused confirmation all end here.
     */
    final void payWithAlipayFailed(String msg, long id) {
        showToast(msg);
        PaymentManager.payPurchaseWithAlipayFailed(id);
    }
}
