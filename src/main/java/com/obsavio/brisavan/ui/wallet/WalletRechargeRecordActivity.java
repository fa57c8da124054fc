/*
 * Opens the recharge history by reusing WalletWithdrawRecordActivity, overriding only its title,
 * its layout and the isAdd value, which is 1 here.
 */
package com.obsavio.brisavan.ui.wallet;

import android.content.Context;
import android.content.Intent;

import com.obsavio.brisavan.R;

/**
 * 钱包 - 充值记录
 */
public class WalletRechargeRecordActivity extends WalletWithdrawRecordActivity{


    /**
     * Puts the type extra on the intent for the record screen; the recharge screen passes 2.
     */
    public static void toActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, WalletRechargeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleId() {
        return R.string.wallet_recharge_record;
    }

    @Override
    protected int getIsAdd(){
        return 1;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_wallet_record;
    }
}
