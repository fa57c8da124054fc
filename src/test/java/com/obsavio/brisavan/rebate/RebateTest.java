/*
 * Walks the rebate feature: the plan list reached through the home screen's ll5 tile, claiming a
 * plan behind an authorisation step, tab marking on the profile order screen, and receiving a
 * settled rebate order. Claims are judged by the ACTION_VIEW intents the activity starts, which
 * waitForView captures, and by the plan row and today's remaining count changing. The tab checks
 * go through title, which finds the shown TextView inside a tab. switchTabsBackAndForth asserts
 * that the colour and bold style follow the chosen tab.
 */
package com.obsavio.brisavan.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.FanLiActivity;
import com.obsavio.brisavan.ui.FanLiOrderDetailActivity;
import com.obsavio.brisavan.ui.fragment.FanLiOrderItemFragment;
import com.obsavio.brisavan.ui.profile.ProfileOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import unnamed.NoticeDialog;

/** Rebate plans, claiming a rebate link, rebate orders and receiving a rebate. */
public class RebateTest extends AppTestBase {

    /** Home → rebate tile → the plan list, loaded. */
    private static FanLiActivity openPlans() {
        BrisavanActivity main = start(BrisavanActivity.class);
        click(root(main), R.id.ll5);
        FanLiActivity f = (FanLiActivity) next(main);
        ListView list = f.findViewById(R.id.listview);
        // Three plans are listed, the third of them expired.
        waitFor(() -> list.getChildCount() == 3);
        return f;
    }

    private static String status(FanLiActivity f, int row) {
        // getChildAt indexes laid-out rows, so row is a position among the rows on screen.
        return text(((ListView) f.findViewById(R.id.listview)).getChildAt(row), R.id.receive_status);
    }

    @Test
    public void planListShowsPlansAndTodaysCount() {
        login("13900000065");
        FanLiActivity f = openPlans();
        View first = ((ListView) f.findViewById(R.id.listview)).getChildAt(0);
        assertEquals("厨房收纳盒", text(first, R.id.product_name));
        // The expected label spans two lines, joined by a newline.
        assertEquals("领取\n免费", status(f, 0));
        assertEquals("已失效", status(f, 2));
        waitFor(() -> "3".equals(text(f, R.id.jinrishengyu)));
    }

    @Test
    public void claimAsksForAuthorisationThenOpensTheLink() throws Exception {
        login("13900000066");
        FanLiActivity f = openPlans();
        ListView list = f.findViewById(R.id.listview);
        // an expired plan cannot be claimed
        tap(list.getChildAt(2).findViewById(R.id.receive_status));
        waitFor(() -> true);
        // Tapping the expired plan starts nothing.
        assertNull(shadowOf(f).getNextStartedActivity());

        // not yet authorised: the dialog leads to the authorisation page
        tap(list.getChildAt(0).findViewById(R.id.receive_status));
        // The first claim tap shows a DialogX dialog; its positive button leads on to
        // authorisation.
        View ok = dialogButton(f);
        tap(ok);
        Intent auth = waitForView(f);
        assertTrue(auth.getDataString().contains("/pdd/auth"));
        // the user authorises in the browser
        try (InputStream in = new URL(auth.getDataString()).openStream()) {
            in.read();
        }

        tap(list.getChildAt(0).findViewById(R.id.receive_status));
        Intent link = waitForView(f);
        // Once authorised, the same tap opens the goods link instead of the dialog.
        assertTrue(link.getDataString().contains("/pdd/goods/1"));
        waitFor(() -> "已领取".equals(status(f, 0)));
        // One claim lowers today's remaining count from 3 to 2.
        waitFor(() -> "2".equals(text(f, R.id.jinrishengyu)));
    }

    private static View dialogButton(Activity a) {
        View[] found = new View[1];
        // The assignment inside the lambda keeps the found button for the caller.
        waitFor(() -> (found[0] = root(a).findViewById(com.kongzue.dialogx.R.id.btn_selectPositive)) != null);
        return found[0];
    }

    private static Intent waitForView(Activity a) {
        Intent[] found = new Intent[1];
        // getNextStartedActivity takes each started intent off the queue, so it is fetched once
        // and kept in found.
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, found[0].getAction());
        return found[0];
    }

    /** The title of a tab, as the tab shows it. */
    private static TextView title(TabLayout tabs, int index) {
        ViewGroup tab = tabs.getTabAt(index).view;
        for (int i = 0; i < tab.getChildCount(); i++) {
            // The first shown TextView child is taken as the title, and hidden ones are skipped.
            if (tab.getChildAt(i) instanceof TextView && tab.getChildAt(i).isShown()) return (TextView) tab.getChildAt(i);
        }
        // A tab with no shown TextView fails with its index in the message.
        throw new AssertionError("no title on tab " + index);
    }

    /** Chooses the second tab, then the first again: only the chosen tab's title stays marked. */
    private static void switchTabsBackAndForth(TabLayout tabs, int markedColor) {
        tap(tabs.getTabAt(1).view);
        waitFor(() -> true);
        assertEquals(markedColor, title(tabs, 1).getCurrentTextColor());
        tap(tabs.getTabAt(0).view);
        waitFor(() -> true);
        assertEquals(markedColor, title(tabs, 0).getCurrentTextColor());
        assertEquals(Typeface.BOLD, title(tabs, 0).getTypeface().getStyle());
        // The unchosen tab falls back to 0xFF666666 and normal weight.
        assertEquals(0xFF666666, title(tabs, 1).getCurrentTextColor());
        assertEquals(Typeface.NORMAL, title(tabs, 1).getTypeface().getStyle());
    }

    @Test
    public void orderTabsMarkOnlyTheChosenTab() {
        login("13800000000");
        ProfileOrderActivity p = start(ProfileOrderActivity.class);
        // The shop tabs and the rebate tabs use different marked colours.
        switchTabsBackAndForth(p.findViewById(R.id.tab_shop_order), 0xFF333333);
        click(root(p), R.id.ll1); // the rebate orders
        switchTabsBackAndForth(p.findViewById(R.id.mTabLayout), 0xFFE8384F);
    }

    @Test
    public void receivingASettledRebate() {
        login("13800000000");
        ProfileOrderActivity p = start(ProfileOrderActivity.class);
        click(root(p), R.id.ll1);
        // the first page of the rebate tab: all orders
        Fragment all = null;
        // The rebate tab's pages are fragments, and the one whose orderState argument is 0 lists
        // all orders.
        for (Fragment f : p.getSupportFragmentManager().getFragments())
            if (f instanceof FanLiOrderItemFragment && f.requireArguments().getInt("orderState") == 0) all = f;
        RecyclerView rows = all.requireView().findViewById(R.id.recyclerView);
        // Two rows: a settled order first, then one still pending.
        waitFor(() -> rows.getChildCount() == 2);
        View settled = rows.getChildAt(0), pending = rows.getChildAt(1);
        // an order not yet settled cannot be received
        assertEquals("返利待确认", text(pending, R.id.receive_status));
        tap(pending.findViewById(R.id.receive_status));
        waitFor(() -> true);
        // A tap on the pending order shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals("领取返利", text(settled, R.id.receive_status));
        tap(settled.findViewById(R.id.receive_status));
        waitFor(() -> "领取成功".equals(toast()));
        // Receiving shows a success toast and a NoticeDialog, then the row's label changes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        waitFor(() -> "返利已领取".equals(text(rows.getChildAt(0), R.id.receive_status)));

        // the detail, read back from the server, shows the order as received
        tap(rows.getChildAt(0));
        Activity detail = next(p);
        assertTrue(detail instanceof FanLiOrderDetailActivity);
        // The detail is loaded anew, so the received amount and state shown here come from the
        // server.
        waitFor(() -> "20.90 元".equals(text(detail, R.id.receiving_return)));
        assertEquals(View.GONE, detail.findViewById(R.id.fanli).getVisibility());
        assertEquals("有效订单", text(detail, R.id.statusTxt));
    }
}
