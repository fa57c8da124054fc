/*
 * Profile tab: shows the user's header and three wallet counters, and routes each menu entry to
 * its screen, most of them only when logged in. initData subscribes to RxBus for UserFullInfo,
 * String and WalletInfo events, asks for a user info update, then paints from the cached user and
 * wallet values. Bus events later repaint the header or counters on the main thread, and onDestroy
 * disposes all three subscriptions. setupUserInfo and setWalletInfo touch the views bound in
 * initView, so those views must be set before either runs. onResume and setNew ask for a fresh
 * update only when logged in.
 */
package com.obsavio.brisavan.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.CoinList;
import com.obsavio.brisavan.ui.DailyWelfareActivity;
import com.obsavio.brisavan.ui.HeGui;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.TiXianYue;
import com.obsavio.brisavan.ui.XinShou;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.wallet.BrisavanCountDetailActivity;
import com.obsavio.brisavan.ui.wallet.WalletDetailActivity;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.data.model.wallet.WalletInfo;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.StringUtils;

import io.reactivex.disposables.Disposable;

import unnamed.AppContext;
import unnamed.DisposableUtils;
import unnamed.RxBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ProfileFragment extends ExtFragment {
    /**
     * Subscriptions created in registerRxBus and released together in removeRxBus from onDestroy.
     */
    private Disposable mSubscription;
    private Disposable mLogoutSubscription;
    private Disposable mWalletSubscription;

    /**
     * Views bound in initView and null before then; setupUserInfo and setWalletInfo write to them.
     */
    ImageView topbg;
    ImageView headImg;
    TextView nickNameTxt;

    ImageView sexImg;
    TextView balanceTxt;
    TextView coinsTxt;
    TextView brisavanCountTxt;

    /**
     * Hidden in initView, and nothing in this class makes it visible again.
     */
    ImageView redPointImg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void initData() {
        super.initData();

        // Registration comes before the update request, so bus events posted from then on reach
        // this fragment.
        registerRxBus();

        // 更新个人信息
        AppContext.user().updateUserFullInfo();

        // Either cached value may be null; null paints the logged-out header and "0" counters.
        setupUserInfo(AppContext.user().getUserFullInfo());
        setWalletInfo(AppContext.user().getWalletInfo());
    }

    @Override
    protected void initView(View view) {

        topbg = F(view, R.id.topbg);
        headImg = F(view, R.id.headimg);
        nickNameTxt = F(view, R.id.nickname);

        sexImg = F(view, R.id.siximg);
        balanceTxt = F(view, R.id.balance_tv);
        coinsTxt = F(view, R.id.coins_tv);
        brisavanCountTxt = F(view, R.id.brisavan_tv);

        redPointImg = F(view, R.id.redpoint);
        redPointImg.setVisibility(View.GONE);

        // Not behind the login check, so it opens even when logged out.
        F(view, R.id.tiyan_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XinShou.toActivity(mContext);
            }
        });

        // The cast assumes the host activity is BrisavanActivity and throws otherwise.
        F(view,R.id.linmeng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BrisavanActivity) getActivity()).switchFragment(BrisavanActivity.FRAGMENT_BRISAVAN);
            }
        });
        // Gated entries check isLogin at click time and open LoginActivity instead of the target;
        // the target screen is not opened after the login finishes.
        F(view, R.id.btn_clickwallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                WalletDetailActivity.toActivity(mContext);
            }
        });

        F(view, R.id.coins_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                CoinList.toActivity(mContext);
            }
        });

        F(view, R.id.brisavan_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }

                BrisavanCountDetailActivity.toActivity(mContext);
            }
        });

        F(view, R.id.img_sjjfxq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                HeGui.toActivity(mContext);
            }
        });

        // The avatar and the user info row both lead to ProfileInfoActivity behind the same login
        // check.
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileInfoActivity.toActivity(mContext);
            }
        });

        F(view, R.id.userinfo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppContext.user().isLogin()) {
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileInfoActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_moneymanagent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }
                TiXianYue.toActivity(mContext);
            }
        });

        F(view, R.id.btn_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }
                DailyWelfareActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_mymsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileMessageActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_myfree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileOrderActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_mypinker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileBrisavanActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_mydraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileLotteryActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }
                ProfileInviteActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }

                AddressActivity.toActivity(mContext,false);
            }
        });

        F(view, R.id.btn_merchant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }

                MerchantActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }

                FeedbackActivity.toActivity(mContext);
            }
        });

        // Like the about entry, this is reachable while logged out.
        F(view, R.id.btn_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppContext.user().isLogin()){
                    LoginActivity.toActivity(mContext);
                    return;
                }

                SettingActivity.toActivity(mContext);
            }
        });

        F(view, R.id.btn_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.toActivity(mContext);
            }
        });
    }

    private void registerRxBus() {
        // A UserFullInfo with id 0 is handled like a logout: the header and the wallet counters
        // both reset. Any other id repaints only the header and leaves the wallet counters as they
        // were.
        mSubscription = RxBus.getDefault().toObservable(UserFullInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserFullInfo>() {
                    @Override
                    public void accept(UserFullInfo info) throws Exception {
                        if (info.getId() == 0) {
                            setupUserInfo(null);
                            setWalletInfo(null);
                        } else {
                            setupUserInfo(info);
                        }
                    }
                });

        // Every String posted on the bus arrives here; only the exact value "out" clears the
        // header and counters, and any other string is ignored.
        mLogoutSubscription = RxBus.getDefault().toObservable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if ("out".equals(s)) {
                            setupUserInfo(null);
                            setWalletInfo(null);
                        }
                    }
                });

        // Wallet events repaint only the three counters, whatever the login state.
        mWalletSubscription = RxBus.getDefault().toObservable(WalletInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WalletInfo>() {
                    @Override
                    public void accept(WalletInfo walletInfo) throws Exception {
                        setWalletInfo(walletInfo);
                    }
                });
    }

    /**
     * Called only from onDestroy, and it releases all three subscriptions together.
     */
    private void removeRxBus() {
        DisposableUtils.remove(mSubscription);
        DisposableUtils.remove(mLogoutSubscription);
        DisposableUtils.remove(mWalletSubscription);
    }

    private void setWalletInfo(WalletInfo info) {
        // Each counter shows "0" for null info, otherwise String.valueOf of its getter; for
        // example, getCoinsNum() returning 40 shows "40".
        balanceTxt.setText(info == null ? "0" : String.valueOf(info.getBalance()));
        coinsTxt.setText(info == null ? "0" : String.valueOf(info.getCoinsNum()));
        brisavanCountTxt.setText(info == null ? "0" : String.valueOf(info.getCollageNum()));
    }

    private void setupUserInfo(UserFullInfo info) {
        if (info != null) {
            // When logged in, the top background and the avatar below load from the same
            // getPicture() value.
            ImageLoader.loadImage(mContext, topbg, info.getPicture());
            sexImg.setVisibility(View.VISIBLE);
            // the same icon is shown whatever the sex
            sexImg.setBackgroundResource(R.mipmap.iconnan);
        } else {
            // When logged out, a fixed placeholder replaces the background and the sex icon is
            // hidden.
            topbg.setImageResource(R.drawable.ph_topbg);
            sexImg.setVisibility(View.GONE);
        }

        // The avatar load runs in both branches, so a logout also replaces the previous user's
        // picture.
        ImageLoader.loadAvatar(mContext, headImg, info == null ? "" : info.getPicture());

        // Null info shows the login prompt. An empty nickname falls back to "昵称_" plus the id, so
        // id 1024 shows "昵称_1024". Otherwise the nickname is shown.
        nickNameTxt.setText(info == null ? "请登录" : (StringUtils.isEmpty(info.getNickName()) ? "昵称_" + info.getId() : info.getNickName()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once disposed, bus events no longer reach views that are being torn down.
        removeRxBus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the tab becomes visible again, a logged-in user's info is refreshed, for
        // example after returning from a child screen.
        if (AppContext.user().isLogin()) {
            AppContext.user().updateUserFullInfo();
        }
    }

    /**
     * Public entry point that makes the same refresh request as onResume; nothing in this class
     * calls it.
     */
    public void setNew(){
        if (AppContext.user().isLogin()) {
            AppContext.user().updateUserFullInfo();
        }
    }

}
