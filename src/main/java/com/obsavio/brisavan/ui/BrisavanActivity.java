/*
 * Hosts the app's five bottom tabs in one activity, each tab a fragment kept in mFragmentMap under
 * an int key. onCreate wires up the token-expired dialog. init then builds the views, creates all
 * five fragments, adds the home one and subscribes to the event bus; that order matters because
 * defaultFragment and switchFragment read both the map and the tab views. Tab taps, daily-task
 * events and banner events all go through switchFragment, which hides the current fragment, shows
 * the target and recolours the bar. currentTab is the shared state that every switch reads and
 * updates.
 */
package com.obsavio.brisavan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.fragment.ChouJiangFragment;
import com.obsavio.brisavan.ui.fragment.BrisavanAllFragment;
import com.obsavio.brisavan.ui.fragment.PurchaseAllFragment;
import com.obsavio.brisavan.ui.home.HomeNewFragment;
import com.obsavio.brisavan.ui.lottery.LotteryActivity;
import com.obsavio.brisavan.ui.profile.ProfileFragment;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.brisavan.data.model.BannerInfo;
import com.brisavan.data.model.SignDailyTaskInfo;
import com.brisavan.data.source.manager.UserManager;
import com.brisavan.util.UpdateJsonParser;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.DisposableUtils;
import unnamed.RxBus;

//主页
public class BrisavanActivity extends ExtActivity implements View.OnClickListener {

    /**
     * Keys for mFragmentMap and values of currentTab; switchFragment and resetBottom compare
     * against them, so each must stay distinct. An index outside these five makes switchFragment
     * do nothing.
     */
    private static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_BRISAVAN = 1;
    private static final int FRAGMENT_PROFILE = 4;
    private static final int FRAGMENT_PURCHASE = 3;
    private static final int FRAGMENT_CHOUJIANG = 2;
    /**
     * Static, so it belongs to the class rather than to one instance; it is true only during the
     * two-second window after a first back press.
     */
    private static boolean mBackKeyPressed;
    FrameLayout mFl;

    private ImageView homeImg;
    private TextView homeTxt;
    private ImageView brisavanImg;
    private TextView brisavanTxt;
    private ImageView choujiangImg;
    private TextView choujiangTxt;
    private ImageView profileImg;
    private TextView profileTxt;
    private ImageView purchaseImg;
    private TextView purchaseTxt;

    /**
     * Key of the fragment now shown; set to FRAGMENT_HOME by defaultFragment and changed
     * afterwards only by switchFragment.
     */
    private int currentTab;
    /**
     * One fragment instance per tab, created once in initFragments and reused on every switch, so
     * a tab keeps its fragment while it is hidden.
     */
    private HashMap<Integer, Fragment> mFragmentMap = new HashMap<>();
    private Disposable mSubscription;
    private Disposable mSubscriptionBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tabs are built anew below, so no saved fragments are restored under them.
        super.onCreate(null);
        // DialogX has to be initialised here, before showTokenDialog can call MessageDialog.show.
        DialogX.init(mContext);
        // Registers the callback the user manager fires when it reports an invalid token; it opens
        // the re-login dialog.
        AppContext.user().init(new UserManager.TokenInvalidListener() {
            @Override
            public void onTokenInvalid() {
                showTokenDialog();
            }
        });
        init();

    }

    /**
     * Stops several re-login dialogs from stacking up when more than one invalid-token report
     * arrives; set when a dialog opens and cleared by the login button.
     */
    private boolean isTokenDialog = false;
    private void showTokenDialog() {
        if (isTokenDialog) {
            return;
        }
        isTokenDialog = true;
        MessageDialog.show("提示",
                "登录信息失效，是否重新登录?",
                "登录",
                "不了")
                .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        // Cleared before leaving, so a later invalid token can show the dialog
                        // again.
                        isTokenDialog = false;
                        LoginActivity.toActivity(mContext);
                        // Returning false lets DialogX close the dialog after the click.
                        return false;
                    }
                }).setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog baseDialog, View v) {
                return false;
            }
        });
    }

    /**
     * Asks XUpdate to check the server for a newer build; the address goes through Hosts.url
     * first, and UpdateJsonParser reads the reply.
     */
    private void checkUpdate() {
        com.xuexiang.xupdate.XUpdate.newBuild(this)
                .updateUrl(com.brisavan.app.Hosts.url("https://app.example:8090/api/AppVersion/judgeVersionUpdate"))
                .updateParser(new UpdateJsonParser())
                .update();
    }

    /**
     * initView must run before defaultFragment because resetBottom writes to the tab views.
     * initFragments must also run before it, because defaultFragment reads the home fragment from
     * the map. The bus is subscribed last, once every fragment that switchFragment may cast
     * exists.
     */
    private void init() {
        initView();
        initFragments();
        defaultFragment();

        registerRxBus();
        checkUpdate();
        requestRxPermission();
    }

    private void requestRxPermission() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_brisavan;
    }

    void initFragments() {

        mFragmentMap.put(FRAGMENT_HOME, new HomeNewFragment());
        mFragmentMap.put(FRAGMENT_BRISAVAN, new BrisavanAllFragment());
        mFragmentMap.put(FRAGMENT_CHOUJIANG, new ChouJiangFragment());
        mFragmentMap.put(FRAGMENT_PURCHASE, new PurchaseAllFragment());
        mFragmentMap.put(FRAGMENT_PROFILE, new ProfileFragment());

    }

    /**
     * Only the home fragment is added at start; each other fragment is added the first time
     * switchFragment shows it, through the isAdded check.
     */
    private void defaultFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_content, mFragmentMap.get(FRAGMENT_HOME));
        currentTab = FRAGMENT_HOME;
        fragmentTransaction.commit();
        resetBottom(FRAGMENT_HOME);
    }

    void initView() {
        // Each tab's icon and label are looked up inside the bottom bar. The tab containers get
        // this activity as their click listener, and onClick maps their ids to fragment keys.
        mFl = findView(R.id.fl_content);
        View bottom = findView(R.id.bottom_bar);

        homeImg = findView(bottom, R.id.home_img);
        homeTxt = findView(bottom, R.id.home_txt);
        findView(bottom, R.id.home_tab).setOnClickListener(this);

        brisavanImg = bottom.findViewById(R.id.brisavan_img);
        brisavanTxt = bottom.findViewById(R.id.brisavan_txt);
        findView(bottom, R.id.brisavan_tab).setOnClickListener(this);

        purchaseImg = bottom.findViewById(R.id.purchase_img);
        purchaseTxt = bottom.findViewById(R.id.purchase_txt);
        findView(bottom, R.id.purchase_tab).setOnClickListener(this);

        profileImg = findView(bottom, R.id.profile_img);
        profileTxt = findView(bottom, R.id.profile_txt);
        findView(bottom, R.id.profile_tab).setOnClickListener(this);

        choujiangImg = findView(bottom, R.id.choujiang_img);
        choujiangTxt = findView(bottom, R.id.choujiang_txt);
        findView(bottom, R.id.choujiang_tab).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Press back twice to exit. The first press shows a toast and arms the flag, and a Timer
        // clears it after 2000 ms; a second press inside that window ends the app. A second press
        // at 1.5 s exits, while one at 2.5 s only shows the toast again.
        if (!mBackKeyPressed) {
            showToast("再按一次退出程序");
            mBackKeyPressed = true;
            // The TimerTask runs on the Timer's own thread, not the main thread; it only writes
            // the flag.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);
        } else {
            finishApp();
        }
    }

    /**
     * finish closes this activity, then System.exit ends the whole process.
     */
    private void finishApp() {
        finish();
        System.exit(0);
    }

    /**
     * Sets all five icons and labels at once. The tab whose key equals index gets its checked
     * drawable and colour, and every other tab gets its normal pair; passing 3 lights only the
     * purchase tab.
     */
    private void resetBottom(int index) {
        setImageView(homeImg, index == FRAGMENT_HOME, R.mipmap.tab_home_checked, R.mipmap.tab_home_normal);
        setTextView(homeTxt, index == FRAGMENT_HOME, R.color.tab_text_checked, R.color.tab_text_normal);
        setImageView(brisavanImg, index == FRAGMENT_BRISAVAN, R.mipmap.tab_brisavan_checked, R.mipmap.tab_brisavan_normal);
        setTextView(brisavanTxt, index == FRAGMENT_BRISAVAN, R.color.tab_text_checked, R.color.tab_text_normal);
        setImageView(purchaseImg, index == FRAGMENT_PURCHASE, R.mipmap.tab_purchase_checked, R.mipmap.tab_purchase_normal);
        setTextView(purchaseTxt, index == FRAGMENT_PURCHASE, R.color.tab_text_checked, R.color.tab_text_normal);
        setImageView(profileImg, index == FRAGMENT_PROFILE, R.mipmap.tab_profile_checked, R.mipmap.tab_profile_normal);
        setTextView(profileTxt, index == FRAGMENT_PROFILE, R.color.tab_text_checked, R.color.tab_text_normal);
        setImageView(choujiangImg, index == FRAGMENT_CHOUJIANG, R.mipmap.tab_choujiang_checked, R.mipmap.tab_choujiang_normal);
        setTextView(choujiangTxt, index == FRAGMENT_CHOUJIANG, R.color.tab_text_checked, R.color.tab_text_normal);
    }

    private void setImageView(ImageView imageView, boolean active, int resSelect, int resNormal) {
        imageView.setImageDrawable(active ? getResources().getDrawable(resSelect) : getResources().getDrawable(resNormal));
    }

    private void setTextView(TextView textView, boolean active, int resSelect, int resNormal) {
        textView.setTextColor(active ? getResources().getColor(resSelect) : getResources().getColor(resNormal));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_tab:
                switchFragment(FRAGMENT_HOME);
                break;
            case R.id.brisavan_tab:
                switchFragment(FRAGMENT_BRISAVAN);
                break;
            case R.id.choujiang_tab:
                switchFragment(FRAGMENT_CHOUJIANG);
                break;
            case R.id.purchase_tab:
                switchFragment(FRAGMENT_PURCHASE);
                break;
            case R.id.profile_tab:
                switchFragment(FRAGMENT_PROFILE);
                break;
        }
    }

    /**
     * Tapping the tab already shown does nothing. Each branch below repeats the same steps for its
     * own fragment type: call setNew, add the fragment to fl_content if it was never added, hide
     * the current one, show the target, recolour the bar and record the new currentTab.
     */
    public void switchFragment(int index) {
        if (currentTab == index) {
            return;
        }


        if (FRAGMENT_HOME == index) {
            HomeNewFragment fragment = (HomeNewFragment) mFragmentMap.get(index);
            fragment.setNew();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_content, fragment);
            }
            fragmentTransaction.hide(mFragmentMap.get(currentTab));
            fragmentTransaction.show(mFragmentMap.get(index));
            resetBottom(index);
            // currentTab and the bar change even when the activity is finishing and the commit
            // below is skipped.
            currentTab = index;
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // as when a bus event arrives while the activity is in the background; a finishing
            // activity gets no commit at all.
            if (!isFinishing()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (FRAGMENT_BRISAVAN == index) {
            BrisavanAllFragment fragment = (BrisavanAllFragment) mFragmentMap.get(index);
            fragment.setNew();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_content, fragment);
            }
            fragmentTransaction.hide(mFragmentMap.get(currentTab));
            fragmentTransaction.show(mFragmentMap.get(index));
            resetBottom(index);
            currentTab = index;
            if (!isFinishing()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (FRAGMENT_CHOUJIANG == index) {
            ChouJiangFragment fragment = (ChouJiangFragment) mFragmentMap.get(index);
            fragment.setNew();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_content, fragment);
            }
            fragmentTransaction.hide(mFragmentMap.get(currentTab));
            fragmentTransaction.show(mFragmentMap.get(index));
            resetBottom(index);
            currentTab = index;
            if (!isFinishing()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (FRAGMENT_PURCHASE == index) {
            // Example on first use, from home (0) to purchase (3): PurchaseAllFragment is added,
            // home is hidden, purchase is shown and currentTab becomes 3. A later tap on home only
            // hides purchase and shows home again.
            PurchaseAllFragment fragment = (PurchaseAllFragment) mFragmentMap.get(index);
            fragment.setNew();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_content, fragment);
            }
            fragmentTransaction.hide(mFragmentMap.get(currentTab));
            fragmentTransaction.show(mFragmentMap.get(index));
            resetBottom(index);
            currentTab = index;
            if (!isFinishing()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (FRAGMENT_PROFILE == index) {
            ProfileFragment fragment = (ProfileFragment) mFragmentMap.get(index);
            fragment.setNew();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_content, fragment);
            }
            fragmentTransaction.hide(mFragmentMap.get(currentTab));
            fragmentTransaction.show(mFragmentMap.get(index));
            resetBottom(index);
            currentTab = index;
            if (!isFinishing()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    // 监听任务响应事件事件
    private void registerRxBus() {
        // Daily-task events pick a tab: task id 3 shows FRAGMENT_BRISAVAN, id 5 shows
        // FRAGMENT_PURCHASE, and any other id is ignored. observeOn moves handling to the main
        // thread, where the fragment transactions run.
        mSubscription = RxBus.getDefault().toObservable(SignDailyTaskInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SignDailyTaskInfo>() {
                    @Override
                    public void accept(SignDailyTaskInfo info) throws Exception {
                        if (info.getTaskId() == 3) {
                            switchFragment(FRAGMENT_BRISAVAN);
                        } else if (info.getTaskId() == 5) {
                            switchFragment(FRAGMENT_PURCHASE);
                        }
                    }
                });

        // Banner events carry an int in getUrl. Values 1 and 4 switch tabs, and 2 opens
        // LotteryActivity. Value 3 opens DailyWelfareActivity for a logged-in user and
        // LoginActivity otherwise; other values do nothing.
        mSubscriptionBanner = RxBus.getDefault().toObservable(BannerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BannerInfo>() {
                    @Override
                    public void accept(BannerInfo info) throws Exception {
                        switch (info.getUrl()) {
                            case 1:
                                switchFragment(FRAGMENT_BRISAVAN);
                                break;
                            case 2://抽奖活动
                                LotteryActivity.toActivity(mContext);
                                break;
                            case 3://日常福利
                                if (!AppContext.user().isLogin()) {
                                    LoginActivity.toActivity(mContext);
                                } else {
                                    DailyWelfareActivity.toActivity(mContext);
                                }
                                break;
                            case 4://回购
                                switchFragment(FRAGMENT_PURCHASE);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Passes both bus subscriptions from registerRxBus to DisposableUtils.remove when the
        // activity is destroyed.
        super.onDestroy();
        DisposableUtils.remove(mSubscription);
        DisposableUtils.remove(mSubscriptionBanner);
    }
}
