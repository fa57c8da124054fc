/*
 * Withdraws wallet balance to a bound Alipay or WeChat account. onResume loads the withdraw-home
 * data, and initBalance caches it in mWalletRealData and shows the balance and minimum-amount
 * hint. The pay button then checks real-name status, account binding, a non-zero amount and the
 * balance before commitWithdraw posts the order. A successful order refreshes the wallet and
 * closes the screen. An RxBus subscription, opened in onCreate and disposed in onDestroy,
 * re-applies binding flags to the pay group whenever new user info is posted.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.order.OrderPayGroupView;
import com.obsavio.brisavan.ui.profile.SettingVerifyActivity;
import com.obsavio.brisavan.ui.wallet.WalletRechargeActivity;
import com.obsavio.brisavan.ui.wallet.WalletWithdrawRecordActivity;
import com.brisavan.data.PayTypeEnum;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.data.model.wallet.WalletRealData;
import com.brisavan.data.source.manager.UserManager;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.DisposableUtils;
import unnamed.RealNameDialog;
import unnamed.RxBus;
import unnamed.WithdrawConfirmDialog;

public class TiXianYue extends ExtActivity {


    private OrderPayGroupView groupView;
    private EditText amountTxt;
    private TextView chargeBtn;
    private RelativeLayout loadingLayout;
    /**
     * Cached result of the last withdraw-home request; while it is null the "all" and confirm
     * buttons do nothing.
     */
    private WalletRealData mWalletRealData;
    /**
     * Kept so onDestroy can dispose the bus subscription.
     */
    private Disposable mSubscription;
    private TextView balanceTxt;
    LinearLayout shimingview;

    /**
     * @param type 1:币 2:余额
     */
    private void commitWithdraw(int payType, double amountOfReal, double amountOfCoins, int type) {
        // This screen only calls with type 2, so preAmt carries the entered amount and useCoins is
        // never sent.
        Map<String, Object> params = new HashMap<>();
        params.put("isAdd", 2);
        params.put("mode", payType);
        params.put("type", type);
        if (type == 1) {
            // Coins are sent scaled by 100: withdrawing 5 coins sends useCoins 500 with preAmt 5.
            params.put("useCoins", 100 * amountOfCoins);//金币
            params.put("preAmt", amountOfCoins);
        } else {
            params.put("preAmt", amountOfReal);
        }
        // Success refreshes the wallet through UserManager and closes the screen; a failed result
        // or error only shows a toast and leaves the form as it was.
        AppContext.http().commitWithdrawOrder(AppContext.http().createBody(params),
                AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            showToast("提现成功");
                            UserManager.getInstance().updateWalletInfo();
                            finish();
                        } else {
                            showToast(extResult.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ex) throws Exception {
                        showToast(ex);
                    }
                });
    }

    /**
     * Assigns before the null check, so a null result clears the cache and disables "all" and
     * confirm again; non-null data fills the hint and the balance label.
     */
    private void initBalance(WalletRealData data) {
        mWalletRealData = data;
        if (data == null) return;
        amountTxt.setHint("最低" + data.getAmtCashMin() + "元起");
        balanceTxt.setText(data.getBalance() + "");
    }

    /**
     * Runs on every onResume, so the balance is re-read whenever the user comes back to this
     * screen; the loading overlay is hidden only on success and stays up after an error.
     */
    private void initWallet() {
        AppContext.http().getWithdrawHome(AppContext.user().getToken()).subscribe(new Consumer<ExtResult<WalletRealData>>() {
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
            public void accept(Throwable ex) throws Exception {
                showToast(ex);
                ex.printStackTrace();
            }
        });
    }

    private void registerRxBus() {
        // Each UserFullInfo posted on the bus re-applies the binding flags; delivery is moved to
        // the main thread because the handler touches views.
        mSubscription = RxBus.getDefault().toObservable(UserFullInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserFullInfo>() {
                    @Override
                    public void accept(UserFullInfo userFullInfo) throws Exception {
                        resetPayGroup();
                    }
                });
    }

    private void removeRxBus() {
        DisposableUtils.remove(mSubscription);
    }

    /**
     * A method counts as bound only when its flag equals 1.
     */
    private void resetPayGroup() {
        groupView.checkSetting(AppContext.user().getUserFullInfo().getIsAliBind() == 1,
                AppContext.user().getUserFullInfo().getIsWxBind() == 1);
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TiXianYue.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribed first and removed in onDestroy.
        registerRxBus();

        findView(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findView(R.id.txt_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWalletRealData == null) return;
                new WithdrawConfirmDialog(mContext, mWalletRealData, 2).show();
            }
        });
        findView(R.id.txt_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletWithdrawRecordActivity.toActivity(mContext, 2);
            }
        });
        chargeBtn = findView(R.id.charge_btn);
        // The recharge button is set visible and clickable only when the Alipay flag is 1;
        // otherwise it keeps its layout visibility.
        if (AppContext.user().getUserFullInfo().getIsAliBind() == 1) {
            chargeBtn.setVisibility(View.VISIBLE);
            chargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    WalletRechargeActivity.toActivity(mContext);
                }
            });
        }

        findView(R.id.txt_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWalletRealData == null) return;
                amountTxt.setText("" + mWalletRealData.getBalance());
            }
        });

        findView(R.id.txt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only real-name status 2 lets the withdrawal continue; any other status, or
                // missing user info, shows a dialog that leads to verification and stops here.
                if (AppContext.user().getUserFullInfo() != null && AppContext.user().getUserFullInfo().getIsRealNameAuth() == 2) {

                } else {

                    RealNameDialog realNameDialog = new RealNameDialog(mContext);

                    realNameDialog.setItemListener(new RealNameDialog.NoticeListener() {
                        @Override
                        public void setNoticeListener(int requestCode, int resultCode, String filePath) {
                            SettingVerifyActivity.toActivity(mContext);

                        }
                    });
                    realNameDialog.show();


                    return;
                }


                // Empty or unparseable text leaves amount at 0, so for example "abc" ends at the
                // enter-amount toast below.
                double amount = 0d;
                try {
                    amount = Double.valueOf(amountTxt.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Binding is checked before the amount, so an unbound method is reported even when
                // no amount was typed.
                if (groupView.getPayType() == PayTypeEnum.ALIPAY && AppContext.user().getUserFullInfo().getIsAliBind() != 1) {
                    showToast("未绑定支付宝，请先去绑定");
                    return;
                }
                if (groupView.getPayType() == PayTypeEnum.WECHAT && AppContext.user().getUserFullInfo().getIsWxBind() != 1) {
                    showToast("未绑定微信，请先去微信");
                    return;
                }
                if (amount == 0d) {
                    showToast("请输入提现金额");
                    return;
                }
                // The balance limit applies only once wallet data has loaded; with balance 50, 60
                // is rejected and 50 passes.
                if (mWalletRealData != null) {
                    if (amount > mWalletRealData.getBalance()) {
                        showToast("提现金额应不大于可提金额");
                        return;
                    }
                }
                // Always a balance withdrawal (type 2) of the whole entered amount, with no coins.
                commitWithdraw(groupView.getPayType().getValue(), amount, 0, 2);
            }
        });

        balanceTxt = findViewById(R.id.txt_amount);
        loadingLayout = findViewById(R.id.layout_loading);
        amountTxt = findViewById(R.id.edt_amount);
        groupView = findViewById(R.id.pay_group);
        groupView.enableBalance(false);
        // Needs groupView, so it can only run after the lookup above.
        resetPayGroup();
        groupView.enableWechat(false);

        shimingview = findViewById(R.id.shimingview);

        // Same status-2 rule as the pay button: unverified users get a tappable banner that opens
        // verification.
        if (AppContext.user().getUserFullInfo() != null && AppContext.user().getUserFullInfo().getIsRealNameAuth() == 2) {

        } else {
            shimingview.setVisibility(View.VISIBLE);
            shimingview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingVerifyActivity.toActivity(mContext);

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this finished screen.
        removeRxBus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initWallet();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian;
    }
}
