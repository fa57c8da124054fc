// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// a native ad placement. makeAdRequest() ends in no fill: onNativeAdLoadFail is posted to the
// main looper, getNativeAd() returns null and checkAdStatus() is never ready.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdListener(ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdLoadFail(new AdError(AdError.NO_FILL, "no fill: " + placementId));
                }
            }
        });
    }

    public NativeAd getNativeAd() {
        return null;
    }

    public AdStatus checkAdStatus() {
        return new AdStatus(false);
    }

    public static class AdStatus {
        private final boolean ready;

        AdStatus(boolean ready) {
            this.ready = ready;
        }

        public boolean isReady() {
            return ready;
        }
    }
}
