// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt):
// a splash ad. loadAd() always ends in no fill: onNoAdError is posted to the main looper, and
// isAdReady() stays false, so show() has nothing to show.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private ATSplashExListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Records that the user reached the ad's scenario (logged only: there is no ad server). */
    public static void entryAdScenario(String placementId, String scenarioId) {
        Log.d("ATSplashAd", "entryAdScenario " + placementId + " " + scenarioId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdListener(ATSplashExListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void setAdDownloadListener(Object listener) {
    }

    public boolean isAdReady() {
        return false;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAdError(new AdError(AdError.NO_FILL, "no fill: " + placementId));
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        show(activity, container, null);
    }

    /** Nothing is ready to show, so nothing is added to the container. */
    public void show(Activity activity, ViewGroup container, ATSplashSkipInfo skipInfo) {
        Log.d("ATSplashAd", "show without a loaded ad: " + placementId);
    }
}
