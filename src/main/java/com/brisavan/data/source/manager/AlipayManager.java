package com.brisavan.data.source.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brisavan.data.model.payment.PaymentAlipayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Alipay SDK calls (pay and auth). The Alipay service and its SDK cannot be had
 * here, so nothing is paid and nothing is authorised: every call answers with the SDK's
 * "cancelled" status (resultStatus "6001", never the success status "9000") and an empty result,
 * delivered to the callback on the main thread. The app's callbacks read this as not paid / not
 * authorised and take their failure paths.
 */
public class AlipayManager {

    /**
     * Receives the SDK's result map: resultStatus, result and memo.
     */
    public interface ResultCallback {
        void onResult(Map<String, String> result);
    }

    private static final String STATUS_CANCELLED = "6001";

    private static AlipayManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlipayManager() {
    }

    public static AlipayManager getInstance() {
        if (instance == null) {
            synchronized (AlipayManager.class) {
                if (instance == null) {
                    instance = new AlipayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Pays the order the server prepared in info. Answers unpaid.
     */
    public void payOrder(Activity activity, PaymentAlipayInfo info, ResultCallback callback) {
        deliver(notDone("支付宝不可用，未支付"), callback);
    }

    /**
     * Authorises the account with the server's authInfo string. Answers not authorised.
     */
    public void auth(Activity activity, String authInfo, ResultCallback callback) {
        deliver(notDone("支付宝不可用，未授权"), callback);
    }

    private Map<String, String> notDone(String memo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }

    private void deliver(final Map<String, String> result, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
