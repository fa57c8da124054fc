/*
 * Shows the payment settings entries. The change-password row always opens
 * SettingPayPwdChangeActivity. The set-password row is made visible and clickable only after the
 * server reports that the user has no existing payment password.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.model.UserPwd;
import com.brisavan.data.model.base.ExtResult;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.ToastUtils;

/**
 * 管理支付信息的界面
 */
public class SettingPayManagerActivity extends ExtTitleActivity {
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingPayManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_pay_manager;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_pay_manager;
    }

    @Override
    protected void initView(View rootView) {
        // 支付密码
        RelativeLayout payPwdLayout = F(rootView, R.id.setting_unbind_1);
        // 修改支付密码
        F(rootView, R.id.setting_app_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPayPwdChangeActivity.toActivity(mContext);
            }
        });
        // Fetches the user's password info with the token. When oldPayPwd is null, meaning no
        // payment password exists yet, the set-password row is shown. A failed code or a non-null
        // password leaves the row as the layout defined it.
        AppContext.http().getUserPwd(AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<UserPwd>>() {
                    @Override
                    public void accept(ExtResult<UserPwd> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            if (result.getR().getOldPayPwd() == null) {
                                payPwdLayout.setVisibility(View.VISIBLE);
                                payPwdLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 只有在没有支付密码的情况下才显示设置密码的项
                                        SettingPayPwdActivity.toActivity(mContext);
                                    }
                                });
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error only shows a long toast and logs the exception; the
                        // set-password row stays untouched.
                        ToastUtils.showLongSafe("网络异常，支付失败");
                        throwable.printStackTrace();
                    }
                });
    }
}
