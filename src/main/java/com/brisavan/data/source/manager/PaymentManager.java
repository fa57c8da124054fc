package com.brisavan.data.source.manager;

import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.payment.PaymentAlipayInfo;
import com.brisavan.data.model.payment.PaymentWechatInfo;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.AppContext;

/**
 * Server side of a payment: creates the Alipay / WeChat pay order for a purchase (payPurchase*) or
 * a balance recharge (charge*), and reports the SDK's outcome back (*Success / *Failed). Every
 * call carries the user's token; the order is named by its id. The "1" variants
 * (payPurchaseWith*Success1) are for blind-box orders and add idType "1". Apart from the purchase
 * failure reports, nothing runs until the returned Observable is subscribed; results arrive on the
 * main thread.
 */
public class PaymentManager {

    /**
     * Pay channel of a recharge. The ordinal is the mode code the server takes (the same codes as
     * PayTypeEnum: 1 WeChat, 2 Alipay).
     */
    public enum Mode {
        NONE, WECHAT, ALIPAY
    }

    /**
     * Direction of a cash order. The ordinal is the isAdd code: 1 recharge (withdrawals send 2).
     */
    public enum IsAdd {
        NONE, CHARGE
    }

    /**
     * Account of a cash order. The ordinal is the type code: 1 coins, 2 balance.
     */
    public enum Type {
        NONE, COINS, BALANCE
    }

    private static Map<String, Object> idParams(Object id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    private static Map<String, Object> blindBoxParams(long id) {
        Map<String, Object> params = idParams(id);
        params.put("idType", "1");
        return params;
    }

    private static <T> Observable<T> onMainThread(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves a cash order (recharge here) and answers its id in r. The last argument is taken as
     * the caller gives it but not sent: the code names no field for it.
     */
    public static Observable<ExtResult<Long>> commitWithdrawOrderId(int isAdd, int mode, double preAmt
            , int type, int unused) {
        Map<String, Object> params = new HashMap<>();
        params.put("isAdd", isAdd);
        params.put("mode", mode);
        params.put("type", type);
        params.put("preAmt", preAmt);
        return AppContext.http().commitWithdrawOrder(AppContext.http().createBody(params),
                AppContext.user().getToken());
    }

    public static Observable<ExtResult<PaymentWechatInfo>> payPurchaseWithWechat(Map<String, Object> params) {
        return AppContext.http().createOrderByWechat(AppContext.http().createBody(params),
                AppContext.user().getToken());
    }

    public static Observable<ExtResult<PaymentAlipayInfo>> payPurchaseWithAlipay(Map<String, Object> params) {
        return AppContext.http().createOrderByAlipay(AppContext.http().createBody(params),
                AppContext.user().getToken());
    }

    public static Observable<ExtResult> payPurchaseWithWechatSuccess(long id) {
        return AppContext.http().payOrderSuccess(AppContext.http().createBody(idParams(id)),
                AppContext.user().getToken());
    }

    public static Observable<ExtResult> payPurchaseWithWechatSuccess1(long id) {
        return AppContext.http().payOrderSuccess(AppContext.http().createBody(blindBoxParams(id)),
                AppContext.user().getToken());
    }

    /**
     * The failure reports are sent at once: their callers use them as statements and read no
     * answer.
     */
    public static void payPurchaseWithWechatFailed(long id) {
        AppContext.http().payOrderFailed(AppContext.http().createBody(idParams(id)),
                AppContext.user().getToken()).subscribe(r -> { }, Throwable::printStackTrace);
    }

    public static Observable<ExtResult> payPurchaseWithAlipaySuccess(long id) {
        return AppContext.http().payOrderByAlipaySuccess(AppContext.http().createBody(idParams(id)),
                AppContext.user().getToken());
    }

    public static Observable<ExtResult> payPurchaseWithAlipaySuccess1(long id) {
        return AppContext.http().payOrderByAlipaySuccess(AppContext.http().createBody(blindBoxParams(id)),
                AppContext.user().getToken());
    }

    public static void payPurchaseWithAlipayFailed(long id) {
        AppContext.http().payOrderByAlipayFailed(AppContext.http().createBody(idParams(id)),
                AppContext.user().getToken()).subscribe(r -> { }, Throwable::printStackTrace);
    }

    /**
     * ApiClient hands the Alipay charge calls over unscheduled, so they are put on io / main here.
     */
    public static Observable<ExtResult<PaymentAlipayInfo>> createChargeAlipayPayment(Long id) {
        return onMainThread(AppContext.http().createChargeOrderByAlipay(
                AppContext.http().createBody(idParams(id)), AppContext.user().getToken()));
    }

    public static Observable<ExtResult> payChargeWithAlipaySuccess(Long id) {
        return onMainThread(AppContext.http().payChargeOrderByAlipaySuccess(
                AppContext.http().createBody(idParams(id)), AppContext.user().getToken()));
    }

    public static Observable<ExtResult> payChargeWithAlipayFailed(long id) {
        return onMainThread(AppContext.http().payChargeOrderByAlipayFailed(
                AppContext.http().createBody(idParams(id)), AppContext.user().getToken()));
    }

    public static Observable<ExtResult<PaymentWechatInfo>> createChargeWechatPayment(long id) {
        return AppContext.http().createChargeOrderByWechat(AppContext.http().createBody(idParams(id)),
                AppContext.user().getToken());
    }

    public static Observable<ExtResult> payChargeWithWechatSuccess(long id) {
        return AppContext.http().payChargeOrderSuccess(AppContext.http().createBody(idParams(id)),
                AppContext.user().getToken());
    }

    public static Observable<ExtResult> payChargeWithWechatFailed(long id) {
        return AppContext.http().payChargeOrderFailed(AppContext.http().createBody(idParams(id)),
                AppContext.user().getToken());
    }
}
