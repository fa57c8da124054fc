package com.obsavio.brisavan.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavan.data.model.user.UserFullInfo;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.StartActivity;
import com.obsavio.brisavan.ui.profile.SettingActivity;
import com.obsavio.brisavan.ui.widget.TileGroupView;
import com.obsavio.brisavan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppContext;

/** Ways into the account screens as a user reaches them, for the account tests. */
abstract class AccountTestBase extends AppTestBase {

    /** A returning user's launch: StartActivity (runs PinkApplication.init) → splash → main shell. */
    static BrisavanActivity launch() {
        AppContext.sp().setInit();
        BrisavanActivity main = (BrisavanActivity) next(next(start(StartActivity.class)));
        // the automatic update check has answered (a dialog, or its failure listener's log line), so
        // no late toast follows
        waitFor(() -> {
            if (ShadowAlertDialog.getLatestAlertDialog() != null) return true;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mylog1")) {
                if (item.msg.startsWith("XUpdate:")) return true;
            }
            return false;
        });
        return main;
    }

    /** Logs this number in and opens Settings from the profile tab. */
    static SettingActivity openSettings(String mobile) {
        login(mobile);
        return (SettingActivity) fromProfile(launch(), R.id.btn_setting);
    }

    static String tags(Activity a, int id) {
        return ((TileGroupView) a.findViewById(id)).getTags();
    }

    /** Opens the profile tab of the main shell and taps one of its rows; the screen it opens. */
    static Activity fromProfile(BrisavanActivity main, int row) {
        click(root(main), R.id.profile_tab);
        click(root(main), row);
        return next(main);
    }

    /** The shown view whose text is exactly this (e.g. a DialogX dialog's button), or null. */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void clickText(Activity a, String text) {
        waitFor(() -> findText(root(a), text) != null);
        tap(findText(root(a), text));
        waitFor(() -> true);
    }

    /** What the server holds for the logged-in user, read through the app's own call. */
    static UserFullInfo serverProfile() {
        return await(AppContext.http().getUserFullInfo(token())).getR();
    }

    /** The same number logs in on another phone: the token this app holds is no longer known. */
    static void loginElsewhere(String mobile) {
        await(AppContext.http().getSms(body("mobile", mobile)));
        await(AppContext.http().login(body("mobile", mobile, "validateCode", server.lastSmsCode(mobile))));
    }

    /** WeChat answers an auth request: its reply intent, as WeChat sends it, reaches the app's entry activity. */
    static void wechatReplies(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.obsavio.brisavan";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        start(WXEntryActivity.class, intent);
    }
}
