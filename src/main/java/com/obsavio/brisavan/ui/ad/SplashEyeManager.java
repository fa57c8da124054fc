package com.obsavio.brisavan.ui.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the splash ad's view across the switch from the splash screen to the main screen, so the
 * ad can carry on there as a small floating window. setSplashInfo takes the view out of the
 * splash screen and records where it was drawn.
 */
public class SplashEyeManager {

    private static SplashEyeManager instance;

    private Context context;
    private View splashView;
    private int[] splashLocation = new int[2];
    private int splashWidth;
    private int splashHeight;
    private int decorWidth;
    private int decorHeight;

    private SplashEyeManager(Context context) {
        this.context = context;
    }

    /**
     * One shared instance for the process; pass the application context, as the splash screen
     * does, so no activity is held.
     */
    public static SplashEyeManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashEyeManager(context);
        }
        return instance;
    }

    /**
     * Records the ad view's size and place on screen and the window's size, then removes the view
     * from its parent so it can be added to the next screen. A null view is ignored.
     */
    public void setSplashInfo(View splashView, View decorView) {
        if (splashView == null) {
            return;
        }
        this.splashView = splashView;
        splashView.getLocationOnScreen(splashLocation);
        splashWidth = splashView.getWidth();
        splashHeight = splashView.getHeight();
        if (decorView != null) {
            decorWidth = decorView.getWidth();
            decorHeight = decorView.getHeight();
        }
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
    }
}
