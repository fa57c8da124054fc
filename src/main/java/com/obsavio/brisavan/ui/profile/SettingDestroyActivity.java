/*
 * Deletes the user's account after two confirmations. The agreement checkbox must be ticked,
 * either directly or by tapping the agreement text, before the OK button opens a confirm dialog.
 * Confirming posts a logoff request with the user token. On SUCCESS the session is ended through
 * onLogout, otherwise the server message is shown.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.brisavan.data.model.base.ExtResult;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class SettingDestroyActivity extends ExtTitleActivity {
    private CheckBox checkBox;

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingDestroyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_destroy;
    }

    @Override
    protected int getTitleId() {
        return R.string.destroy_title;
    }

    @Override
    protected void initView(View rootView) {
        checkBox = F(rootView, R.id.settings_destroy_checkBox);
        // Tapping the agreement text flips the checkbox, so the text works as a larger toggle
        // target.
        F(R.id.destroy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        F(rootView, R.id.settings_destroy_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the checkbox ticked only a toast appears and no dialog opens.
                if (!checkBox.isChecked()) {
                    showToast(getResources().getString(R.string.settings_destroy_agree));
                    return;
                }
                MessageDialog
                        .show("注销登录", "执行注销功能将无法继续登录使用App，请问是否继续注销？", "注销", "不了")
                        .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog messageDialog, View view) {
                                // The request carries the token of the user being removed. The
                                // screen is not closed here, so what follows a successful logoff
                                // is up to onLogout.
                                AppContext.http().logoff(AppContext.user().getToken()).subscribe(new Consumer<ExtResult>() {
                                    @Override
                                    public void accept(ExtResult result) throws Exception {
                                        if (result.getC() == ExtResult.SUCCESS) {
                                            AppContext.user().onLogout();
                                        } else {
                                            showToast(result.getD());
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showToast(throwable);
                                    }
                                });
                                // Returning false lets DialogX dismiss the dialog at once while
                                // the request is still running; its outcome shows up only through
                                // onLogout or a toast.
                                return false;
                            }
                        });
            }
        });
    }
}
