/*
 * Robolectric tests for product lotteries: drawing tickets on a product's detail screen with coins
 * or by watching a video, redeeming a winning ticket into an order, and listing open lotteries on
 * the lottery tab and its own screen. detail starts the detail screen for a product id and waits
 * for the lottery button, drawDialog opens the dialog fragment tagged coin and waits until it
 * offers the video, and tickets counts the children of the lottery_rl container. Coins and tickets
 * are read from AppContext's user and the screen after each draw, so each test uses its own new
 * account.
 */
package com.obsavio.brisavan.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.fragment.ChouJiangFragment;
import com.obsavio.brisavan.ui.lottery.LotteryActivity;
import com.obsavio.brisavan.ui.order.OrderPurchaseActivity;

import org.junit.Test;

import unnamed.AppContext;

/** Draw a product lottery, redeem a win, browse the product lotteries. */
public class LotteryTest extends AppTestBase {

    private static ProductDetailActivity detail(long id) {
        Intent intent = new Intent().putExtra("productId", id);
        ProductDetailActivity a = start(ProductDetailActivity.class, intent);
        waitFor(() -> a.findViewById(R.id.choose_btn) != null);
        return a;
    }

    /** Opens the draw dialog from the lottery button and waits for the video check. */
    private static View drawDialog(ProductDetailActivity a) {
        click(root(a), R.id.choose_btn);
        View d = fragment(a, "coin").getView();
        // The video text is the dialog's default; tests paying with coins tick rb_coin after this
        // wait.
        waitFor(() -> "立即观看".equals(text(d, R.id.btn_lottery)));
        return d;
    }

    private static int tickets(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.lottery_rl)).getChildCount();
    }

    @Test
    public void drawWithCoinsAndByVideoThenTooFewCoins() {
        // With 100 coins and 50 a ticket, the draws go coin, video, coin: 100 to 50, 50 again,
        // then 0, so the fourth coin draw must be refused.
        login("13900070001"); // a new account: 100 coins
        waitFor(() -> AppContext.user().getCoins() == 100);
        ProductDetailActivity a = detail(402); // 50 coins a ticket
        assertEquals("立即参与", text(a, R.id.choose_btn));

        View d = drawDialog(a);
        click(d, R.id.rb_coin);
        click(d, R.id.btn_lottery);
        waitFor(() -> tickets(a) == 1);
        assertEquals("抽奖成功", toast());
        // Null from fragment means the dialog fragment is gone.
        assertNull("the dialog closes", fragment(a, "coin"));
        assertEquals("再抽一次", text(a, R.id.choose_btn));
        waitFor(() -> AppContext.user().getCoins() == 50);

        // the video is chosen by default; the stand-in ad reports the reward
        click(drawDialog(a), R.id.btn_lottery);
        waitFor(() -> tickets(a) == 2);
        // A video draw adds a ticket without spending coins.
        assertEquals(50, AppContext.user().getCoins());

        d = drawDialog(a);
        click(d, R.id.rb_coin);
        click(d, R.id.btn_lottery);
        waitFor(() -> tickets(a) == 3 && AppContext.user().getCoins() == 0);

        // no coins left for a 50-coin ticket
        d = drawDialog(a);
        click(d, R.id.rb_coin);
        click(d, R.id.btn_lottery);
        assertEquals("您的金币不足,当前可用金币:0", toast());
        // The refused draw leaves the ticket count at 3.
        assertEquals(3, tickets(a));
    }

    @Test
    public void redeemWinOpensOrderAndLoggedOutTapAsksLogin() {
        login("13900070002"); // 100 coins: one coin draw and two video draws fill product 401's three tickets
        // Type 1 is the coin draw and type 2 the video draw, matching the three draws counted on
        // the login line.
        for (int type : new int[]{1, 2, 2}) {
            await(AppContext.http().saveLott(body("id", 401, "type", type), token()));
        }
        ProductDetailActivity a = detail(401);
        // Once all three tickets are taken, the product is drawn and its container holds a single
        // result view.
        waitFor(() -> tickets(a) == 1);
        View won = a.findViewById(R.id.lottery_rl);
        assertEquals("已开奖", text(a, R.id.choose_btn));
        click(won, R.id.code_tab);
        ViewGroup codes = won.findViewById(R.id.code_layout);
        assertEquals(2 + 3, codes.getChildCount()); // two header lines and the three tickets
        View win = null;
        // Rows start at index 2, past the two header lines; the row offering 去兑换 is the winning
        // ticket.
        for (int i = 2; i < codes.getChildCount(); i++) {
            if ("去兑换".equals(text(codes.getChildAt(i), R.id.action_button))) win = codes.getChildAt(i);
        }
        click(win, R.id.action_button);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPurchaseActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(401L, order.getLongExtra("ruleId", 0));
        // The order screen is started with the product as ruleId and type 4.
        assertEquals(4, order.getIntExtra("type", 0));
        // the order screen gets the redeem order, which the server grants only for a winning ticket
        Activity purchase = start(OrderPurchaseActivity.class, order);
        waitFor(() -> purchase.findViewById(R.id.product_name_txt) != null);
        assertEquals("平板电脑", text(purchase, R.id.product_name_txt));

        // The user is logged out in memory only, and the same redeem button then sends to login.
        AppContext.user().onLogout();
        click(win, R.id.action_button);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lotteryTabListsOpenLotteriesAndRowOpensDetail() {
        BrisavanActivity main = start(BrisavanActivity.class);
        click(root(main), R.id.choujiang_tab);
        // A one-element array lets the lambda below read a view assigned inside the loop.
        View[] tab = new View[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChouJiangFragment) tab[0] = f.getView();
        }
        waitFor(() -> ((RecyclerView) tab[0].findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView list = tab[0].findViewById(R.id.recycler_view);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row for 电动牙刷 is found by title, since row order is not fixed here.
            if ("电动牙刷".equals(text(list.getChildAt(i), R.id.title_txt))) row = list.getChildAt(i);
        }
        assertEquals("进行中", text(row, R.id.status_text));
        tap(row);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(402L, detail.getLongExtra("productId", 0));

        // the home page's lottery image opens the same list on its own screen
        LotteryActivity screen = start(LotteryActivity.class);
        waitFor(() -> {
            RecyclerView l = screen.findViewById(R.id.recycler_view);
            return l != null && l.getChildCount() > 0;
        });

        // the messages button asks a logged-out user to log in
        click(tab[0], R.id.more);
        // The tap on the messages button while logged out opens the login screen.
        assertTrue(next(main) instanceof LoginActivity);
    }
}
