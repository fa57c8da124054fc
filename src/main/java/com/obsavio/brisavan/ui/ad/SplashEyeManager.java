package com.obsavio.brisavan.ui.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Takes the splash ad's view over from the splash screen when it closes, so the view can be
 * added to the next screen.
 */
public class SplashEyeManager {

    private static SplashEyeManager instance;

    /**
     * One shared instance for the process.
     */
    public static SplashEyeManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashEyeManager();
        }
        return instance;
    }

    /**
     * Removes the ad view from its parent so it can be added to the next screen. A null view is
     * ignored.
     */
    public void setSplashInfo(View splashView, View decorView) {
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
    }
}
