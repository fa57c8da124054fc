/*
 * Robolectric tests that drive the Settings, account-destroy and About screens through their
 * views, then check the outcome in the UI, in PrefsCache, in the logged-in user held by AppContext
 * and in what the server answers afterwards. Each test opens Settings with its own phone number,
 * so account changes in one test do not reach another. The two update tests hinge on the installed
 * version: installOlderVersion lowers the package version so the server's 1.3.2 counts as newer,
 * and assertUpdateOffered resets ShadowAlertDialog after each check so the next wait can only be
 * met by a new dialog.
 */
package com.obsavio.brisavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.profile.AboutActivity;
import com.obsavio.brisavan.ui.profile.SettingActivity;
import com.obsavio.brisavan.ui.profile.SettingDestroyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.AppContext;
import unnamed.PrefsCache;

/** Settings overview, log out, destroy account, the update check. */
public class SettingsTest extends AccountTestBase {

    @Test
    public void settingsShowTheAccountsState() {
        SettingActivity s = openSettings("13900050010");
        assertEquals("13900050010", tags(s, R.id.bindPhoneGroup));
        assertEquals("去绑定", tags(s, R.id.wechatGroup));
        assertEquals("去绑定", tags(s, R.id.alipayGroup));
        assertEquals("未认证", tags(s, R.id.verifyGroup));
        assertEquals("V1.3.2", tags(s, R.id.check));
        // the bank-card row is hidden
        assertEquals(View.GONE, s.findViewById(R.id.bankGroup).getVisibility());
        // a bound phone cannot be changed: the tap opens nothing
        click(root(s), R.id.bindPhoneGroup);
        // getNextStartedActivity yields null when nothing was started since the last read, so null
        // proves the bound-phone tap started no screen.
        assertNull(shadowOf(s).getNextStartedActivity());
        // Tapping the ad switch turns it on; the screen persists that state in PrefsCache under
        // the key isOpen, which is read back directly.
        click(root(s), R.id.status_default);
        assertTrue(PrefsCache.getInstance().getBoolean("isOpen"));
    }

    @Test
    public void adSwitchDraggedIsKept() {
        SettingActivity s = openSettings("13900050023");
        Switch ad = s.findViewById(R.id.status_default);
        assertTrue(ad.isShown());
        assertFalse(ad.isChecked());
        // the thumb dragged from the left end to the right end
        float y = ad.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ad.getPaddingLeft() + 2, y, 0));
        // Ten moves of a tenth of the width each, 30 ms apart, carry the touch across the whole
        // switch; the up event at t+330 follows the last move at t+300, so the gesture reads as a
        // drag and not a tap.
        for (int i = 1; i <= 10; i++) {
            ad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, ad.getPaddingLeft() + 2 + ad.getWidth() * i / 10f, y, 0));
        }
        ad.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, ad.getWidth() + ad.getPaddingLeft() + 2, y, 0));
        // A condition that is already true only gives queued work one turn before the checked
        // state is read.
        waitFor(() -> true);
        assertTrue(ad.isChecked());
        // opened again, Settings shows the switch as it was left
        s.finish();
        // A new Settings instance must read the stored state, so a checked switch here shows the
        // drag was saved and not only drawn.
        SettingActivity again = start(SettingActivity.class);
        assertTrue(((Switch) again.findViewById(R.id.status_default)).isChecked());
    }

    @Test
    public void logOutAfterConfirming() {
        SettingActivity s = openSettings("13900050011");
        click(root(s), R.id.logout_btn);
        // The cancel button is pressed first, so the later logout proves the confirm button alone
        // logs the user out.
        clickText(s, "不了");
        assertTrue(AppContext.user().isLogin());
        click(root(s), R.id.logout_btn);
        clickText(s, "是的");
        assertEquals("退出成功", toast());
        assertTrue(s.isFinishing());
        assertFalse(AppContext.user().isLogin());
        // A null saved login user shows logout also clears what is stored, not only the in-memory
        // user.
        assertNull(AppContext.sp().getLoginUser());
    }

    @Test
    public void destroyAccountNeedsTheBoxTicked() {
        SettingActivity s = openSettings("13900050012");
        // The token is read while still logged in, so the closed account can be queried on the
        // server at the end.
        String token = token();
        click(root(s), R.id.destroyAccountGroup);
        SettingDestroyActivity d = (SettingDestroyActivity) next(s);
        // Without the box ticked, confirming only shows the settings_destroy_agree text as a toast
        // and opens no dialog.
        click(root(d), R.id.settings_destroy_ok);
        assertEquals(d.getString(R.string.settings_destroy_agree), toast());
        // The agreement row is a separate view from the checkbox; tapping it must tick the box.
        click(root(d), R.id.destroy_agree);
        assertTrue(((CheckBox) d.findViewById(R.id.settings_destroy_checkBox)).isChecked());
        click(root(d), R.id.settings_destroy_ok);
        clickText(d, "注销");
        waitFor(() -> !AppContext.user().isLogin());
        // the dialog has closed
        waitFor(() -> {
            // Each poll moves the main looper 100 ms ahead so the delayed dialog dismissal can
            // complete before its button text is looked up again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return findText(root(d), "不了") == null;
        });
        // the server has closed the account: its token is refused
        assertEquals(-1, await(AppContext.http().getUserFullInfo(token)).getC());
    }

    /** The installed app is one version behind the server's. */
    private static void installOlderVersion() {
        // The shadow package manager's own PackageInfo is edited, so the app reports version 1.3.1
        // and code 131 wherever it reads them.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "1.3.1";
        info.versionCode = 131;
    }

    private static void assertUpdateOffered() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title ends with the offered version, here the server's 1.3.2.
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith("1.3.2")); // the server's new version
        dialog.dismiss();
        // Clearing the latest dialog makes the next call's wait succeed only when a fresh dialog
        // appears.
        ShadowAlertDialog.reset();
    }

    @Test
    public void updateCheckOffersTheNewerVersion() {
        // The version is lowered before launch because the main shell checks for updates as it
        // starts.
        installOlderVersion();
        // automatic, at the main shell's start
        BrisavanActivity main = launch();
        assertUpdateOffered();
        // from Settings' version row, which is marked "new"
        login("13900050021");
        click(root(main), R.id.profile_tab);
        click(root(main), R.id.btn_setting);
        SettingActivity s = (SettingActivity) next(main);
        // The "new" marker appears only once the version check has answered, so the click waits
        // for it.
        waitFor(() -> findText(root(s), "new") != null);
        click(root(s), R.id.check);
        assertUpdateOffered();
        // from About
        AboutActivity about = start(AboutActivity.class);
        click(root(about), R.id.updateTgv);
        // About shows the offer in a fragment tagged update rather than as a dialog.
        waitFor(() -> fragment(about, "update") != null);
        assertNotNull(findText(fragment(about, "update").getView(), "发现新版本"));
    }

    @Test
    public void updateCheckWhenUpToDate() {
        SettingActivity s = openSettings("13900050022");
        click(root(s), R.id.check);
        // Settings and About report an up-to-date version with different toasts, and About adds no
        // update fragment.
        waitFor(() -> "已是最新版本".equals(toast()));
        AboutActivity about = start(AboutActivity.class);
        click(root(about), R.id.updateTgv);
        waitFor(() -> "当前已是最新版本".equals(toast()));
        assertNull(fragment(about, "update"));
    }
}
