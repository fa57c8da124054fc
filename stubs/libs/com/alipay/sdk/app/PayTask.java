// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served here). Alipay's service can't be had
// here, so nothing is paid: every payment answers the SDK's "cancelled" status 6001, never the success 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return notDone("支付宝不可用，未支付");
    }

    static Map<String, String> notDone(String memo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
