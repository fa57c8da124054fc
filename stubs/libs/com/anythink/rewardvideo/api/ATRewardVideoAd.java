// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// a rewarded video. load() reports loaded; show() plays nothing and reports play start, play
// end, the reward and the close, each posted to the main looper, so the flows behind the video run.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;
    private boolean loading;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void setAdDownloadListener(Object listener) {
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Unlike the SDK, which fetches an ad over the network and can report onRewardedVideoAdFailed,
     * this stub never fails to load.
     */
    public void load() {
        if (ready || loading) {
            return;
        }
        loading = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                ready = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(placementId);
        if (!ready) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayFailed(new AdError(AdError.NO_FILL, "not loaded: " + placementId), info);
                    }
                }
            });
            return;
        }
        ready = false;
        // No video plays, unlike the SDK: start, end, reward and close are posted to the main
        // looper in that order.
        for (final int step : new int[]{0, 1, 2, 3}) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    switch (step) {
                        case 0: listener.onRewardedVideoAdPlayStart(info); break;
                        case 1: listener.onRewardedVideoAdPlayEnd(info); break;
                        case 2: listener.onReward(info); break;
                        default: listener.onRewardedVideoAdClosed(info); break;
                    }
                }
            });
        }
    }
}
