/*
 * Static screen showing the activity_xinshou layout that closes when the back image is tapped.
 * toActivity opens it from a given Context with an explicit intent and no extras.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtActivity;

public class XinShou extends ExtActivity {




    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, XinShou.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        findView(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_xinshou;
    }
}
