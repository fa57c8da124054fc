/*
 * Binds a WeChat account to the current user through WeChat authorisation. When the editable flag
 * from the intent is true, the OK button runs the WeChat login. On success the returned code is
 * posted to the binding endpoint with the user token, then user info is refreshed and the screen
 * closes. Two rows for a WeChat ID and a real name start hidden but are wired to an edit dialog
 * that writes the entered value back into their text views. The unbind link also starts hidden.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.source.manager.WechatManager;
import com.brisavan.util.TextViewUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class SettingBindWechatActivity extends ExtTitleActivity {
    private TextView codeTxt;
    private TextView nameTxt;
    private TextView unBindTxt;
    // 是否可以修改本地显示的微信与真实姓名，默认为false表示不可以
    private boolean editable = false;

    /**
     * The login callback supplies code, openId and unionId, but only code is sent to the server. A
     * failed or cancelled authorisation does nothing visible.
     */
    private void requestWechat() {
        WechatManager.getInstance().login(new WechatManager.AuthCallback() {
            @Override
            public void onSuccess(String code, String openId, String unionId) {
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                AppContext.http().bindingWx(AppContext.http().createBody(map), AppContext.user().getToken())
                        .subscribe(new Consumer<ExtResult>() {
                            @Override
                            public void accept(ExtResult result) throws Exception {
                                // On SUCCESS the cached user info is refreshed before finishing,
                                // so screens that read it see the new binding; any other code
                                // shows the server message.
                                if (result.getC() == ExtResult.SUCCESS) {
                                    showToast("绑定成功");
                                    AppContext.user().updateUserFullInfo();
                                    finish();
                                } else {
                                    showToast(result.getD());
                                }
                            }
                        }, throwable -> showToast(throwable));
            }

            @Override
            public void onError(int errCode) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * editable decides whether the row taps and the OK button do anything; onCreate reads it back
     * under the same key.
     */
    public static void toActivity(Context context, boolean editable) {
        Intent intent = new Intent();
        intent.putExtra("editable", editable);
        intent.setClass(context, SettingBindWechatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_bind_wechat;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_bind_wechat;
    }

    @Override
    protected void initView(View rootView) {
        // 绑定1，微信号
        F(rootView, R.id.setting_unbind_1).setVisibility(View.GONE);
        // The row is hidden on the line above, so this listener only acts if the row is shown
        // again.
        F(rootView, R.id.setting_unbind_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) return;
                EditDialogFragment.EditData editData = new EditDialogFragment.EditData();
                editData.setTitle("微信号");
                editData.setValue(codeTxt.getText().toString());
                editData.setHint("请输入微信号");
                editData.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                EditDialogFragment.toActivity(mContext, editData);
                // onValueListener is a static field on EditDialogFragment, so each tap replaces
                // whatever listener was set before; whichever listener was set last receives the
                // dialog's value.
                EditDialogFragment.onValueListener = new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        codeTxt.setText(value);
                    }
                };
            }
        });
        // 绑定2，真实姓名
        F(rootView, R.id.setting_app_version).setVisibility(View.GONE);
        F(rootView, R.id.setting_app_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editable) return;
                EditDialogFragment.EditData editData = new EditDialogFragment.EditData();
                editData.setTitle("真实姓名");
                editData.setValue(nameTxt.getText().toString());
                editData.setHint("请输入真实姓名");
                editData.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                EditDialogFragment.toActivity(mContext, editData);
                EditDialogFragment.onValueListener = new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        nameTxt.setText(value);
                    }
                };
            }
        });
        // 点击获取授权码
        F(rootView, R.id.setting_unbind_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the editable flag the button ignores taps and no authorisation starts.
                if (!editable) return;
                requestWechat();
            }
        });
        // These views are looked up after the listeners above are attached; this works because the
        // listeners read them only inside their click handlers.
        codeTxt = F(rootView, R.id.setting_unbind_et);
        nameTxt = F(rootView, R.id.setting_app_version_desc);
        unBindTxt = F(rootView, R.id.wechat_bind_remove_txt);
        // The unbind link starts hidden and its click handler is empty.
        unBindTxt.setVisibility(View.GONE);
        unBindTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextViewUtils.underLine(unBindTxt);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // editable is read after super.onCreate; the handlers above check it only at click time,
        // so this later assignment still takes effect.
        editable = getIntent().getBooleanExtra("editable", false);
    }
}
