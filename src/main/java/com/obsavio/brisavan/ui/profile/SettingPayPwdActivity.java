/*
 * Sets a new payment password. Both entries are stripped of spaces and must each be exactly six
 * characters long and identical. The value is then MD5-hashed, lower-cased and sent twice, as
 * newPayPwd and reNewPayPwd, with the user token. A SUCCESS response closes the screen, and any
 * other code shows the server message.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

/**
 * 设置支付密码
 */
public class SettingPayPwdActivity extends ExtTitleActivity {
    private EditText mPwd1Et;
    private EditText mPwd2Et;

    private void commitPassword() {
        // Spaces are removed before checking, so " 12 34 56" becomes "123456" and passes the
        // length check of six, while "12345" fails.
        String pwd1 = mPwd1Et.getText().toString().replace(" ", "");
        if (StringUtils.isEmpty(pwd1) || pwd1.length() != 6) {
            showToast("支付密码必须是6位数字");
            return;
        }
        String pwd2 = mPwd2Et.getText().toString().replace(" ", "");
        if (StringUtils.isEmpty(pwd2) || pwd2.length() != 6) {
            showToast("支付密码必须是6位数字");
            return;
        }
        // The comparison uses the space-stripped strings, so "123 456" and "123456" count as the
        // same password.
        if (!pwd1.equals(pwd2)) {
            showToast("两次输入密码必须一致");
            return;
        }
        Map<String, String> map = new HashMap<>();
        try {
            // Both fields carry the same hash, since pwd1 equals pwd2 at this point; lower-casing
            // fixes the hex digest's case whatever md5 returns.
            map.put("newPayPwd", StringUtils.md5(pwd1).toLowerCase());
            map.put("reNewPayPwd", StringUtils.md5(pwd2).toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        AppContext.http().updatePayPwd(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            showToast("密码设置成功");
                            finish();
                        } else {
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only logged; the screen stays open with the entered
                        // values.
                        throwable.printStackTrace();
                    }
                });
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingPayPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_pay_pwd;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_pay_manager_pwd;
    }

    @Override
    protected void initView(View rootView) {
        mPwd1Et = F(rootView, R.id.setting_pwd_1);
        mPwd2Et = F(rootView, R.id.setting_pwd_2);
        F(rootView, R.id.setting_unbind_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitPassword();
            }
        });
    }
}
