package com.obsavio.brisavan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brisavan.data.source.manager.WechatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's callback screen for pay responses. WeChat starts it with the pay result; the intent is
 * handed to WechatManager, which passes the response to the pay callback, and the screen closes
 * at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatManager.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatManager.getInstance().onResp(resp);
    }
}
