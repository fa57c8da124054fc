package com.brisavan.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * Width in dp of the design the layouts were drawn for; getUiWidth scales from it.
     */
    private static final int UI_WIDTH = 375;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Pixels for a size given on the 375-wide design, scaled to the screen width.
     */
    public static int getUiWidth(Context context, int size) {
        return getScreenWidth(context) * size / UI_WIDTH;
    }

    /**
     * Pixels per dp.
     */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dip2px(Context context, int dp) {
        return dp * getScreenDensity(context);
    }
}
