/*
 * Lets the user reset a six-character payment password, with an SMS verification code as proof.
 * initView wires the fetch-code label to getOptCode and the commit button to commitPassword. A
 * successful SMS request starts a 60-second countdown that keeps the label disabled until it ends,
 * and onDestroy cancels it through stopTimer. commitPassword checks both entries and the code,
 * then sends MD5 digests of both entries, the code and the user's token, and closes the screen on
 * success.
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

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.AppLogger;
import io.reactivex.functions.Consumer;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class SettingPayPwdChangeActivity extends ExtTitleActivity {

    private EditText mPwd1Et;
    private EditText mPwd2Et;
    private EditText phoneEdt;
    private EditText codeEt;
    private TextView fetchCodeTxt;
    /**
     * Holds the running countdown; it is null before the first successful SMS request and again
     * after stopTimer.
     */
    private TickCountDownTimer countTimer;

    private void commitPassword() {
        // Spaces are stripped before the check, so "12 3456" counts as six characters. Only the
        // length is tested here.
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
        // Both values were stripped of spaces, so "123 456" and "123456" count as a match.
        if (!pwd1.equals(pwd2)) {
            showToast("两次输入密码必须一致");
            return;
        }

        // Unlike the passwords, the code is not stripped of spaces, only checked for emptiness.
        String code = codeEt.getText().toString();
        if (StringUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Both digests are lowercased and sent, and they are equal because pwd1 matched pwd2. If
        // md5 throws, neither password key is put in the map, but the request still goes out with
        // only the code.
        try {
            String newPayPwd = StringUtils.md5(pwd1).toLowerCase();
            map.put("newPayPwd", newPayPwd);
            String reNewPayPwd = StringUtils.md5(pwd2).toLowerCase();
            map.put("reNewPayPwd", reNewPayPwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("validationCode", code);
        // The current user's token goes with the body. A result code equal to ExtResult.SUCCESS
        // shows a toast and finishes the activity. Any other code shows the server text from getD.
        // A thrown error is only printed.
        AppContext.http()
                .resetPayPwd(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                               @Override
                               public void accept(ExtResult extResult) throws Exception {
                                   if (extResult.getC() == ExtResult.SUCCESS) {
                                       showToast("支付密码重置成功");
                                       finish();
                                   } else {
                                       showToast(extResult.getD());
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });

    }

    /**
     * Sends the phone number under the key "mobile". The call runs on the io scheduler and
     * delivers on the main thread, because both callbacks touch views. On success it starts the
     * countdown and moves focus to the code field.
     */
    private void getOptCode(final String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);

        AppContext.http().getSms(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult>exceptionTransformer())
                .subscribe(new Consumer<ExtResult>() {
                               @Override
                               public void accept(ExtResult extResult) throws Exception {
                                   AppLogger.d(extResult);
                                   if (extResult.getC() == ExtResult.SUCCESS) {
                                       startTimer();
                                       showToast("验证码已发送至: " + phone + " 请注意查收");
                                       codeEt.requestFocus();
                                   } else {
                                       showToast("验证码发送失败");
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showToast("验证码发送失败");
                                throwable.printStackTrace();
                            }
                        });
    }

    private void startTimer() {
        // Runs 60,000 ms in total with a tick every 1,000 ms.
        countTimer = new TickCountDownTimer(60 * 1000, 1000);
        countTimer.setOnTickListener(new TickCountDownTimer.TickListener() {
            @Override
            public void onFinish() {
                fetchCodeTxt.setText("重新获取");
                fetchCodeTxt.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down. With 59,400 ms left the label shows 59 and stays
                // disabled. Only onFinish enables it again.
                fetchCodeTxt.setText((millisUntilFinished / 1000) + "S后获取");
                fetchCodeTxt.setEnabled(false);
            }
        });
        countTimer.start();
    }

    private void stopTimer() {
        // With no countdown started, this does nothing, so onDestroy can always call it.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.title_secure_pwd;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_pay_pwd_change;
    }

    public static void toActivity(Context context) {
        // Starts the screen with no extras. All input comes from the layout fields.
        Intent intent = new Intent();
        intent.setClass(context, SettingPayPwdChangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View parent) {
        mPwd1Et = findView(parent, R.id.pwd1);
        mPwd2Et = findView(parent, R.id.pwd2);
        phoneEdt = findView(parent, R.id.layout_phone_value);
        codeEt = findView(parent, R.id.layout_code_value);
        fetchCodeTxt = findView(parent, R.id.fetch_code_txt);
        fetchCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked. The text goes to getOptCode exactly as typed.
                if (StringUtils.isEmpty(phoneEdt.getText().toString())) {
                    showToast("请输入手机号");
                } else {
                    getOptCode(phoneEdt.getText().toString());
                }
            }
        });
        findView(parent, R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitPassword();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }
}
