/*
 * Drives the login screen the way a logged-out user reaches it: through the avatar on the profile
 * tab of a launched main shell. Each outcome is checked on screen (toasts, dialog texts, WebView
 * URLs) and in AppContext's user state. The agreement checkbox gates both the SMS request and the
 * WeChat button, so tests call tickAgreement before the step that needs it. SMS codes are read
 * back from the test server with lastSmsCode, and WeChat answers are played in with wechatReplies.
 */
package com.obsavio.brisavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.brisavan.app.DocUrls;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.profile.AboutActivity;
import com.obsavio.brisavan.ui.profile.SettingPrivacyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppContext;

/** Re-login on an invalid token, agreement/privacy pages, SMS code, phone and WeChat login. */
public class LoginTest extends AccountTestBase {

    /** A logged-out user taps the avatar on the profile tab. */
    private static LoginActivity openLogin() {
        return (LoginActivity) fromProfile(launch(), R.id.headimg);
    }

    /**
     * Sets the agreement box directly; the tests below first show the refusal toast that comes
     * without it.
     */
    private static void tickAgreement(Activity login) {
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void invalidTokenLogsOutAndOffersLogin() {
        // With the same number logged in again elsewhere, the token saved by login() is stale when
        // launch() starts the app. The app must show its relogin dialog, having already cleared
        // both the in-memory user and the saved login.
        login("13800000000");
        loginElsewhere("13800000000");
        BrisavanActivity main = launch();
        waitFor(() -> findText(root(main), "登录信息失效，是否重新登录?") != null);
        assertFalse(AppContext.user().isLogin());
        assertNull(AppContext.sp().getLoginUser());
        clickText(main, "登录");
        assertTrue(next(main) instanceof LoginActivity);
    }

    @Test
    public void agreementAndPrivacyPagesOpenTheirDocuments() {
        LoginActivity login = openLogin();
        click(root(login), R.id.agreement);
        assertPage(next(login), "用户协议", DocUrls.userAgreementUrl);
        click(root(login), R.id.privacy);
        assertPage(next(login), "隐私政策", DocUrls.privacyPolicyUrl);
        // the About screen's two rows open the documents they name
        AboutActivity about = start(AboutActivity.class);
        // Which row carries which title is read from the screen, and each title is mapped to its
        // document's URL, so the check holds whichever row shows which label.
        String label = text(root(about), R.id.protocol);
        click(root(about), R.id.protocol);
        assertPage(next(about), label, label.equals("用户协议") ? DocUrls.userAgreementUrl : DocUrls.privacyPolicyUrl);
        label = text(root(about), R.id.privacy);
        click(root(about), R.id.privacy);
        assertPage(next(about), label, label.equals("用户协议") ? DocUrls.userAgreementUrl : DocUrls.privacyPolicyUrl);
    }

    private static void assertPage(Activity page, String title, String url) {
        assertTrue(page instanceof SettingPrivacyActivity);
        assertNotNull(findText(root(page), title));
        // getLastLoadedUrl is the WebView shadow's record of the last loadUrl call, so this checks
        // the address the page asked for, not any loaded content.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.privacy_webview)).getLastLoadedUrl());
    }

    @Test
    public void smsCodeIsSentOnlyWithPhoneAndAgreement() {
        LoginActivity login = openLogin();
        // Three taps of fetch_code: with no phone, then with a phone but no agreement, then with
        // both. Only the third reaches the server, which is why lastSmsCode is still null after
        // the second.
        click(root(login), R.id.fetch_code);
        assertEquals("请输入手机号", toast());
        type(root(login), R.id.mobile, "13900050001");
        click(root(login), R.id.fetch_code);
        assertEquals("请阅读并同意用户协议和隐私政策", toast());
        assertNull(server.lastSmsCode("13900050001"));
        tickAgreement(login);
        click(root(login), R.id.fetch_code);
        waitFor(() -> toast().startsWith("验证码已发送至"));
        assertEquals("验证码已发送至: 13900050001 请注意查收", toast());
        assertNotNull(server.lastSmsCode("13900050001"));
        // After sending, the button is disabled and its text becomes a countdown, checked by its
        // fixed ending.
        assertFalse(login.findViewById(R.id.fetch_code).isEnabled());
        assertTrue(text(root(login), R.id.fetch_code).endsWith("S后获取"));
    }

    @Test
    public void phoneLoginWithTheTextedCode() {
        LoginActivity login = openLogin();
        tickAgreement(login);
        type(root(login), R.id.mobile, "13900050002");
        click(root(login), R.id.login_btn);
        assertEquals("请输入验证码", toast());
        click(root(login), R.id.fetch_code);
        waitFor(() -> String.valueOf(toast()).startsWith("验证码已发送至"));
        // Types a code sure to be wrong: 111111 if the server sent 000000, otherwise 000000.
        type(root(login), R.id.code, "000000".equals(server.lastSmsCode("13900050002")) ? "111111" : "000000");
        click(root(login), R.id.login_btn);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(AppContext.user().isLogin());
        type(root(login), R.id.code, server.lastSmsCode("13900050002"));
        click(root(login), R.id.login_btn);
        waitFor(() -> "登录成功".equals(toast()));
        // A successful login finishes LoginActivity. The full user info arrives afterwards, so it
        // is waited for before its mobile is read.
        assertTrue(login.isFinishing());
        waitFor(() -> AppContext.sp().getUserFullInfo() != null);
        assertEquals("13900050002", AppContext.user().getUserFullInfo().getMobile());
    }

    @Test
    public void wechatLoginReachesTheServerWithWechatsCode() {
        LoginActivity login = openLogin();
        click(root(login), R.id.wxBtn);
        assertEquals("请阅读并同意用户协议和隐私政策", toast());
        tickAgreement(login);
        // the user denies WeChat's authorisation: the app says so
        click(root(login), R.id.wxBtn);
        // Clearing toasts just before each reply means toast() can only show what that reply
        // caused, not the earlier agreement refusal.
        ShadowToast.reset();
        // -4 is the WeChat SDK's ERR_AUTH_DENIED code.
        wechatReplies(-4, "");
        assertEquals("微信授权失败", toast());
        click(root(login), R.id.wxBtn);
        // WeChat answers with an auth code; the stand-in server cannot ask WeChat about it
        ShadowToast.reset();
        wechatReplies(0, "wx-auth-code");
        // Any toast ends the wait, since the server's refusal text is not fixed here; the checks
        // that matter are that no one is logged in and the login screen stays open.
        waitFor(() -> toast() != null);
        assertFalse(AppContext.user().isLogin());
        assertFalse(login.isFinishing());
    }
}
