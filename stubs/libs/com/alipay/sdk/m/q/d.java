// Stand-in for the Alipay SDK's internal logger (com.alipay.sdk.m.q.d, not served here), used by
// unnamed.RsaEncryptor to report exceptions.
package com.alipay.sdk.m.q;

import android.util.Log;

public class d {
    public static void a(Throwable t) {
        Log.e("alipay", String.valueOf(t), t);
    }
}
