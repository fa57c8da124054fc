package com.obsavio.brisavan.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.SharePopupWindow;

/**
 * Shares web links to WeChat through the WeChat OpenSDK, registered under appId.
 */
public class WeixinShareApi {

    private IWXAPI api;

    public WeixinShareApi(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * Sends a link card to a chat (scene 0) or to Moments (any other scene). thumb may be null for
     * a card without a picture. Returns whether WeChat took the request; when it did not, for
     * example because WeChat is not installed, the listener's shareFailure is called. The outcome
     * of a request WeChat took would come back through the app's WeChat callback activity.
     */
    public boolean shareWeb(int scene, String title, String description, String url, Bitmap thumb,
                            Context context, SharePopupWindow.ShareListener listener) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        boolean sent = api.sendReq(req);
        if (!sent && listener != null) {
            listener.shareFailure();
        }
        return sent;
    }
}
