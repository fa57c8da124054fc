/*
 * Robolectric tests that drive the coin withdrawal (TiXianCoin), balance withdrawal (TiXianYue)
 * and the withdraw and recharge record screens, checking what each shows and what the wallet holds
 * afterwards against figures read from the HTTP API. verifyRealName, shared with WalletTest,
 * brings the logged-in user to the verified state through the real verification screen, and most
 * tests call it before withdrawing. Amounts follow a rate of 100 coins a yuan, as the coin label
 * and the 3000 coins taken for 30 yuan show. Refused withdrawals are checked both by the toast and
 * by the wallet staying unchanged.
 */
package com.obsavio.brisavan.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.wallet.WithdrawRecord;
import com.brisavan.data.source.manager.PaymentManager;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.TiXianCoin;
import com.obsavio.brisavan.ui.TiXianYue;
import com.obsavio.brisavan.ui.profile.SettingVerifyActivity;
import com.obsavio.brisavan.ui.wallet.WalletRechargeActivity;
import com.obsavio.brisavan.ui.wallet.WalletRechargeRecordActivity;
import com.obsavio.brisavan.ui.wallet.WalletWithdrawRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppContext;
import unnamed.RealNameDialog;
import unnamed.WithdrawConfirmDialog;

/** Withdraw coins, withdraw balance, the withdraw and recharge records. */
public class WithdrawTest extends AppTestBase {

    /** Verifies the logged-in user's real name through the verification screen, once. */
    static void verifyRealName() {
        // An isRealNameAuth of 2 is the state the wait below ends on, so an account already there
        // skips the screen and repeated calls do nothing.
        if (AppContext.user().getUserFullInfo().getIsRealNameAuth() == 2) return;
        SettingVerifyActivity verify = start(SettingVerifyActivity.class);
        View root = root(verify);
        type(root, R.id.layout_name_value, "钱小包");
        type(root, R.id.layout_card_value, "440305198808087310");
        click(root, R.id.commit_btn);
        // The commit is answered asynchronously; the user info, not the screen, is polled until it
        // reports the verified state.
        waitFor(() -> AppContext.user().getUserFullInfo().getIsRealNameAuth() == 2);
    }

    private static void layout(Activity a) {
        View root = root(a);
        // Lays the whole screen out at 1080x1920 so adapter views such as the GridView's children
        // exist and getChildAt returns them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void withdrawCoinsNeedsRealNameThenPaysTheChosenAmountIntoTheBalance() {
        login(freshMobile());
        TiXianCoin unverified = start(TiXianCoin.class);
        // A fresh account is not verified, so the confirm button opens the real-name dialog
        // instead of placing an order.
        click(root(unverified), R.id.withdraw_comfirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RealNameDialog && dialog.isShowing());
        tap(dialog.findViewById(R.id.dialog_confirm));
        // The dialog's confirm must lead to the verification screen, read as the next started
        // activity.
        assertTrue(next(unverified) instanceof SettingVerifyActivity);

        login(WalletTest.RICH);
        verifyRealName();
        int coins = wallet().getCoinsNum();
        double balance = wallet().getBalance();
        final TiXianCoin screen = start(TiXianCoin.class);
        final View root = root(screen);
        final GridView grid = screen.findViewById(R.id.gridview);
        // Waiting for the six amount tiers means the screen's data has loaded before the label and
        // dialog are checked.
        waitFor(() -> grid.getAdapter().getCount() == 6);
        // The label uses coins / 100.0, a double division: 5000 coins give "5000个 ≈50.0元", 150
        // give "150个 ≈1.5元".
        assertEquals(coins + "个 ≈" + coins / 100.0 + "元", text(root, R.id.coins_count));
        click(root, R.id.one2ones);
        // one2ones opens the withdrawal rules dialog; only the start of its message, the 10.0 to
        // 50.0 yuan limits for a single withdrawal, is compared.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof WithdrawConfirmDialog
                && text(terms.getWindow().getDecorView(), R.id.dialog_message).startsWith("1. 单笔最低提现10.0元，最高50.0元"));
        terms.dismiss();
        // The GridView has no children until laid out, so getChildAt(1), the second tier of 30元,
        // would otherwise be null.
        layout(screen);
        View second = grid.getChildAt(1).findViewById(R.id.reward_amount_txt);
        assertEquals("30元", ((android.widget.TextView) second).getText().toString());
        tap(second);
        click(root, R.id.withdraw_comfirm);
        // Success closes the screen, so the wait ends on isFinishing before the success toast is
        // checked.
        waitFor(screen::isFinishing);
        assertEquals("提现成功", toast());
        // 30 yuan at 100 coins a yuan costs 3000 coins, and the same 30 is added to the balance
        // straight away.
        assertEquals(coins - 3000, wallet().getCoinsNum());
        assertEquals(balance + 30, wallet().getBalance(), 0.001);
    }

    @Test
    public void withdrawBalanceToAlipayAndNotAboveTheBalance() {
        login(WalletTest.RICH);
        verifyRealName();
        final double balance = wallet().getBalance();
        // Alipay unbound, nothing ticked: the app asks for a bank-card withdrawal, which the account has not bound
        TiXianYue unbound = start(TiXianYue.class);
        type(root(unbound), R.id.edt_amount, "20");
        click(root(unbound), R.id.txt_pay);
        waitFor(() -> "请先绑定银行卡".equals(toast()));
        assertFalse(unbound.isFinishing());
        assertEquals(balance, wallet().getBalance(), 0.001);
        // The binding is made only when the account does not already show one, so the test runs
        // whichever state the account starts in.
        if (AppContext.user().getUserFullInfo().getIsAliBind() != 1) {
            // an Alipay account bound earlier: the server keeps the binding the Alipay authorisation made
            assertEquals(1, await(AppContext.http().bindAliUser(body("aliPayAcc", "qianxiaobao@example.com", "realName", "钱小包",
                    "authCode", "auth-code", "aliUserId", "2088000000000008"), token())).getC());
            AppContext.user().updateUserFullInfo();
            // The wait ends only when the refreshed user info shows the binding, before the next
            // screen is started.
            waitFor(() -> AppContext.user().getUserFullInfo().getIsAliBind() == 1);
        }
        final TiXianYue screen = start(TiXianYue.class);
        final View root = root(screen);
        // This screen shows the balance as plain String.valueOf, without the 元 suffix the withdraw
        // screen adds.
        waitFor(() -> text(root, R.id.txt_amount).equals(String.valueOf(balance)));
        click(root, R.id.alipay_rb);
        // One yuan above the balance, e.g. "89.0" for 88.0, must be refused at once on the click,
        // read without waiting.
        type(root, R.id.edt_amount, String.valueOf(balance + 1));
        click(root, R.id.txt_pay);
        assertEquals("提现金额应不大于可提金额", toast());
        // The same screen then takes 20, which fits the balance, and closes on success.
        type(root, R.id.edt_amount, "20");
        click(root, R.id.txt_pay);
        waitFor(screen::isFinishing);
        assertEquals("提现成功", toast());
        // The 20 yuan leaves the balance at once even though the order is still under review, as
        // the record's state shows.
        assertEquals(balance - 20, wallet().getBalance(), 0.001);
        // The first record of the list (isAdd 2, type 2) is taken as the order just placed; its
        // mode, realAmt and state are joined, so 20 as a double prints "20.0".
        WithdrawRecord last = await(AppContext.http().getWithdrawList(body("isAdd", 2, "type", 2), token())).getR().getDataList().get(0);
        assertEquals("支付宝 20.0 审核中", last.getModeName() + " " + last.getRealAmt() + " " + last.getStateName());
    }

    @Test
    public void recordsListWithdrawalsAndRecharges() {
        login(freshMobile());
        TiXianCoin coins = start(TiXianCoin.class);
        // From TiXianCoin the record button opens the withdraw record screen with the coin-record
        // title; a fresh account has none, so the empty layout must show.
        click(root(coins), R.id.withdraw_record);
        final WalletWithdrawRecordActivity none = (WalletWithdrawRecordActivity) next(coins);
        assertEquals(none.getString(R.string.title_withdraw_coin_record), text(none, R.id.title_txt));
        waitFor(() -> none.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        // The recharge order is placed through PaymentManager with the enums' ordinals as the
        // integer codes and 5 as the amount; getR returns the new order id, which must be
        // positive.
        long id = await(PaymentManager.commitWithdrawOrderId(PaymentManager.IsAdd.CHARGE.ordinal(),
                PaymentManager.Mode.ALIPAY.ordinal(), 5, PaymentManager.Type.BALANCE.ordinal(), 1)).getR();
        assertTrue(id > 0);
        WalletRechargeActivity recharge = start(WalletRechargeActivity.class);
        click(root(recharge), R.id.record_tv);
        WalletRechargeRecordActivity records = (WalletRechargeRecordActivity) next(recharge);
        final RecyclerView list = records.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = WalletTest.row(list, 0);
        // Nothing pays the order, so its only row shows the Alipay mode, 5.0元 and the
        // waiting-for-payment state.
        assertEquals("支付宝", text(row, R.id.mode_txt));
        assertEquals("5.0元", text(row, R.id.amount_txt));
        assertEquals("待支付", text(row, R.id.state_txt));
    }

    @Test
    public void withdrawCoinsNotAboveTheCoinsHeld() {
        login(freshMobile()); // a new account holds 100 coins, 1 yuan's worth
        verifyRealName();
        final TiXianCoin screen = start(TiXianCoin.class);
        final GridView grid = screen.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        // the first amount, 10 yuan, is chosen
        click(root(screen), R.id.withdraw_comfirm);
        // The first tier, 10 yuan, needs 1000 coins, ten times the 100 held, so the click is
        // refused at once and no coins move.
        assertEquals("提现金额应不大于可提金额", toast());
        assertFalse(screen.isFinishing());
        assertEquals(100, wallet().getCoinsNum());
    }

    @Test
    public void withdrawRecordsPullUpForTheNextPage() throws Exception {
        // One record a page, so the two orders below fill two pages.
        reseed(seed -> seed.addProperty("recordPageSize", 1));
        login(WalletTest.RICH);
        verifyRealName();
        for (int amt : new int[] {10, 30}) {
            // amt * 100 coins per order: 1000 coins for 10 yuan and 3000 for 30.
            assertEquals(1, await(AppContext.http().commitWithdrawOrder(body("isAdd", 2, "mode", 4, "type", 1,
                    "useCoins", amt * 100, "preAmt", amt), token())).getC());
        }
        TiXianCoin coins = start(TiXianCoin.class);
        click(root(coins), R.id.withdraw_record);
        // The 30 yuan order was placed last and must come first, on page 1, with the 10 yuan order
        // on page 2; the amount label serves as the row title.
        WalletTest.nextPage(next(coins), R.id.refresh_layout, R.id.recycler_view, R.id.amount_txt, "30.0元", "10.0元");
    }
}
