/*
 * Lets the user submit a name and ID number for real-name verification, and shows any details the
 * server already holds. initView reads getIsRealNameAuth. At 2 it locks the inputs and button; at
 * 1, 2 or 3 it fetches stored details with getAuthInfo. commit posts the form with the user's id
 * while a loading dialog shows, and on success refreshes the cached user info and closes. Both
 * requests use OkHttp's enqueue, whose callbacks run off the main thread. Each view change
 * therefore goes through runOnUiThread.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.LoadingDialog;
import com.brisavan.util.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;

public class SettingVerifyActivity extends ExtTitleActivity {

    private EditText nameEt;
    private EditText cardEt;

    @Override
    protected int getTitleId() {
        return R.string.title_verify;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_setting_verify;
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingVerifyActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initView(View parent) {
        nameEt = parent.findViewById(R.id.layout_name_value);
        cardEt = parent.findViewById(R.id.layout_card_value);
        final AppCompatButton commitBtn = parent.findViewById(R.id.commit_btn);

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit(nameEt.getText().toString(), cardEt.getText().toString());
            }
        });
        // At status 2, the fields show masked stored values and nothing can be edited. At 1 or 3,
        // the stored values are filled in unmasked and stay editable. Any other status leaves the
        // form empty.
        if (AppContext.user().getUserFullInfo().getIsRealNameAuth() == 2) {
            getAuthInfo(String.valueOf(AppContext.user().getUserFullInfo().getId()));
            nameEt.setEnabled(false);
            cardEt.setEnabled(false);
            commitBtn.setEnabled(false);
            commitBtn.setText("已实名");
        } else if (AppContext.user().getUserFullInfo().getIsRealNameAuth() == 1 || AppContext.user().getUserFullInfo().getIsRealNameAuth() == 3) {
            getAuthInfo(String.valueOf(AppContext.user().getUserFullInfo().getId()));
        }
    }

    private void commit(String name, String idCard) {

        // Only emptiness is checked. The ID number's format is left to the server.
        if (StringUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        if (StringUtils.isEmpty(idCard)) {
            showToast("请输入身份证");
            return;
        }

        LoadingDialog.getInstance().show(SettingVerifyActivity.this, "正在加载");

        // A new client is built for each submission, and the request is a form-encoded POST.
        OkHttpClient okHttpClient = new OkHttpClient();
        // 以下是解析表单参数的POST请求，可以添加多组，每组有name和value
        FormBody body = new FormBody.Builder()
                .add("name", name)
                .add("idCard", idCard)
                .add("userId", String.valueOf(AppContext.user().getUserFullInfo().getId())).build();

        Request request = new Request.Builder()
                .url(com.brisavan.app.Hosts.url("https://php.backend.example:8090/api/IdCard/idCardValidate"))
                .post(body)
                .build();

        // enqueue表示是将请求加入队列中
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, only the loading dialog is hidden, and no message is
                // shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().hide();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on OkHttp's thread: reading it is network work.
                final String data = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().hide();
                        // A non-2xx response or an empty body only hides the dialog. A "status" of
                        // "0" shows the server's "msg" text. Any other status counts as success:
                        // it refreshes the user info and finishes. A missing key throws
                        // JSONException, which is only printed.
                        if (response.isSuccessful()) {
                            try {
                                Log.i("SettingVerify", data);
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject o = new JSONObject(data);
                                    if ("0".equals(o.getString("status"))){
                                        showToast(o.getString("msg"));
                                    }else {
                                        showToast("绑定成功");
                                        AppContext.user().updateUserFullInfo();
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs with no loading dialog, and network failures are ignored. The fields stay as they are
     * unless a usable response arrives.
     */
    private void getAuthInfo(String userId) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // 以下是解析表单参数的POST请求，可以添加多组，每组有name和value
        FormBody body = new FormBody.Builder()
                .add("userId", userId).build();

        Request request = new Request.Builder()
                .url(com.brisavan.app.Hosts.url("https://php.backend.example:8090/api/IdCard/authInfo"))
                .post(body)
                .build();

        // enqueue表示是将请求加入队列中
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's thread and only for 2xx responses. Only the parsed
                // result is passed to the main thread.
                if (response.isSuccessful()) {
                    final String data = response.body().string();
                    if (!TextUtils.isEmpty(data)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject o = new JSONObject(data);
                                    // The response must hold a "msg" object with "real_name" and
                                    // "id_num". If either is missing, JSONException skips both
                                    // setText calls.
                                    String realName = o.getJSONObject("msg").getString("real_name");
                                    String idNum = o.getJSONObject("msg").getString("id_num");
                                    // Masking applies only to status 2. At 1 or 3 the values are
                                    // shown in full so they can be corrected.
                                    if (AppContext.user().getUserFullInfo().getIsRealNameAuth() == 2) {
                                        // mask all but the first character of the name
                                        if (!TextUtils.isEmpty(realName) && realName.length() > 0) {
                                            StringBuilder builder = new StringBuilder();
                                            // Every character after the first becomes "*". For
                                            // example, "ABC" becomes "A**".
                                            for (int i = 0; i < realName.length(); i++) {
                                                if (i > 0)
                                                    builder.append("*");
                                                else
                                                    builder.append(realName.charAt(i));
                                            }
                                            realName = builder.toString();
                                        }

                                        // mask all but the first and last character of the id number
                                        if (!TextUtils.isEmpty(idNum) && idNum.length() > 0) {
                                            StringBuilder builder = new StringBuilder();
                                            // Only the middle characters are replaced. "1234"
                                            // becomes "1**4", while a one- or two-character value
                                            // stays unchanged.
                                            for (int i = 0; i < idNum.length(); i++) {
                                                if (i > 0 && i < idNum.length() - 1)
                                                    builder.append("*");
                                                else
                                                    builder.append(idNum.charAt(i));
                                            }
                                            idNum = builder.toString();
                                        }
                                    }
                                    // Both fields are filled in, masked or not, and at status 2
                                    // they are already disabled by initView.
                                    nameEt.setText(realName);
                                    cardEt.setText(idNum);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            }
        });

    }
}
