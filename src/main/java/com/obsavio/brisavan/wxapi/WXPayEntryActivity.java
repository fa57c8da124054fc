package com.obsavio.brisavan.wxapi;

/**
 * WeChat's callback screen for pay responses. WeChat starts it with the pay result; it is handled
 * as in WXEntryActivity: the intent is handed to WechatManager, which passes the response to the
 * pay callback, and the screen closes at once.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
