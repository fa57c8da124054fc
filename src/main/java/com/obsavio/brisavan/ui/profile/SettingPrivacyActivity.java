/*
 * Shows a web page under a title, both given by the caller. toActivity puts the title and url into
 * the intent as extras. onCreate reads both before calling super.onCreate, so the fields are
 * filled before any setup the base class does there. initView then sets the title and loads the
 * page into the WebView.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;

public class SettingPrivacyActivity extends ExtTitleActivity {

    private WebView webView;
    private String title;
    private String url;

    @Override
    protected int getTitleId() {
        // An empty title resource is returned, because the visible title is set from the extra in
        // initView.
        return R.string.empty_string;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_privacy;
    }

    public static void toActivity(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(context, SettingPrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View parent) {
        setTitle(title);
        webView = findView(parent, R.id.privacy_webview);
        webView.loadUrl(url);
        // Returning true after loading the URL in the same view keeps clicked links inside this
        // WebView. Without it, the system would be left to handle the URL elsewhere.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
    }
}
