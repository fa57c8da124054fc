/*
 * Shows the app's about screen: the installed version name as a tag on the update tile, two tiles
 * that open policy pages through SettingPrivacyActivity, and an update check. Tapping the update
 * tile runs checkUpdate. It fetches a JSON version file with OkHttp off the main thread, reads
 * minor and apkfile, and moves back to the UI thread to show either a toast or
 * DialogUpdateFragment. openBrowser is a separate static helper that hands a URL to a system
 * chooser.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.DialogUpdateFragment;
import com.obsavio.brisavan.ui.widget.TileGroupView;
import com.brisavan.app.DocUrls;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends ExtTitleActivity {

    /**
     * Update tile. initView fills its tag with the installed version name and makes a tap on it
     * start checkUpdate.
     */
    private TileGroupView updateTgv;

    @Override
    protected int getSubviewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(View parentView) {
        updateTgv = findView(parentView, R.id.updateTgv);
        updateTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        /* protocol */
        findView(parentView, R.id.protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPrivacyActivity.toActivity(mContext, "隐私政策", DocUrls.privacyPolicyUrl);
            }
        });
        /* privacy */
        findView(parentView, R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPrivacyActivity.toActivity(mContext, "用户协议", DocUrls.userAgreementUrl);
            }
        });
        // If the package lookup fails, the exception is only printed and the tile keeps no version
        // tag or tag colour.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.obsavio.brisavan", 0);
            updateTgv.setTags("当前版本:"+packageInfo.versionName);
            updateTgv.setTagColor(getResources().getColor(R.color.colorAccent));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap builds a fresh OkHttpClient and sends its own GET request. Everything after the
     * request is sent happens in the callback below.
     */
    private void checkUpdate() {
        StringBuffer url = new StringBuffer().append(com.brisavan.app.Hosts.url("https://update.example:8090/static/app_version/android_version.json"));
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url.toString())
                .get()
                .build();
        okhttp3.Call call = client.newCall(request);
        // enqueue returns at once, and the callbacks run later on an OkHttp worker thread rather
        // than on the caller's thread.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // string() reads the whole body into memory and can be called only once per
                // response.
                String json = response.body().string();
                try {
                    // If any of the five keys is missing or has the wrong type, a JSONException is
                    // thrown and caught below, so neither the toast nor the dialog appears.
                    JSONObject object = new JSONObject(json);
                    String major = object.getString("major");
                    int minor = object.getInt("minor");
                    String patch = object.getString("patch");
                    String des = object.getString("des");
                    String apkfile = object.getString("apkfile");
                    //TODO: 获取服务器进行比较，下载是否显示
                    int versionCode = getPackageManager().getPackageInfo("com.obsavio.brisavan", 0).versionCode;
                    // Only a higher minor counts: minor 12 or lower with versionCode 12 shows the
                    // toast. A higher value opens the dialog with apkfile.
                    // OkHttp calls back on its own thread: the toast and the dialog go to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    if(minor<=versionCode){
                        showToast("当前已是最新版本");
                    }else{
                        DialogUpdateFragment.newInstance(apkfile, "").show(getSupportFragmentManager(), "update");
                    }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected int getTitleId() {
        return R.string.title_activity_about;
    }

    /**
     * Starts this screen with an explicit intent and passes no extras.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * 让系统选择合适的浏览器打开
     */
    public static void openBrowser(Context context, String downloadUrl) {
        //使用浏览器打开指定网页
        Intent intent = new Intent();
        // Builds an ACTION_VIEW intent for the URL and starts it through a chooser that asks the
        // user to pick a browser. This happens only when resolveActivity finds at least one
        // handler; otherwise the call does nothing.
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(downloadUrl);
        intent.setData(uri);

        //判断当前系统是否有浏览器
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            //查找可以打开网页的浏览器
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

}
