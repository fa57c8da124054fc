/*
 * Robolectric tests for the wallet screens: each logs in as the seeded RICH account or a fresh
 * number, reads the expected figures straight from the HTTP API through AppContext.http(), then
 * starts a screen and compares its views with those figures. Screens load their data
 * asynchronously, so the first check on loaded content goes through waitFor, and values expected
 * from the same response are then read directly. row forces a layout pass so RecyclerView rows can
 * be read, and nextPage builds on it to check one-record pages after a reseed; WithdrawTest reuses
 * both. State changed through the API, such as a withdrawal order or an Alipay binding, is made
 * before the screens that must reflect it are checked.
 */
package com.obsavio.brisavan.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.wallet.BalanceRecord;
import com.brisavan.data.model.wallet.CoinsRecord;
import com.brisavan.data.model.wallet.WalletInfo;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.CoinList;
import com.obsavio.brisavan.ui.TiXianCoin;
import com.obsavio.brisavan.ui.wallet.CoinDetailActivity;
import com.obsavio.brisavan.ui.wallet.ProfileWalletActivity;
import com.obsavio.brisavan.ui.wallet.WalletDetailActivity;
import com.obsavio.brisavan.ui.wallet.WalletRecordActivity;
import com.obsavio.brisavan.ui.wallet.WalletWithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import unnamed.AppContext;

/** The balance log, the coins overview and log, the wallet screens only the manifest starts. */
public class WalletTest extends AppTestBase {
    /** Seed account with a balance and coins (stubs/backend/seed.json). */
    static final String RICH = "13800000008";

    /** Lays the list out on a phone-sized screen and answers row i. */
    static View row(RecyclerView list, int i) {
        // findViewByPosition gives null for any position that has no laid-out view, so the list is
        // measured and laid out at a fixed 1080x1920 before each lookup; a row falling below that
        // height still comes back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** The list shows its first record (one a page); pulling up adds the second, each record once. */
    public static void nextPage(Activity a, int layoutId, int listId, int titleId, String first, String second) {
        final RecyclerView list = a.findViewById(listId);
        // A count of exactly 1 holds only when the backend pages one record at a time, which is
        // why callers reseed recordPageSize to 1 first.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // layoutId is the screen's refresh layout, not the list, and its id differs between
        // screens (refresh_layout, refreshLayout).
        pullUp(a.findViewById(layoutId));
        waitFor(() -> {
            // idleFor runs the main looper's tasks due within the next 100 ms, so work posted
            // after the pull-up gets to finish; the count must then be exactly 2, so a page loaded
            // twice fails the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 2;
        });
        // Row 0 must hold the first page's record and row 1 the appended one, so the order of the
        // pages shows in the order of the titles.
        assertEquals(first, text(row(list, 0), titleId));
        assertEquals(second, text(row(list, 1), titleId));
    }

    /**
     * Only page 1 is fetched, matching the first page the screens load, so its size is the row
     * count they are expected to reach.
     */
    static List<CoinsRecord> coinRecords() {
        return await(AppContext.http().getCoinsRecordList(body("pageNum", 1), token())).getR().getDataList();
    }

    @Test
    public void balanceLogListsTheRecordsAndAnEmptyLogShowsThePlaceholder() {
        login(RICH);
        // The expected rows are read from the API before the screen starts, first page only.
        final List<BalanceRecord> records = await(AppContext.http().getBalanceRecordList(body("pageNum", 1), token())).getR().getDataList();
        assertTrue(records.size() > 0);
        WalletDetailActivity detail = start(WalletDetailActivity.class);
        final RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == records.size());
        BalanceRecord last = records.get(records.size() - 1);
        // The last row of that page must be the seeded reward record; its amount label is "+",
        // balanceNum and 元, so a balanceNum of 10.0 reads "+10.0元".
        View row = row(list, records.size() - 1);
        assertEquals("新人奖励", text(row, R.id.titleText));
        assertEquals("+" + last.getBalanceNum() + "元", text(row, R.id.amountText));

        // Logging in as a fresh number replaces the session; that account has no balance records,
        // so the placeholder layout must become visible.
        login(freshMobile());
        final View empty = start(WalletDetailActivity.class).findViewById(R.id.relativeLayout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void coinsOverviewShowsTheWalletAndTheLogAndLeadsToWithdrawal() {
        login(RICH);
        final WalletInfo wallet = wallet();
        final List<CoinsRecord> records = coinRecords();
        CoinList coins = start(CoinList.class);
        final View root = root(coins);
        // coin1 shows coinsNum as a plain number; income2 comes from the same wallet data and is
        // read right after, without waiting.
        waitFor(() -> text(root, R.id.coin1).equals(String.valueOf(wallet.getCoinsNum())));
        assertEquals(String.valueOf(wallet.getTotalCoins()), text(root, R.id.income2));
        final RecyclerView list = coins.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == records.size());
        // The first row's record_type must equal the API's first typeName, so the screen keeps the
        // API's order.
        assertEquals(records.get(0).getTypeName(), text(row(list, 0), R.id.record_type));
        click(root, R.id.goBtn);
        // next(coins) gives the activity the click started, which must be the coin withdrawal
        // screen.
        assertTrue(next(coins) instanceof TiXianCoin);
    }

    @Test
    public void walletScreensOnlyTheManifestStartsShowTheirData() {
        login(RICH);
        final WalletInfo wallet = wallet();
        ProfileWalletActivity profile = start(ProfileWalletActivity.class);
        final View root = root(profile);
        // The balance is shown through String.valueOf(double), so 88.5 must read "88.5" and a
        // whole 88 reads "88.0".
        waitFor(() -> text(root, R.id.balanceTxt).equals(String.valueOf(wallet.getBalance())));
        assertEquals(String.valueOf(wallet.getCoinsNum()), text(root, R.id.coinTxt));
        // the coins button opens the cash withdrawal (type 2), which shows the balance
        click(root, R.id.withdrawCoinsBtn);
        final WalletWithdrawActivity withdraw = (WalletWithdrawActivity) next(profile);
        // Unlike the profile screen, this one appends 元, e.g. "88.0元"; the title check confirms
        // the screen opened in its cash-withdrawal form.
        waitFor(() -> text(withdraw, R.id.balance_txt).equals(wallet.getBalance() + "元"));
        assertEquals(withdraw.getString(R.string.title_withdraw), text(withdraw, R.id.title_txt));
        // Alipay bound meanwhile: the user info on the bus brings its pay button to the open screen
        assertEquals(View.GONE, withdraw.findViewById(R.id.alipay_rb).getVisibility());
        // The call must answer c 1, the value every order and binding call in these tests expects.
        assertEquals(1, await(AppContext.http().bindAliUser(body("aliPayAcc", "wangwu@example.com", "realName", "王五",
                "authCode", "auth-code", "aliUserId", "2088000000000009"), token())).getC());
        AppContext.user().updateUserFullInfo();
        // The already open withdraw screen must show the Alipay button after the refresh without
        // being restarted.
        waitFor(() -> withdraw.findViewById(R.id.alipay_rb).getVisibility() == View.VISIBLE);

        final List<CoinsRecord> records = coinRecords();
        // Started by its class alone, this screen's row count is compared with the API's first
        // coin page read just before.
        final RecyclerView coinList = start(CoinDetailActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> coinList.getAdapter().getItemCount() == records.size());
    }

    @Test
    public void recordScreensPullUpForTheNextPage() throws Exception {
        reseed(seed -> seed.addProperty("recordPageSize", 1));
        login(RICH);
        // The coin withdrawal order below is placed for a user whose real name is verified.
        WithdrawTest.verifyRealName();
        // 10 yuan of coins into the balance: a second coin record and a second balance record
        assertEquals(1, await(AppContext.http().commitWithdrawOrder(body("isAdd", 2, "mode", 4, "type", 1,
                "useCoins", 1000, "preAmt", 10), token())).getC());
        // On each screen the withdrawal just made comes first and the seeded reward second; the
        // three calls differ only in refresh-layout and title ids.
        nextPage(start(CoinList.class), R.id.refresh_layout, R.id.recyclerView, R.id.record_type, "金币提现", "新人奖励");
        nextPage(start(CoinDetailActivity.class), R.id.refreshLayout, R.id.recyclerView, R.id.titleText, "金币提现", "新人奖励");
        nextPage(start(WalletDetailActivity.class), R.id.refreshLayout, R.id.recyclerView, R.id.titleText, "金币提现", "新人奖励");
        // the records screen lists the coins (type 1) or the balance (type 2)
        for (int type = 1; type <= 2; type++) {
            // WalletRecordActivity takes its type from the intent extra; both types must list the
            // same two titles, since the withdrawal added both a coin and a balance record.
            nextPage(start(WalletRecordActivity.class, new Intent().putExtra("type", type)), R.id.refresh_layout,
                    R.id.recycler_view, R.id.titleText, "金币提现", "新人奖励");
        }
    }

    @Test
    public void withdrawScreenKeepsToTheBalanceAndTheCoinsHeld() {
        login(RICH);
        WithdrawTest.verifyRealName();
        final double balance = wallet().getBalance();
        // cash (type 2): 100 yuan above the balance, though far fewer than the coins held
        WalletWithdrawActivity cash = start(WalletWithdrawActivity.class, new Intent().putExtra("type", 2));
        final View root = root(cash);
        waitFor(() -> text(root, R.id.balance_txt).equals(balance + "元"));
        // With a balance of 88.0 this types "188.0".
        type(root, R.id.amount_txt, String.valueOf(balance + 100));
        click(root, R.id.submit_txt);
        // The toast is read straight after the click, with no wait, so the refusal is expected at
        // once on the click.
        assertEquals("提现金额应不大于可提金额", toast());

        // coins: after 10 yuan withdrawn 4000 coins are left, short of the 5000 the 50 yuan preset needs
        assertEquals(1, await(AppContext.http().commitWithdrawOrder(body("isAdd", 2, "mode", 4, "type", 1,
                "useCoins", 1000, "preAmt", 10), token())).getC());
        // Started without a type extra, the screen shows the coins held, counted in 个, instead of
        // yuan.
        WalletWithdrawActivity coins = start(WalletWithdrawActivity.class);
        final View coinsRoot = root(coins);
        waitFor(() -> text(coinsRoot, R.id.balance_txt).equals("4000个"));
        // The third preset fills 50.0 into the amount field; 50 yuan needs 5000 coins at 100 a
        // yuan.
        click(coinsRoot, R.id.amount3_rl);
        assertEquals("50.0", text(coinsRoot, R.id.amount_txt));
        // The refusal below has the same text as the one above, so the toast record is cleared
        // first; otherwise the old toast would satisfy the check.
        ShadowToast.reset();
        click(coinsRoot, R.id.submit_txt);
        assertEquals("提现金额应不大于可提金额", toast());
        // Coins still at 4000 show the refused order was never placed.
        assertEquals(4000, wallet().getCoinsNum());

        // no wallet data (the network is down): the presets fill nothing
        server.stop();
        WalletWithdrawActivity offline = start(WalletWithdrawActivity.class);
        waitFor(() -> "网络连接失败".equals(toast()));
        click(root(offline), R.id.amount1_rl);
        // With no wallet data the preset leaves the field empty instead of filling a value, and
        // the screen stays open.
        assertEquals("", text(offline, R.id.amount_txt));
        assertFalse(offline.isFinishing());
    }
}
