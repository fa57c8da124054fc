package com.obsavio.brisavan.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.obsavio.brisavan.ui.wallet.WalletWithdrawActivity;

import org.junit.Test;

import java.util.List;

import unnamed.AppContext;

/** Jobs 41, 42 and 47: the balance log, the coins overview and log, the wallet screens only the manifest starts. */
public class WalletTest extends AppTestBase {
    /** Seed account with a balance and coins (stubs/backend/seed.json). */
    static final String RICH = "13800000008";

    /** Lays the list out on a phone-sized screen and answers row i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static List<CoinsRecord> coinRecords() {
        return await(AppContext.http().getCoinsRecordList(token())).getR().getDataList();
    }

    @Test
    public void balanceLogListsTheRecordsAndAnEmptyLogShowsThePlaceholder() {
        login(RICH);
        final List<BalanceRecord> records = await(AppContext.http().getBalanceRecordList(token())).getR().getDataList();
        assertTrue(records.size() > 0);
        WalletDetailActivity detail = start(WalletDetailActivity.class);
        final RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == records.size());
        BalanceRecord last = records.get(records.size() - 1);
        View row = row(list, records.size() - 1);
        assertEquals("新人奖励", text(row, R.id.titleText));
        assertEquals("+" + last.getBalanceNum() + "元", text(row, R.id.amountText));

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
        waitFor(() -> text(root, R.id.coin1).equals(String.valueOf(wallet.getCoinsNum())));
        assertEquals(String.valueOf(wallet.getTotalCoins()), text(root, R.id.income2));
        final RecyclerView list = coins.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == records.size());
        assertEquals(records.get(0).getTypeName(), text(row(list, 0), R.id.record_type));
        click(root, R.id.goBtn);
        assertTrue(next(coins) instanceof TiXianCoin);
    }

    @Test
    public void walletScreensOnlyTheManifestStartsShowTheirData() {
        login(RICH);
        final WalletInfo wallet = wallet();
        ProfileWalletActivity profile = start(ProfileWalletActivity.class);
        final View root = root(profile);
        waitFor(() -> text(root, R.id.balanceTxt).equals(String.valueOf(wallet.getBalance())));
        assertEquals(String.valueOf(wallet.getCoinsNum()), text(root, R.id.coinTxt));
        // the coins button opens the cash withdrawal (type 2), which shows the balance
        click(root, R.id.withdrawCoinsBtn);
        final WalletWithdrawActivity withdraw = (WalletWithdrawActivity) next(profile);
        waitFor(() -> text(withdraw, R.id.balance_txt).equals(wallet.getBalance() + "元"));
        assertEquals(withdraw.getString(R.string.title_withdraw), text(withdraw, R.id.title_txt));
        // Alipay bound meanwhile: the user info on the bus brings its pay button to the open screen
        assertEquals(View.GONE, withdraw.findViewById(R.id.alipay_rb).getVisibility());
        assertEquals(1, await(AppContext.http().bindAliUser(body("aliPayAcc", "wangwu@example.com", "realName", "王五",
                "authCode", "auth-code", "aliUserId", "2088000000000009"), token())).getC());
        AppContext.user().updateUserFullInfo();
        waitFor(() -> withdraw.findViewById(R.id.alipay_rb).getVisibility() == View.VISIBLE);

        final List<CoinsRecord> records = coinRecords();
        final RecyclerView coinList = start(CoinDetailActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> coinList.getAdapter().getItemCount() == records.size());
    }
}
