/*
 * Titled screen with the app name as its title and the activity_uitext layout, which initView
 * leaves unchanged.
 */
package com.obsavio.brisavan.ui;

import android.view.View;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;

public class UiTextActivity extends ExtTitleActivity {


    @Override
    protected int getTitleId() {
        return R.string.app_name;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_uitext;
    }

    @Override
    protected void initView(View v) {

    }


}
