/*
 * Shows the user's wallet totals under an ad banner and links to the recharge and withdraw
 * screens. The seven text fields are filled only from WalletInfo objects delivered on the RxBus,
 * which onCreate subscribes to on the main thread. initView merely calls loadData, which asks
 * AppContext.user() to update the wallet info. The subscription lasts from onCreate to onDestroy,
 * where it is handed to DisposableUtils.remove along with the banner teardown.
 */
package com.obsavio.brisavan.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.anythink.banner.api.ATBannerView;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.model.wallet.WalletInfo;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RxBus;
import unnamed.DisposableUtils;

public class ProfileWalletActivity extends ExtTitleActivity {

    /**
     * Kept so onDestroy can pass it to DisposableUtils.remove.
     */
    private Disposable mSubscription;

    ViewGroup bannerContainer;
    ATBannerView mBannerView;
    /**
     * Builds the banner from the screen width, starts its load and adds it to bannerContainer,
     * which onCreate looks up first.
     */
    private void initBanner() {

        mBannerView = new ATBannerView(this);
        mBannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID");

        // banner spans the screen width at a 320x50 aspect ratio
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int w = dm.widthPixels;
        // A 1440 px wide screen gives 1440 * 50 / 320 = 225 px; other widths are truncated by the
        // integer division.
        final int h = w * 50 / 320;

        Map<String, Object> extra = new HashMap<>();
        extra.put("key_width", w);
        extra.put("key_height", h);
        mBannerView.setLocalExtra(extra);

        mBannerView.loadAd();

        bannerContainer.addView(mBannerView);

    }

    private TextView balanceTxt;
    private TextView coinTxt;
    private TextView coinTagTxt;
    private TextView income1Txt;
    private TextView income1TagTxt;
    private TextView income2Txt;
    private TextView income2TagTxt;

    @SuppressLint("StringFormatMatches")
    private void initWalletInfo(WalletInfo walletInfo) {
        balanceTxt.setText(String.valueOf(walletInfo.getBalance()));
        coinTxt.setText(String.valueOf(walletInfo.getCoinsNum()));
        coinTagTxt.setText(String.format(getString(R.string.profile_wallet_tag_format, walletInfo.getCoinsToAmt())));

        income1Txt.setText(String.valueOf(walletInfo.getTodayCoins()));
        income1TagTxt.setText(String.format(getString(R.string.profile_wallet_tag_format, walletInfo.getTodayCoinsToAmt())));

        income2Txt.setText(String.valueOf(walletInfo.getTotalCoins()));
        income2TagTxt.setText(String.format(getString(R.string.profile_wallet_tag_format, walletInfo.getTotalCoinsToAmt())));
    }

    private void loadData() {
        // Only triggers the update and touches no views; new values appear only when a WalletInfo
        // reaches the subscription made in registerWalletInfo.
        AppContext.user().updateWalletInfo();
    }

    private void registerWalletInfo() {
        // observeOn moves delivery to the main thread, which the TextView updates in
        // initWalletInfo need. Each WalletInfo received while subscribed overwrites all seven
        // fields.
        mSubscription = RxBus.getDefault().toObservable(WalletInfo.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<WalletInfo>() {
            @Override
            public void accept(WalletInfo walletInfo) throws Exception {
                initWalletInfo(walletInfo);
            }
        });
    }

    private void removeWalletInfo() {
        // Pairs with registerWalletInfo so that no further WalletInfo is applied once the activity
        // is being destroyed.
        DisposableUtils.remove(mSubscription);
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        balanceTxt = findView(view, R.id.balanceTxt);
        coinTxt = findView(view, R.id.coinTxt);
        coinTagTxt = findView(view, R.id.coinTagTxt);
        income1Txt = findView(view, R.id.income1Txt);
        income1TagTxt = findView(view, R.id.income1TagTxt);
        income2Txt = findView(view, R.id.income2Txt);
        income2TagTxt = findView(view, R.id.income2TagTxt);

        findView(view, R.id.rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletRechargeActivity.toActivity(mContext);
            }
        });
        findView(view, R.id.withdrawCoinsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin and price withdraw buttons open the same WalletWithdrawActivity and
                // differ only in the int passed: 2 here, 1 below.
                WalletWithdrawActivity.toActivity(mContext, 2);
            }
        });
        findView(view, R.id.withdrawPriceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletWithdrawActivity.toActivity(mContext, 1);
            }
        });

        loadData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so the subscription matches the
        // activity's lifetime.
        registerWalletInfo();
        bannerContainer = findViewById(R.id.bannerContainer);
        initBanner();
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_profile_wallet;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_wallet_title;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bus subscription before tearing down the banner, which was built only if
        // onCreate ran initBanner.
        removeWalletInfo();
        if (mBannerView != null) {
            bannerContainer.removeAllViews();
            mBannerView.destroy();
        }
    }

}
