/*
 * Lets a user withdraw either cash balance (type 2) or coins (any other type) through the pay type
 * picked in groupView. toActivity passes the type, and onCreate reads it before the base setup.
 * initView wires the amount presets, the all button and submit, then calls initWallet, whose
 * result initBalance shows and keeps in mWalletRealData. Submit checks real-name status, account
 * binding and the amount against that data, then commitWithdraw posts the order and closes the
 * screen on success. An RxBus subscription, made in onCreate and dropped in onDestroy, refreshes
 * the pay group whenever a UserFullInfo is posted.
 */
package com.obsavio.brisavan.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.order.OrderPayGroupView;
import com.obsavio.brisavan.ui.profile.SettingVerifyActivity;
import com.brisavan.data.PayTypeEnum;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.data.model.wallet.WalletRealData;
import com.brisavan.data.source.manager.UserManager;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.DisposableUtils;
import unnamed.RealNameDialog;
import unnamed.RxBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class WalletWithdrawActivity extends ExtTitleActivity {

    private RelativeLayout loadingLayout;
    private OrderPayGroupView groupView;

    private EditText amountTxt;
    private TextView allTxt;
    private TextView coinAtmTxt;
    private TextView balanceTxt;

    private LinearLayout amountLl;
    private TextView amount1Txt;
    private TextView amount2Txt;
    private TextView amount3Txt;

    private TextView descTxt;

    /**
     * Bus subscription kept so removeRxBus can dispose it when the screen is destroyed.
     */
    private Disposable mSubscription;
    /**
     * Last data from getWithdrawHome, null until that call succeeds; while it is null, presets 1–3
     * and the all button do nothing and the submit limit checks are skipped.
     */
    private WalletRealData mWalletRealData;

    /**
     * Read from the "type" extra, default 0; 2 selects the cash-balance flow and every other value
     * the coin flow, for title, layout, limits and submit.
     */
    private int mWithdrawType;

    /**
     * Builds the order body: isAdd is fixed at 2, mode is the pay type value and type the withdraw
     * type. Type 1 sends useCoins as 100 times coin and preAmt as coin, so coin 5 gives useCoins
     * 500.0 and preAmt 5.0; any other type sends amt as preAmt.
     */
    private void commitWithdraw(int mode, double amt, double coin, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("isAdd", 2);
        map.put("mode", mode);
        map.put("type", type);
        if (type == 1) {
            map.put("useCoins", 100.0 * coin);
            map.put("preAmt", coin);
        } else {
            map.put("preAmt", amt);
        }
        AppContext.http().commitWithdrawOrder(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult result) throws Exception {
                        // On success the wallet info is refreshed through UserManager before the
                        // screen closes; otherwise the server message from getD is shown and the
                        // screen stays open.
                        if (result.getC() == ExtResult.SUCCESS) {
                            showToast("提现成功");
                            UserManager.getInstance().updateWalletInfo();
                            finish();
                        } else {
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showToast(e);
                    }
                });
    }

    /**
     * Stores the data first, so a null result also clears mWalletRealData before returning. Type 2
     * hides the presets and coin estimate and shows the cash balance with the cash limits; any
     * other type shows the coin count, its yuan estimate, the three server preset amounts and the
     * coin limits.
     */
    private void initBalance(WalletRealData walletRealData) {
        mWalletRealData = walletRealData;
        if (walletRealData == null) {
            return;
        }
        if (mWithdrawType == 2) {
            amountLl.setVisibility(View.GONE);
            coinAtmTxt.setVisibility(View.GONE);
            balanceTxt.setText(walletRealData.getBalance() + "元");
            descTxt.setText("1.客服转账工作时间：每日9:00-20:00。\n" +
                    "2.工作日内1小时到账，节假日及高峰期顺延。\n" +
                    "3.每日最多可提现" + walletRealData.getAmtCashTime() + "次，提现手续费为" + walletRealData.getAmtCashRate() + "%。\n" +
                    "4.最低提现金额" + walletRealData.getAmtCashMin() + "元起。\n" +
                    "5.如果提现失败，请联系客服。\n" +
                    "6.提现账户绑定后，不可修改，如需修改，请联系客服。");
        } else {
            balanceTxt.setText(walletRealData.getCoinsNum() + "个");
            coinAtmTxt.setVisibility(View.VISIBLE);
            // Estimate is the coin count divided by coins per yuan: 1000 coins at 100 per yuan
            // show about 10 yuan.
            coinAtmTxt.setText("≈" + walletRealData.getCoinsNum() / walletRealData.getCoinsToRmb() + "元");
            amount1Txt.setText(walletRealData.getFirstCoinsToRmb() + "元");
            amount2Txt.setText(walletRealData.getSecondCoinsToRmb() + "元");
            amount3Txt.setText(walletRealData.getThirdCoinsToRmb() + "元");
            descTxt.setText("1.客服转账工作时间：每日9:00-20:00。\n" +
                    "2.工作日内1小时到账，节假日及高峰期顺延。\n" +
                    "3.每日最多可提现" + walletRealData.getCoinsCashTime() + "次，提现手续费为" + walletRealData.getCoinsCashRate() + "%。\n" +
                    "4.最低提现金额" + walletRealData.getCoinsCashMin() + "元起。\n" +
                    "5.如果提现失败，请联系客服。\n" +
                    "6.提现账户绑定后，不可修改，如需修改，请联系客服。");
        }
    }

    /**
     * Only a successful response hides the loading layout and applies the data, so a server
     * failure or an error leaves the loading layout up and shows a toast.
     */
    private void initWallet() {
        AppContext.http().getWithdrawHome(AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<WalletRealData>>() {
                    @Override
                    public void accept(ExtResult<WalletRealData> extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            loadingLayout.setVisibility(View.GONE);
                            initBalance(extResult.getR());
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
     * Each UserFullInfo posted to RxBus is handled on the main thread by re-applying the bind
     * flags to the pay group.
     */
    private void registerRxBus() {
        mSubscription = RxBus.getDefault().toObservable(UserFullInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserFullInfo>() {
                    @Override
                    public void accept(UserFullInfo response) throws Exception {
                        resetPayGroup();
                    }
                });
    }

    private void removeRxBus() {
        DisposableUtils.remove(mSubscription);
    }

    /**
     * Passes whether Alipay and WeChat are bound (flag equal to 1) in the current user info to the
     * pay group.
     */
    private void resetPayGroup() {
        groupView.checkSetting(AppContext.user().getUserFullInfo().getIsAliBind() == 1,
                AppContext.user().getUserFullInfo().getIsWxBind() == 1);
    }

    /**
     * Starts this screen with the withdraw type in the "type" extra, which onCreate reads back.
     */
    public static void toActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, WalletWithdrawActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_wallet_withdraw;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that any call the base onCreate makes into getTitleId or
        // initView already sees the type.
        mWithdrawType = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        registerRxBus();
    }

    @Override
    protected int getTitleId() {
        return mWithdrawType == 2 ? R.string.title_withdraw : R.string.title_withdraw_coin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscription so later posts no longer reach groupView.
        removeRxBus();
    }

    @Override
    protected void initView(View view) {
        loadingLayout = view.findViewById(R.id.loading_layout);
        groupView = view.findViewById(R.id.group_view);

        // Balance is disabled first, the bind state applied next, and WeChat disabled last, after
        // checkSetting has run.
        groupView.enableBalance(false);
        resetPayGroup();
        groupView.enableWechat(false);

        amountTxt = view.findViewById(R.id.amount_txt);
        allTxt = view.findViewById(R.id.all_txt);
        coinAtmTxt = view.findViewById(R.id.coin_atm_txt);
        balanceTxt = view.findViewById(R.id.balance_txt);

        amountLl = view.findViewById(R.id.amount_ll);
        // Preset row shows only in the coin flow; initBalance hides it again for type 2.
        amountLl.setVisibility(mWithdrawType == 2 ? View.GONE : View.VISIBLE);
        amount1Txt = view.findViewById(R.id.amount1_txt);
        view.findViewById(R.id.amount1_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets 1–3 copy the server-provided values, once they have arrived. Presets 4–6
                // fill fixed amounts of 10, 30 and 50.
                if (mWalletRealData == null) {
                    return;
                }
                amountTxt.setText("" + mWalletRealData.getFirstCoinsToRmb());
            }
        });
        amount2Txt = view.findViewById(R.id.amount2_txt);
        view.findViewById(R.id.amount2_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWalletRealData == null) {
                    return;
                }
                amountTxt.setText("" + mWalletRealData.getSecondCoinsToRmb());
            }
        });
        amount3Txt = view.findViewById(R.id.amount3_txt);
        view.findViewById(R.id.amount3_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWalletRealData == null) {
                    return;
                }
                amountTxt.setText("" + mWalletRealData.getThirdCoinsToRmb());
            }
        });

        view.findViewById(R.id.amount4_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountTxt.setText("10");
            }
        });
        view.findViewById(R.id.amount5_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountTxt.setText("30");
            }
        });
        view.findViewById(R.id.amount6_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountTxt.setText("50");
            }
        });


        descTxt = view.findViewById(R.id.desc_txt);

        // All fills the whole cash balance for type 2; for coins it fills the coin count divided
        // by 100, so 500 coins fill an amount of 5.
        allTxt = findView(view, R.id.all_txt);
        allTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWalletRealData == null) {
                    return;
                }
                if (mWithdrawType == 2) {
                    amountTxt.setText("" + mWalletRealData.getBalance());
                } else {
                    amountTxt.setText("" + mWalletRealData.getCoinsNum() / 100);
                }
            }
        });

        findView(view, R.id.record_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record list for the same withdraw type.
                WalletWithdrawRecordActivity.toActivity(mContext, mWithdrawType);
            }
        });

        findView(view, R.id.submit_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal needs real-name status 2; with no user info or any other status the
                // dialog is shown, and any item it reports opens the verify screen.
                if (AppContext.user().getUserFullInfo() == null
                        || AppContext.user().getUserFullInfo().getIsRealNameAuth() != 2) {
                    RealNameDialog dialog = new RealNameDialog(mContext);
                    dialog.setItemListener(new RealNameDialog.ItemListener() {
                        @Override
                        public void setNoticeListener(int order, int type, String content) {
                            SettingVerifyActivity.toActivity(mContext);
                        }
                    });
                    dialog.show();
                    return;
                }
                // Text that does not parse, including empty text, leaves amount at 0, which the
                // amount checks below then reject.
                double amount = 0;
                try {
                    amount = Double.valueOf(amountTxt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The chosen pay type must be bound; an unbound Alipay or WeChat account stops
                // here with a toast.
                if (groupView.getPayType() == PayTypeEnum.ALIPAY
                        && AppContext.user().getUserFullInfo().getIsAliBind() != 1) {
                    showToast("未绑定支付宝，请先去绑定");
                    return;
                } else if (groupView.getPayType() == PayTypeEnum.WECHAT
                        && AppContext.user().getUserFullInfo().getIsWxBind() != 1) {
                    showToast("未绑定微信，请先去微信");
                    return;
                }
                if (mWithdrawType == 2) {
                    if (amount == 0) {
                        showToast("请输入提现金额");
                        return;
                    }
                    // Amount may equal the balance but not exceed it: a balance of 20 rejects
                    // 20.5. With no data loaded the check is skipped.
                    if (mWalletRealData != null
                            && amount > mWalletRealData.getBalance()) {
                        showToast("提现金额应不大于可提金额");
                        return;
                    }
                    // Cash flow passes the amount as amt and 0 as coin.
                    commitWithdraw(groupView.getPayType().getValue(), amount, 0, mWithdrawType);
                } else {
                    if (amount == 0) {
                        showToast("请输入提现金额");
                        return;
                    }
                    // The upper-limit check is skipped while wallet data is still null. The amount
                    // in yuan needs amount times the rate in coins.
                    if (mWalletRealData != null
                            && amount * mWalletRealData.getCoinsToRmb() > mWalletRealData.getCoinsNum()) {
                        // With 100 coins per yuan and 400 coins, an amount of 5 needs 500 coins
                        // and is refused here.
                        showToast("提现金额应不大于可提金额");
                        return;
                    }
                    // Coin flow passes the amount as coin, which commitWithdraw turns into
                    // useCoins when the type is 1.
                    commitWithdraw(groupView.getPayType().getValue(), 0, amount, mWithdrawType);
                }
            }
        });
        // Wallet data is requested only after every view and listener exists, so initBalance can
        // fill them.
        initWallet();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // This overload also registers the bus subscription.
        registerRxBus();
    }
}
