package com.brisavan.data.source.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.brisavan.data.model.payment.PaymentAlipayInfo;

import java.util.Map;

/**
 * The app's bridge to the Alipay SDK: pay and auth run the SDK's blocking tasks on a worker thread
 * and hand the SDK's result map (resultStatus, result, memo) to the callback on the main thread.
 */
public class AlipayManager {

    /**
     * Receives the SDK's result map: resultStatus, result and memo.
     */
    public interface ResultCallback {
        void onResult(Map<String, String> result);
    }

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
     * Pays the order the server prepared in info; its body is the signed order string.
     */
    public void payOrder(final Activity activity, final PaymentAlipayInfo info, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(new PayTask(activity).payV2(info.getBody(), true), callback);
            }
        }).start();
    }

    /**
     * Authorises the account with the server's authInfo string.
     */
    public void auth(final Activity activity, final String authInfo, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(new AuthTask(activity).authV2(authInfo, true), callback);
            }
        }).start();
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
