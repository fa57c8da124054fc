/*
 * Wraps the WeChat OpenSDK for login and payment. `initWx` creates the API object and registers
 * the app again whenever WeChat broadcasts a refresh. `login` and `payWithWechat` store one shared
 * callback and send a request to WeChat. The result is routed through `handleIntent` to a handler,
 * which then hands it to `onResp`; `onResp` reports to the stored callback and clears it.
 * `getAccessToken` and `getUserInfo` form a chain that swaps an auth code for a token and openid,
 * then fetches the profile. Every error path in the chain reports `onError(3)`.
 */
package com.brisavan.data.source.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brisavan.data.model.payment.PaymentWechatInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;

public class WechatManager {

    /**
     * `onSuccess` has no fixed meaning for its first argument: `onResp` passes the auth code or
     * the error code as text with null name and avatar, while `getUserInfo` passes the openid with
     * the nickname and avatar.
     */
    public interface AuthCallback {
        void onCancel();
        void onError(int error);
        void onSuccess(String partnerId, String nickName, String avatar);
    }

    private static WechatManager instance;

    private WechatManager() {

    }

    private IWXAPI api;
    /**
     * A single slot shared by `login` and `payWithWechat`; a later call overwrites an earlier one,
     * and `onResp` empties it after reporting.
     */
    private AuthCallback callback;

    /**
     * Swaps the auth code for an access token and openid, then chains into `getUserInfo` with the
     * same callback; results arrive on OkHttp's background thread.
     */
    private void getAccessToken(String code, final AuthCallback callback) {
        StringBuffer urlBuffer = new StringBuffer()
                .append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=")
                .append("YOUR_WECHAT_APP_ID")
                .append("&secret=")
                .append("x")
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");
        Request request = new Request.Builder()
                .url(urlBuffer.toString())
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read outside the try, so an `IOException` here goes to OkHttp rather
                // than to the callback.
                String str = response.body().string();
                try {
                    JSONObject obj = new JSONObject(str);
                    // A WeChat error reply has no `access_token`, so `getString` throws and the
                    // catch reports `onError(3)`.
                    String accessToken = obj.getString("access_token");
                    String openId = obj.getString("openid");
                    getUserInfo(accessToken, openId, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(3);
                }
            }
        });
    }

    public static WechatManager getInstance() {
        if (instance == null) {
            synchronized (WechatManager.class) {
                if (instance == null) {
                    instance = new WechatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Final step of the login chain: reads `headimgurl`, `nickname` and `openid` from the profile
     * reply; any missing field ends in `onError(3)`.
     */
    private void getUserInfo(String accessToken, String openId, final AuthCallback callback) {
        StringBuffer urlBuffer = new StringBuffer()
                .append("https://api.weixin.qq.com/sns/userinfo")
                .append("?access_token=")
                .append(accessToken)
                .append("&openid=")
                .append(openId);
        Request request = new Request.Builder()
                .url(urlBuffer.toString())
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                AppLogger.d("获取到用户信息 >>> " + str);
                try {
                    JSONObject obj = new JSONObject(str);
                    String avatar = obj.getString("headimgurl");
                    String nickName = obj.getString("nickname");
                    String openId = obj.getString("openid");
                    AppLogger.d("回调接口>>> " + (callback == null));
                    AppLogger.d(" openId ===> " + openId);
                    AppLogger.d(" nickname ===> " + nickName);
                    AppLogger.d(" avatar ===> " + avatar);
                    // The openid goes in the `partnerId` slot of the callback.
                    callback.onSuccess(openId, nickName, avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(3);
                }

            }
        });
    }

    /**
     * Silently ignored until `initWx` has created the API object.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }

    /**
     * Must run before `login`, `isWxAppInstalled` or `handleIntent` do anything useful; the
     * receiver registers the app again each time WeChat broadcasts the refresh action.
     */
    public void initWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    /**
     * Uses the field set by `initWx`; calling it earlier dereferences null.
     */
    public boolean isWxAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Stores the callback before sending, because the answer only comes back later through
     * `onResp`.
     */
    public void login(AuthCallback callback) {
        this.callback = callback;

        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is a fixed prefix plus the current millisecond time; `onResp` does not compare
        // it against the response.
        req.state = "kangaroo_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * `ERR_OK` with a `SendAuth.Resp` passes the auth code on; `ERR_OK` from any other response
     * type (such as a payment) passes "0", since `ERR_OK` is 0. `ERR_USER_CANCEL` maps to
     * `onCancel`, and `ERR_COMM` and every other code map to `onError(3)`.
     */
    public void onResp(BaseResp resp) {
        int errorCode = resp.errCode;
        // With no stored callback the response is dropped, so each stored callback hears at most
        // one result.
        if (callback == null) return;
        if (errorCode == BaseResp.ErrCode.ERR_OK) {
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp r = (SendAuth.Resp) resp;
                callback.onSuccess(r.code, null, null);
            } else {
                callback.onSuccess(errorCode + "", null, null);
            }
        } else if (errorCode == BaseResp.ErrCode.ERR_COMM) {
            callback.onError(3);
        } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onError(3);
        }
        callback = null;
    }

    public void payWithWechat(Context context, PaymentWechatInfo chatInfo, AuthCallback callback) {
        this.callback = callback;
        // Builds its own local API object for the payment; the `api` field from `initWx` is not
        // used here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = chatInfo.getAppid();
        req.partnerId = chatInfo.getMchId();
        req.prepayId = chatInfo.getPrepayId();
        // `PayReq` takes the timestamp as text, so the numeric value is converted first.
        req.timeStamp = String.valueOf(chatInfo.getTimeStamp());
        req.nonceStr = chatInfo.getNonceStr();
        req.packageValue = "Sign=WXPay";
        req.sign = "md5";
        api.sendReq(req);
    }
}
