/*
 * Opens a bank card screen from any context, with no extras. initView only finds the unbind text
 * and underlines it through TextViewUtils, and the getters supply the layout and the page title.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.util.TextViewUtils;

public class SettingBindBankActivity extends ExtTitleActivity {
    private TextView unbindTxt;

    public static void toActivity(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, SettingBindBankActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        unbindTxt = findView(view, R.id.unbindTxt);
        TextViewUtils.underLine(unbindTxt);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_bank;
    }

    @Override
    protected int getTitleId() {
        return R.string.common_page_title_payset;
    }
}
