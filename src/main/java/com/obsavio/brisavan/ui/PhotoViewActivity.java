/*
 * Shows one image from a URL in a zoomable PhotoView, under the photo_view_title title.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.util.ImageLoader;

public class PhotoViewActivity extends ExtTitleActivity {

    private String mUrl;
    private PhotoView photoView;


    /**
     * The URL travels under the "url" extra key, which onCreate reads back; both sides must use
     * the same key.
     */
    public static void toActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, PhotoViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected int getTitleId() {
        return R.string.photo_view_title;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so mUrl is already set if the base class calls
        // initView during that call.
        mUrl = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        photoView = findView(view, R.id.photo_view);
        // CENTER_INSIDE shrinks a large image to fit and leaves a small one at its own size.
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader.loadCenterInside(mContext, photoView, mUrl);
    }
}
