/*
 * Builds the home screen: a resized, auto-turning banner, a row of entry buttons, a single spike
 * product card with an hours:minutes:seconds countdown, and a RecyclerView of group-buy products.
 * initView finds the views, wires the clicks, shows banner and group-buy data cached in
 * AppContext.sp(), and then calls initData. initData fetches the banner and the group-buy list
 * from AppContext.http() on the io scheduler, applies the results on the main thread and caches
 * them again on success. The spike card is fetched on every onResume and again when its countdown
 * ends, while pull-to-refresh and a "payok" string on RxBus reload the other data. The countdown
 * timer and the RxBus subscription are held in fields and released in onDestroy.
 */
package com.obsavio.brisavan.ui.home;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.banner.CustomBanner;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ChouJiang;
import com.obsavio.brisavan.ui.DailyWelfareActivity;
import com.obsavio.brisavan.ui.FanLiActivity;
import com.obsavio.brisavan.ui.FuLi;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.MangHeActivity;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.Search;
import com.obsavio.brisavan.ui.TiXianYue;
import com.obsavio.brisavan.ui.XinShou;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.lottery.LotteryActivity;
import com.obsavio.brisavan.ui.brisavan.BrisavanAdapter;
import com.obsavio.brisavan.ui.profile.ProfileMessageActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.model.BannerInfo;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.ScreenUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.DisposableUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxBus;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class HomeNewFragment extends ExtFragment {
    RoundedImageView imageView;
    /**
     * Also carries the id of the first spike product as its tag, set in getSpikeList and read by
     * the itemLayout click to open that product's details.
     */
    TextView titleTxt;
    TextView priceTxt;
    RecyclerView mBrisavanRecyclerView;
    BrisavanAdapter mBrisavanAdapter;
    private TextView timerTxt;
    private TextView timerTxt1;
    private TextView timerTxt2;
    /**
     * At most one countdown runs at a time, because startTick cancels the previous timer before
     * creating a new one.
     */
    private CountDownTimer countDownTimer;
    TextView qianggou;

    /**
     * Reset to 0 by initData and incremented by the load callbacks as they finish.
     */
    private int refreshCount;
    private SmartRefreshLayout refreshLayout;
    CustomBanner mBanner;
    private Disposable mPayOkDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.home_new_fragment;
    }

    @Override
    protected void initData() {
        refreshCount = 0;
        getBannerList();
        getBrisavanList();
        // Reloads the group-buy list whenever the string "payok" arrives on RxBus; other strings
        // are ignored. A refresh replaces the earlier subscription; the last is disposed in
        // onDestroy.
        DisposableUtils.remove(mPayOkDisposable);
        mPayOkDisposable = RxBus.getDefault().toObservable(String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if ("payok".equals(s)) {
                            getBrisavanList();
                        }
                    }
                });
    }

    @Override
    protected void initView(View view) {
        titleTxt = findView(view, R.id.titleTxt);
        priceTxt = findView(view, R.id.priceTxt);
        // The message icon and most entries below check login first and open LoginActivity instead
        // for a logged-out user; the spike card, lottery image, tejiaLayout and xinshouTxt open
        // without that check.
        findView(view, R.id.messageImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileMessageActivity.toActivity(mContext);

            }
        });
        imageView = findView(view, R.id.imageView);
        findView(view, R.id.itemLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no spike product loaded yet
                if (titleTxt.getTag() == null || TextUtils.isEmpty(titleTxt.getTag().toString()))
                    return;
                // The tag is the product id set in getSpikeList; its string form is parsed back
                // into a Long for ProductDetailActivity.
                ProductDetailActivity.toActivity(mContext, Long.valueOf(titleTxt.getTag().toString()));
            }
        });
        refreshLayout = findView(view, R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reruns initData, which reloads the banner and the group-buy list
                // and renews the RxBus subscription; the spike card is not reloaded here.
                initData();
            }
        });
        // Full screen width in pixels; the banner is sized from it rather than from the layout
        // file.
        int scr = getResources().getDisplayMetrics().widthPixels;
        mBanner = findView(view, R.id.banner);
        LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        // Leaves 21 density-independent units of margin, so on a density of 3.0 it removes 63 px
        // from the width.
        int imageW = (int) (scr - ScreenUtils.getScreenDensity(getContext()) * 21);
        // The height keeps the 356:166 ratio. For example, 1017 * 166 / 356 = 474 px.
        int imageH = imageW * 166 / 356;
        vlp.width = imageW;
        vlp.height = imageH;
        // The params were cast to LinearLayout.LayoutParams, so the banner's parent must be a
        // LinearLayout.
        mBanner.setLayoutParams(vlp);
        findView(view, R.id.lotteryImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotteryActivity.toActivity(mContext);
            }
        });
        findView(view, R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                ChouJiang.toActivity(mContext);

            }
        });
        findView(view, R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                FuLi.toActivity(mContext);

            }
        });
        findView(view, R.id.ll3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                DailyWelfareActivity.toActivity(mContext);

            }
        });
        findView(view, R.id.ll4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                MangHeActivity.toActivity(mContext);

            }
        });
        findView(view, R.id.ll5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                FanLiActivity.toActivity(mContext);

            }
        });
        findView(view, R.id.tejiaLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Valid only while the host activity is a BrisavanActivity; any other host makes
                // this cast throw ClassCastException.
                BrisavanActivity activity = (BrisavanActivity) getActivity();
                activity.switchFragment(BrisavanActivity.FRAGMENT_BRISAVAN);
            }
        });

        findView(view, R.id.gotoTixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                TiXianYue.toActivity(mContext);

            }
        });
        qianggou = findView(view, R.id.qianggou);
        findView(view, R.id.xinshouTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinShou.toActivity(mContext);
            }
        });
        findView(view, R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                Search.toActivity(mContext);
            }
        });


        mBrisavanRecyclerView = findView(view, R.id.brisavanRecyclerView);
        // Must run before the initData call at the end of this method, because the load callbacks
        // write into mBrisavanAdapter.
        setupBrisavanList();

        timerTxt = findView(view, R.id.timerTxt);
        timerTxt1 = findView(view, R.id.timerTxt1);
        timerTxt2 = findView(view, R.id.timerTxt2);
        // Shows the banners cached by the last successful getBannerList right away, before the
        // network result arrives.
        if (AppContext.sp().getBannerList() != null) {
            setupBannerList(AppContext.sp().getBannerList());
        }
        // Starts the loads only after every view the callbacks use has been found.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the RxBus subscription and any running countdown so neither keeps updating this
        // fragment's views after it is destroyed.
        DisposableUtils.remove(mPayOkDisposable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the spike card each time the fragment resumes, so its price and countdown are
        // fresh on return from another screen.
        getSpikeList();
    }

    /**
     * 获取拼客列表
     */
    private void getBrisavanList() {
        // Requests page 1 with up to 10 entries and isTop set to 1, sent as a body built by
        // createBody.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", 1);
        map.put("pageSize", 10);
        map.put("isTop", 1);

        AppContext.http().getGroupBuyList(AppContext.http().createBody(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult<ExtPage<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<ProductEntity>> result) throws Exception {
                        // When getC() equals ExtResult.SUCCESS, the page's data list replaces the
                        // adapter contents and is cached for the next initView; any other value
                        // leaves the current list in place.
                        if (result.getC() == ExtResult.SUCCESS) {
                            mBrisavanAdapter.updateList(result.getR().getDataList(), true);
                            AppContext.sp().setHomeBrisavanList(result.getR().getDataList());
                        }
                        // Counted and ended on both the result and the error path, so the
                        // pull-to-refresh spinner stops even when the request fails or is not
                        // successful.
                        refreshCount++;
                        onFinishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshCount++;
                        onFinishRefresh();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取轮播
     */
    private void getBannerList() {
        AppContext.http().getBannerList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult<List<BannerInfo>>>() {
                    @Override
                    public void accept(ExtResult<List<BannerInfo>> result) throws Exception {
                        // A successful list is cached first and then shown; setupBannerList
                        // rebuilds the pages and restarts turning.
                        if (result.getC() == ExtResult.SUCCESS) {
                            List<BannerInfo> bannerInfoList = result.getR();
                            AppContext.sp().setBannerList(bannerInfoList);
                            setupBannerList(bannerInfoList);
                        }
                        refreshCount++;
                        onFinishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshCount++;
                        onFinishRefresh();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取首页秒杀
     */
    private void getSpikeList() {
        // Only the first product of the returned list fills the spike card; an empty list leaves
        // the card as it was.
        AppContext.http().getSecKillActivities().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult<List<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<List<ProductEntity>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            AppContext.sp().setHomeSpikeList(result.getR());
                            if (result.getR().size() > 0) {
                                ImageLoader.loadImage(mContext, imageView, result.getR().get(0).getPicture());
                                titleTxt.setText(result.getR().get(0).getTitle());
                                titleTxt.setTag(result.getR().get(0).getId());
                                // For example, a kill price of 9.9 and 100 points give "9.9+100",
                                // which is then placed into the price_and_coin string.
                                String price = result.getR().get(0).getKillPrice() + "+" + result.getR().get(0).getPoints();
                                priceTxt.setText(String.format(mContext.getResources().getString(R.string.price_and_coin), price));
                                // Passes the whole list, but startSpikeTime also reads only its
                                // first entry.
                                startSpikeTime(result.getR());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshCount++;
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Only ends an indicator that is actually showing, so callbacks from a load started without a
     * pull do nothing here; during a pull, the first load to finish ends it.
     */
    private void onFinishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }


    /**
     * Rebuilds the banner pages from the given list: each page is a RoundedImageView made by
     * createView and filled by updateUI from the BannerInfo path.
     */
    private void setupBannerList(final List<BannerInfo> banners) {
        mBanner.setPages(new CustomBanner.ViewCreator<BannerInfo>() {
            @Override
            public View createView(Context context, int i) {
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setCornerRadius(ScreenUtils.dip2px(getActivity(), 6));

                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int i, BannerInfo data) {
                ImageLoader.loadRounding(context, (ImageView) view, data.getPath(), 8);
            }


        }, banners);
        mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener() {
            @Override
            public void onPageClick(int i, Object item) {
                if (banners == null)
                    return;
                // Posts the tapped BannerInfo on RxBus instead of navigating here; i indexes the
                // same list that was given to setPages.
                RxBus.getDefault().post(banners.get(i));
            }
        });
        // A page change animates over 500 ms, and pages turn every 3600 ms.
        mBanner.setScrollDuration(500);
        mBanner.startTurning(3600);
    }

    private void setupBrisavanList() {
        mBrisavanRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBrisavanAdapter = new BrisavanAdapter(mContext);

        mBrisavanRecyclerView.setAdapter(mBrisavanAdapter);

        // The cached list from the last successful load stays visible until getBrisavanList replaces
        // it.
        if (AppContext.sp().getHomeBrisavanList() != null) {
            mBrisavanAdapter.updateList(AppContext.sp().getHomeBrisavanList(), true);
        }
    }

    /**
     * Public way to reload only the group-buy list; the banner and the spike card are left as they
     * are.
     */
    public void setNew() {
        getBrisavanList();
    }

    /**
     * Sets the qianggou button from the first product: a future end time starts the countdown, and
     * a past or missing one shows "已结束"; a sold-out product then shows "已售完" regardless, since
     * that check runs last.
     */
    private void startSpikeTime(List<ProductEntity> spikeProducts) {
        if (spikeProducts != null && spikeProducts.size() > 0) {
            long diff = 0;
            if (spikeProducts.get(0).getEndTime() != null) {
                // Remaining milliseconds; for example, an end time 90 seconds away gives about
                // 90000 and starts the tick.
                diff = spikeProducts.get(0).getEndTime().getTime() - System.currentTimeMillis();
                if (diff > 0) {
                    startTick(diff);
                } else {
                    qianggou.setText("已结束");
                    qianggou.setBackgroundResource(R.drawable.hintbg);
                }
            } else {
                qianggou.setText("已结束");
                qianggou.setBackgroundResource(R.drawable.hintbg);
            }
            // Runs after the timing branch, so its text wins: convertAmount 50 against amount 50
            // shows "已售完" even while the countdown keeps running.
            if (spikeProducts.get(0).getConvertAmount() >= spikeProducts.get(0).getAmount()) {
                qianggou.setText("已售完");
                qianggou.setBackgroundResource(R.drawable.hintbg);
            }

        }
    }

    private void startTick(long diff) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks once per second for diff milliseconds; onFinish reloads the spike card, which may
        // start a new countdown through startTick.
        countDownTimer = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining seconds: 3,725,400 ms gives time 3725, hours 1, remainder
                // 125, minutes 2 and second 5, shown as 01, 02, 05. Hours are not wrapped at 24,
                // so 90000 seconds show as 25.
                int time = (int) (millisUntilFinished / 1000);
                int hours = (int) Math.floor(time / 3600);
                time -= hours * 3600;
                int minutes = (int) Math.floor(time / 60);
                int second = time - minutes * 60;

                timerTxt.setText(formatTime(hours));
                timerTxt1.setText(formatTime(minutes));
                timerTxt2.setText(formatTime(second));
            }

            @Override
            public void onFinish() {
                getSpikeList();
            }
        }.start();
    }

    /**
     * 修补时间
     */
    private String formatTime(int time) {
        // Pads to two digits with a leading zero: 5 gives "05", 12 stays "12", and 123 stays
        // "123".
        String timeStr = String.valueOf(time);
        if (timeStr.length() < 2) {
            timeStr = 0 + timeStr;
        }
        return timeStr;
    }
}
