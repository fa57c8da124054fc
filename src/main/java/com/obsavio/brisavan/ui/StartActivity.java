/*
 * Runs the launch screen and decides whether this start is a first run by reading a stored init
 * flag. When the flag is set, it initialises the application, loads a splash ad and moves to
 * SplashActivity through toMain once the ad loads or reports no ad. Otherwise it shows a
 * three-page guide banner whose last page has a button. That button leads through a privacy dialog
 * and a runtime permission request to either the same ad path or BrisavanActivity. The splashAd
 * field is shared between the branches that create it and onDestroy, which detaches its listeners.
 */
package com.obsavio.brisavan.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.donkingliang.banner.CustomBanner;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.widget.DialogPrivacyFragment;
import com.brisavan.app.PinkApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.PermissionCallback;

import xyz.mxlei.mvvmx.base.BaseApplication;

public class StartActivity extends ExtActivity {

    private CustomBanner mBanner;
    /**
     * Requested only after the privacy dialog reports agreement. Granting leads to the ad path,
     * and denial goes straight to BrisavanActivity.
     */
    private String[] PHONE_LOCATION_PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * Filled only on the guide branch. The banner receives this list and updateUI indexes it by
     * page position, so there is one page per entry and three in all.
     */
    private List<Integer> resIds=new ArrayList<>();
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as
     * the application.
     */
    public static void toActivity(Context context){
        Intent intent=new Intent();
        intent.setClass(context,StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each guide outcome (granted, denied or refused) calls setInit, so after the guide has
        // been completed once, later launches take this branch and skip the banner.
        if (AppContext.sp().isInit()){
            ((PinkApplication) BaseApplication.getInstance()).init();
            // Kept in the field so onDestroy can clear its listeners. The trailing JSON string
            // describes a default ad source with its adapter class.
            splashAd=new ATSplashAd(this, "YOUR_SPLASH_PLACEMENT_ID", new ATSplashExListener() {
                @Override
                public void onAdLoaded(boolean b) {
                    // Only onAdLoaded and onNoAdError leave this screen, and both go to toMain.
                    // The other callbacks are left empty.
                    toMain();
                }

                @Override
                public void onAdClick(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {

                }

                @Override
                public void onNoAdError(AdError adError) {
                    toMain();
                }


                @Override
                public void onAdLoadTimeout() {

                }

                @Override
                public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {

                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

                }
            },5000, "{\"unit_id\":1962278,\"ad_type\":-1,\"nw_firm_id\":28,\"adapter_class\":\"com.anythink.network.ks.KSATSplashAdapter\",\"content\":\"{\\\"position_id\\\":\\\"YOUR_KS_POSITION_ID\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"app_id\\\":\\\"YOUR_KS_APP_ID\\\",\\\"app_name\\\":\\\"\\\\u888b\\\\u9f20\\\\u62fc\\\\u5ba2\\\"}\"}");
            // Reported before loadAd, with the same placement id the constructor was given.
            ATSplashAd.entryAdScenario("YOUR_SPLASH_PLACEMENT_ID", "");
            //开始拉取广告
            splashAd.loadAd();
        }else {
            // The order of these adds fixes the page order, so position 2 is start_page_three, the
            // last page.
            resIds.add(R.drawable.start_page_one);
            resIds.add(R.drawable.start_page_two);
            resIds.add(R.drawable.start_page_three);


            mBanner = findViewById(R.id.banner1);
            mBanner.setPages(new CustomBanner.ViewCreator<Integer>() {
                @Override
                public View createView(Context context, int position) {
                    // The item is inflated with a null parent, so the layout_* attributes on its
                    // root are not applied.
                    View view= LayoutInflater.from(context).inflate(R.layout.item_banner_list,null);
                    return view;
                }

                @Override
                public void updateUI(Context context, View view, int position, Integer data) {
                    // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and keeps no
                    // alpha. A 1080x1920 image takes about 4.1 MB rather than 8.3 MB.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    // openRawResource reads the drawable's file bytes as stored, and decodeStream
                    // without density options does not scale them for the screen density.
                    InputStream is = getResources().openRawResource(
                            resIds.get(position));
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
                    // The stream is closed only after decoding, and a close failure is only logged
                    // because the bitmap already exists by then.
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The image is set as a background rather than as a source, so it is stretched
                    // to the view's bounds.
                    BitmapDrawable bmpDraw = new BitmapDrawable(
                            getResources(), bitmap);
                    ((ImageView)view.findViewById(R.id.image)).setBackgroundDrawable(bmpDraw);
                    // Only the last of the three pages shows the start button. The else branch
                    // hides it on every other position.
                    if (position==2) {
                        view.findViewById(R.id.btn).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the privacy flag is already on, this click does nothing.
                                if (!AppContext.sp().isPrivacyOn()) {
                                    DialogPrivacyFragment fragment = DialogPrivacyFragment.newInstance();
                                    fragment.setOnPrivacyListener(new DialogPrivacyFragment.OnPrivacyListener() {
                                        @Override
                                        public void onAgree(boolean isAgree) {
                                            // Agreement moves on to the runtime permission
                                            // request. Refusal skips full init and goes to
                                            // BrisavanActivity.
                                            if (isAgree) {
                                                // Success leads to onGranted and any refusal to
                                                // onDenied. Both paths set the init flag.
                                                requestRuntimePermisssions(PHONE_LOCATION_PERMISSIONS, new PermissionCallback() {

                                                    @Override
                                                    public void onGranted() {
                                                        ((PinkApplication) BaseApplication.getInstance()).init();
                                                        // This repeats the setup of the initialised branch,
                                                        // but it needs StartActivity.this because this code
                                                        // runs inside listener objects.
                                                        splashAd=new ATSplashAd(StartActivity.this, "YOUR_SPLASH_PLACEMENT_ID", new ATSplashExListener() {
                                                            @Override
                                                            public void onAdLoaded(boolean b) {
                                                                toMain();
                                                            }

                                                            @Override
                                                            public void onAdClick(ATAdInfo atAdInfo) {

                                                            }

                                                            @Override
                                                            public void onAdShow(ATAdInfo atAdInfo) {

                                                            }

                                                            @Override
                                                            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {

                                                            }

                                                            @Override
                                                            public void onNoAdError(AdError adError) {
                                                                toMain();
                                                            }


                                                            @Override
                                                            public void onAdLoadTimeout() {

                                                            }

                                                            @Override
                                                            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {

                                                            }

                                                            @Override
                                                            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

                                                            }
                                                        },5000, "{\"unit_id\":1962278,\"ad_type\":-1,\"nw_firm_id\":28,\"adapter_class\":\"com.anythink.network.ks.KSATSplashAdapter\",\"content\":\"{\\\"position_id\\\":\\\"YOUR_KS_POSITION_ID\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"app_id\\\":\\\"YOUR_KS_APP_ID\\\",\\\"app_name\\\":\\\"\\\\u888b\\\\u9f20\\\\u62fc\\\\u5ba2\\\"}\"}");
                                                        ATSplashAd.entryAdScenario("YOUR_SPLASH_PLACEMENT_ID", "");
                                                        splashAd.loadAd();
                                                        // Both flags are written after loading has started,
                                                        // so the next launch takes the initialised branch
                                                        // directly.
                                                        AppContext.sp().setPrivacyOn();
                                                        AppContext.sp().setInit();
                                                    }

                                                    @Override
                                                    public void onDenied(List<String> p) {
                                                        ((PinkApplication) BaseApplication.getInstance()).initXUpdate();
                                                        // Only the init flag is set here, not the privacy
                                                        // flag, so the next launch still takes the ad branch
                                                        // even though privacy stays off.
                                                        AppContext.sp().setInit();
                                                        Intent intent = new Intent();
                                                        intent.setClass(StartActivity.this, BrisavanActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        // This activity is not finished here, so it stays
                                                        // below BrisavanActivity.
                                                        startActivity(intent);
                                                    }
                                                });
                                            } else {
                                                ((PinkApplication) BaseApplication.getInstance()).initXUpdate();
                                                // Refusing privacy also sets init, so the guide is
                                                // not shown again on the next launch.
                                                AppContext.sp().setInit();
                                                Intent intent = new Intent();
                                                intent.setClass(StartActivity.this, BrisavanActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    fragment.show(getSupportFragmentManager(), "privacy");
                                }

                            }
                        });
                    }else{
                        view.findViewById(R.id.btn).setVisibility(View.GONE);
                    }
                }
            },resIds);

            // Taps on the pages themselves have no effect. Only the last page's button acts.
            mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener() {
                @Override
                public void onPageClick(int position, Object data) {
                }
            });
        }

    }
    /**
     * Stays null when the guide branch never reaches onGranted, which is why onDestroy checks it.
     */
    ATSplashAd splashAd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void onDestroy() {
        // Clearing the listeners keeps ad callbacks from calling toMain on a destroyed activity.
        if (splashAd != null){
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }
        super.onDestroy();
    }

    /**
     * Called from the ad callbacks. finish() removes this screen, so Back from SplashActivity does
     * not return here.
     */
    protected void toMain() {
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        startActivity(intent);
        finish();

    }
}
