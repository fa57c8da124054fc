/*
 * Colours the status bar on Lollipop and later and does nothing on older versions. One method sets
 * an exact ARGB colour. The other darkens a given colour toward black by statusBarAlpha before
 * applying it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StatusBarUtils {

    /**
     * The lowest API level at which either method acts.
     */
    private static int minSdk = Build.VERSION_CODES.LOLLIPOP;

    /**
     * 设置activity状态栏颜色
     *
     * @param activity
     * @param red
     * @param green
     * @param blue
     * @param alpha
     */
    public static void setARGBStatusBar(Activity activity, int red, int green, int blue, int alpha) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            // Layout-fullscreen lets the content draw behind the status bar, so the bar colour
            // here sits over the content.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Color.argb takes alpha first, unlike this method's parameter order.
            activity.getWindow().setStatusBarColor(Color.argb(alpha, red, green, blue));
        }
    }


    /**
     * 设置状态栏的颜色
     *
     * @param activity the activity
     * @param color    状态栏颜色
     */
    public static void setStatusColor(Activity activity, @ColorInt int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            Window window = activity.getWindow();
            //设置非半透
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //取消设置透明状态栏,使 ContentView 内容不再占用 statusBar 的空间
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // statusBarAlpha is the darkening amount from 0 to 255, not a transparency.
            window.setStatusBarColor(statusColorIntensity(color, statusBarAlpha));
        }
    }

    /**
     * 按给定程度将颜色加深（向黑色渐变）
     *
     * @param color    color
     * @param fraction 加深的程度，0-255
     * @return color 计算后的颜色
     */
    @ColorInt
    private static int statusColorIntensity(@ColorInt int color, int fraction) {
        // With zero darkening the colour is returned as is, alpha included. Every other path
        // forces full opacity.
        if (fraction == 0) return color;

        // factor is the share of each channel kept. With fraction 51 the factor is 0.8, so a red
        // of 200 becomes (int)(160 + 0.5) = 160. With fraction 255 the result is black.
        final float factor = 1 - (fraction / 255f);

        int sA, sR, sG, sB;

        sA = 0xFF;
        sR = (int) (((color >> 16) & 0xFF) * factor + 0.5);
        sG = (int) (((color >> 8) & 0xFF) * factor + 0.5);
        sB = (int) ((color & 0xFF) * factor + 0.5);

        // Repacks the channels with alpha 0xFF into one ARGB int.
        return sA << 24 | sR << 16 | sG << 8 | sB;
    }
}
