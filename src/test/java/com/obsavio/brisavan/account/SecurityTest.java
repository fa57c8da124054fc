/*
 * Runs each account-security screen reached from Settings with a freshly logged-in number. The
 * outcome is then checked on the test server through AppContext.http() calls, not on screen alone.
 * Most tests walk the screen's checks in order: first the taps refused with a toast before any
 * request, then the valid submit, awaited through its success toast. A different phone number per
 * test keeps each account's password, bindings and SMS codes apart on the shared server. Where a
 * binding needs WeChat or Alipay to vouch for it, the server cannot, so those tests assert that
 * the account stays unbound.
 */
package com.obsavio.brisavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brisavan.data.model.base.ExtResult;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.SettingActivity;
import com.obsavio.brisavan.ui.profile.SettingBindAlipayActivity;
import com.obsavio.brisavan.ui.profile.SettingBindPhoneActivity;
import com.obsavio.brisavan.ui.profile.SettingBindRemoveActivity;
import com.obsavio.brisavan.ui.profile.SettingBindWechatActivity;
import com.obsavio.brisavan.ui.profile.SettingPayPwdActivity;
import com.obsavio.brisavan.ui.profile.SettingPayPwdChangeActivity;
import com.obsavio.brisavan.ui.profile.SettingVerifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppContext;

/** Pay password, phone, WeChat and Alipay bindings, real-name verification. */
public class SecurityTest extends AccountTestBase {

    /**
     * Reads the stored pay password through the app's own call; after a set or reset it must equal
     * what md5 gives for the typed digits.
     */
    private static String serverPayPwd() {
        return await(AppContext.http().getUserPwd(token())).getR().getOldPayPwd();
    }

    @Test
    public void setPayPasswordTwiceTheSame() throws Exception {
        SettingActivity s = openSettings("13900050013");
        click(root(s), R.id.payPwdGroup);
        Activity manager = next(s);
        // The click waits for the set-password row to be visible; later in the test, once a
        // password exists, the same row is GONE.
        waitFor(() -> manager.findViewById(R.id.setting_unbind_1).getVisibility() == View.VISIBLE);
        click(root(manager), R.id.setting_unbind_1);
        SettingPayPwdActivity p = (SettingPayPwdActivity) next(manager);
        type(root(p), R.id.setting_pwd_1, "135790");
        // 135790 then 135791: the mismatch is refused with a toast, and retyping only the second
        // field to match is enough to submit.
        type(root(p), R.id.setting_pwd_2, "135791");
        click(root(p), R.id.setting_unbind_ok);
        assertEquals("两次输入密码必须一致", toast());
        type(root(p), R.id.setting_pwd_2, "135790");
        click(root(p), R.id.setting_unbind_ok);
        waitFor(() -> "密码设置成功".equals(toast()));
        assertTrue(p.isFinishing());
        assertEquals(md5("135790"), serverPayPwd());
        // with a password set, the row to set one is no longer offered
        click(root(s), R.id.payPwdGroup);
        Activity again = next(s);
        waitFor(() -> true);
        assertEquals(View.GONE, again.findViewById(R.id.setting_unbind_1).getVisibility());
    }

    @Test
    public void resetPayPasswordWithSmsCode() throws Exception {
        SettingActivity s = openSettings("13900050014");
        click(root(s), R.id.payPwdGroup);
        Activity manager = next(s);
        click(root(manager), R.id.setting_app_version);
        SettingPayPwdChangeActivity c = (SettingPayPwdChangeActivity) next(manager);
        type(root(c), R.id.layout_phone_value, "13900050014");
        click(root(c), R.id.fetch_code_txt);
        waitFor(() -> toast() != null && toast().startsWith("验证码已发送至"));
        type(root(c), R.id.pwd1, "246801");
        type(root(c), R.id.pwd2, "246801");
        click(root(c), R.id.commit_btn);
        // Both passwords are typed but no code, so the submit is refused; only with the SMS code
        // filled in does the reset reach the server.
        assertEquals("请输入验证码", toast());
        type(root(c), R.id.layout_code_value, server.lastSmsCode("13900050014"));
        click(root(c), R.id.commit_btn);
        waitFor(() -> "支付密码重置成功".equals(toast()));
        assertEquals(md5("246801"), serverPayPwd());
    }

    @Test
    public void bindPhoneWithSmsCode() {
        login("13900050015");
        // Settings opens this screen only for an account without a phone (e.g. a WeChat account)
        SettingBindPhoneActivity b = start(SettingBindPhoneActivity.class);
        click(root(b), R.id.fetchCodeTxt);
        assertEquals("请输入手机号", toast());
        type(root(b), R.id.phoneEdt, "13900050016");
        click(root(b), R.id.fetchCodeTxt);
        waitFor(() -> String.valueOf(toast()).startsWith("验证码已发送至"));
        click(root(b), R.id.confirmBtn);
        assertEquals("请输入验证码", toast());
        // The code is read for the new number 13900050016, the one it was sent to, not for the
        // logged-in number.
        type(root(b), R.id.codeTxt, server.lastSmsCode("13900050016"));
        click(root(b), R.id.confirmBtn);
        waitFor(() -> "手机号绑定成功".equals(toast()));
        assertEquals("13900050016", serverProfile().getMobile());
    }

    @Test
    public void bindWechatAsksWechatThenTheServer() {
        SettingActivity s = openSettings("13900050017");
        click(root(s), R.id.wechatGroup);
        SettingBindWechatActivity w = (SettingBindWechatActivity) next(s);
        click(root(w), R.id.setting_unbind_ok);
        // Toasts are cleared after the bind tap, so the wait below only ends on a toast caused by
        // WeChat's reply.
        ShadowToast.reset();
        wechatReplies(0, "wx-bind-code");
        // the stand-in server cannot ask WeChat about the code: the user is told and stays on the screen
        waitFor(() -> toast() != null);
        assertFalse(w.isFinishing());
        // getIsWxBind staying 0 shows the failed check left the account unbound.
        assertEquals(0, serverProfile().getIsWxBind());
    }

    @Test
    public void bindAlipayIsNotAuthorisedByAlipay() {
        SettingActivity s = openSettings("13900050018");
        click(root(s), R.id.alipayGroup);
        SettingBindAlipayActivity a = (SettingBindAlipayActivity) next(s);
        click(root(a), R.id.confirmBtn);
        assertEquals("请输入真实姓名", toast());
        // edit() returns the edit screen it opened, which must finish after each value; the Alipay
        // account then shows on the bind screen.
        assertTrue(edit(a, R.id.name_layout, "张三").isFinishing());
        assertTrue(edit(a, R.id.code_layout, "zhangsan@example.com").isFinishing());
        assertEquals("zhangsan@example.com", text(root(a), R.id.codeTxt));
        click(root(a), R.id.confirmBtn);
        // The submit reaches the server, which refuses it because no Alipay authorisation backs
        // it, so the bind flag stays 0.
        waitFor(() -> "授权失败".equals(toast()));
        assertEquals(0, serverProfile().getIsAliBind());
    }

    @Test
    public void unbindAlipayFromSettings() {
        login("13900050019");
        // an account bound earlier, with the codes Alipay's authorisation gave
        ExtResult r = await(AppContext.http().bindAliUser(body("aliPayAcc", "lisi@example.com", "realName", "李四",
                "authCode", "auth-code", "aliUserId", "2088000000000001"), token()));
        // C of 1 is the successful answer, so the account is bound before Settings opens.
        assertEquals(1, r.getC());
        SettingActivity s = (SettingActivity) fromProfile(launch(), R.id.btn_setting);
        waitFor(() -> "lisi@example.com".equals(tags(s, R.id.alipayGroup))); // the launch refreshes the user info
        click(root(s), R.id.alipayGroup);
        SettingBindRemoveActivity u = (SettingBindRemoveActivity) next(s);
        // The unbind screen names the logged-in phone, the number whose SMS code is read below.
        assertTrue(text(root(u), R.id.user_bind_remove_desc).contains("13900050019"));
        click(root(u), R.id.user_bind_remove_fetch_txt);
        waitFor(() -> toast() != null && toast().startsWith("验证码已发送至"));
        // a wrong code is refused and the account stays bound
        type(root(u), R.id.setting_unbind_et, "000000".equals(server.lastSmsCode("13900050019")) ? "000001" : "000000");
        click(root(u), R.id.setting_unbind_ok);
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(1, serverProfile().getIsAliBind());
        type(root(u), R.id.setting_unbind_et, server.lastSmsCode("13900050019"));
        click(root(u), R.id.setting_unbind_ok);
        waitFor(() -> "解绑成功".equals(toast()));
        assertEquals(0, serverProfile().getIsAliBind());
    }

    @Test
    public void realNameVerification() {
        SettingActivity s = openSettings("13900050020");
        click(root(s), R.id.verifyGroup);
        SettingVerifyActivity v = (SettingVerifyActivity) next(s);
        click(root(v), R.id.commit_btn);
        assertEquals("请输入姓名", toast());
        type(root(v), R.id.layout_name_value, "王五");
        click(root(v), R.id.commit_btn);
        assertEquals("请输入身份证", toast());
        type(root(v), R.id.layout_card_value, "110101199003075817");
        // a quick double tap: once the answer is in, no loading dialog stays on the screen
        tap(v.findViewById(R.id.commit_btn));
        tap(v.findViewById(R.id.commit_btn));
        waitFor(() -> "身份证号码有误".equals(toast()));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        // The two ID numbers differ only in their last digit: the server refuses the one ending in
        // 7 and accepts the one ending in 6.
        type(root(v), R.id.layout_card_value, "110101199003075816");
        click(root(v), R.id.commit_btn);
        waitFor(() -> "绑定成功".equals(toast()));
        assertTrue(v.isFinishing());
        // getIsRealNameAuth of 2 marks a passed verification; Settings, still open underneath,
        // must then show the passed tag on its verify row.
        assertEquals(2, serverProfile().getIsRealNameAuth());
        waitFor(() -> "认证通过".equals(tags(s, R.id.verifyGroup)));
    }
}
