// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app, not served here): nothing is authorised, every
// request answers the SDK's "cancelled" status 6001.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.notDone("支付宝不可用，未授权");
    }
}
