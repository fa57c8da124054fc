/*
 * Opens an invite screen whose title and content come entirely from invite_title and
 * activity_invite, with no listeners or data loading of its own.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;

/**
 * 邀请好友界面
 */

public class Invite extends ExtTitleActivity {

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, Invite.class);
        context.startActivity(intent);
    }

    /**
     * Left empty: nothing on this screen needs wiring beyond the layout.
     */
    @Override
    protected void initView(View view) {

    }

    @Override
    protected int getTitleId() {
        return R.string.invite_title;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_invite;
    }
}
