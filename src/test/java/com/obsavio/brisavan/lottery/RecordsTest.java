/*
 * Tests the three record screens opened from the profile tab: my group-buys, the group-buy chance
 * log and my lottery tickets. Each test logs in (or stays logged out) and creates server data
 * through the app's own HTTP client. It then opens the screen by tapping the profile entry through
 * fromProfile. Before reading row text, it waits with rows or waitFor until the list shows the
 * expected number of rows. Taps on rows are checked through the Intent they start; the target
 * screen is never run.
 */
package com.obsavio.brisavan.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.OrderMineEntity;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.profile.ProfileBrisavanActivity;
import com.obsavio.brisavan.ui.profile.ProfileBrisavanFragment;
import com.obsavio.brisavan.ui.profile.ProfileFragment;
import com.obsavio.brisavan.ui.profile.ProfileLotteryActivity;
import com.obsavio.brisavan.ui.profile.ProfileLotteryFragment;
import com.obsavio.brisavan.ui.wallet.BrisavanCountDetailActivity;
import com.obsavio.brisavan.wallet.WalletTest;

import org.junit.Test;

import java.util.List;

import unnamed.AppContext;

/** My group-buys, the group-buy chance log and my lottery tickets, opened from the profile tab. */
public class RecordsTest extends AppTestBase {
    /** The seed account of the lottery tests, with balance, coins and group-buy chances (stubs/backend/seed.json). */
    static final String SEED = "13800000070";

    /** Taps an entry of the profile tab and returns the screen it opens. */
    private static Activity fromProfile(int entry) {
        // The main shell starts first, then switches to the profile tab, and the entry is tapped
        // inside the profile fragment's view; next(main) hands back whatever activity that tap
        // started.
        BrisavanActivity main = start(BrisavanActivity.class);
        click(root(main), R.id.profile_tab);
        // page returns null until the profile fragment is resumed with a view, so the tab switch
        // has to come first.
        click(page(main, ProfileFragment.class), entry);
        return next(main);
    }

    /**
     * Answers the view of the first fragment of cls that is resumed and has a view, or null;
     * requiring isResumed skips fragments of that class that sit in the manager without showing.
     */
    private static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isResumed() && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The list of the first tab page of the given fragment class, once it shows n rows. */
    private static RecyclerView rows(FragmentActivity a, Class<? extends Fragment> cls, int n) {
        // A one-slot array lets the lambda store the list it found, since a lambda may only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            View v = page(a, cls);
            // While the fragment is not yet resumed, page gives null, the slot stays null and the
            // wait goes on.
            list[0] = v == null ? null : v.findViewById(R.id.recyclerView);
            // The count must equal n exactly: with n = 1 the wait ends only once a single row is
            // bound.
            return list[0] != null && list[0].getChildCount() == n;
        });
        // Holds the list from the last check, the one that met the count.
        return list[0];
    }

    private static List<OrderMineEntity> myGroupBuys() {
        // Page one of the user's orders, up to 20, read straight from the server with the current
        // token; the test checks the screen against these entries instead of fixed values.
        return await(AppContext.http().getOrdersByState(body("pageNum", 1, "pageSize", 20), token())).getR().getDataList();
    }

    @Test
    public void myGroupBuysListTheJoinedGroupBuys() throws Exception {
        login(SEED); // the deposit is paid from the balance
        paidOrder(SEED, 301, 3);
        List<OrderMineEntity> joined = myGroupBuys();
        // Exactly one joined group-buy is expected, so rows below waits for a single row.
        assertEquals(1, joined.size());
        Activity a = fromProfile(R.id.btn_mypinker);
        assertTrue(a instanceof ProfileBrisavanActivity);
        RecyclerView list = rows((FragmentActivity) a, ProfileBrisavanFragment.class, joined.size());
        assertEquals(joined.get(0).getProductName(), text(list.getChildAt(0), R.id.order_item_title));
        assertTrue(list.getChildAt(0).getGlobalVisibleRect(new Rect())); // on the screen, no profile page above it
        tap(list.getChildAt(0));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes the entry's rule id under the productId extra; a missing extra would read
        // as the default 0.
        assertEquals(joined.get(0).getRuleId(), detail.getLongExtra("productId", 0));
    }

    @Test
    public void pullUpAfterAFailedFirstPageKeepsMyGroupBuysOpen() {
        login(SEED);
        // With the server down before the screen starts, its first page request fails and the
        // failure toast is awaited.
        server.stop(); // the first page fails
        ProfileBrisavanActivity a = start(ProfileBrisavanActivity.class);
        waitFor(() -> "网络连接失败".equals(toast()));
        pullUp(page(a, ProfileBrisavanFragment.class).findViewById(R.id.refreshLayout));
        waitFor(() -> true);
        // After a pull-up with no page loaded, the screen must still be open and its list still
        // shown.
        assertFalse(a.isFinishing());
        assertTrue(page(a, ProfileBrisavanFragment.class).findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void groupBuyChanceLogShowsTheNewUserChance() {
        login("13900070007"); // a new account gets one chance
        Activity a = fromProfile(R.id.brisavan_ll);
        assertTrue(a instanceof BrisavanCountDetailActivity);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The log lists exactly the one record of the new account.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("新人奖励", text(list.getChildAt(0), R.id.titleText));
        assertEquals("+1次", text(list.getChildAt(0), R.id.amountText));
    }

    @Test
    public void groupBuyChanceLogPullsUpForTheNextPage() throws Exception {
        // A page size of one puts each chance record on its own page, so the second record only
        // appears after a pull-up.
        reseed(seed -> seed.addProperty("recordPageSize", 1));
        login("13800000001"); // its inviter, 13800000000, gets a chance for it
        login("13800000000");
        // Hands the screen and its refresh, list and title ids to WalletTest.nextPage with the two
        // titles expected across the two pages.
        WalletTest.nextPage(fromProfile(R.id.brisavan_ll), R.id.refreshLayout, R.id.recyclerView, R.id.titleText, "邀请奖励", "新人奖励");
    }

    @Test
    public void myLotteryTicketsListTheDrawnTicket() {
        login("13900070008");
        // Takes a ticket on product 402 before the screen opens, so the ticket list has one row.
        await(AppContext.http().saveLott(body("id", 402, "type", 1), token()));
        Activity a = fromProfile(R.id.btn_mydraw);
        assertTrue(a instanceof ProfileLotteryActivity);
        RecyclerView list = rows((FragmentActivity) a, ProfileLotteryFragment.class, 1);
        assertEquals("电动牙刷", text(list.getChildAt(0), R.id.item_title));
        assertEquals("进行中", text(list.getChildAt(0), R.id.item_status));
        tap(list.getChildAt(0));
        // The ticket row opens the product it was taken for, the same id 402.
        assertEquals(402L, shadowOf(a).getNextStartedActivity().getLongExtra("productId", 0));
    }

    @Test
    public void loggedOutRecordEntriesAskLogin() {
        // Without a login, each of the three entries leads to the login screen instead of its
        // record screen.
        for (int entry : new int[]{R.id.btn_mypinker, R.id.brisavan_ll, R.id.btn_mydraw}) {
            assertTrue(fromProfile(entry) instanceof LoginActivity);
        }
    }
}
