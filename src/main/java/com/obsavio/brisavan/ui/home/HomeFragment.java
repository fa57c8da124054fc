/*
 * Builds the home screen: an auto-turning banner, a two-column grid of timed sale items with a
 * countdown, and a vertical product list. initView sizes the views from the screen width, fills
 * them from lists cached in AppContext.sp(), and then calls initData, which sends the three
 * requests. Each successful response replaces the shown list and the cache. Every response or
 * error bumps refreshCount, so a pull-to-refresh ends once all three requests have reported. The
 * countdown runs to the end time of the first sale item and, when it ends, reloads the sale list,
 * which can start the next countdown.
 */
package com.obsavio.brisavan.ui.home;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.banner.CustomBanner;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.DailyWelfareActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.obsavio.brisavan.ui.lottery.LotteryActivity;
import com.obsavio.brisavan.ui.brisavan.BrisavanAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.model.BannerInfo;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.ScreenUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxBus;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class HomeFragment extends ExtFragment {
    /**
     * At most one timer is kept here. startTick cancels the old one before storing a new one, and
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    CustomBanner mBanner;
    RecyclerView mBrisavanRecyclerView, mSpikeRecyclerView;
    RelativeLayout lotteryRl, welfareRl;
    SpikeAdapter mSpikeAdapter;
    BrisavanAdapter mBrisavanAdapter;
    private TextView timerTxt;
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of the three home requests that have answered, with a result or an error, since
     * initData last reset it.
     */
    private int refreshCount;

    /**
     * Pads single digits with a leading zero: 5 gives "05" and 12 stays "12". Longer values stay
     * as they are.
     */
    private String formatTime(int val) {
        String txt = String.valueOf(val);
        if (txt.length() < 2) {
            txt = "0" + txt;
        }
        return txt;
    }

    /**
     * Requests the banner list off the main thread and handles the answer on it. A success is also
     * cached for the next start.
     */
    private void getBannerList() {
        AppContext.http().getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<List<BannerInfo>>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<List<BannerInfo>>>() {
                    @Override
                    public void accept(ExtResult<List<BannerInfo>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            List<BannerInfo> data = result.getR();
                            AppContext.sp().setBannerList(data);
                            setupBannerList(data);
                        }
                        // Counted even when the code is not success, so a failed answer still lets
                        // the refresh end.
                        refreshCount += 1;
                        onFinishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are counted too, for the same reason.
                        refreshCount += 1;
                        onFinishRefresh();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Asks for the first page of 10 items with isTop set to 1, sent as a request body built from
     * the map.
     */
    private void getBrisavanList() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 10);
        params.put("isTop", 1);
        AppContext.http().getGroupBuyList(AppContext.http().createBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<ExtPage<ProductEntity>>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<ExtPage<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<ProductEntity>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            // Shows the page's items and caches them, so initView can show them
                            // before the next answer arrives.
                            mBrisavanAdapter.updateList(result.getR().getDataList(), true);
                            AppContext.sp().setHomeBrisavanList(result.getR().getDataList());
                        }
                        refreshCount += 1;
                        onFinishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshCount += 1;
                        onFinishRefresh();
                        throwable.printStackTrace();
                    }
                });
    }

    private void getSpikeList() {
        AppContext.http().getSecKillActivities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<List<ProductEntity>>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<List<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<List<ProductEntity>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            // Shows and caches the sale items. The countdown starts only when
                            // there is at least one item.
                            mSpikeAdapter.updateList(result.getR());
                            AppContext.sp().setHomeSpikeList(result.getR());
                            if (result.getR().size() > 0) {
                                startSpikeTime(result.getR());
                            }
                        }
                        refreshCount += 1;
                        onFinishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshCount += 1;
                        onFinishRefresh();
                        throwable.printStackTrace();
                    }
                });
    }

    private void onFinishRefresh() {
        // Finishes only after all three requests (banner, spike, brisavan) have reported, that is
        // when the count reaches 3. The initial load is not a user refresh, so `isRefreshing`
        // keeps it from finishing anything.
        if (refreshLayout.isRefreshing() && refreshCount > 2) {
            refreshLayout.finishRefresh();
        }
    }

    private void relayout(View view, int width, double frac) {
        // Two tiles sit side by side: 33 times the screen density is taken from the width and the
        // rest is halved. With width 1080 and density 3, (1080 − 99) / 2 = 490.5, cast to 490. The
        // factor 0.8985507246376812 then gives a height of 440.
        int w = (int)((width - ScreenUtils.getScreenDensity(getContext()) * 33) / 2);
        int h = (int) (w * frac);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Puts the list into the banner. Each page is a rounded image view whose image is loaded from
     * the item's path with the same radius of 8. Tapping a page posts that page's BannerInfo on
     * the RxBus for its subscribers.
     */
    private void setupBannerList(final List<BannerInfo> list) {
        mBanner.setPages(new CustomBanner.ViewCreator<BannerInfo>() {
            @Override
            public View createView(Context context, int position) {
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setCornerRadius(8);
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int position, BannerInfo data) {
                ImageLoader.loadRounding(context, (ImageView) view, data.getPath(), 8);
            }
        }, list);
        mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener() {
            @Override
            public void onPageClick(int position, Object data) {
                // A null list leaves the tap with nothing to post.
                if (list == null) {
                    return;
                }
                RxBus.getDefault().post(list.get(position));
            }
        });
        // Sets the page switch duration and starts turning pages at an interval of 3600.
        mBanner.setScrollDuration(500);
        mBanner.startTurning(3600);
    }

    /**
     * Sets up a vertical list with a divider. Cached items are shown at once, so the list is not
     * empty while the request runs.
     */
    private void setupBrisavanList() {
        mBrisavanRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        LineDividerItemDecoration itemDec = new LineDividerItemDecoration(ScreenUtils.getUiWidth(mContext, 5));
        mBrisavanRecyclerView.addItemDecoration(itemDec);
        mBrisavanAdapter = new BrisavanAdapter(mContext);
        mBrisavanRecyclerView.setAdapter(mBrisavanAdapter);
        if (AppContext.sp().getHomeBrisavanList() != null) {
            mBrisavanAdapter.updateList(AppContext.sp().getHomeBrisavanList(), true);
            // The countdown is also started here from the cached sale list. startSpikeTime returns
            // at once if that list is null or empty.
            startSpikeTime(AppContext.sp().getHomeSpikeList());
        }
    }

    private void setupSpikeList() {
        // Sale items are laid out in two columns.
        mSpikeRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mSpikeAdapter = new SpikeAdapter(mContext);
        mSpikeRecyclerView.setAdapter(mSpikeAdapter);
        if (AppContext.sp().getHomeSpikeList() != null) {
            mSpikeAdapter.updateList(AppContext.sp().getHomeSpikeList());
        }
    }

    /**
     * Starts the countdown to the end time of the first item only. With an end time 90 000 ms
     * ahead, startTick gets 90 000. An end time that is missing or already past starts nothing, so
     * any earlier timer keeps running.
     */
    private void startSpikeTime(List<ProductEntity> list) {
        if (list == null || list.size() <=0 ) {
            return;
        }
        Date endDate = list.get(0).getEndTime();
        if (endDate == null) {
            return;
        }
        long diff = endDate.getTime() - System.currentTimeMillis();
        if( diff > 0 ){
            startTick(diff);
        }
    }

    private void startTick(long time) {
        if( countDownTimer != null ){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Ticks once per second over the given time.
        countDownTimer = new CountDownTimer( time, 1000 ) {
            @Override
            public void onFinish() {
                // When time runs out the sale list is reloaded, and a new first item with a future
                // end time starts the next countdown.
                getSpikeList();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes and seconds. For example, 3 725
                // 000 ms is 3725 s, which is 1 hour, (3725 − 3600) / 60 = 2 minutes and 5 seconds,
                // shown as "01:02:05".
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = (int) Math.floor(seconds / 3600);
                int minutes = (int) Math.floor((seconds - hours * 3600) / 60);
                seconds = seconds - hours * 3600 - minutes * 60;

                timerTxt.setText(formatTime(hours) + ":" + formatTime(minutes) + ":" + formatTime(seconds));
            }
        }.start();
    }

    @Override
    protected void initData() {
        // Reset before the three requests, so onFinishRefresh waits for these three answers.
        refreshCount = 0;
        // The three requests run at the same time and may answer in any order.
        getBannerList();
        getSpikeList();
        getBrisavanList();
    }

    @Override
    protected void initView(View view) {
        refreshLayout = findView(view, R.id.refreshLayout_home);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // 只需重新请求首页的数据
                initData();
            }
        });
        // Pixel width of the display, used for the banner and tile sizes.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        View layout = findView(view, R.id.fl_toolbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // The height keeps the 375:211 ratio. A width of 1080 gives 1080 × 211 / 375 = 607.
        layoutParams.height = ScreenUtils.getScreenWidth(mContext) * 211 / 375;
        layout.setLayoutParams(layoutParams);
        mBanner = findView(view, R.id.mBanner);
        layoutParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        // The banner is 21 times the screen density narrower than the screen.
        layoutParams.width = (int) (screenWidth - 21 * ScreenUtils.getScreenDensity(getContext()));
        // The height keeps the 356:166 ratio. A banner width of 1017 gives 1017 × 166 / 356 = 474.
        layoutParams.height = layoutParams.width * 166 / 356;
        mBanner.setLayoutParams(layoutParams);
        lotteryRl = findView(view, R.id.rl_luck);
        // Both tiles use the same width and the same height ratio.
        relayout(lotteryRl, screenWidth, 0.8985507246376812);
        lotteryRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotteryActivity.toActivity(mContext);
            }
        });
        welfareRl = findView(view, R.id.rl_welfare);
        relayout(welfareRl, screenWidth, 0.8985507246376812);
        welfareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead.
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                DailyWelfareActivity.toActivity(mContext);
            }
        });
        mSpikeRecyclerView = findView(view, R.id.mSpikeRecyclerView);
        // The adapters are created here, before initData runs below, because the response handlers
        // call into them.
        setupSpikeList();
        mBrisavanRecyclerView = findView(view, R.id.mBrisavanRecyclerView);
        setupBrisavanList();
        timerTxt = findView(view, R.id.timerTxt);
        // A cached banner list is shown before the fresh one arrives.
        if (AppContext.sp().getBannerList() != null) {
            setupBannerList(AppContext.sp().getBannerList());
        }
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so it neither updates the text nor reloads the sale list after the
        // fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
}
