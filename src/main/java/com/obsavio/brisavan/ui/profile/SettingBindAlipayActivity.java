/*
 * Binds an Alipay account and real name to the logged-in user in three steps. First an auth info
 * string is fetched from the server, then Alipay authorization runs with it through AlipayManager.
 * On success the account, name, auth code and Alipay user id are sent to bindAliUser. Every click
 * handler does nothing unless the launching intent carried editable true. Both text rows are
 * edited through EditDialogFragment, which reports back through its static onValueListener.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.source.manager.AlipayManager;
import com.brisavan.data.source.manager.AuthResult;
import com.brisavan.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import unnamed.AppContext;
import unnamed.AppLogger;
import io.reactivex.functions.Consumer;

public class SettingBindAlipayActivity extends ExtTitleActivity {

    /**
     * Read from the intent in onCreate; it defaults to false, and click handlers read it only when
     * tapped.
     */
    private boolean editable = false;
    private TextView codeTxt;
    private TextView nameTxt;

    /**
     * Posts the bind request with the user token. On success it shows a toast, refreshes the
     * cached user info and closes the screen. A non-success code shows nothing, while a thrown
     * error shows a toast and prints it.
     */
    private void bindAliInfo(String name, String account, String authCode, String userId) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("aliPayAcc", account);
        stringMap.put("realName", name);
        stringMap.put("authCode", authCode);
        stringMap.put("aliUserId", userId);
        RequestBody body = AppContext.http().createBody(stringMap);
        AppContext.http().bindAliUser(body, AppContext.user().getToken()).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult extResult) throws Exception {
                if (extResult.getC() == ExtResult.SUCCESS) {
                    showToast("绑定成功");
                    AppContext.user().updateUserFullInfo();
                    finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("通信失败");
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Passes the server-issued authInfo to AlipayManager and wraps the returned map in an
     * AuthResult to read its status, result code, auth code and open id.
     */
    private void requestAuth(String name, String account, String authInfo) {
        AlipayManager.getInstance().auth(this, authInfo, new AlipayManager.ResultCallback() {
            @Override
            public void onResult(Map<String, String> result) {
                AuthResult authResult = new AuthResult(result, true);
                String resultStatus = authResult.getResultStatus();

                // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    // The Alipay open id is sent to the server as aliUserId.
                    bindAliInfo(name, account, authResult.getAuthCode(), authResult.getAlipayOpenId());
                } else {
                    // 其他状态值则为授权失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("授权失败");
                        }
                    });

                }
                // The status is logged for both outcomes.
                AppLogger.log(resultStatus);
            }
        });
    }

    /**
     * The editable flag travels as the "editable" extra and is read back in onCreate.
     */
    public static void toActivity(Context mContext, boolean editable) {
        Intent intent = new Intent();
        intent.putExtra("editable", editable);
        intent.setClass(mContext, SettingBindAlipayActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        findView(view, R.id.code_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces EditDialogFragment's static onValueListener, so the value goes
                // back to whichever row was tapped last.
                if (!editable) return;
                EditDialogFragment.EditData data = new EditDialogFragment.EditData();
                data.setTitle("支付宝账号");
                data.setValue(codeTxt.getText().toString());
                data.setHint("请输入支付宝账号");
                data.setInputType(InputType.TYPE_CLASS_TEXT);
                EditDialogFragment.toActivity(mContext, data);
                EditDialogFragment.onValueListener = new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        codeTxt.setText(value);
                    }
                };
            }
        });
        findView(view, R.id.name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) return;
                EditDialogFragment.EditData data = new EditDialogFragment.EditData();
                data.setTitle("真实姓名");
                data.setValue(nameTxt.getText().toString());
                data.setHint("请输入真实姓名");
                data.setInputType(InputType.TYPE_CLASS_TEXT);
                EditDialogFragment.toActivity(mContext, data);
                EditDialogFragment.onValueListener = new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        nameTxt.setText(value);
                    }
                };

            }
        });
        findView(view, R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) return;
                // All spaces are stripped before the empty checks, so input of only spaces counts
                // as empty. For example, "a b" becomes "ab".
                final String name = nameTxt.getText().toString().replace(" ", "");
                final String account = codeTxt.getText().toString().replace(" ", "");
                if (StringUtils.isEmpty(name)) {
                    showToast("请输入真实姓名");
                    return;
                }
                if (StringUtils.isEmpty(account)) {
                    showToast("请输入支付宝账户");
                    return;
                }
                //请求authInfo
                AppContext.http().getAliAuthInfo(AppContext.user().getToken()).subscribe(new Consumer<ExtResult<String>>() {
                    @Override
                    public void accept(ExtResult<String> stringExtResult) throws Exception {
                        if (stringExtResult.getC() == ExtResult.SUCCESS)
                            requestAuth(name, account, stringExtResult.getR());
                        else {
                            showToast(stringExtResult.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("通信异常");
                        throwable.printStackTrace();
                    }
                });

            }
        });
        // The text views are looked up after the listeners are set; this works because the
        // listeners read them only when clicked.
        codeTxt = findView(view, R.id.codeTxt);
        nameTxt = findView(view, R.id.nameTxt);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; the listeners check editable at click time, so the value is
        // in place before any tap.
        editable = getIntent().getBooleanExtra("editable", false);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_alipay;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_ali_bind;
    }
}
