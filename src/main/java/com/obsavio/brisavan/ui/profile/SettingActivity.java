/*
 * Builds the account settings screen, where each row shows a binding or verification state and
 * opens the matching sub-screen when tapped. initBind paints the phone, WeChat, Alipay and
 * real-name rows from the cached user info in AppContext. registerBind repaints them each time a
 * UserFullInfo is posted on RxBus. initView also wires the personalized-ad switch, a logout
 * confirmation, a manual update check, and a background version query that can mark the version
 * row. The RxBus subscription is opened in onCreate and disposed in onDestroy, so those two calls
 * must stay paired.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATSDK;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.TileGroupView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.brisavan.app.DocUrls;
import com.brisavan.data.AppVerBean;
import com.brisavan.data.model.JsonBean;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.data.source.manager.UserManager;
import com.brisavan.util.UpdateJsonParser;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.utils.UpdateUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.PrefsCache;
import unnamed.RxBus;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class SettingActivity extends ExtTitleActivity {
    /**
     * RxBus subscription made in registerBind; onDestroy disposes it, so it must be assigned
     * before the activity can be destroyed.
     */
    private Disposable mSubscription;
    TileGroupView verifyGroup;
    Switch adSwitch;
    TileGroupView bindPhoneGroup;
    TileGroupView wechatGroup;
    TileGroupView alipayGroup;
    TileGroupView bankGroup;
    TileGroupView payPwdGroup;
    TileGroupView agreementGroup;
    TileGroupView destroyAccountGroup;
    /**
     * Version row: its tag shows the installed version name, and its desc is set from the server's
     * version answer.
     */
    TileGroupView check;

    /**
     * Sets each row's tag text and colour from the current user info: a bound row shows the bound
     * value in gray, and an unbound row shows a gold prompt. Every call overwrites the tags, so it
     * can run again whenever the user info changes. Phone and WeChat rows are also made
     * non-editable with a note once bound. The Alipay row is left editable, because tapping it
     * while bound leads to the unbind screen.
     */
    private void initBind() {
        // A null user info is handled like an unbound account in every branch.
        if (AppContext.user().getUserFullInfo() != null && AppContext.user().getUserFullInfo().getIsMobileBind() == 1) {
            bindPhoneGroup.setTags(AppContext.user().getUserFullInfo().getMobile());
            bindPhoneGroup.setTagColor(getResources().getColor(R.color.text_color_gray));
            bindPhoneGroup.setEditable(false);
            bindPhoneGroup.setDesc("(绑定后不允许修改)");
        } else {
            bindPhoneGroup.setTags("去绑定");
            bindPhoneGroup.setTagColor(getResources().getColor(R.color.default_gold));
        }

        if (AppContext.user().getUserFullInfo() != null && AppContext.user().getUserFullInfo().getIsWxBind() == 1) {
            wechatGroup.setTags(AppContext.user().getUserFullInfo().getNickName());
            wechatGroup.setTagColor(getResources().getColor(R.color.text_color_gray));
            wechatGroup.setDesc("(绑定后不允许修改)");
            wechatGroup.setEditable(false);
        } else {
            wechatGroup.setTags("去绑定");
            wechatGroup.setTagColor(getResources().getColor(R.color.default_gold));
        }

        if (AppContext.user().getUserFullInfo() != null && AppContext.user().getUserFullInfo().getIsAliBind() == 1) {
            alipayGroup.setTags(AppContext.user().getUserFullInfo().getAliPayAcc());
            alipayGroup.setTagColor(getResources().getColor(R.color.text_color_gray));
        } else {
            alipayGroup.setTags("去绑定");
            alipayGroup.setTagColor(getResources().getColor(R.color.default_gold));
        }

        // Real-name status 1, 2 and 3 each get their own label and any other value falls back to
        // the prompt; for example status 2 shows 认证通过. With user info present the colour is always
        // gray, and gold is used only when user info is null.
        if (AppContext.user().getUserFullInfo() != null) {
            verifyGroup.setTagColor(getResources().getColor(R.color.text_color_gray));
            if (AppContext.user().getUserFullInfo().getIsRealNameAuth() == 1) verifyGroup.setTags("未认证");
            else if (AppContext.user().getUserFullInfo().getIsRealNameAuth() == 2)
                verifyGroup.setTags("认证通过");
            else if (AppContext.user().getUserFullInfo().getIsRealNameAuth() == 3)
                verifyGroup.setTags("认证未通过");
            else verifyGroup.setTags("去认证");
        } else {
            verifyGroup.setTags("去认证");
            verifyGroup.setTagColor(getResources().getColor(R.color.default_gold));
        }
    }

    private void registerBind() {
        // observeOn the main thread, so initBind, which changes views, runs there whatever thread
        // posts the event.
        mSubscription = RxBus.getDefault().toObservable(UserFullInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserFullInfo>() {
                    @Override
                    public void accept(UserFullInfo userFullInfo) throws Exception {
                        initBind();
                    }
                });
    }

    /**
     * Starts this screen from any context with no extras.
     */
    public static void toActivity(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, SettingActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        verifyGroup = findView(view, R.id.verifyGroup);
        adSwitch = findView(view, R.id.status_default);
        // The saved state is restored before the listener is set, so restoring it does not call
        // the ad SDK again.
        adSwitch.setChecked(PrefsCache.getInstance().getBoolean("isOpen"));
        adSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The saved preference and the ad SDK flag are written together so they stay in
                // step, whether the switch is tapped or its thumb dragged. Checked maps to 1 and
                // unchecked to 2.
                PrefsCache.getInstance().put("isOpen", adSwitch.isChecked());
                ATSDK.setPersonalizedAdStatus(adSwitch.isChecked() ? 1 : 2);
            }
        });
        // Verification is always reachable, whatever the current status.
        verifyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingVerifyActivity.toActivity(mContext);
            }
        });
        // If the phone is already bound (IsMobileBind == 1), a tap does nothing; otherwise,
        // including when user info is null, it opens the phone binding screen.
        bindPhoneGroup = findView(view, R.id.bindPhoneGroup);
        bindPhoneGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.user().getUserFullInfo() != null) {
                    if (AppContext.user().getUserFullInfo().getIsMobileBind() == 1)
                        return;
                }
                SettingBindPhoneActivity.toActivity(mContext);
            }
        });
        wechatGroup = findView(view, R.id.wechatGroup);
        // Same rule as the phone row: a bound WeChat ignores taps, anything else opens the bind
        // screen with editable true.
        wechatGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.user().getUserFullInfo() != null) {
                    if (AppContext.user().getUserFullInfo().getIsWxBind() == 1)
                        return;
                }
                SettingBindWechatActivity.toActivity(mContext, true);
            }
        });
        alipayGroup = findView(view, R.id.alipayGroup);
        alipayGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Alipay bound, a tap means unbinding, and that needs a bound phone first;
                // without one the user gets a toast and stays here. With Alipay not bound or no
                // user info, the bind screen opens editable.
                if (AppContext.user().getUserFullInfo() != null) {
                    if (AppContext.user().getUserFullInfo().getIsAliBind() == 1) {
                        if (AppContext.user().getUserFullInfo().getIsMobileBind() != 1) {
                            showToast("请先绑定手机号");
                            return;
                        }
                        SettingBindRemoveActivity.toActivity(mContext, SettingBindRemoveActivity.TYPE_ALIPAY);
                        return;
                    }
                }
                SettingBindAlipayActivity.toActivity(mContext, true);
            }
        });
        bankGroup = findView(view, R.id.bankGroup);
        // The bank row is hidden, so its click handler only matters if this visibility changes.
        bankGroup.setVisibility(View.GONE);
        bankGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingBindBankActivity.toActivity(mContext);
            }
        });
        payPwdGroup = findView(view, R.id.payPwdGroup);
        payPwdGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPayManagerActivity.toActivity(mContext);
            }
        });
        agreementGroup = findView(view, R.id.agreementGroup);
        agreementGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPrivacyActivity.toActivity(mContext,
                        getResources().getString(R.string.setting_user_agreement),
                        DocUrls.userAgreementUrl);
            }
        });
        destroyAccountGroup = findView(view, R.id.destroyAccountGroup);
        destroyAccountGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDestroyActivity.toActivity(mContext);
            }
        });

        findView(view, R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button logs out through UserManager, shows a toast and closes
                // settings; the cancel button has no listener here.
                MessageDialog.show("退出登录",
                        "确定要退出登录?"
                        , "是的", "不了")
                        .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {

                                UserManager.getInstance().onLogout();
                                showToast("退出成功");
                                finish();

                                return true;
                            }
                        });


            }
        });
        check = findView(view, R.id.check);
        // The tag is "V" plus the version name, e.g. a version name of 2.3.1 shows V2.3.1.
        check.setTags("V" + UpdateUtils.getVersionName(this));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap runs XUpdate against the version endpoint, with UpdateJsonParser turning
                // the response into update info.
                XUpdate.newBuild(SettingActivity.this)
                        .updateUrl(com.brisavan.app.Hosts.url("https://app.example:8090/api/AppVersion/judgeVersionUpdate"))
                        .updateParser(new UpdateJsonParser())
                        .update();
            }
        });
        // Runs only after every row view above has been found, since it writes to bindPhoneGroup,
        // wechatGroup, alipayGroup and verifyGroup.
        initBind();
        // Sends the current version name with system and type both "0" to ask the server about
        // this version.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("versionNum", UpdateUtils.getVersionName(this));
        stringMap.put("system", "0");
        stringMap.put("type", "0");
        RequestBody body = AppContext.http().createBody(stringMap);
        // Request on the io scheduler, result on the main thread because the callback changes the
        // check row.
        AppContext.http().getVersion(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<JsonBean<AppVerBean>>() {
                    @Override
                    public void accept(JsonBean<AppVerBean> appVerBeanJsonBean) throws Exception {
                        if (appVerBeanJsonBean.getStatus() == JsonBean.SUCCESS) {
                            // Only a change value of exactly "1" marks the row "new"; any other
                            // value clears the desc. A non-success status leaves the desc
                            // untouched.
                            if ("1".equals(appVerBeanJsonBean.getData().getChange())) {
                                check.setDesc("new");
                            } else {
                                check.setDesc("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed; the version row keeps whatever desc it had.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTitleId() {
        return R.string.setting_title;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes after super.onCreate, so bus events can repaint the rows for the rest of the
        // activity's life.
        registerBind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops bus events from calling initBind once the screen is destroyed.
        mSubscription.dispose();
    }
}
