/*
 * Edits a logged-in user's profile and reads their messages through the screens the profile tab
 * opens, then reads the result back from the test server with serverProfile. The picture picker
 * and the cropper are started for a result by the profile screen, and forResult runs them. It
 * builds the started screen from the recorded intent, lets the test act on it, and hands its
 * result back, so the profile screen carries on as it would on a device. Dialogs are reached
 * through ShadowAlertDialog and their widgets through find.
 */
package com.obsavio.brisavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.user.UserFullInfo;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.profile.ProfileInfoActivity;
import com.obsavio.brisavan.ui.profile.ProfileMessageActivity;
import com.obsavio.brisavan.AppTestBase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import devin.com.picturepicker.activity.PictureCropActivity;
import devin.com.picturepicker.activity.PicturePickerActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.function.Consumer;

/** Edit the profile, read the messages. */
public class ProfileTest extends AccountTestBase {

    /** The screen that `from` started for a result is built, and what it returns goes back to `from`. */
    private interface Use {
        /**
         * Acts on the screen forResult has opened; that screen must have finished by the time this
         * returns.
         */
        void on(Activity opened);
    }

    /**
     * Must follow a click that started cls for a result, because getNextStartedActivityForResult
     * takes the earliest such start not yet read. The result code and intent set by the opened
     * screen are delivered back to from through receiveResult, matched by that same intent.
     */
    private static void forResult(Activity from, Class<? extends Activity> cls, Use use) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity opened = start(cls, started.intent);
        use.on(opened);
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        waitFor(() -> true);
    }

    /**
     * Depth-first search from v, v itself first, for the first view that is a cls; null when there
     * is none under v.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void editProfileAvatarNicknameSexBirthday() throws Exception {
        login("13900050030");
        ProfileInfoActivity p = (ProfileInfoActivity) fromProfile(launch(), R.id.userinfo_ll);
        // avatar: the picker's camera cell, a photo, the crop, then the upload
        click(root(p), R.id.iu_rel_photo);
        forResult(p, PicturePickerActivity.class, picker -> {
            // Grid cell 0 starts a camera intent for a result; a 120×90 bitmap is returned to it
            // under the "data" extra with RESULT_OK.
            tapItem(find(root(picker), GridView.class), 0);
            Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
            Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        });
        forResult(p, PictureCropActivity.class, crop -> clickText(crop, "确定"));
        // save sends the path the upload answers
        Field picture = ProfileInfoActivity.class.getDeclaredField("mPicture");
        picture.setAccessible(true);
        waitFor(() -> String.valueOf(picture.get(p)).contains("-crop_"));
        // nickname on the edit screen
        edit(p, R.id.iu_rel_nick, "小明");
        assertEquals("小明", text(root(p), R.id.iu_txt_nike));
        click(root(p), R.id.iu_rel_sex);
        // Dialog item index 1 shows the second label and is stored on the server as sex 2, as the
        // final checks confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(root(p), R.id.iu_txt_sex));
        click(root(p), R.id.iu_rel_birth);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from 0, so month 4 is May and the screen shows 1990-05-15.
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 15);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> true);
        assertEquals("1990-05-15", text(root(p), R.id.iu_txt_bir));
        click(root(p), R.id.iu_txt_save);
        waitFor(() -> "保存成功".equals(toast()));
        assertTrue(p.isFinishing());
        UserFullInfo saved = serverProfile();
        assertEquals("小明", saved.getNickName());
        assertEquals(2, saved.getSex());
        assertEquals("1990-05-15", new SimpleDateFormat("yyyy-MM-dd").format(saved.getBirthday()));
        // The picture must match .../uploads/<digits>-crop_<digits>.jpg; the path itself is passed
        // as the failure message.
        assertTrue(saved.getPicture(), saved.getPicture().matches(".*/uploads/\\d+-crop_\\d+\\.jpg"));
    }

    @Test
    public void messagesListTheServersMessages() {
        BrisavanActivity main = launch();
        // logged out, the row asks for a login first
        assertTrue(fromProfile(main, R.id.btn_mymsg) instanceof LoginActivity);
        login("13900050031");
        ProfileMessageActivity m = (ProfileMessageActivity) fromProfile(main, R.id.btn_mymsg);
        RecyclerView list = m.findViewById(R.id.recyclerView);
        // The test server answers one message for this new number, so the list waits for exactly
        // one item and then for its text.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        waitFor(() -> findText(root(m), "欢迎加入") != null);
        assertNotNull(findText(root(m), "新人奖励已发放到您的账户，快去参与拼团和抽奖吧"));
        // a pull up at the list's end, and a pull down, each load the list and then let go
        SmartRefreshLayout layout = m.findViewById(R.id.smartRefreshLayout);
        // pullUp and pullDown run in turn. After each, the layout must have stopped loading and
        // refreshing, the list's translation must be back to 0 within half a pixel, and the count
        // must still be 1, so neither pull adds or loses items.
        for (Consumer<View> pull : Arrays.<Consumer<View>>asList(AppTestBase::pullUp, AppTestBase::pullDown)) {
            pull.accept(layout);
            waitFor(() -> !layout.isLoading() && !layout.isRefreshing());
            assertEquals(0f, list.getTranslationY(), 0.5f); // the list is back in place
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }
}
