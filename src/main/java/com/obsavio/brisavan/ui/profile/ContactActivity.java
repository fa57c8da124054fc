/*
 * Shows a contact screen whose copy button puts the text currently shown in wechatCodeTxt on the
 * clipboard and confirms with a toast.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.util.ClipboardUtils;

public class ContactActivity extends ExtTitleActivity {

    private TextView wechatCodeTxt;

    @Override
    protected int getSubviewId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView(View parentView) {
        wechatCodeTxt = findView(parentView, R.id.wechatCodeTxt);
        findView(parentView, R.id.copyTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the text view shows at the moment of the tap, so a change to
                // that text changes what gets copied.
                ClipboardUtils.setClipboard(mContext, wechatCodeTxt.getText().toString());
                showToast("复制成功");
            }
        });
    }

    @Override
    protected int getTitleId() {
        return R.string.title_activity_contact;
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ContactActivity.class);
        context.startActivity(intent);
    }
}
