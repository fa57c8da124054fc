/*
 * Tests confirming and paying an order, the finish screen, the order detail, changing an order's
 * address, and paying a pending order later. It also holds helpers that MyOrdersTest reuses.
 * Payment goes through typePwd, which taps the digit keys of the dialog fragment tagged payPwd.
 * After that, started waits for the screen the server's answer opens. Results are read back from
 * the server with detail and wallet, so checks cover what was booked and not only what the screen
 * shows.
 */
package com.obsavio.brisavan.order;

import static com.obsavio.brisavan.order.ProductDetailTest.open;
import static com.obsavio.brisavan.order.ProductDetailTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.OrderEntity;
import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.data.model.wallet.WalletInfo;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.order.OrderDetailActivity;
import com.obsavio.brisavan.ui.order.OrderFinishActivity;
import com.obsavio.brisavan.ui.order.OrderPurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import unnamed.AppContext;
import unnamed.RxBus;

/** Confirm and pay an order, order finished, order detail, change its address, pay it later. */
public class OrderTest extends AppTestBase {
    /** Seed account with 200 yuan and 5000 coins, kept for the order tests. */
    static final String SEED = "13800000006";
    /**
     * Set as the pay password with setPayPassword before the balance payments; the wrong-password
     * step types a different code.
     */
    static final String PWD = "123456";

    /** Adds an address of a name of its own; answers it as the server lists it. */
    static AddressInfo address() {
        // For an 11-digit number, substring(7) keeps the last four digits, so each call adds an
        // address with its own name that choose can find.
        return addAddress("收货" + freshMobile().substring(7), false);
    }

    static OrderEntity detail(long id) {
        // Reads the order from the server by id with the current token.
        return await(AppContext.http().getOrderDetail(body("id", id), token())).getR();
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView withText(View root, String s) {
        // Depth-first search in child order; only a TextView whose whole text equals s matches,
        // and the first match wins.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** On the address screen opened for choosing, taps the row of this address. */
    static void choose(Activity addresses, AddressInfo address) {
        // Waits until the address list has items before walking it.
        RecyclerView list = addresses.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling each position into view makes its row a bound child, since only bound rows
            // can be searched.
            list.scrollToPosition(i);
            waitFor(() -> true);
            View v = withText(list, address.getName());
            while (v != null && v.getId() != R.id.contentLayout) v = (View) v.getParent();
            if (v != null) {
                tap(v);
                waitFor(() -> true);
                return;
            }
        }
        // Reached when no position shows the address name.
        throw new AssertionError("address not listed");
    }

    /** Types the password on the keypad of the pay dialog the screen shows. */
    static void typePwd(FragmentActivity a, String pwd) {
        // Waits until the pay dialog fragment has been added under its tag.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("payPwd") != null);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("payPwd");
        View keypad = f.getDialog().findViewById(R.id.view_input);
        // Each character is typed by tapping the key whose text is that digit; a character with no
        // key would give tap a null view.
        for (char c : pwd.toCharArray()) tap(withText(keypad, String.valueOf(c)));
        waitFor(() -> true);
    }

    /** The screen the activity starts once its server call has answered. */
    static Activity started(Activity from) {
        // peekNextStartedActivity leaves the intent in place, so next can still take it once the
        // server has answered.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    static OrderDetailActivity openDetail(long id) {
        OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("id", id));
        // The loading view goes away once the detail has loaded, so callers can read fields right
        // after this returns.
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void confirmAndPayByBalanceWithCoinsAndRemark() {
        login(SEED);
        waitFor(() -> AppContext.user().getWalletInfo() != null); // the order screen checks it before paying
        setPayPassword(SEED, PWD);
        AddressInfo address = address();
        WalletInfo before = wallet();
        OrderPurchaseActivity order = order(open(202), R.id.purchase_btn);

        View addressRow = order.findViewById(R.id.info_address_rl);
        // Whichever address row the screen shows, filled or empty, is tapped, and both lead to the
        // address screen used for choosing.
        click(root(order), addressRow.getVisibility() == View.VISIBLE ? R.id.info_address_rl : R.id.info_add_address_rl);
        choose(next(order), address);
        assertEquals(address.getName(), text(order, R.id.name_txt));
        edit(order, R.id.remark_txt, "周末送货");
        edit(order, R.id.coin_edit_txt, "500");
        // The total after paying 500 coins is 14.9, and the balance check below expects exactly
        // this amount to be taken.
        assertEquals("14.9", text(order, R.id.total_txt));

        click(root(order), R.id.balance_rb);
        click(root(order), R.id.purchase_btn);
        typePwd(order, PWD);
        Activity finish = started(order);
        assertTrue(finish instanceof OrderFinishActivity);
        assertEquals(View.VISIBLE, finish.findViewById(R.id.normal_layout).getVisibility());
        assertFalse(finish.findViewById(R.id.back_home).isShown()); // the direct order's screen has no dead 返回首页

        WalletInfo after = wallet();
        // The balance falls by the shown 14.9 and the coins by the 500 typed in.
        assertEquals(before.getBalance() - 14.9, after.getBalance(), 0.001);
        assertEquals(before.getCoinsNum() - 500, after.getCoinsNum());
    }

    @Test
    public void payNeedsAnAddressAndAlipayStaysUnpaid() {
        login(freshMobile());
        waitFor(() -> AppContext.user().getWalletInfo() != null); // the order screen checks it before paying
        OrderPurchaseActivity order = order(open(203), R.id.purchase_btn);
        click(root(order), R.id.alipay_rb);
        click(root(order), R.id.purchase_btn);
        // Without an address, paying only shows a toast.
        assertEquals("请填写收货地址", toast());

        AddressInfo address = address();
        click(root(order), R.id.info_add_address_rl);
        choose(next(order), address);
        // The message count is taken before paying so that one new message can be detected
        // afterwards.
        final int messages = await(AppContext.http().myMessages(token())).getR().size();
        // Clearing earlier toasts lets the wait below pick up only the toast from this payment.
        ShadowToast.reset();
        click(root(order), R.id.purchase_btn);
        // Alipay answers unpaid: the user is told, stays on the screen, and the order waits for payment
        waitFor(() -> toast() != null);
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());
        // The order stays in state 1, the only order of this fresh account.
        assertEquals(1, await(AppContext.http().getOrdersByOrderState(body("state", 1, "pageNum", 1, "pageSize", 10), token()))
                .getR().getDataList().size());
        // the failed payment is reported to the server, which keeps a message for the user
        waitFor(() -> await(AppContext.http().myMessages(token())).getR().size() == messages + 1);
    }

    @Test
    public void alipayPaymentRequestFailingIsShown() {
        login(freshMobile());
        waitFor(() -> AppContext.user().getWalletInfo() != null);
        address();
        OrderPurchaseActivity order = order(open(203), R.id.purchase_btn);
        click(root(order), R.id.alipay_rb);
        // A TestScheduler runs the app's io work only when triggerActions is called, so the test
        // can stop the server between two requests.
        TestScheduler io = new TestScheduler(); // the app's requests go out one step at a time
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            click(root(order), R.id.purchase_btn);
            // This first step sends only the order update, while the server is still up.
            io.triggerActions(); // the order is updated
            server.stop(); // and the network is lost before Alipay's payment parameters are asked for
            waitFor(() -> {
                // Each pass runs the pending requests, so the next request meets the stopped
                // server and its failure toast appears.
                io.triggerActions();
                return "网络连接失败".equals(toast());
            });
        } finally {
            // Resetting the plugins in finally gives later tests their normal schedulers even when
            // a wait fails.
            RxJavaPlugins.reset();
        }
        assertFalse(order.isFinishing());
    }

    @Test
    public void payDialogStaysWhenTheScreenTurns() {
        login(SEED);
        setPayPassword(SEED, PWD);
        address();
        OrderEntity o = commitOrder(202, 2);
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", o.getId())).setup();
        waitFor(() -> c.get().findViewById(R.id.loading).getVisibility() == View.GONE);
        click(root(c.get()), R.id.balance_rb);
        click(root(c.get()), R.id.pay_btn);
        waitFor(() -> fragment(c.get(), "payPwd") != null);
        // The activity is recreated while the pay dialog is up; the restored fragment under the
        // same tag must still show its dialog.
        c.recreate();
        waitFor(() -> true);
        assertTrue(((DialogFragment) fragment(c.get(), "payPwd")).getDialog().isShowing());
    }

    @Test
    public void orderFinishedShowsGroupLayoutAndOpensOrderOrGoesHome() {
        // The main shell starts first so that it sits below the finish screen, which is checked at
        // the end.
        BrisavanActivity main = start(BrisavanActivity.class);
        AtomicReference<String> event = new AtomicReference<>();
        // The subscription is made before the finish screen starts, so the payok event it sends on
        // start is caught.
        RxBus.getDefault().toObservable(String.class).subscribe(event::set);
        Intent intent = new Intent();
        intent.putExtra("orderId", 77L);
        // Type 3 makes the screen show the group layout and hide the normal one.
        intent.putExtra("type", 3);
        OrderFinishActivity finish = start(OrderFinishActivity.class, intent);
        assertEquals("payok", event.get());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.brisavan_layout).getVisibility());
        assertEquals(View.GONE, finish.findViewById(R.id.normal_layout).getVisibility());
        click(root(finish), R.id.check_order_tv);
        Intent detail = shadowOf(finish).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order id 77 reaches the detail screen under the id extra.
        assertEquals(77L, detail.getLongExtra("id", 0));

        OrderFinishActivity again = start(OrderFinishActivity.class, intent);
        // A fresh finish screen is used here because the first one has already started the detail
        // screen.
        click(root(again), R.id.back_home);
        assertTrue(again.isFinishing());
        assertTrue(main.findViewById(R.id.xinshouTxt).isShown()); // the shell below, on its home tab
    }

    @Test
    public void orderDetailShowsTheOrder() {
        login(freshMobile());
        address();
        OrderEntity o = commitOrder(203, 2);
        OrderDetailActivity detail = openDetail(o.getId());
        assertEquals("口红", text(detail, R.id.product_name_txt));
        assertEquals("直购价: ¥99.0", text(detail, R.id.purchase_price_txt));
        assertNotNull(withText(root(detail), "订单编号：" + o.getOrderCode()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_btn_rl).getVisibility());

        // An id 100000 past the real one names no order, and the screen shows the not-found toast.
        start(OrderDetailActivity.class, new Intent().putExtra("id", o.getId() + 100000));
        waitFor(() -> "订单不存在".equals(toast()));
    }

    @Test
    public void changeOrderAddress() {
        login(freshMobile());
        address();
        OrderEntity o = commitOrder(203, 2);
        AddressInfo other = address();
        OrderDetailActivity detail = openDetail(o.getId());
        click(root(detail), R.id.tv_do_address);
        choose(next(detail), other);
        // The test waits until the screen shows the new name, then checks that the server holds
        // the new address id too.
        waitFor(() -> other.getName().equals(text(detail, R.id.tv_view_order_name)));
        assertEquals(other.getId(), detail(o.getId()).getUserAddress().getId());
    }

    @Test
    public void payPendingOrderByBalance() {
        login(SEED);
        setPayPassword(SEED, PWD);
        address();
        OrderEntity o = commitOrder(202, 2);
        OrderDetailActivity detail = openDetail(o.getId());
        click(root(detail), R.id.balance_rb);
        click(root(detail), R.id.pay_btn);
        // A wrong code gives the wrong-password toast and leaves the order in state 1.
        typePwd(detail, "000000");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertEquals(1, detail(o.getId()).getOrderState());

        // The same screen then pays with the right code, which opens the finish screen and moves
        // the order to state 2.
        click(root(detail), R.id.pay_btn);
        typePwd(detail, PWD);
        assertTrue(started(detail) instanceof OrderFinishActivity);
        assertEquals(2, detail(o.getId()).getOrderState());
    }
}
