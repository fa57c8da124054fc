/*
 * Covers the blind-box flow: the box page reached through the home screen's ll4 tile, paying for
 * one box in a popup with each payment choice, the list of bought boxes, and recycling or shipping
 * the items of one order. openBox returns the page only after the suiji price text has loaded.
 * boughtBox skips the UI. It sets a pay password, creates a box order through AppContext.http(),
 * and pays it from the balance, so the list and detail tests start from a paid order. Most tests
 * use the MOBILE account, so the orders they buy build up on it.
 */
package com.obsavio.brisavan.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.JsonBean;
import com.brisavan.data.model.base.ExtResult;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.HeGui;
import com.obsavio.brisavan.ui.HeGuiDetail;
import com.obsavio.brisavan.ui.MangHeActivity;
import com.obsavio.brisavan.ui.bean.OrderBean;
import com.obsavio.brisavan.ui.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddressSelectDialog;
import unnamed.AppContext;
import unnamed.BalanceDialog;

/** Blind-box page, buying a box, blind-box orders, an order's detail with recycle and ship. */
public class BlindBoxTest extends AppTestBase {
    /**
     * Each boughtBox call adds one paid order for this account.
     */
    private static final String MOBILE = "13800000000";

    /** A box of one or three bought with balance through the app's own calls; answers its order id. */
    private static String boughtBox(String type) {
        // The value setPayPassword returns is what goes out as payPwd below.
        String pwd = setPayPassword(MOBILE, "123456");
        // type is sent as blind_type; the tests pass "3", matching the x3 item count seen later.
        JsonBean<OrderBean> order = await(AppContext.http().getBlindOrder(
                body("user_id", String.valueOf(AppContext.user().getUserId()), "blind_type", type)));
        // The order id from getBlindOrder ties this payment to the order just created.
        ExtResult paid = await(AppContext.http().updateOrder(token(), body("id", order.getData().getOrder_id(),
                "idType", "1", "payType", "4", "orderState", "2", "payPwd", pwd)));
        // Any answer code other than 1 fails the test here, before an order id is handed out.
        assertEquals(1, paid.getC());
        return order.getData().getOrder_id();
    }

    private static MangHeActivity openBox() {
        BrisavanActivity main = start(BrisavanActivity.class);
        click(root(main), R.id.ll4);
        MangHeActivity m = (MangHeActivity) next(main);
        // Only the price prefix is checked; the wait ends once the prices have arrived on the
        // page.
        waitFor(() -> text(m, R.id.suiji).startsWith("¥19.9"));
        return m;
    }

    @Test
    public void boxPageShowsPricesAndItems() {
        login("13900000068");
        MangHeActivity m = openBox();
        View root = root(m);
        assertEquals("幸运盲盒", text(root, R.id.title));
        assertEquals("19.9元", text(root, R.id.one_price));
        assertEquals("¥49.9随机选三个", text(root, R.id.zhifu));
        // The item count title is filled after the page first appears, so it is waited for instead
        // of asserted at once.
        waitFor(() -> "盒内商品（6款）".equals(text(root, R.id.titlemy)));
        assertEquals(6, ((ListView) m.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void buyOneBoxWithBalance() throws Exception {
        login(MOBILE);
        setPayPassword(MOBILE, "123456");
        MangHeActivity m = openBox();
        click(root(m), R.id.suiji);
        // The buy tap opens a PopupWindow, and the application shadow hands back the most recent
        // one.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popup = pay.getContentView();
        waitFor(() -> text(popup, R.id.zhifu).equals("¥19.9买1个"));
        // Alipay and WeChat answer unpaid: the popup stays, no order is confirmed
        click(popup, R.id.alipay_check);
        // Clearing recorded toasts first means the toast awaited next can only come from the
        // Alipay attempt.
        ShadowToast.reset();
        click(popup, R.id.zhifu);
        waitFor(() -> toast() != null);
        click(popup, R.id.wechat_check);
        click(popup, R.id.zhifu);
        assertTrue(pay.isShowing());
        // Still the same popup after both unpaid attempts, so no result popup replaced it.
        assertSame(pay, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        click(popup, R.id.balance_check);
        click(popup, R.id.zhifu);
        DialogFragment[] pwd = new DialogFragment[1];
        // The password keypad is a DialogFragment tagged "payPwd". The one-element array lets the
        // lambda keep the fragment it found.
        waitFor(() -> (pwd[0] = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("payPwd")) != null);
        enterPassword(pwd[0].getDialog().findViewById(R.id.view_input), "123456");
        // A different latest popup marks the balance payment as done; its content holds the total
        // and the confirm button.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != pay);
        View done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("付款总额：19.9元", text(done, R.id.tv_order_price));
        click(done, R.id.tv_order_confirm);
        Activity detail = next(m);
        assertTrue(detail instanceof HeGuiDetail);
        // Confirming starts HeGuiDetail and finishes the box page.
        assertTrue(m.isFinishing());
        ListView items = detail.findViewById(R.id.listview);
        // One box was bought, so its detail lists one item.
        waitFor(() -> items.getAdapter().getCount() == 1);
    }

    @Test
    public void alipayPaymentRequestFailingIsShown() {
        login(MOBILE);
        MangHeActivity m = openBox();
        click(root(m), R.id.suiji);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> text(popup, R.id.zhifu).equals("¥19.9买1个"));
        click(popup, R.id.alipay_check);
        // With the server stopped, the Alipay payment request fails, and the app shows its
        // request-failed toast.
        server.stop(); // the network is lost
        click(popup, R.id.zhifu);
        waitFor(() -> "请求服务器失败".equals(toast()));
    }

    private static void enterPassword(View keypad, String digits) {
        ViewGroup pad = (ViewGroup) keypad;
        for (char c : digits.toCharArray()) {
            // Keys are read as rows of three, with 0 in the middle of a fourth row. For example,
            // '1' → 0 (row 0, column 0), '5' → 4 (row 1, column 1), '9' → 8 (row 2, column 2), and
            // '0' → 10 (row 3, column 1).
            int k = c == '0' ? 10 : c - '1';
            // k / 3 picks the row child of the pad, and k % 3 picks the key within that row.
            tap(((ViewGroup) pad.getChildAt(k / 3)).getChildAt(k % 3));
        }
        waitFor(() -> true);
    }

    @Test
    public void blindBoxOrdersAreListed() throws Exception {
        // a user without boxes sees the empty view
        login("13900000070");
        HeGui empty = start(HeGui.class);
        // The empty view turning VISIBLE shows the list came back with no orders.
        waitFor(() -> empty.findViewById(R.id.rl_coins_record_empty_view).getVisibility() == View.VISIBLE);

        login(MOBILE);
        // A three-item box. The first row is expected to be this order, hence x3 and 49.9元.
        String id = boughtBox("3");
        HeGui list = start(HeGui.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() > 0);
        View first = rows.getChildAt(0);
        assertEquals("x3", text(first, R.id.reward_num));
        assertEquals("49.9元", text(first, R.id.product_price));
        assertEquals("未拆盒", text(first, R.id.hegui_status));
        tap(first);
        // The row tap starts HeGuiDetail with the order id as its "id" extra.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(HeGuiDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("id"));
    }

    @Test
    public void recycleAndShipItemsOfAnOrder() throws Exception {
        login(MOBILE);
        // The address is added as default before the order, so the ship dialog below shows it
        // preselected.
        addAddress("李四", true);
        String id = boughtBox("3");
        HeGuiDetail d = start(HeGuiDetail.class, new Intent().putExtra("id", id));
        View root = root(d);
        ListView items = d.findViewById(R.id.listview);
        // The three-item box yields three rows.
        waitFor(() -> items.getChildCount() == 3);
        // nothing picked
        click(root, R.id.bt1);
        // With no item checked, bt1 only shows a toast.
        assertEquals("请选择商品", toast());

        // recycle the first item into the balance; the dialog shows the balance after it
        tap(items.getChildAt(0).findViewById(R.id.item_check));
        click(root, R.id.bt1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceDialog);
        // The expected text uses wallet() read after the recycle, so it checks that the dialog
        // shows the credited balance.
        assertEquals("余额：" + wallet().getBalance() + "元", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
        waitFor(() -> "已回收".equals(text(items.getChildAt(0), R.id.state_button)));

        // ship the second one to the default address
        tap(items.getChildAt(1).findViewById(R.id.item_check));
        click(root, R.id.bt2);
        // bt2 with a checked item opens AddressSelectDialog, showing the default address's detail
        // line.
        AddressSelectDialog ship = (AddressSelectDialog) ShadowDialog.getLatestDialog();
        assertEquals("文三路1号", text(ship.getWindow().getDecorView(), R.id.tv_detailview));
        click(ship.getWindow().getDecorView(), R.id.btnSubmit);
        waitFor(() -> "发货成功".equals(toast()));
        // After shipping, the row's button switches to viewing the ship order, and tapping it
        // opens OrderDetailActivity.
        waitFor(() -> "查看发货订单".equals(text(items.getChildAt(1), R.id.state_button)));
        tap(items.getChildAt(1).findViewById(R.id.state_button));
        assertTrue(next(d) instanceof OrderDetailActivity);
    }
}
