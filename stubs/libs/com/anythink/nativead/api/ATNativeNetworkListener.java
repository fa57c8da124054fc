// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// the native ad request's result.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
