/*
 * Runs a daily lottery wheel screen backed by server calls through AppContext.http(). onCreate
 * wires the views, then calls getMyNum for the user's draw status, getData for the wheel prizes
 * and loadRecords for page 1 of the draw history, and finally initRewardVideoAd to prepare a
 * rewarded video. The shared status field is written only by getMyNum and picks what a tv_draw tap
 * does. An earned video reward calls claimVideoReward, which calls getMyNum again, and the wheel
 * listener's value callback reloads both the history and the status. currentPage, written by
 * loadRecords, drives paging through the SmartRefreshLayout.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.LotteryRecordAdapter;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.bean.ChouJiangBean;
import com.obsavio.brisavan.ui.bean.ChouJiangListBean;
import com.obsavio.brisavan.ui.bean.MyNumBean;
import com.obsavio.brisavan.ui.widget.WheelView;
import com.brisavan.data.model.JsonBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ItemNoticeDialog;
import unnamed.DrawsUsedUpDialog;
import unnamed.PrizeDialog;
import unnamed.RxTransformers;
import unnamed.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Lottery wheel screen. The string status decides what tapping tv_draw does: "-1" plays a rewarded
 * video, "0" draws from the server, "1" opens DrawsUsedUpDialog.
 */
public class ChouJiang extends ExtActivity {
    WheelView wv_wheel;
    ListView listview;
    TextView desc;
    LotteryRecordAdapter recordAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the last page number the server reported, as a string. Starting at "0" means a
     * load-more before any successful load asks for page 1.
     */
    private String currentPage = "0";
    /**
     * Starts at "-1", so a tap before getMyNum answers takes the rewarded-video branch.
     */
    private String status = "-1";
    /**
     * Created in initRewardVideoAd and null until then, which is why onDestroy checks it.
     */
    ATRewardVideoAd mRewardVideoAd;//广告播放
    private static final String TAG = "Lottery";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ATRewardVideoAutoAd.removePlacementId("YOUR_TOPON_PLACEMENT_ID");
        // Detaching the three listeners stops the ad object from calling back into this finished
        // activity.
        if(mRewardVideoAd != null){
            mRewardVideoAd.setAdSourceStatusListener(null);
            mRewardVideoAd.setAdDownloadListener(null);
            mRewardVideoAd.setAdListener(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choujiang;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ListView shows view_hold_state while the adapter has no rows.
        View view =  findViewById(R.id.view_hold_state);
        listview = findView(R.id.listview);
        listview.setEmptyView(view);
        refreshLayout = findViewById(R.id.freshLayout);
        desc = findViewById(R.id.tv_desc);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Needs currentPage to hold a decimal number, or parseInt throws.
                loadRecords(Integer.parseInt(currentPage) + 1);
            }

            // Pull-to-refresh always restarts at page 1, which loadRecords treats as a refresh.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRecords(1);
            }
        });
        findView(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_wheel = findView(R.id.wv_wheel);
        wv_wheel.setListener(new WheelView.WheelListener() {
            @Override
            public void value(String id) {
                // An empty id, or an id of 0 or less, shows no prize dialog, but the history and
                // draw status are still reloaded. A non-numeric id makes parseInt throw.
                if (!TextUtils.isEmpty(id) && Integer.parseInt(id) > 0) {
                    PrizeDialog dialog = new PrizeDialog(mContext,id);
                    dialog.show();
                }
                loadRecords(1);
                getMyNum();
            }

            @Override
            public void startRotate() {
            }
        });
        findView(R.id.tv_draw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告播放
                if("-1".equals(status)){
                    // mRewardVideoAd is set by initRewardVideoAd at the end of onCreate, which
                    // finishes before any tap is handled. If no ad is ready, this tap only starts
                    // a load, and the user must tap again once it has loaded.
                    if (mRewardVideoAd.isAdReady()) {
                        mRewardVideoAd.show(ChouJiang.this);
                    } else {
                        mRewardVideoAd.load();
                    }
                }else if("0".equals(status)){
                    // With status "0" the server picks the prize, and the wheel only animates to
                    // it.
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", String.valueOf(AppContext.user().getUserId()));
                    AppContext.http()
                            .getGift(AppContext.http().createBody(map))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxTransformers.exceptionTransformer())
                            .subscribe(new Consumer<JsonBean<ChouJiangBean>>() {
                                @Override
                                public void accept(JsonBean<ChouJiangBean> response) throws Exception {
                                    if (response.getStatus() == JsonBean.SUCCESS) {
                                        // Scans the wheel's items for the one whose id equals the
                                        // returned prize id and rotates to that index. For
                                        // example, if the prize matches the third item, rotate(2)
                                        // runs. With no match, or with a non-success status, the
                                        // wheel does not move.
                                        int size = wv_wheel.getAllData().size();
                                        for (int i = 0; i < size; i++) {
                                            if (response.getData().getId().equals(wv_wheel.getAllData().get(i).getId())) {
                                                wv_wheel.rotate(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showToast(throwable);
                                    throwable.printStackTrace();
                                }
                            });
                }else if("1".equals(status)){
                    // With status "1" this dialog opens, and its item callback is left empty.
                    DrawsUsedUpDialog dialog2 = new DrawsUsedUpDialog(mContext);
                    dialog2.setItemListener(new DrawsUsedUpDialog.ItemListener() {
                        public void setNoticeListener(int index, int id, String text) {

                        }
                    });
                    dialog2.show();
                }
            }
        });
        findView(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_record opens ItemNoticeDialog with an empty item callback; the history itself
                // is shown in listview.
                ItemNoticeDialog dialog = new ItemNoticeDialog(mContext);
                dialog.setItemListener(new ItemNoticeDialog.ItemListener() {
                    public void setNoticeListener(int index, int id, String text) {

                    }
                });
                dialog.show();
            }
        });

        recordAdapter = new LotteryRecordAdapter(this);
        listview.setAdapter(recordAdapter);
        // getMyNum sets status, getData fills the wheel and initRewardVideoAd creates the ad. It
        // runs last, after the click listeners that use mRewardVideoAd are set.
        getMyNum();
        getData();
        loadRecords(1);
        initRewardVideoAd();
    }
    /**
     * Loads the wheel's prize list. On a non-success status initDataToView is not called, and
     * errors are only printed.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http().getDailyLottery(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<JsonBean<List<ChouJiangBean>>>() {
            @Override
            public void accept(JsonBean<List<ChouJiangBean>> response) throws Exception {
                if (response.getStatus() == JsonBean.SUCCESS) {
                    wv_wheel.initDataToView(response.getData());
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
     * Fetches the user's draw status and sets both status and the tv_desc label.
     */
    private void getMyNum() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", String.valueOf(AppContext.user().getUserId()));
        AppContext.http().getMyNum(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<JsonBean<MyNumBean>>() {
                    @Override
                    public void accept(JsonBean<MyNumBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            // A success with null data falls back to "-1", the video branch. Any
                            // status other than "0" or "1" is stored but leaves the label
                            // unchanged.
                            if (response.getData() == null) {
                                status = "-1";
                                desc.setText("看视频");
                            } else {
                                status = response.getData().getStatus();
                                if ("0".equals(status)) {
                                    desc.setText("开始");
                                } else if ("1".equals(status)) {
                                    desc.setText("已");
                                }
                            }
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
     * Called from onReward. On success it calls getMyNum, so status and the label are re-read from
     * the server, and then it shows a toast.
     */
    private void claimVideoReward() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", String.valueOf(AppContext.user().getUserId()));
        AppContext.http().getDailyLotteryVideo(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<JsonBean<String>>() {
                    @Override
                    public void accept(JsonBean<String> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            getMyNum();
                            showToast("领取成功");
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
     * Creates the ad for the placement id, registers the callbacks and starts the first load, so a
     * later tap can show the ad at once.
     */
    private void initRewardVideoAd() {
        mRewardVideoAd = new ATRewardVideoAd(this, "YOUR_TOPON_PLACEMENT_ID");
        //设置监听回调
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                Log.e(TAG, "onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());
            }

            // Loads the next ad as soon as one closes, so the following "-1" tap can show it
            // without waiting.
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                //当视屏播放完毕或者用户手动操作关闭后，会发生该方法的回调
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

            }

            // The reward callback, not the play-end one, is what triggers claimVideoReward.
            @Override
            public void onReward(ATAdInfo entity) {
                claimVideoReward();
            }
        });
        //加载
        mRewardVideoAd.load();
    }
    /**
     * Fetches one page of draw history. page == 1 marks a refresh: the flag is passed to
     * updateList and also decides which animation resetSmartRefreshLayout ends.
     */
    private void loadRecords(final int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", String.valueOf(AppContext.user().getUserId()));
        map.put("page", page);
        // No subscribeOn or observeOn is applied here, unlike the other requests in this class, so
        // the callbacks run on whatever thread getInfo emits on.
        AppContext.http()
                .getInfo(AppContext.http().createBody(map),AppContext.user().getToken())
                .subscribe(new Consumer<JsonBean<ChouJiangListBean>>() {
                    @Override
                    public void accept(JsonBean<ChouJiangListBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            // currentPage changes only on status 200; after a failure the next
                            // load-more asks for the same page again.
                            currentPage = response.getData().getCurrent_page();
                            recordAdapter.updateList(response.getData().getData(), page == 1);
                        } else {
                            // A failed status leaves the list untouched and shows the server's
                            // message.
                            ToastUtils.showLongSafe(response.getMsg());
                        }
                        // Runs on both branches, so the spinner stops even when the server reports
                        // a failure.
                        resetSmartRefreshLayout(page == 1);
                        // Load-more stays enabled while the current page is below last_page. For
                        // example, current "3" of last "5" keeps it on, and "5" of "5" turns it
                        // off. Both values must parse as integers.
                        if (currentPage != null && response.getData() != null) {
                            refreshLayout.setEnableLoadMore(Integer.parseInt(currentPage) < Integer.parseInt(response.getData().getLast_page()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A network or parse error also ends the spinner and leaves currentPage as
                        // it was.
                        resetSmartRefreshLayout(page == 1);
                        showToast(e);
                        e.printStackTrace();
                    }
                });
    }
    /**
     * Ends the refresh animation for page 1, otherwise the load-more animation.
     */
    private void resetSmartRefreshLayout(boolean refresh) {
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Opens this screen from the given context with an explicit intent naming ChouJiang.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChouJiang.class);
        context.startActivity(intent);
    }
}
