/*
 * Runs the daily check-in screen: a seven-day sign-in strip, a sign button, a list of daily tasks,
 * a rewarded video ad and a banner ad. onCreate binds the views and then calls loadData,
 * loadTaskList, initRewardVideoAd and initBanner in that order. loadData opens the login screen
 * and stops if the user is not logged in. Signing in reloads the sign data, and claiming a task
 * reloads the task list, so the screen always shows what the server returns. The video task tapped
 * in the list is kept in videoTask so that the ad's reward callback can claim it through
 * finishTask. onDestroy destroys the banner and detaches the reward ad's listeners.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.lottery.LotteryActivity;
import com.brisavan.data.model.SignDailyTaskInfo;
import com.brisavan.data.model.SignDaysEntity;
import com.brisavan.data.model.SignTaskRewardList;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RxBus;

public class DailyWelfareActivity extends ExtActivity {

    /**
     * Reward and label text for the seven strip cells: the unsuffixed pair is day 1, and suffix n
     * is day n+1.
     */
    TextView coinsTxt, dayTxt, coinsTxt1, dayTxt1, coinsTxt2, dayTxt2, coinsTxt3, dayTxt3, coinsTxt4, dayTxt4, coinsTxt5, dayTxt5, coinsTxt6, dayTxt6;
    /**
     * Backgrounds for the same seven cells, numbered in the same way as the text fields.
     */
    LinearLayout bg, bg1, bg2, bg3, bg4, bg5, bg6;
    private TextView dayCountTxt;

    RecyclerView mRecyclerView;
    private SignAdapter mAdapter;
    AppCompatButton signBtn;

    ViewGroup bannerContainer;
    ATBannerView mBannerView;

    /**
     * The task whose video is being watched. It is set when that task's button is tapped and read
     * by onReward, and it stays null until such a tap happens.
     */
    SignDailyTaskInfo videoTask;

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DailyWelfareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_welfare;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        coinsTxt = findView(R.id.coins1);
        dayTxt = findView(R.id.day1);
        coinsTxt1 = findView(R.id.coins2);
        dayTxt1 = findView(R.id.day2);
        coinsTxt2 = findView(R.id.coins3);
        dayTxt2 = findView(R.id.day3);
        coinsTxt3 = findView(R.id.coins4);
        dayTxt3 = findView(R.id.day4);
        coinsTxt4 = findView(R.id.coins5);
        dayTxt4 = findView(R.id.day5);
        coinsTxt5 = findView(R.id.coins6);
        dayTxt5 = findView(R.id.day6);
        coinsTxt6 = findView(R.id.coins7);
        dayTxt6 = findView(R.id.day7);

        bg = findView(R.id.bg1);
        bg1 = findView(R.id.bg2);
        bg2 = findView(R.id.bg3);
        bg3 = findView(R.id.bg4);
        bg4 = findView(R.id.bg5);
        bg5 = findView(R.id.bg6);
        bg6 = findView(R.id.bg7);

        bannerContainer = findViewById(R.id.native_ad_container);
        mAdapter = new SignAdapter(mContext);
        mRecyclerView = findView(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        signBtn = findView(R.id.signBtn);
        dayCountTxt = findView(R.id.dayCount);

        // Shows zero until the sign-in data arrives.
        dayCountTxt.setText("0");
        loadData();
        loadTaskList();
        initRewardVideoAd();
        initBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ATRewardVideoAutoAd.removePlacementId("YOUR_REWARD_PLACEMENT_ID");
        // The banner is taken out of its container before it is destroyed.
        if (mBannerView != null) {
            bannerContainer.removeAllViews();
            mBannerView.destroy();
        }

        // Clearing the reward ad's listeners stops its callbacks from reaching this finished
        // activity.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setAdSourceStatusListener(null);
            mRewardVideoAd.setAdDownloadListener(null);
            mRewardVideoAd.setAdListener(null);
        }

    }

    /**
     * Loads the signed-day count and the weekly reward list. On success it updates the counter and
     * the strip, and it rebinds the sign button on each call. Server errors and network failures
     * are only shown as toasts.
     */
    private void loadData() {

        if (!AppContext.user().isLogin()) {
            LoginActivity.toActivity(mContext);
            return;
        }

        AppContext.http().getSignDays(AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<SignDaysEntity>>() {
                    @Override
                    public void accept(ExtResult<SignDaysEntity> extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            dayCountTxt.setText("" + extResult.getR().getUserSignMst().getDays());
                            // The strip covers one week, so the running day count is taken mod 7.
                            // For example, 9 days gives 2 and marks the first two cells as signed;
                            // 7 days signed through today mark all seven, and a new week starts
                            // with the next sign-in.
                            setupSignList(extResult.getR().getUserSignMst().getDays() % 7 == 0 && extResult.getR().getUserSignMst().isSign() ? 7 : extResult.getR().getUserSignMst().getDays() % 7, extResult.getR().getTaskRewardList());
                            // Once the user has signed in today the button is disabled and its
                            // label changes to the signed text.
                            signBtn.setEnabled(!extResult.getR().getUserSignMst().isSign());
                            signBtn.setText(extResult.getR().getUserSignMst().isSign() ? "今日已签到" : "签到");
                            // The click handler captures this response, so it keeps using this
                            // record's id until the next loadData call replaces the handler.
                            signBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AppContext.user().isLogin()) {
                                        LoginActivity.toActivity(mContext);
                                        return;
                                    }
                                    Map<String, Object> params = new HashMap<>();
                                    // The id is sent only when it is positive; otherwise the
                                    // request body is an empty map.
                                    if (extResult.getR().getUserSignMst().getId() > 0) {
                                        params.put("id", extResult.getR().getUserSignMst().getId());
                                    }
                                    AppContext.http().userSign(AppContext.http().createBody(params), AppContext.user().getToken())
                                            .subscribe(new Consumer<ExtResult>() {
                                                @Override
                                                public void accept(ExtResult res) throws Exception {
                                                    if (res.getC() == ExtResult.SUCCESS) {
                                                        showToast("签到成功");
                                                        // Reloading after a successful sign-in refreshes the
                                                        // counter, the strip and the button state.
                                                        loadData();
                                                    } else {
                                                        showToast(res.getD());
                                                    }

                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    showToast(throwable);
                                                    throwable.printStackTrace();

                                                }
                                            });
                                }
                            });
                        } else {
                            showToast(extResult.getD());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();

                    }
                });
    }

    /**
     * Fills the seven-cell strip. days is the number of cells to mark as signed, from 0 to 7, and
     * cell k counts as signed when days is greater than k-1. For example, days 3 marks cells 1 to
     * 3 with the signed text and icon_bg_day, while cells 4 to 7 keep their day label and their
     * own unsigned background. A signed seventh cell uses icon_bg_day1. A reward list with fewer
     * than seven entries leaves the whole strip unchanged.
     */
    private void setupSignList(int days, List<SignTaskRewardList> list) {

        if (list.size() > 6) {
            coinsTxt.setText(list.get(0).getValue() + "金币");
            coinsTxt1.setText(list.get(1).getValue() + "金币");
            coinsTxt2.setText(list.get(2).getValue() + "金币");
            coinsTxt3.setText(list.get(3).getValue() + "金币");
            coinsTxt4.setText(list.get(4).getValue() + "金币");
            coinsTxt5.setText(list.get(5).getValue() + "金币");
            coinsTxt6.setText(list.get(6).getValue() + "金币");
            dayTxt.setText(days > 0 ? "已签" : "第1天");
            bg.setBackgroundResource(days > 0 ? R.drawable.icon_bg_day : R.drawable.icon_bg_day_un);
            bg1.setBackgroundResource(days > 1 ? R.drawable.icon_bg_day : R.drawable.icon_bg_day_un1);
            bg2.setBackgroundResource(days > 2 ? R.drawable.icon_bg_day : R.drawable.icon_bg_day_un2);
            bg3.setBackgroundResource(days > 3 ? R.drawable.icon_bg_day : R.drawable.icon_bg_day_un3);
            bg4.setBackgroundResource(days > 4 ? R.drawable.icon_bg_day : R.drawable.icon_bg_day_un4);
            bg5.setBackgroundResource(days > 5 ? R.drawable.icon_bg_day : R.drawable.icon_bg_day_un5);
            bg6.setBackgroundResource(days > 6 ? R.drawable.icon_bg_day1 : R.drawable.icon_bg_day_un6);
            dayTxt1.setText(days > 1 ? "已签" : "第2天");
            dayTxt2.setText(days > 2 ? "已签" : "第3天");
            dayTxt3.setText(days > 3 ? "已签" : "第4天");
            dayTxt4.setText(days > 4 ? "已签" : "第5天");
            dayTxt5.setText(days > 5 ? "已签" : "第6天");
            dayTxt6.setText(days > 6 ? "已签" : "第7天");
        }
    }

    /**
     * Claims the reward for a task by posting its id. On success it reloads the task list so the
     * button states match the server, then shows a toast.
     */
    private void finishTask(SignDailyTaskInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", info.getId());
        AppContext.http().finishTask(AppContext.http().createBody(params), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            loadTaskList();
                            showToast("领取成功");
                        } else {
                            showToast(extResult.getD());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();

                    }
                });
    }

    /**
     * Fetches the daily task list and hands it to the adapter; failures only show a toast.
     */
    private void loadTaskList() {
        AppContext.http().getSignDailyTaskList(AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<List<SignDailyTaskInfo>>>() {
                    @Override
                    public void accept(ExtResult<List<SignDailyTaskInfo>> extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            mAdapter.updateList(extResult.getR());
                        } else {
                            showToast(extResult.getD());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();

                    }
                });
    }

    /**
     * An inner class rather than a static one, so its click handlers can set videoTask and call
     * the activity's viewVideo, finishTask and finish.
     */
    public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignHolder> {

        private List<SignDailyTaskInfo> tasks = new ArrayList<>();

        private Context context;

        public SignAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return tasks == null ? 0 : tasks.size();
        }

        /**
         * Copies the entries into the adapter's own list instead of keeping the caller's list,
         * then redraws every row.
         */
        public synchronized void updateList(List<SignDailyTaskInfo> record) {
            tasks.clear();
            tasks.addAll(record);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull SignHolder holder, int position) {
            final SignDailyTaskInfo task = tasks.get(position);
            ImageLoader.loadCircle(context, holder.icon, task.getPicture());
            holder.titleTxt.setText(task.getTitle());
            // The subtitle is always cleared.
            holder.subTxt.setText("");
            holder.contentTxt.setText(task.getContent());
            if (StringUtils.isNotEmpty(task.getRewardTitle())) {
                holder.rewardTxt.setText(task.getRewardTitle());
                holder.rewardTxt.setVisibility(View.VISIBLE);
            } else {
                holder.rewardTxt.setVisibility(View.GONE);
            }
            // State 5 shows the alternate background and disables the button; every other state
            // enables it.
            if (task.getState() == 5) {
                holder.actionBtn.setBackgroundResource(R.drawable.shape_corner_bottom_15);
                holder.actionBtn.setEnabled(false);
            } else {
                holder.actionBtn.setBackgroundResource(R.drawable.shape_corner_bottom);
                holder.actionBtn.setEnabled(true);
            }
            holder.actionBtn.setText(task.getBtnTitle());
            holder.actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppContext.user().isLogin()) {
                        LoginActivity.toActivity(context);
                        return;
                    }

                    // States 2 and 3 start the task, chosen by taskId: 1 plays a rewarded video, 2
                    // opens the lottery screen, and 3 and 5 post the task on the RxBus and close
                    // this screen. State 4 claims the reward.
                    if (task.getState() == 2 || task.getState() == 3) {

                        if (task.getTaskId() == 1) {
                            // Saved before the video plays so onReward knows which task to claim.
                            videoTask = task;
                            viewVideo(task);
                        } else if (task.getTaskId() == 2) {
                            LotteryActivity.toActivity(context);
                        } else if (task.getTaskId() == 3) {
                            RxBus.getDefault().post(task);
                            finish();
                        } else if (task.getTaskId() == 4) {

                        } else if (task.getTaskId() == 5) {
                            RxBus.getDefault().post(task);
                            finish();
                        }
                    } else if (task.getState() == 4) {
                        finishTask(task);
                    }
                }
            });
        }

        @NonNull
        @Override
        public SignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_action_item, parent, false);
            return new SignHolder(v);
        }

        public class SignHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView titleTxt, rewardTxt, subTxt, contentTxt;
            AppCompatButton actionBtn;

            public SignHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                titleTxt = itemView.findViewById(R.id.title);
                subTxt = itemView.findViewById(R.id.subTitle);
                contentTxt = itemView.findViewById(R.id.content);
                rewardTxt = itemView.findViewById(R.id.rewardTxt);
                actionBtn = itemView.findViewById(R.id.actionBtn);

            }
        }
    }

    /**
     * Plays the ad if one is ready; otherwise it only starts a load, and the user has to tap again
     * once loading has finished.
     */
    private void viewVideo(SignDailyTaskInfo info) {
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(this);
        } else {
            mRewardVideoAd.load();
        }
    }

    private static final String TAG = "AdTag";

    /**
     * Created in initRewardVideoAd, which onCreate calls, so it exists before any list button can
     * be tapped.
     */
    ATRewardVideoAd mRewardVideoAd;

    /**
     * Creates the rewarded video ad and starts its first load. Load and play failures are logged
     * under TAG, closing the ad starts loading the next one, and onReward claims the stored task.
     */
    private void initRewardVideoAd() {
        mRewardVideoAd = new ATRewardVideoAd(this, "YOUR_REWARD_PLACEMENT_ID");
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.e(TAG, "onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                // Loading again after each close lets the next tap show an ad straight away.
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // Finishing the video claims the task that was tapped, stored in videoTask.
                finishTask(videoTask);
            }
        });
        mRewardVideoAd.load();
    }

    /**
     * Builds a banner as wide as the screen and loads it into the container. For example, a width
     * of 1080 pixels gives 1080 * 50 / 320, which integer division rounds down to 168.
     */
    private void initBanner() {
        String placementID = "YOUR_BANNER_PLACEMENT_ID";
        mBannerView = new ATBannerView(this);
        mBannerView.setPlacementId(placementID);
        int width = getResources().getDisplayMetrics().widthPixels;  //Get the width of the screen.
        // banner keeps a 320x50 aspect ratio
        int height = width * 50 / 320;
        // The size is passed to the ad SDK as local extras under the key_width and key_height keys
        // before loadAd is called.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        mBannerView.setLocalExtra(localMap);
        mBannerView.loadAd();
        bannerContainer.addView(mBannerView);
    }


}
