/*
 * Lets the user remove a payment-account binding after proving control of the account's mobile
 * number by SMS code. The launcher passes a type through the intent, and onCreate stores it in
 * mType before the screen is built. Tapping the fetch text requests a code for the stored mobile.
 * On success it starts a 60-second countdown that keeps the fetch text disabled. Tapping the OK
 * button sends the typed code to the unbind endpoint chosen by mType, and the activity owns the
 * countdown timer, cancelling it in onDestroy.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.StringUtils;
import com.brisavan.util.TickCountDownTimer;

import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.AppLogger;
import io.reactivex.functions.Consumer;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class SettingBindRemoveActivity extends ExtTitleActivity {
    // 类型：1：支付宝，2：微信
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_WECHAT = 2;

    private TextView descTxt;
    private TextView fetchCodeTxt;
    private EditText codeEt;
    /**
     * Either TYPE_ALIPAY or TYPE_WECHAT when launched through toActivity; it is 0 if the intent
     * carries no type extra, and then removeBind sends nothing.
     */
    private int mType;
    /**
     * Non-null only while a countdown exists; startTimer and stopTimer keep at most one instance
     * alive.
     */
    private TickCountDownTimer countTimer;

    /**
     * Asks the server to send a verification code to mobile. The request runs on the IO scheduler
     * and results come back on the main thread, so both callbacks may touch views directly.
     */
    private void getOptCode(final String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        AppContext.http().getSms(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult result) throws Exception {
                        AppLogger.d(result);
                        // Only a SUCCESS code counts as sent: it starts the countdown and moves
                        // focus to the code field. Any other code leaves the fetch text enabled
                        // for another try.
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
     * Posts the typed code as validateCode together with the user token; only the Alipay type has
     * a request here. On success the cached user info is refreshed and the screen closes,
     * otherwise the server's message from getD is shown.
     */
    private void removeBind() {
        HashMap map = new HashMap();
        map.put("validateCode", codeEt.getText().toString());
        if (mType == TYPE_ALIPAY) {
            AppContext.http().unBindAliUser(AppContext.http().createBody(map), AppContext.user().getToken())
                    .subscribe(new Consumer<ExtResult>() {
                        @Override
                        public void accept(ExtResult result) throws Exception {
                            if (result.getC() == ExtResult.SUCCESS) {
                                showToast("解绑成功");
                                AppContext.user().updateUserFullInfo();
                                finish();
                            } else {
                                showToast(result.getD());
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
    }

    private void startTimer() {
        // Cancelling any running timer first makes a second successful fetch restart the countdown
        // instead of two timers writing to the same text.
        stopTimer();
        // A response can arrive after the activity was destroyed; no timer is created then, so
        // nothing updates views of a dead screen.
        if (isDestroyed()) return;
        // Runs 60 seconds with one tick per second.
        countTimer = new TickCountDownTimer(60000L, 1000L);
        countTimer.setOnTickListener(new TickCountDownTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: 59500 ms left shows as "59S后获取". The text
                // stays disabled for the whole countdown.
                fetchCodeTxt.setText(millisUntilFinished / 1000 + "S后获取");
                fetchCodeTxt.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // At the end the text becomes a retry label and accepts taps again.
                fetchCodeTxt.setText("重新获取");
                fetchCodeTxt.setEnabled(true);
            }
        });
        countTimer.start();
    }

    private void stopTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    /**
     * type should be TYPE_ALIPAY or TYPE_WECHAT; onCreate reads it back under the same "type" key.
     */
    public static void toActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, SettingBindRemoveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_unbind;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_bind_remove;
    }

    @Override
    protected void initView(View rootView) {
        descTxt = F(rootView, R.id.user_bind_remove_desc);
        codeEt = F(rootView, R.id.setting_unbind_et);
        fetchCodeTxt = F(rootView, R.id.user_bind_remove_fetch_txt);

        // The mobile comes from the cached full user info, not from user input, and fills the
        // description's format string.
        String mobile = AppContext.user().getUserFullInfo().getMobile();
        descTxt.setText(String.format(getResources().getString(R.string.user_bind_remove_desc), mobile));

        fetchCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no mobile on record only a toast appears and no request is made.
                if (StringUtils.isEmpty(mobile)) {
                    showToast("请输入手机号");
                    return;
                }
                getOptCode(mobile);
            }
        });

        F(rootView, R.id.setting_unbind_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBind();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mType is read before super.onCreate, so it is already set during anything the base class
        // does in onCreate.
        mType = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from writing to views after the activity is
        // gone.
        stopTimer();
    }
}
