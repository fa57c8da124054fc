/*
 * Decides when the splash screen may leave for the main screen by combining ad callbacks with the
 * activity lifecycle. onCreate sizes the ad container to the screen orientation and configures the
 * ATSplashAd. It then either shows an ad that is already ready or starts a load. onAdLoaded shows
 * the loaded ad, or defers it through needShowSplashAd while the activity is not resumed.
 * Dismissal, a no-fill error and a loaded-but-not-ready ad all call jumpToMainActivity. needJump
 * makes the first such call that arrives while paused wait until onResume repeats it.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.ATSplashSkipAdListener;
import com.anythink.splashad.api.ATSplashSkipInfo;
import com.obsavio.brisavan.ui.ad.SplashEyeAdHolder;
import com.obsavio.brisavan.ui.ad.SplashEyeManager;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.DownloadConfirmDialog;

/**
 * Shows a splash ad, then opens BrisavanActivity at most once, whether the ad is dismissed, fails to
 * fill or is not ready after loading.
 */
public class SplashActivity extends ExtActivity implements ATSplashExListener {

    ATSplashAd splashAd;
    FrameLayout container;
    /**
     * Main-thread handler, used only for the delayed show in onCreate.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    //判断当前是否自定义了跳过按钮
    boolean isCustomSkipView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }


    /**
     * Two guards apply. If needJump is false (at start, or from onPause until the end of
     * onResume), the call only sets it and returns, and onResume calls again. hasHandleJump then
     * lets the jump itself run once, however many callbacks reach it.
     */
    public void jumpToMainActivity() {

        if (!needJump) {
            needJump = true;
            return;
        }

        if (!hasHandleJump) {
            hasHandleJump = true;

            // Set by onAdDismiss. When present, the container's first child and the window's decor
            // view go to SplashEyeManager before this activity finishes. Any failure there is
            // printed without stopping the jump.
            if (SplashEyeAdHolder.splashEyeAd != null) {
                try {
                    SplashEyeManager.getInstance(getApplicationContext()).setSplashInfo(container.getChildAt(0), getWindow().getDecorView());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            startActivity(new Intent(this, BrisavanActivity.class));
            finish();
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
        // Stored before the jump so jumpToMainActivity can see it.
        SplashEyeAdHolder.splashEyeAd = splashAdExtraInfo.getAtSplashEyeAd();
        jumpToMainActivity();
    }

    @Override
    public void onAdClick(ATAdInfo entity) {

    }

    @Override
    public void onNoAdError(AdError adError) {
        // No ad will show, so the main screen opens as soon as the activity is resumed.
        jumpToMainActivity();
    }

    /**
     * Shows the ad with the txt_skip_view countdown, set up for 5000 ms in 1000 ms ticks. The view
     * is made visible only when the callback reports support for a custom skip view.
     */
    private void showAdWithCustomSkipView() {
        final TextView skipView = findViewById(R.id.txt_skip_view);

        skipView.setText(5 + "s | Skip");
        splashAd.show(SplashActivity.this, container, new ATSplashSkipInfo(skipView, 5000L, 1000L, new ATSplashSkipAdListener() {
            @Override
            public void isSupportCustomSkipView(boolean b) {
                if (b) {
                    skipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdTick(long current, long interval) {
                // The second tick value is divided by 1000, so 3000 shows "3s | Skip".
                skipView.setText(interval / 1000 + "s | Skip");
            }
        }));
    }


    /**
     * Set by the first jump that gets past needJump, so later callbacks do nothing.
     */
    boolean hasHandleJump = false;
    /**
     * False at start and from onPause until the end of onResume; see jumpToMainActivity.
     */
    boolean needJump;
    /**
     * Set when onAdLoaded fires while not resumed; onResume consumes it.
     */
    boolean needShowSplashAd;
    /**
     * True only between onResume and onPause; read by onAdLoaded.
     */
    boolean inForeBackground;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = findViewById(R.id.splash_container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // The container size follows the current orientation, and the same size goes to the ad as
        // key_width and key_height. Landscape locks to sensor landscape at 90% of the width and
        // full height. Portrait and any other value lock to sensor portrait at full width and 85%
        // of the height, so 1080 x 2400 gives 1080 x 2040.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            lp.height = getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            lp.width = getResources().getDisplayMetrics().widthPixels;
            lp.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85); // 85%
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            lp.width = getResources().getDisplayMetrics().widthPixels;
            lp.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85); // 85%
        }


        // This activity is passed as the ad listener, so its callbacks below drive the flow.
        splashAd = new ATSplashAd(this, "YOUR_PLACEMENT_ID", this, 5000, "{\"unit_id\":0,\"ad_type\":-1,\"nw_firm_id\":28,\"adapter_class\":\"com.anythink.network.ks.KSATSplashAdapter\",\"content\":\"{\\\"position_id\\\":\\\"YOUR_KS_POSITION_ID\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"app_id\\\":\\\"YOUR_KS_APP_ID\\\",\\\"app_name\\\":\\\"\\\\u793a\\\\u4f8b\\\\u5e94\\\\u7528\\\"}\"}"
        );


        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", lp.width);
        localExtra.put("key_height", lp.height);
        localExtra.put("ad_click_confirm_status", true);
        splashAd.setLocalExtra(localExtra);
        ATSplashAd.entryAdScenario("YOUR_PLACEMENT_ID", "");
        splashAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {

            }

            @Override
            public void onAdSourceAttempt(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {

            }
        });
        // 已有可用广告时直接展示，否则加载
        if (splashAd.isAdReady()) {
            // The show is posted to the main looper 10 ms later rather than made inside onCreate.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashAd.show(SplashActivity.this, container);
                }
            }, 10);
        } else {
            splashAd.loadAd();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the listeners keeps late ad callbacks from reaching this finished activity.
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }

    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
        // Only GDT download confirmations get a dialog, built from the app info URL and that
        // network's confirm callback; confirm info of any other type is ignored here.
        if (atNetworkConfirmInfo instanceof GDTDownloadFirmInfo) {
            GDTDownloadFirmInfo gdtDownloadFirmInfo = (GDTDownloadFirmInfo) atNetworkConfirmInfo;
            DownloadConfirmDialog dialog = new DownloadConfirmDialog(context, gdtDownloadFirmInfo.appInfoUrl, gdtDownloadFirmInfo.confirmCallBack);
            dialog.show();
        }
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

    }

    @Override
    public void onAdLoadTimeout() {
    }

    @Override
    public void onAdShow(ATAdInfo entity) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing needJump makes a jump requested from now on wait for onResume.
        inForeBackground = false;
        needJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeBackground = true;
        // Runs a jump that was requested while paused; needJump is then set so calls made while
        // resumed jump at once.
        if (needJump) {
            jumpToMainActivity();
        }

        needJump = true;
        // An ad loaded in the background is shown now only if it is still ready; otherwise the
        // screen goes on to the main screen, as onAdLoaded does.
        if (needShowSplashAd) {
            needShowSplashAd = false;
            if (splashAd.isAdReady()) {
                splashAd.show(SplashActivity.this, container);
            } else {
                jumpToMainActivity();
            }
        }
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // 在后台时先记下，回到前台后再展示
        if (!inForeBackground) {
            needShowSplashAd = true;
            return;
        }

        if (!splashAd.isAdReady()) {
            jumpToMainActivity();
            return;
        }

        if (isCustomSkipView) {
            showAdWithCustomSkipView();
        } else {
            splashAd.show(SplashActivity.this, container);
        }
    }

}
