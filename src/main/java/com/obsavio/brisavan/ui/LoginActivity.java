/*
 * Signs the user in either with a phone number and SMS code or through WeChat authorization, both
 * ending in the same login request. onCreate wires the controls: requesting a code and both login
 * paths first require the agreement checkbox, and the phone paths also require non-empty fields.
 * getOptCode requests the SMS and, only on success, starts a countdown that blocks asking again;
 * onDestroy cancels it. doLogin sends the phone, code or WeChat auth code together with a
 * DeviceInfo snapshot, passes the returned user to AppContext.user().onLogin and closes the screen
 * on success.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.profile.SettingPrivacyActivity;
import com.obsavio.brisavan.R;
import com.brisavan.app.DocUrls;
import com.brisavan.app.PinkApplication;
import com.brisavan.data.model.DeviceInfo;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.UserInfo;
import com.brisavan.data.source.manager.WechatManager;
import com.brisavan.util.StringUtils;
import com.brisavan.util.TickCountDownTimer;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.RxTransformers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import xyz.mxlei.mvvmx.base.BaseApplication;

/**
 * 用户登录
 */
public class LoginActivity extends ExtActivity {

    private EditText phoneEt, codeEt; //手机号, 短信验证码
    private TextView fetchCodeTxt, agreementTxt, privacyTxt; //获取验证码
    private AppCompatButton loginBtn;
    private CheckBox checkBox;// 同意用户协议与 隐私政策

    private TickCountDownTimer countTimer;

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneEt = findView(R.id.mobile);
        codeEt = findView(R.id.code);
        fetchCodeTxt = findView(R.id.fetch_code);
        // checkBox is assigned further down in onCreate, but this handler only runs on a click
        // after onCreate returns, so it is set by then.
        fetchCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取手机号, 判断是否为空
                if (StringUtils.isEmpty(phoneEt.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }
                if (!checkBox.isChecked()) {
                    showToast("请阅读并同意用户协议和隐私政策");
                    return;
                }
                getOptCode(phoneEt.getText().toString());
            }
        });
        loginBtn = findView(R.id.login_btn);
        // Checks run in order phone, code, agreement; the first one that fails shows its toast and
        // stops the login.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取手机号, 判断是否为空
                if (StringUtils.isEmpty(phoneEt.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }

                //获取验证码, 判断是否为空
                if (StringUtils.isEmpty(codeEt.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }

                if (!checkBox.isChecked()) {
                    showToast("请阅读并同意用户协议和隐私政策");
                    return;
                }

                doLogin(phoneEt.getText().toString(), codeEt.getText().toString());
            }
        });
        // Only swaps the button background; the button stays clickable, and the empty-code check
        // in its click handler is what blocks a login without a code.
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    loginBtn.setBackgroundResource(R.drawable.btn_login_disabled);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.btn_login_enabled);
                }
            }
        });
        findView(R.id.wxBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkBox.isChecked()) {
                    showToast("请阅读并同意用户协议和隐私政策");
                    return;
                }
                // Only the authorization code from a successful WeChat callback is used; nickname
                // and iconUrl are ignored, and the login is sent with empty phone and code.
                WechatManager.getInstance().login(new WechatManager.AuthCallback() {
                    @Override
                    public void onCancel() {
                        showToast("取消登录");
                    }

                    @Override
                    public void onError(int code) {
                        showToast("微信授权失败");
                    }

                    @Override
                    public void onSuccess(String code, String nickname, String iconUrl) {
                        doLogin("", "", code);
                    }
                });
            }
        });
        checkBox = findView(R.id.checkbox);
        agreementTxt = findView(R.id.agreement);
        agreementTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement text in SettingPrivacyActivity with a fixed title and the
                // URL from DocUrls; the privacy link below does the same.
                SettingPrivacyActivity.toActivity(mContext, "用户协议", DocUrls.userAgreementUrl);
            }
        });
        privacyTxt = findView(R.id.privacy);
        privacyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPrivacyActivity.toActivity(mContext, "隐私政策", DocUrls.privacyPolicyUrl);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop touching fetchCodeTxt after the screen is
        // gone.
        stopTimer();
    }

    /**
     * 滚动时间控制发送短信倒计时
     */
    private void startTimer() {
        // Counts down 60 seconds in one-second ticks, so 45,000 ms left shows "45S后获取". The fetch
        // button stays disabled until onFinish re-enables it. An earlier countdown is cancelled
        // first, and a reply that arrives after the screen is destroyed starts none.
        stopTimer();
        if (isDestroyed()) return;
        countTimer = new TickCountDownTimer(60 * 1000, 1000);
        countTimer.setOnTickListener(new TickCountDownTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                fetchCodeTxt.setText((millisUntilFinished / 1000) + "S后获取");
                fetchCodeTxt.setEnabled(false);
            }

            @Override
            public void onFinish() {
                fetchCodeTxt.setText("重新获取");
                fetchCodeTxt.setEnabled(true);
            }
        });
        countTimer.start();
    }

    /**
     * Safe to call repeatedly: the field is nulled after cancel, so a second call does nothing.
     */
    private void stopTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    /**
     * 发送短信验证码
     *
     * @param mobile 手机号
     */
    private void getOptCode(final String mobile) {
        // The number is sent as typed; the only check before this point is that it is not empty.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        AppContext.http().getSms(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult>exceptionTransformer())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult result) throws Exception {
                        AppLogger.d(result);
                        // The countdown starts only when the result code equals ExtResult.SUCCESS;
                        // a failed or errored request leaves the fetch button enabled so the user
                        // can retry at once.
                        if (result.getC() == ExtResult.SUCCESS) {
                            startTimer();
                            showToast("验证码已发送至: " + mobile + " 请注意查收");
                            codeEt.requestFocus();
                        } else {
                            showToast("验证码发送失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("验证码发送失败");
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 进行登录操作
     *
     * @param mobile       手机号
     * @param validateCode 用户输入的验证码
     */
    private void doLogin(String mobile, String validateCode) {
        // The phone path passes null as the WeChat code, so the request map still carries a "code"
        // key with a null value.
        doLogin(mobile, validateCode, null);
    }

    private DeviceInfo getDeviceInfo() {
        // Network type is null when there is no active network; location joins latitude and
        // longitude with a comma, e.g. 31.2 and 121.5 give "31.2,121.5".
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        DeviceInfo devicesInfo = new DeviceInfo();
        devicesInfo.setAppVer("1.3.2");
        devicesInfo.setBrand(Build.BRAND);
        devicesInfo.setLocation(((PinkApplication) BaseApplication.getInstance()).latitude + "," + ((PinkApplication) BaseApplication.getInstance()).longitude);
        devicesInfo.setModel(Build.MODEL);
        devicesInfo.setSystem(Build.VERSION.RELEASE);
        devicesInfo.setNetworkType(activeNetwork == null ? null : activeNetwork.getTypeName());
        return devicesInfo;
    }

    private void doLogin(String mobile, String validateCode, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("validateCode", validateCode);
        map.put("code", code);
        // The DeviceInfo object goes into the map as a nested value, so it is serialized together
        // with the other login fields by createBody.
        map.put("devicesInfo", getDeviceInfo());
        AppContext.http().login(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<UserInfo>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<UserInfo>>() {
                    @Override
                    public void accept(ExtResult<UserInfo> result) throws Exception {
                        // 只记录状态码, 不记录用户登录信息
                        AppLogger.d(result.getC());
                        if (result.getC() == ExtResult.SUCCESS) {
                            showToast("登录成功");
                            // The returned user is passed to onLogin before finish, so the session
                            // is in place when the previous screen resumes.
                            AppContext.user().onLogin(result.getR());
                            finish();
                        } else {
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network or parsing error the screen stays open with its inputs
                        // intact for another try.
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }
}
