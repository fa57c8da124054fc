/*
 * Binds a phone number to the logged-in user through an SMS code. The fetch button asks getSms to
 * send a code to the typed number. If that succeeds, a 60 second countdown disables the button and
 * shows the seconds left. The confirm button sends the number and code to bindingMobile with the
 * user token; on success it refreshes the cached user info and closes the screen. onDestroy
 * cancels any running countdown.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.StringUtils;
import com.brisavan.util.TickCountDownTimer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.AppLogger;
import io.reactivex.functions.Consumer;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class SettingBindPhoneActivity extends ExtTitleActivity {
    private EditText phoneEdt;
    private EditText codeEt;
    private TextView fetchCodeTxt;
    private TickCountDownTimer countTimer;

    /**
     * Only the code field is checked here; the phone text is sent exactly as typed. A failure code
     * shows the server message from getD, and a thrown error is only printed.
     */
    private void confirmBind() {
        if (StringUtils.isEmpty(codeEt.getText().toString())) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("mobile", phoneEdt.getText().toString());
        stringMap.put("validateCode", codeEt.getText().toString());
        RequestBody body = AppContext.http().createBody(stringMap);
        AppContext.http().bindingMobile(body, AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {

                        if (extResult.getC() == ExtResult.SUCCESS) {
                            showToast("手机号绑定成功");
                            AppContext.user().updateUserFullInfo();
                            finish();
                        } else {
                            showToast(extResult.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        throwable.printStackTrace();
                    }
                });


    }

    /**
     * phone is final so the success toast can repeat the number the code was sent to.
     */
    private void getOptCode(final String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        RequestBody body = AppContext.http().createBody(map);
        AppContext.http().getSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        AppLogger.log(extResult);
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            // The countdown starts only after the server accepts, so a failed send
                            // leaves the button enabled for another try.
                            startTimer();
                            showToast("验证码已发送至: " + phone + " 请注意查收");
                            codeEt.requestFocus();
                        } else showToast("验证码发送失败");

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
     * Puts a fresh 60 second timer with 1 second ticks into countTimer; stopTimer cancels whatever
     * it holds.
     */
    private void startTimer() {

        countTimer = new TickCountDownTimer(60 * 1000, 1000);
        countTimer.setOnTickListener(new TickCountDownTimer.TickListener() {
            @Override
            public void onFinish() {
                // When the countdown ends, the button shows a retry label and becomes tappable
                // again.
                fetchCodeTxt.setText("重新获取");
                fetchCodeTxt.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms and 59000 ms both show 59S后获取. The
                // button stays disabled on every tick.
                fetchCodeTxt.setText(millisUntilFinished / 1000 + "S后获取");
                fetchCodeTxt.setEnabled(false);
            }
        });
        countTimer.start();
    }

    /**
     * The null check covers the case where no code was ever requested, and clearing the field
     * keeps a second call from cancelling twice.
     */
    private void stopTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    public static void toActivity(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, SettingBindPhoneActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        phoneEdt = findView(view, R.id.phoneEdt);
        codeEt = findView(view, R.id.codeTxt);
        fetchCodeTxt = findView(view, R.id.fetchCodeTxt);
        fetchCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field gets a toast, and no request is sent.
                if (StringUtils.isEmpty(phoneEdt.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }
                getOptCode(phoneEdt.getText().toString());

            }
        });
        findView(view, R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBind();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the button after the screen is
        // destroyed.
        stopTimer();
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_bind_phone;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_bind_phone;
    }
}
