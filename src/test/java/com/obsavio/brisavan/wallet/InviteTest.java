/*
 * Checks the invite screen's figures against the server's own invite count, then the share flow's
 * permission and channel handling. The first test logs in the seed friend and then its inviter,
 * reads the total from getMyInvite1 and expects the list size, both count texts and the last row's
 * masked number to agree with it. A fresh account then shows the empty layout and a count of 0.
 * The second test denies, then grants, storage permission and taps the first share channel.
 */
package com.obsavio.brisavan.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.ProfileInviteActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContext;

/** The invite figures and list, sharing the invite. */
public class InviteTest extends AppTestBase {

    @Test
    public void inviteScreenShowsTheInvitedFriendsAndTheReward() {
        login("13800000001"); // the seed friend, invited by 13800000000
        login("13800000000");
        // The expected count is taken from the server rather than fixed, so the screen must match
        // whatever total the server returns.
        final int invited = (int) await(AppContext.http().getMyInvite1(body("pageNum", 1, "pageSize", 20), token()))
                .getR().getUserList().getTotalCount();
        assertTrue(invited >= 1);
        ProfileInviteActivity screen = start(ProfileInviteActivity.class);
        final View root = root(screen);
        final RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == invited);
        assertEquals("已邀请" + invited + "人", text(root, R.id.yaoqingnum));
        // The reward text carries the same number as the invited count.
        assertEquals("已奖励" + invited + "次抽奖", text(root, R.id.jiangli));
        waitFor(() -> text(root, R.id.jihui).equals("拼团机会1次"));
        // The last row shows the seed friend's number with its middle four digits masked.
        assertEquals("138****0001", text(WalletTest.row(list, invited - 1), R.id.title));

        login(freshMobile());
        final ProfileInviteActivity none = start(ProfileInviteActivity.class);
        waitFor(() -> none.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        assertEquals("已邀请0人", text(none, R.id.yaoqingnum));
    }

    @Test
    public void shareNeedsStorageAndFindsNoWechat() {
        login(freshMobile());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ProfileInviteActivity screen = start(ProfileInviteActivity.class);
        click(root(screen), R.id.shareApp);
        // The denial is passed in directly with request code 1; with both permissions refused, no
        // share popup opens.
        screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Once storage is granted, tapping share opens the popup at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        click(root(screen), R.id.shareApp);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView channels = popup.getContentView().findViewById(R.id.nsgv_channel);
        assertEquals("微信", channels.getAdapter().getItem(0));
        tapItem(channels, 0);
        // The tests check for no WeChat app here, so tapping the first channel only toasts that
        // none was detected.
        assertEquals("未检测到微信", toast());
    }
}
