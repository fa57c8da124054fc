/*
 * Shows one product and lets the user act on it according to its active type. onCreate reads the
 * product id from the Intent, finishing when it is 0, then sizes the banner, subscribes to a bus
 * message and builds the native ad loader. onResume calls loadData, whose success path runs
 * updateData: it fills the banner, sends the entity to one of four init*View methods through
 * initActiveView, adds the detail images and calls refreshAd. Each init*View method inflates its
 * ViewStub only on its first call and reassigns shared fields such as titleTxt, priceTxt and
 * container from that layout. A successful draw or a "payok" bus message reloads the product and
 * runs the same path again.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.donkingliang.banner.CustomBanner;
import com.google.android.material.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obsavio.brisavan.ui.ad.NativeAdBinder;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.lottery.LotteryWonView;
import com.obsavio.brisavan.ui.order.OrderDetailActivity;
import com.obsavio.brisavan.ui.order.OrderPurchaseActivity;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.obsavio.brisavan.ui.widget.DialogLotteryChooseFragment;
import com.obsavio.brisavan.ui.widget.DialogLotteryRuleFragment;
import com.brisavan.data.ActiveTypeEnum;
import com.brisavan.data.OrderStateEnum;
import com.brisavan.data.ProductStateEnum;
import com.brisavan.data.model.LotteryConvertInfo;
import com.brisavan.data.model.ProductBanner;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.source.manager.UserManager;
import com.brisavan.util.DateUtils;
import com.brisavan.util.DensityUtils;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.ScreenUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.AppLogger;
import io.reactivex.functions.Consumer;
import unnamed.DisposableUtils;
import unnamed.BrisavanCountDialog;
import unnamed.ProductShareDialog;
import unnamed.RxBus;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

/**
 * Product detail screen. It loads the product on every resume and fills in one of four activity
 * layouts (spike, purchase, brisavan, lottery), each inflated from its own ViewStub. It also shows a
 * banner of images, a native ad and, for the lottery, a rewarded video that grants a draw.
 */
public class ProductDetailActivity extends ExtActivity {

    /**
     * Image carousel. onCreate sizes it to the screen width, and setupBanner refills its pages on
     * every successful load.
     */
    private CustomBanner mBanner;
    /**
     * Read from the "productId" Intent extra, where 0 means the extra is missing and makes
     * onCreate finish. Every reload and every draw request uses this id.
     */
    private long productId;
    /**
     * Bottom action bar. It is hidden at start and in the lottery layout, and shown by the spike,
     * purchase and brisavan layouts.
     */
    private BottomNavigationView bottomView;
    /**
     * Covers the screen until the first successful detail response, when loadingFinish hides it.
     */
    private ViewGroup loadingLayout;
    /**
     * Null until initBrisavanView first runs. A non-null value means the brisavan stub is already
     * inflated and its views are cached in the fields below.
     */
    private ViewStub brisavanViewStub;

    private LinearLayout brisavanLl;

    /**
     * Shared by all four layouts. Each init method reassigns it from its own stub the first time
     * that stub is inflated.
     */
    private TextView titleTxt;
    private TextView brisavanTxt;
    /**
     * Shared by the spike, purchase and brisavan layouts, each of which shows the struck-through
     * market price in it.
     */
    private TextView priceTxt;
    private DecimalTextView brisavanPriceTxt;
    private TextView pinkTxt;
    private TextView count1Txt;

    private LinearLayout spikeLl;
    private AppCompatButton spikeBtn;
    private AppCompatButton spikePurchaseBtn;
    private ViewStub spikeViewStub;

    /**
     * Null until initLotteryView first runs, which marks the lottery stub as inflated.
     */
    private ViewStub lotteryViewStub;
    /**
     * Shown when the user already holds at least one lottery ticket for this product, and made
     * invisible otherwise.
     */
    private ImageView choujiangbt;
    /**
     * Set visible only by the lottery layout.
     */
    private LinearLayout choujiangView;
    DecimalTextView yufuPriceTxt;
    private LinearLayout detailImgLl;
    /**
     * The lottery choice dialog most recently opened by showLotteryDialog. onReward reads it so
     * that a granted reward can run a draw and close this dialog.
     */
    DialogLotteryChooseFragment fragment;
    private LinearLayout lotteryRl;
    /**
     * Parent that receives the native ad view. Each init method looks it up with the Material
     * library's container id after inflating its stub, so it stays null until some active layout
     * has been shown.
     */
    private ViewGroup container;

    /**
     * Subscription to the app bus. It is released in onDestroy.
     */
    private Disposable mPayOkDisposable;

    private ViewStub purchaseViewStub;
    private TextView kangarooPriceTxt;
    private AppCompatButton purchaseBtn;
    private TextView numTxt;
    private static final String TAG = "ProductDetail";
    /**
     * Created lazily by initRewardVideo the first time a lottery product that has not been drawn
     * is shown.
     */
    ATRewardVideoAd mRewardVideoAd;

    /**
     * Native ad loader built in onCreate. Its load callback calls showNativeAd.
     */
    ATNative mATNative;

    /**
     * Ad container view created once in onCreate and reused for every native ad shown.
     */
    ATNativeAdView anyThinkNativeAdView;

    /**
     * The native ad currently on screen. It is destroyed when a newer ad replaces it, when its
     * close button is clicked and in onDestroy.
     */
    NativeAd mNativeAd;

    /**
     * Width in pixels requested for the native ad. It stays 0 until refreshAd computes it.
     */
    int adViewWidth;

    private void initRewardVideo() {
        // Repeat calls return here, so each reload of a lottery product reuses the same ad and
        // listener.
        if (mRewardVideoAd != null) {
            return;
        }
        mRewardVideoAd = new ATRewardVideoAd(this, "YOUR_REWARD_VIDEO_PLACEMENT_ID");
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Rewarded video on-demand ready callback.
                // 激励视频按需可播放回调。
            }

            @Override

            public void onRewardedVideoAdFailed(AdError errorCode) {
                // Rewarded video load failed callback.
                // 激励视频加载失败回调。

                Log.e(TAG, "onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                // Rewarded video play started callback.
                // 激励视频播放开始回调。
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                // Rewarded video play ended callback.
                // 激励视频播放结束回调。
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                // Rewarded video playback failed callback.
                // 激励视频播放失败回调。
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                // Rewarded video close callback; loads the next ad.
                // 激励视频关闭回调。建议在此继续加载下一个广告。
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                // Rewarded video ad playback click callback.
                // 激励视频广告播放点击回调。
            }

            @Override
            public void onReward(ATAdInfo entity) {//Callback to get rewards.
                // Draws with type 2 for the entity saved by showLotteryDialog, passing the open
                // dialog so the draw can close it. If either value is missing, the reward triggers
                // no draw.
                if (null != rewardEntity && null != fragment) {
                    lotteryByCoin(2, rewardEntity, fragment);
                }
            }
        });

        //Start loading ads
        mRewardVideoAd.load();
    }

    /**
     * Matches the entity's active type against the spike, purchase, brisavan and lottery enum
     * values in that order. A type that matches none leaves the active area unchanged.
     */
    private void initActiveView(final ProductEntity entity) {
        if (entity.getActiveType() == ActiveTypeEnum.SPIKE.getValue()) {
            initSpikeView(entity);
        } else if (entity.getActiveType() == ActiveTypeEnum.PURCHASE.getValue()) {
            initPurchaseView(entity);
        } else if (entity.getActiveType() == ActiveTypeEnum.BRISAVAN.getValue()) {
            initBrisavanView(entity);
        } else if (entity.getActiveType() == ActiveTypeEnum.LOTTERY.getValue()) {
            initLotteryView(entity);
        }
    }

    /**
     * Close button laid over the native ad. initCloseView builds it once in onCreate, and
     * showNativeAd adds it to the ad view.
     */
    ImageView closeView;

    /**
     * Builds closeView only when it is absent: a 30dp square with 5dp padding, pinned 2dp from the
     * top right corner of a FrameLayout parent.
     */
    private void initCloseView() {
        if (closeView == null) {
            closeView = new ImageView(this);
            closeView.setImageResource(com.obsavio.brisavan.R.mipmap.ic_ad_close);
            int padding = DensityUtils.dip2px(this, 5);
            closeView.setPadding(padding, padding, padding, padding);
            int size = DensityUtils.dip2px(this, 30);
            int margin = DensityUtils.dip2px(this, 2);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(size, size);
            flp.topMargin = margin;
            flp.rightMargin = margin;
            flp.gravity = Gravity.RIGHT | Gravity.TOP;
            closeView.setLayoutParams(flp);
        }
    }

    /**
     * Keeps the bottom bar hidden until an active layout decides to show it.
     */
    private void initLoading() {
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Runs on every load of a lottery product. It inflates the stub once, then refreshes the
     * title, price, amount, progress and avatars, and shows either the draw result or the user's
     * tickets.
     */
    private void initLotteryView(final ProductEntity entity) {

        // The lottery layout hides the bottom bar, so the scroll view's bottom margin is removed
        // to let the content reach the screen edge.
        View scroll = findView(com.obsavio.brisavan.R.id.scroll_view);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) scroll.getLayoutParams();
        flp.bottomMargin = 0;
        scroll.setLayoutParams(flp);
        bottomView.setVisibility(View.GONE);
        choujiangView.setVisibility(View.VISIBLE);
        // Views inside the stub exist only after inflate, so the field lookups that follow must
        // come after this call and happen only once.
        if (lotteryViewStub == null) {
            lotteryViewStub = findView(com.obsavio.brisavan.R.id.lottery_view_stub);
            lotteryViewStub.inflate();
            lotteryRl = findView(com.obsavio.brisavan.R.id.lottery_rl);
            container = findView(R.id.container);
            titleTxt = findView(com.obsavio.brisavan.R.id.title_txt);
            choujiang = findView(com.obsavio.brisavan.R.id.choujiang);
            choujiangdesc = findView(com.obsavio.brisavan.R.id.choujiang_desc);
        }
        // These views are looked up again on each call instead of being cached. In this layout
        // kangaroo_price_txt holds the price and price_txt holds the quantity.
        TextView priceTxt = findView(com.obsavio.brisavan.R.id.kangaroo_price_txt);
        titleTxt.setText(entity.getTitle());
        priceTxt.setText("\u00a5" + entity.getProduct().getPrice());

        TextView number = findView(com.obsavio.brisavan.R.id.price_txt);
        number.setText("数量:" + entity.getAmount());

        // The bar shows drawn tickets out of startNum. For example, startNum 100 and convertAmount
        // 40 fill 40 percent, and the label below reads 60 left.
        ProgressBar progressBar = findView(com.obsavio.brisavan.R.id.progressBar);
        progressBar.setMax(entity.getStartNum());
        progressBar.setProgress(entity.getConvertAmount());

        int leftNum = entity.getStartNum() - entity.getConvertAmount();
        TextView leftCount = findView(com.obsavio.brisavan.R.id.left_count);
        leftCount.setText("剩余待抽" + leftNum + "张");

        TextView chooseBtn = findView(com.obsavio.brisavan.R.id.choose_btn);

        View showRule = findView(com.obsavio.brisavan.R.id.show_rule);
        showRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogLotteryRuleFragment.newInstance().show(getSupportFragmentManager(), "rule");
            }
        });

        TextView lotteryCountTxt = findView(com.obsavio.brisavan.R.id.lottery_count_txt);
        lotteryCountTxt.setText("已发放" + entity.getJoinUsers() + "张抽奖券");

        ImageView user1 = findView(com.obsavio.brisavan.R.id.user1);
        ImageView user2 = findView(com.obsavio.brisavan.R.id.user2);
        ImageView user3 = findView(com.obsavio.brisavan.R.id.user3);

        // Up to three avatars from ruleUserList are loaded in list order. Slots with no user are
        // set INVISIBLE, which keeps their space in the row.
        if (entity.getRuleUserList() == null || entity.getRuleUserList().size() == 0) {
            user1.setVisibility(View.INVISIBLE);
            user2.setVisibility(View.INVISIBLE);
            user3.setVisibility(View.INVISIBLE);
        } else {
            int size = entity.getRuleUserList().size();

            if (size >= 3) {
                ImageLoader.loadImage(mContext, user1, entity.getRuleUserList().get(0).getPicture());
                ImageLoader.loadImage(mContext, user2, entity.getRuleUserList().get(1).getPicture());
                ImageLoader.loadImage(mContext, user3, entity.getRuleUserList().get(2).getPicture());
            } else if (size == 2) {
                ImageLoader.loadImage(mContext, user1, entity.getRuleUserList().get(0).getPicture());
                ImageLoader.loadImage(mContext, user2, entity.getRuleUserList().get(1).getPicture());
                user3.setVisibility(View.INVISIBLE);

            } else if (size == 1) {
                ImageLoader.loadImage(mContext, user1, entity.getRuleUserList().get(0).getPicture());
                user2.setVisibility(View.INVISIBLE);
                user3.setVisibility(View.INVISIBLE);
            }
        }

        // Cleared before either branch adds its views, so a reload does not stack a second result
        // view or duplicate tickets.
        lotteryRl.removeAllViews();

        // Once the draw is over, the button is resized to a height of 32 scaled by
        // ScreenUtils.getUiWidth, greyed out and disabled. LotteryWonView shows the result, and
        // its exchange callback requires login before opening the purchase flow with the lottery
        // type.
        if (entity.getState() == ProductStateEnum.REWARDED.getValue()) {

            choujiang.setVisibility(View.VISIBLE);
            choujiangdesc.setText("开奖信息");

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chooseBtn.getLayoutParams();
            layoutParams.height = ScreenUtils.getUiWidth(mContext, 32);
            chooseBtn.setLayoutParams(layoutParams);

            chooseBtn.setText("已开奖");
            chooseBtn.setBackground(getDrawable(com.obsavio.brisavan.R.drawable.btn_lottery_gray));
            chooseBtn.setEnabled(false);
            LotteryWonView wonView = new LotteryWonView(mContext);
            wonView.initData(entity, new LotteryWonView.ExchangeListener() {
                @Override
                public void onExchange(LotteryConvertInfo info) {
                    if (!AppContext.user().isLogin()) {
                        LoginActivity.toActivity(mContext);
                        return;
                    }
                    OrderPurchaseActivity.toActivity(mContext, entity.getId(), ActiveTypeEnum.LOTTERY.getValue(), false);
                }
            });
            lotteryRl.addView(wonView);
        } else {
            // A null ticket list counts as 0. Any held ticket changes the button to a draw-again
            // label and shows choujiangbt.
            int alreadyCount = entity.getLottConvertList() == null ? 0 : entity.getLottConvertList().size();
            if (alreadyCount > 0) {
                chooseBtn.setText("再抽一次");
                choujiangbt.setVisibility(View.VISIBLE);
            } else {
                chooseBtn.setText("立即参与");
                choujiangbt.setVisibility(View.INVISIBLE);
            }
            // Prepares the rewarded video here so the watch-ad option in the dialog can play it.
            // The dialog can only open after this point.
            initRewardVideo();
            // Login is checked when the button is clicked, not when it is bound, so a user who
            // logs in and returns gets the dialog.
            chooseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!AppContext.user().isLogin()) {
                        LoginActivity.toActivity(mContext);
                        return;
                    }
                    showLotteryDialog(entity);
                }
            });
            // Each ticket becomes one row, holding one character cell for each character of its
            // code. For example, a 6-character code adds 6 cells.
            if (alreadyCount > 0) {

                choujiang.setVisibility(View.VISIBLE);
                choujiangdesc.setText("我的抽奖券");

                LayoutInflater inflater = LayoutInflater.from(mContext);
                for (LotteryConvertInfo info : entity.getLottConvertList()) {
                    View item = inflater.inflate(com.obsavio.brisavan.R.layout.item_lottery_ticket, null, false);
                    TextView rightName = item.findViewById(com.obsavio.brisavan.R.id.right_name);
                    rightName.setText(info.getTypeName());

                    TextView timeTxt = item.findViewById(com.obsavio.brisavan.R.id.time_txt);
                    timeTxt.setText(DateUtils.convertToString(info.getGmtCreate()));

                    LinearLayout bottom = item.findViewById(com.obsavio.brisavan.R.id.ticket_code_ll);
                    for (int i = 0, n = info.getCode().length(); i < n; i++) {
                        View codeView = inflater.inflate(com.obsavio.brisavan.R.layout.item_lottery_ticket_char, null, false);
                        ((TextView) codeView.findViewById(com.obsavio.brisavan.R.id.ticket_char)).setText(String.valueOf(info.getCode().charAt(i)));
                        bottom.addView(codeView);
                    }
                    lotteryRl.addView(item);
                }
            }
        }
    }

    /**
     * Brisavan (group-buy) layout. The action button depends on the login state, joinState and
     * whether every slot is taken.
     */
    private void initBrisavanView(final ProductEntity entity) {
        // Inflated only on the first call. Later loads reuse the cached views and only refresh
        // their contents.
        if (brisavanViewStub == null) {
            brisavanViewStub = findView(com.obsavio.brisavan.R.id.brisavan_view_stub);
            brisavanViewStub.inflate();
            brisavanLl = findView(com.obsavio.brisavan.R.id.brisavan_ll);
            brisavanPriceTxt = findView(com.obsavio.brisavan.R.id.brisavan_price_txt);
            pinkTxt = findView(com.obsavio.brisavan.R.id.left_count);
            count1Txt = findView(com.obsavio.brisavan.R.id.count1_txt);
            brisavanTxt = findView(com.obsavio.brisavan.R.id.kangaroo_price_txt);
            priceTxt = findView(com.obsavio.brisavan.R.id.price_txt);
            container = findView(R.id.container);
            titleTxt = findView(com.obsavio.brisavan.R.id.title_txt);
            yufuPriceTxt = findView(com.obsavio.brisavan.R.id.yufu_price_txt);
        }
        bottomView.setVisibility(View.VISIBLE);
        brisavanLl.setVisibility(View.VISIBLE);
        titleTxt.setText(entity.getTitle());
        // The deposit appears twice: in the price field and, converted to a string, in
        // yufuPriceTxt.
        brisavanPriceTxt.setDecimalValue(entity.getCollageImprest());
        pinkTxt.setText("返" + entity.getPoints() + "金币");
        count1Txt.setText("≈" + entity.getPoints2Rmb() + "元");
        brisavanTxt.setText("拼团价 ¥" + entity.getCollagePrice());
        priceTxt.setText("市场价 ¥" + entity.getProduct().getPrice());
        yufuPriceTxt.setDecimalValue(entity.getCollageImprest() + "");
        priceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Built as HTML so the counts render in bold red. The refund count is startNum minus
        // collageNum; for example, 10 starting slots and 3 winners give 7 refunded.
        String strCollage = "<font color=\"#000000\">付定金参加拼团</font><br/>" +
                "<b><font color=\"#FA1B3F\">" +
                entity.getStartNum() +
                "</font></b><font color=\"#000000\">人成团</font>";
        String strCollageNum = "<b><font color=\"#FA1B3F\">" +
                entity.getCollageNum() +
                "</font></b><font color=\"#000000\">人拼中支付尾款发货</font>";
        String strCollageRe = "<b><font color=\"#FA1B3F\">" +
                (entity.getStartNum() - entity.getCollageNum()) +
                "</font></b><font color=\"#000000\">人未拼中退款<br/>并返现金币：</font>" +
                "<b><font color=\"#FA1B3F\">" + entity.getPoints() + "</font></b>";
        TextView pinPay = findView(com.obsavio.brisavan.R.id.pin_pay);
        pinPay.setText(Html.fromHtml(strCollage));

        TextView pinPayCount = findView(com.obsavio.brisavan.R.id.pin_pay_count);
        pinPayCount.setText(Html.fromHtml(strCollageNum));

        TextView pinFanxian = findView(com.obsavio.brisavan.R.id.pin_fanxian);
        pinFanxian.setText(Html.fromHtml(strCollageRe));

        // Unlike the lottery layout, this branch sets the used slots VISIBLE again, so a slot
        // hidden by an earlier load with fewer users reappears.
        ImageView user1 = findView(com.obsavio.brisavan.R.id.user1);
        ImageView user2 = findView(com.obsavio.brisavan.R.id.user2);
        ImageView user3 = findView(com.obsavio.brisavan.R.id.user3);

        if (entity.getRuleUserList() == null || entity.getRuleUserList().size() == 0) {
            user1.setVisibility(View.INVISIBLE);
            user2.setVisibility(View.INVISIBLE);
            user3.setVisibility(View.INVISIBLE);
        } else {
            int size = entity.getRuleUserList().size();
            if (size >= 3) {
                user1.setVisibility(View.VISIBLE);
                user2.setVisibility(View.VISIBLE);
                user3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, user1, entity.getRuleUserList().get(0).getPicture());
                ImageLoader.loadImage(mContext, user2, entity.getRuleUserList().get(1).getPicture());
                ImageLoader.loadImage(mContext, user3, entity.getRuleUserList().get(2).getPicture());

            } else if (size == 2) {
                ImageLoader.loadImage(mContext, user1, entity.getRuleUserList().get(0).getPicture());
                ImageLoader.loadImage(mContext, user2, entity.getRuleUserList().get(1).getPicture());
                user1.setVisibility(View.VISIBLE);
                user2.setVisibility(View.VISIBLE);
            } else if (size == 1) {
                ImageLoader.loadImage(mContext, user1, entity.getRuleUserList().get(0).getPicture());
                user1.setVisibility(View.VISIBLE);
            }
        }


        TextView noBuy = findView(com.obsavio.brisavan.R.id.no_buy);
        // The user's remaining number of brisavan joins. A count of 0 makes the join button show
        // BrisavanCountDialog instead of ordering.
        noBuy.setText(UserManager.getInstance().getBrisavanCount() + " 次");

        // In this layout the choose_btn view opens the daily welfare screen.
        View manjian = findView(com.obsavio.brisavan.R.id.choose_btn);
        manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyWelfareActivity.toActivity(mContext);
            }
        });

        // Slots still open, computed as startNum minus convertAmount. For example, 10 slots with 7
        // taken shows 3.
        TextView buy = findView(com.obsavio.brisavan.R.id.buy_txt);
        buy.setText(String.valueOf(entity.getStartNum() - entity.getConvertAmount()));

        AppCompatButton choodBtn = findView(com.obsavio.brisavan.R.id.chood_btn);
        // A logged-in user's button follows joinState 0 to 3, and any other value leaves the
        // button as the layout or an earlier load set it. A logged-out user only sees full or
        // join.
        if (AppContext.user().isLogin()) {
            if (entity.getJoinState() == 0) {
                // With joinState 0, equal startNum and convertAmount means every slot is taken, so
                // the button is disabled.
                if (entity.getStartNum() == entity.getConvertAmount()) {
                    choodBtn.setText("已拼完");
                    choodBtn.setBackgroundColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.btn_main));
                    choodBtn.setEnabled(false);
                    choodBtn.setTextColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.white));
                } else {
                    choodBtn.setText("立即参与");
                    choodBtn.setEnabled(true);
                    choodBtn.setBackgroundColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.btn_main));
                    choodBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Login is checked again at click time, since it can change after the
                            // button was bound.
                            if (!AppContext.user().isLogin()) {
                                LoginActivity.toActivity(mContext);
                                return;
                            }
                            // With no brisavan joins left, a dialog opens instead of the order
                            // screen.
                            if (UserManager.getInstance().getBrisavanCount() == 0) {
                                new BrisavanCountDialog(mContext).show();
                            } else {
                                OrderPurchaseActivity.toActivity(mContext, entity.getId(), entity.getActiveType(), false);
                            }
                        }
                    });
                }
            } else if (entity.getJoinState() == 1) {
                // joinState 1 (waiting for the group) and joinState 2 (refunded) both show a grey,
                // disabled button and bind no click action.
                choodBtn.setText("已参与，待成团");
                choodBtn.setBackgroundColor(Color.parseColor("#AFAFAF"));
                choodBtn.setEnabled(false);
                choodBtn.setTextColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.white));
            } else if (entity.getJoinState() == 2) {
                choodBtn.setText("未拼中，已退款");
                choodBtn.setBackgroundColor(Color.parseColor("#AFAFAF"));
                choodBtn.setEnabled(false);
                choodBtn.setTextColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.white));
            } else if (entity.getJoinState() == 3) {
                // An order waiting to ship shows the balance as paid. In both cases the button stays
                // enabled and opens the order detail.
                if (entity.getOrder()!=null&&OrderStateEnum.WAIT_SHIP.getValue()==entity.getOrder().getOrderState()) {
                    choodBtn.setText("已拼中，已付尾款");
                    choodBtn.setBackgroundColor(Color.parseColor("#AFAFAF"));
                } else {
                    choodBtn.setText("已拼中，去付尾款");
                    choodBtn.setBackgroundColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.btn_main));
                }
                choodBtn.setEnabled(true);
                choodBtn.setTextColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.white));
                choodBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailActivity.toActivity(mContext,entity.getOrderId());

                    }
                });
            }
        } else {
            // A logged-out user gets the same full-or-join choice. Clicking join sends the user to
            // login first.
            if (entity.getStartNum() == entity.getConvertAmount()) {
                choodBtn.setText("已拼完");
                choodBtn.setBackgroundColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.btn_main));
                choodBtn.setEnabled(false);
                choodBtn.setTextColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.white));
            } else {
                choodBtn.setText("立即参与");
                choodBtn.setEnabled(true);
                choodBtn.setBackgroundColor(mContext.getResources().getColor(com.obsavio.brisavan.R.color.btn_main));
                choodBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!AppContext.user().isLogin()) {
                            LoginActivity.toActivity(mContext);
                            return;
                        }
                        if (UserManager.getInstance().getBrisavanCount() == 0) {
                            new BrisavanCountDialog(mContext).show();
                        } else {
                            OrderPurchaseActivity.toActivity(mContext, entity.getId(), entity.getActiveType(), false);
                        }
                    }
                });
            }
        }
        // Opens the share dialog for this product id.
        findView(com.obsavio.brisavan.R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.d(entity.getId());
                ProductShareDialog dialog = new ProductShareDialog(ProductDetailActivity.this,entity.getId());
                dialog.show();
            }
        });
    }


    /**
     * Header of the lottery section, with choujiangdesc as its caption. Both are assigned when the
     * lottery stub is inflated.
     */
    LinearLayout choujiang;
    TextView choujiangdesc;

    /**
     * Fills the direct-purchase layout. Stock left is amount minus convertAmount; for example, 50
     * and 48 leave 2. Zero or less turns the button into a disabled sold-out state.
     */
    private void initPurchaseView(final ProductEntity entity) {
        if (purchaseViewStub == null) {
            purchaseViewStub = findView(com.obsavio.brisavan.R.id.purchase_view_stub);
            purchaseViewStub.inflate();
            kangarooPriceTxt = findView(com.obsavio.brisavan.R.id.kangaroo_price_txt);
            priceTxt = findView(com.obsavio.brisavan.R.id.price_txt);
            // The strike-through is set once, when the view is cached after inflation.
            priceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            purchaseBtn = findView(com.obsavio.brisavan.R.id.purchase_btn);
            container = findView(R.id.container);
            numTxt = findView(com.obsavio.brisavan.R.id.num_txt);
            titleTxt = findView(com.obsavio.brisavan.R.id.title_txt);
        }
        bottomView.setVisibility(View.VISIBLE);
        // Both prices go through the price_format string resource with the value passed as a
        // string.
        kangarooPriceTxt.setText(String.format(getResources().getString(com.obsavio.brisavan.R.string.price_format), String.valueOf(entity.getPurchPrice())));
        numTxt.setText("数量：" + (entity.getAmount() - entity.getConvertAmount()));
        titleTxt.setText(entity.getTitle());
        priceTxt.setText("市场价: " + String.format(getResources().getString(com.obsavio.brisavan.R.string.price_format), String.valueOf(entity.getProduct().getPrice())));
        if (((entity.getAmount()) - (entity.getConvertAmount())) <= 0) {
            purchaseBtn.setVisibility(View.VISIBLE);
            purchaseBtn.setBackgroundColor(getResources().getColor(com.obsavio.brisavan.R.color.btn_sold_out));
            purchaseBtn.setEnabled(false);
            purchaseBtn.setText("已售完");
        } else {
            purchaseBtn.setVisibility(View.VISIBLE);
            purchaseBtn.setBackgroundColor(getResources().getColor(com.obsavio.brisavan.R.color.btn_main));
            purchaseBtn.setEnabled(true);

            // Passes true as the last argument, as the spike layout's direct-buy button does. The
            // sold-out branch binds no listener.
            findView(com.obsavio.brisavan.R.id.purchase_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!AppContext.user().isLogin()) {
                        LoginActivity.toActivity(mContext);
                        return;
                    }
                    OrderPurchaseActivity.toActivity(mContext, entity.getId(), entity.getActiveType(), true);
                }
            });
        }
    }


    /**
     * Fills the spike layout. The spike button opens the order flow only while endTime is in the
     * future and stock remains. The sold-out check runs last, so its text replaces the ended text
     * when both apply.
     */
    private void initSpikeView(final ProductEntity entity) {
        if (spikeViewStub == null) {
            spikeViewStub = findView(com.obsavio.brisavan.R.id.spike_view_stub);
            spikeViewStub.inflate();
            spikeLl = findView(com.obsavio.brisavan.R.id.spike_ll);
            spikePurchaseBtn = findView(com.obsavio.brisavan.R.id.spike_purchase_btn);
            spikeBtn = findView(com.obsavio.brisavan.R.id.spike_btn);
            priceTxt = findView(com.obsavio.brisavan.R.id.price_txt);
            kangarooPriceTxt = findView(com.obsavio.brisavan.R.id.kangaroo_price_txt);
            container = findView(R.id.container);
            titleTxt = findView(com.obsavio.brisavan.R.id.title_txt);
        }
        titleTxt.setText(entity.getTitle());
        bottomView.setVisibility(View.VISIBLE);
        spikeLl.setVisibility(View.VISIBLE);
        spikePurchaseBtn.setText("¥ " + entity.getPurchPrice() + "直购");
        // The direct-buy button gets its text and listener but is then hidden, so it has no
        // visible effect unless another step shows it.
        spikePurchaseBtn.setVisibility(View.GONE);
        spikePurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                OrderPurchaseActivity.toActivity(mContext, entity.getId(), ActiveTypeEnum.PURCHASE.getValue(), true);
            }
        });
        spikeBtn.setText(entity.getPoints() + "金币" + " + ¥ " + entity.getKillPrice() + "特价购");
        Date endTime = entity.getEndTime();
        // A null endTime counts as ended, as does an endTime at or before the current time.
        if (endTime != null && endTime.getTime() - System.currentTimeMillis() > 0) {
            spikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!AppContext.user().isLogin()) {
                        LoginActivity.toActivity(mContext);
                        return;
                    }
                    OrderPurchaseActivity.toActivity(mContext, entity.getId(), entity.getActiveType(), false);
                }
            });
        } else {
            spikeBtn.setText("已结束");
            spikeBtn.setBackgroundColor(getResources().getColor(com.obsavio.brisavan.R.color.btn_spike_ended));
            spikeBtn.setOnClickListener(null);
        }
        // Runs after the time check, so the sold-out text and the removed listener override both
        // outcomes above.
        if (entity.getConvertAmount() >= entity.getAmount()) {
            spikeBtn.setText("已售完");
            spikeBtn.setBackgroundColor(getResources().getColor(com.obsavio.brisavan.R.color.btn_spike_ended));
            spikeBtn.setOnClickListener(null);
        }
        priceTxt.setText("市场价: " + "¥" + entity.getProduct().getPrice());
        priceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        kangarooPriceTxt.setText("特价: " + entity.getPoints() + "金币" + " + " + "¥" + entity.getKillPrice());
    }

    /**
     * Reads the product id and exits when it is missing. It then wires the back button, banner
     * size, cached views, the pay-ok subscription and the native ad loader. Data is not loaded
     * here; onResume, which always follows onCreate, loads it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getIntent().getLongExtra("productId", 0);
        // Without an id there is nothing to request, so the screen closes before any view setup or
        // subscription happens.
        if (productId == 0) {
            finish();
            return;
        }
        findView(com.obsavio.brisavan.R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBanner = findView(com.obsavio.brisavan.R.id.banner);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        int swidth = ScreenUtils.getScreenWidth(mContext);
        params.width = swidth;
        // The height keeps the 360:349 ratio. For example, 1080 * 349 / 360 = 1047, and 1000 gives 969.
        params.height = swidth * 349 / 360;
        mBanner.setLayoutParams(params);

        detailImgLl = findView(com.obsavio.brisavan.R.id.detail_img_ll);
        choujiangbt = findView(com.obsavio.brisavan.R.id.choujiang_bt);
        choujiangView = findView(com.obsavio.brisavan.R.id.choujiang_view);
        bottomView = findView(com.obsavio.brisavan.R.id.bottom_view);
        loadingLayout = findView(com.obsavio.brisavan.R.id.loading_layout);
        initLoading();

        // Every String posted to the bus reaches this consumer on the main thread, and only
        // "payok" reloads the product.
        mPayOkDisposable = RxBus.getDefault().toObservable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if ("payok".equals(s)) {
                            loadData(productId);
                        }
                    }
                });

        // Requests start from refreshAd. A successful load calls showNativeAd straight away, and a
        // failure is only logged.
        mATNative = new ATNative(this, "YOUR_NATIVE_PLACEMENT_ID", new ATNativeNetworkListener() {
            /**
             * Ad loading failed callback
             */
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i("ProductDetail", "onNativeAdLoadFail, " + adError.getFullErrorInfo());
            }

            /**
             * Ad loading successful callback
             */
            @Override
            public void onNativeAdLoaded() {
                Log.i("ProductDetail", "onNativeAdLoaded");
                showNativeAd();
            }
        });

        // Built once and reused, so showNativeAd only has to attach it to container the first
        // time.
        anyThinkNativeAdView = new ATNativeAdView(this);

        initCloseView();

    }

    /**
     * Releases the bus subscription and the current native ad, and detaches the ad and rewarded
     * video listeners so late callbacks no longer reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtils.remove(mPayOkDisposable);
        if (mNativeAd != null) {
            mNativeAd.destory();
        }
        if (mATNative != null) {
            mATNative.setAdListener(null);
            mATNative.setAdSourceStatusListener(null);
        }
        // container is still null if no active layout was ever inflated.
        if (container != null) {
            container.removeAllViews();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setAdSourceStatusListener(null);
            mRewardVideoAd.setAdDownloadListener(null);
            mRewardVideoAd.setAdListener(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.obsavio.brisavan.R.layout.activity_product_detail;
    }

    /**
     * A null list is replaced with an empty one so setPages always receives a list. Each page is a
     * bare ImageView filled from its item's path. Pages turn every 3600 ms with a 500 ms scroll
     * animation, and page clicks do nothing.
     */
    private void setupBanner(List<ProductBanner> dataInfo) {
        if (dataInfo == null) {
            dataInfo = new ArrayList<>();
        }

        mBanner.setPages(new CustomBanner.ViewCreator<ProductBanner>() {

            @Override
            public View createView(Context context, int i) {
                ImageView view = new ImageView(context);
                return view;
            }

            @Override
            public void updateUI(Context context, View view, int i, ProductBanner data) {
                ImageLoader.loadImage(context, (ImageView) view, data.getPath());
            }
        }, dataInfo);
        mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener() {
            @Override
            public void onPageClick(int position, Object o) {
            }
        });

        mBanner.setScrollDuration(500);
        mBanner.startTurning(3600);
    }

    /**
     * Requests the product on the io scheduler and handles the reply on the main thread. A success
     * code hides the loading cover and calls updateData. Any other code shows the server message,
     * and errors only print a stack trace. Called from onResume, the pay-ok bus message and after
     * a successful draw.
     */
    private void loadData(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        AppContext.http().getDetails(AppContext.http().createBody(params), AppContext.user().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<ProductEntity>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<ProductEntity>>() {
                    @Override
                    public void accept(ExtResult<ProductEntity> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            loadingFinish();
                            updateData(result.getR());
                        } else {
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Runs on every successful load. It refills the banner, refreshes the active layout, rebuilds
     * the detail images and then requests a native ad.
     */
    private void updateData(ProductEntity data) {
        setupBanner(data.getProduct().getTurnList());
        initActiveView(data);
        // Cleared first so that reloading does not append the detail images a second time.
        detailImgLl.removeAllViews();
        if (data.getProduct() != null && data.getProduct().getDetailList() != null) {
            List<ProductBanner> banners = data.getProduct().getDetailList();
            for (int i = 0; i < banners.size(); i++) {
                ImageView v = ImageLoader.loadImage(mContext, banners.get(i).getPath());
                detailImgLl.addView(v);
            }
        }

        refreshAd();
    }

    /**
     * Only hides the cover. Later reloads leave it hidden.
     */
    private void loadingFinish() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Reloading on each resume means that returning from the login, order or payment screens shows
     * fresh join and stock state.
     */
    @Override
    protected void onResume() {
        loadData(productId);
        if (mNativeAd != null) {
            mNativeAd.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mNativeAd != null) {
            mNativeAd.onPause();
        }
        super.onPause();
    }

    /**
     * Opens the choice dialog with the user's coins and the product's cost. Type 1 pays with coins
     * and is refused locally when the cost exceeds the coins; for example, a cost of 100 with 80
     * coins shows a toast. Any other type saves the entity in rewardEntity and plays the rewarded
     * video. If the video is not ready, it only starts a load, and the user must choose again.
     */
    private void showLotteryDialog(final ProductEntity entity) {

        final int coins = AppContext.user().getCoins();
        final int points = entity.getPoints();
        fragment = DialogLotteryChooseFragment.newInstance(entity.getId(), coins, points);
        fragment.show(getSupportFragmentManager(), "coin");
        fragment.setOnLotteryListener(new DialogLotteryChooseFragment.OnLotteryListener() {
            @Override
            public void onLottery(int type) {
                if (type == 1) {
                    if (points > coins) {
                        showToast("您的金币不足,当前可用金币:" + coins);
                        return;
                    }
                    lotteryByCoin(type, entity, fragment);
                } else {
                    //此处使用积分抽奖(看广告)
                    rewardEntity = entity;
                    // initLotteryView builds mRewardVideoAd before it binds the button that opens
                    // this dialog.
                    if (mRewardVideoAd.isAdReady()) {
                        mRewardVideoAd.show(ProductDetailActivity.this);
                    } else {
                        mRewardVideoAd.load();
                    }
                }
            }
        });

    }

    /**
     * Product to draw for once the rewarded video grants its reward. showLotteryDialog sets it
     * before showing the video.
     */
    ProductEntity rewardEntity;

    /**
     * Posts a draw request with the product id and type: 1 from the coin path, 2 from onReward. On
     * success it reloads the product, refreshes the wallet and closes the dialog. Any other code
     * shows the server message and leaves the dialog open.
     */
    private void lotteryByCoin(int type, final ProductEntity entity, final DialogLotteryChooseFragment fragment) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", entity.getId());
        params.put("type", type);
        AppContext.http().saveLott(AppContext.http().createBody(params), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<List<LotteryConvertInfo>>>() {
                    @Override
                    public void accept(ExtResult<List<LotteryConvertInfo>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            showToast("抽奖成功");
                            loadData(productId);
                            AppContext.user().updateWalletInfo();
                            // dismissAllowingStateLoss lets the dialog close even if the activity
                            // state was already saved while the request ran.
                            fragment.dismissAllowingStateLoss();
                        } else {
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Builds an explicit Intent carrying productId. onCreate finishes immediately if the id is 0.
     */
    public static void toActivity(Context ctx, long productId) {
        Intent intent = new Intent();
        intent.putExtra("productId", productId);
        intent.setClass(ctx, ProductDetailActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Takes the ad the loader holds and, if one exists, shows it in the shared ad view. It
     * attaches that view to container once, destroys any earlier ad, sets the event and close
     * listeners, renders the ad through NativeAdBinder with closeView, and registers the binder's
     * click view.
     */
    public void showNativeAd() {
        if (mATNative == null) {
            return;
        }
        NativeAd nativeAd = mATNative.getNativeAd();
        if (nativeAd != null) {
            if (anyThinkNativeAdView != null) {
                anyThinkNativeAdView.removeAllViews();
                // The parent check keeps later loads from adding the same view to container a
                // second time.
                if (anyThinkNativeAdView.getParent() == null) {
                    container.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(adViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            // The replaced ad is destroyed before the new one is stored, so only one ad is held at
            // a time.
            if (mNativeAd != null) {
                mNativeAd.destory();
            }
            mNativeAd = nativeAd;

            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                /**
                 *  Callback by ad click
                 */
                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {

                    Log.i("ProductDetail", "native ad onAdClicked:\n" + atAdInfo.toString());
                }

                /**
                 *  Callback by ad impression
                 */
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo) {
                    Log.i("ProductDetail", "native ad onAdImpressed:\n" + atAdInfo.toString());
                }

                /**
                 *  Callback by the video in the ad ends playing
                 */

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i("ProductDetail", "native ad onAdVideoEnd");
                }

                /**
                 *  Obtain the playback progress of the video
                 */
                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    Log.i("ProductDetail", "native ad onAdVideoProgress:" + progress);
                }

                /**
                 * Callback by the video in the ad starts playing
                 */
                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i("ProductDetail", "native ad onAdVideoStart");
                }
            });

            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                /**
                 * Called when the ad's close button is clicked; removes the ad view and destroys the ad.
                 */
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                    Log.i("ProductDetail", "native ad onAdCloseButtonClick");
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (mNativeAd != null) {
                        mNativeAd.destory();
                    }
                }
            });


            NativeAdBinder binder = new NativeAdBinder(this);
            binder.setCloseView(closeView);
            mNativeAd.renderAdView(anyThinkNativeAdView, binder);
            anyThinkNativeAdView.addView(closeView);
            // Registers the binder's click view as the clickable area once rendering has filled
            // the ad view.
            mNativeAd.prepare(anyThinkNativeAdView, binder.getClickView(), null);
        }
    }

    /**
     * Called after every data load. It returns early while the loader already holds a ready ad.
     * Otherwise it passes the expected width, with height set to wrap content, and starts a new
     * request.
     */
    private void refreshAd() {
        if (mATNative != null) {

            if (mATNative.checkAdStatus().isReady()) {
                return;
            }

            int padding = DensityUtils.dip2px(this, 10);
            // Screen width minus 10dp on each side. For example, on a 1080 px screen where
            // dip2px(10) returns 30, the width is 1080 - 60 = 1020.
            adViewWidth = getResources().getDisplayMetrics().widthPixels - padding * 2;

            // Expected ad width in pixels; height wraps content
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("key_width", adViewWidth);
            localMap.put("key_height", ViewGroup.LayoutParams.WRAP_CONTENT);
            mATNative.setLocalExtra(localMap);

            //Start loading ads
            mATNative.makeAdRequest();

        }
    }
}
