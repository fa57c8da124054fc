/*
 * Runs a screen for withdrawing coins as cash. initView wires the buttons and the amount grid,
 * then calls initWallet to fetch wallet data. On success, initBalance stores the data, shows the
 * balance and fills the selectable amounts, with the first amount as the default. preAmount, set
 * by the default and by grid taps, is checked on confirm against real-name status, zero and the
 * coin balance before commitWithdraw posts the order. A successful order refreshes the wallet info
 * and closes the screen.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.RewardAmountAdapter;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.bean.SelectItem;
import com.obsavio.brisavan.ui.profile.SettingVerifyActivity;
import com.obsavio.brisavan.ui.wallet.WalletWithdrawRecordActivity;
import com.obsavio.brisavan.ui.widget.NoScrollGridView;
import com.brisavan.data.PayTypeEnum;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.wallet.WalletRealData;
import com.brisavan.data.source.manager.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RealNameDialog;
import unnamed.WithdrawConfirmDialog;

public class TiXianCoin extends ExtTitleActivity {

    NoScrollGridView gridView;
    RewardAmountAdapter amountAdapter;
    private TextView balanceTxt;
    /**
     * The adapter holds this same list, so initBalance appends to it and then only has to notify
     * the adapter.
     */
    private List<SelectItem> listBeans=new ArrayList<>();
    private RelativeLayout loadingLayout;
    /**
     * Stays null until the wallet request succeeds with data. The one2ones button and the
     * upper-bound check both depend on it.
     */
    private WalletRealData mWalletRealData;

    /**
     * No task flag is set, so the context passed in should be an Activity.
     */
    public static void toActivity(Context context){
        Intent intent=new Intent();
        intent.setClass(context,TiXianCoin.class);
        context.startActivity(intent);
    }


    @Override
    protected int getTitleId() {
        return R.string.title_tixian_coins;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_tixian_coin;
    }

    @Override
    protected void initView(View view) {
        loadingLayout=view.findViewById(R.id.loading_layout);
        balanceTxt=view.findViewById(R.id.coins_count);
        gridView=findView(view,R.id.gridview);
        findView(view,R.id.withdraw_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletWithdrawRecordActivity.toActivity(mContext,1);
            }
        });
        findView(view,R.id.one2ones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before wallet data arrives are ignored.
                if (mWalletRealData==null){
                    return;
                }
                new WithdrawConfirmDialog(mContext,mWalletRealData,1).show();
            }
        });
        findView(view,R.id.withdraw_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing user info, or any status other than 2, counts as not verified. The
                // dialog's listener opens the verification screen whatever arguments it receives.
                if (AppContext.user().getUserFullInfo() == null || AppContext.user().getUserFullInfo().getIsRealNameAuth() != 2) {
                    RealNameDialog realNameDialog = new RealNameDialog(mContext);
                    realNameDialog.setItemListener(new RealNameDialog.ItemListener() {
                        @Override
                        public void setNoticeListener(int couponType, int couponId, String couponIds) {
                            SettingVerifyActivity.toActivity(mContext);
                        }
                    });
                    realNameDialog.show();
                    return;
                }

                // 提现金额
                if (preAmount == 0) {
                    // preAmount is 0 until initBalance or a grid tap gives it a value.
                    showToast("请输入提现金额");
                    return;
                }
                // The upper bound is only checked once wallet data has loaded. The amount in yuan
                // needs amount times the rate in coins.
                if (mWalletRealData != null  && preAmount * mWalletRealData.getCoinsToRmb() > mWalletRealData.getCoinsNum()) {
                    showToast("提现金额应不大于可提金额");
                    return;
                }
                // Example: with coinsToRmb 100 and coinsNum 2500, 30 needs 3000 coins and was
                // rejected above, while 20 needs 2000 and reaches this call.
                commitWithdraw(PayTypeEnum.BALANCE.getValue(), 0, preAmount, 1);
            }
        });
        // listBeans is passed by reference, so later appends show up after notifyDataSetChanged.
        amountAdapter=new RewardAmountAdapter( this,listBeans);
        amountAdapter.setItemListener(new RewardAmountAdapter.NoticeListener() {
            @Override
            public void setNoticeListener(int position, String remark) {
                // position indexes listBeans, so the stored amount is the value shown in the
                // tapped cell.
                preAmount=listBeans.get(position).getNum();
            }
        });
        gridView.setAdapter(amountAdapter);
        // Must follow the adapter setup, because initBalance calls
        // amountAdapter.notifyDataSetChanged when the response arrives.
        initWallet();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initBalance(WalletRealData data) {
        mWalletRealData=data;
        // With null data, the balance text and the grid stay empty and mWalletRealData remains
        // null.
        if (data==null){
            return;
        }
        // The balance is shown in coins and, divided by the rate, in yuan. For example, 2500 coins
        // at 100 per yuan displays 25 yuan.
        balanceTxt.setText(data.getCoinsNum()+"" + "个 ≈"+data.getCoinsNum()/data.getCoinsToRmb()+"元");
        // The default amount matches the first entry, which is the only one created as selected.
        preAmount=data.getFirstCoinsToRmb();
        listBeans.add(new SelectItem(true,data.getFirstCoinsToRmb()));
        listBeans.add(new SelectItem(false,data.getSecondCoinsToRmb()));
        listBeans.add(new SelectItem(false,data.getThirdCoinsToRmb()));
        // The three server-supplied amounts come first, then fixed amounts of 10, 30 and 50,
        // making six grid cells at positions 0 to 5.
        listBeans.add(new SelectItem(false,10));
        listBeans.add(new SelectItem(false,30));
        listBeans.add(new SelectItem(false,50));
        amountAdapter.notifyDataSetChanged();
    }
    /**
     * useCoins is amt times a fixed 100, so 10 is sent as 1000.0 alongside preAmt 10.0.
     */
    private void commitWithdraw(int mode, double subType, double amt, int type) {

        Map<String, Object> map = new HashMap<>();
        map.put("isAdd", 2);
        map.put("mode", mode);
        map.put("type", type);
        map.put("useCoins", amt*100);
        map.put("preAmt", amt);
        // The map becomes the request body through createBody, and the user's token goes with the
        // request.
        AppContext.http().commitWithdrawOrder(AppContext.http().createBody(map),AppContext.user().getToken())
                .subscribe(
                        new Consumer<ExtResult>() {
                            @Override
                            public void accept(ExtResult extResult) throws Exception {
                                // On success, wallet info is refreshed through UserManager before
                                // the screen closes. Otherwise the server's message from getD is
                                // shown.
                                if(extResult.getC()==ExtResult.SUCCESS){
                                    showToast("提现成功");
                                    UserManager.getInstance().updateWalletInfo();
                                    finish();
                                }else{
                                    showToast(extResult.getD());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showToast(throwable);
                            }
                        }
                );
    }
    private void initWallet() {
        AppContext.http().getWithdrawHome(AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<WalletRealData>>() {
                               @Override
                               public void accept(ExtResult<WalletRealData> data) throws Exception {
                                   // The loading layout is hidden only on success. On a failure
                                   // code or an error it stays visible.
                                   if (data.getC()==ExtResult.SUCCESS){
                                       loadingLayout.setVisibility(View.GONE);
                                       initBalance(data.getR());
                                   }else{
                                       showToast(data.getD());
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showToast(throwable);
                                throwable.printStackTrace();
                            }
                        }
                );
    }
    /**
     * Amount in yuan. It is written by initBalance and by grid taps and read by the confirm
     * button.
     */
    double preAmount=0;
}
