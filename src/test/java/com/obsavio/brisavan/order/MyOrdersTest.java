/*
 * Tests the order list screen by state, confirming receipt, and the exchange request with a photo.
 * tab selects a tab and finds the order fragment whose orderState argument matches it. It then
 * waits until that fragment shows rows or its empty view. count reads each state's total from the
 * server, so tests compare totals before and after instead of fixed numbers. Orders are made with
 * commitOrder or paidOrder and moved to shipped with server.shipPaidOrders; the order helpers come
 * from OrderTest.
 */
package com.obsavio.brisavan.order;

import static com.obsavio.brisavan.order.OrderTest.SEED;
import static com.obsavio.brisavan.order.OrderTest.detail;
import static com.obsavio.brisavan.order.OrderTest.openDetail;
import static com.obsavio.brisavan.order.OrderTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.OrderEntity;
import com.brisavan.data.model.OrderMineEntity;
import com.brisavan.data.model.base.ExtPage;
import com.google.android.material.tabs.TabLayout;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.PhotoViewActivity;
import com.obsavio.brisavan.ui.order.OrderDetailActivity;
import com.obsavio.brisavan.ui.order.OrderExchangeActivity;
import com.obsavio.brisavan.ui.profile.ProfileOrderActivity;
import com.obsavio.brisavan.ui.profile.ProfileOrderFragment;
import com.obsavio.brisavan.ui.widget.UploadImageList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import devin.com.picturepicker.javabean.PictureItem;
import unnamed.AppContext;

/** My orders by state, confirm receipt, apply for an exchange with photos. */
public class MyOrdersTest extends AppTestBase {

    /** Shows the tab of ProfileOrderActivity's order list and answers its page once loaded. */
    static View tab(ProfileOrderActivity a, int index) {
        // Selecting the tab makes the list show that state's page.
        TabLayout tabs = a.findViewById(R.id.tab_shop_order);
        tabs.getTabAt(index).select();
        waitFor(() -> true);
        // Maps a tab index to the fragment's orderState argument: index 0 to 0, 1 to 2, 2 to 3, 3
        // to 4, 4 to 5; an index past 4 throws out of this array.
        int[] states = {0, 2, 3, 4, 5};
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Several ProfileOrderFragment instances can be attached at once, so the argument
            // picks the one for this tab; each such fragment must carry arguments or
            // getArguments() is null here.
            if (f instanceof ProfileOrderFragment && f.getArguments().getInt("orderState") == states[index]) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                View empty = f.getView().findViewById(R.id.empty_layout);
                // The method returns once loading is over either way, so the caller must check
                // whether rows or the empty view came up.
                waitFor(() -> list.getChildCount() > 0 || empty.getVisibility() == View.VISIBLE);
                return f.getView();
            }
        }
        // Reached only when no attached order fragment has the tab's state.
        throw new AssertionError("no order tab " + index);
    }

    /**
     * Null when the list has no bound child, as on an empty tab.
     */
    static View firstRow(View page) {
        return ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    /**
     * Asks for up to 100 orders, so a state holding more would be counted as 100.
     */
    static int count(int state) {
        ExtPage<OrderMineEntity> page = await(AppContext.http().getOrdersByOrderState(
                body("state", state, "pageNum", 1, "pageSize", 100), token())).getR();
        return page.getDataList().size();
    }

    @Test
    public void myOrdersByState() {
        // A fresh account has no other orders, so the first row on tab 0 is the order made here.
        login(freshMobile());
        OrderTest.address();
        OrderEntity pending = commitOrder(203, 2);
        ProfileOrderActivity a = start(ProfileOrderActivity.class);

        View row = firstRow(tab(a, 0));
        // the tab is the list alone, its first row on the screen, not the profile page
        assertNull(a.findViewById(R.id.btn_myfree));
        assertTrue(row.getGlobalVisibleRect(new Rect()));
        assertEquals("口红", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(withText(row, "去付款"));
        tap(withText(row, "去付款"));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The pay button opens the order detail with the order id under the id extra.
        assertEquals(pending.getId(), detail.getLongExtra("id", 0));

        // the unpaid order is not waiting for shipment: that tab shows its empty view
        View waitShip = tab(a, 1);
        // Tab 1 lists state 2, where an unpaid order does not appear.
        assertEquals(null, firstRow(waitShip));
        assertEquals(View.VISIBLE, waitShip.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void myOrdersShowOneListWhenTheScreenTurns() {
        login(freshMobile());
        ActivityController<ProfileOrderActivity> c = Robolectric.buildActivity(ProfileOrderActivity.class).setup();
        waitFor(() -> true);
        // Recreating the activity restores its fragments; the count below shows that only one of
        // the container's children is on screen after that.
        c.recreate();
        waitFor(() -> true);
        ViewGroup container = c.get().findViewById(R.id.container);
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) if (container.getChildAt(i).isShown()) shown++;
        assertEquals(1, shown);
    }

    @Test
    public void confirmReceiptOfShippedOrder() {
        login(SEED);
        paidOrder(SEED, 101, 1);
        server.shipPaidOrders(SEED);
        // Both counts are taken after shipping, so the new order is already among the shipped
        // ones.
        int shipped = count(3), received = count(4);
        ProfileOrderActivity a = start(ProfileOrderActivity.class);
        View row = firstRow(tab(a, 2));
        assertNotNull(withText(row, "已发货"));
        tap(withText(row, "确认收货"));
        waitFor(() -> "确认成功".equals(toast()));
        // Confirming receipt moves exactly one order from state 3 to state 4.
        assertEquals(shipped - 1, count(3));
        assertEquals(received + 1, count(4));
    }

    @Test
    public void applyForExchangeWithPhoto() throws Exception {
        login(SEED);
        long id = paidOrder(SEED, 202, 2).getId();
        server.shipPaidOrders(SEED);
        OrderMineEntity order = null;
        // Finds the paid order in the shipped list by its id; if it is not there, order stays null
        // and the screen receives a null extra.
        for (OrderMineEntity o : await(AppContext.http().getOrdersByOrderState(body("state", 3, "pageNum", 1, "pageSize", 100), token())).getR().getDataList()) {
            if (o.getId() == id) order = o;
        }
        Intent intent = new Intent();
        // The same intent is reused for the second request at the end of the test.
        intent.putExtra("data", order);
        OrderExchangeActivity exchange = start(OrderExchangeActivity.class, intent);

        // the add cell opens the picture picker; it returns one photo, which is compressed and uploaded
        UploadImageList images = exchange.findViewById(R.id.uploadImageView);
        // Child 0 of the image list is the add cell that opens the picker.
        tap(images.getChildAt(0));
        Intent picker = shadowOf(exchange).getNextStartedActivityForResult().intent;
        ArrayList<PictureItem> picked = new ArrayList<>();
        picked.add(new PictureItem(photo()));
        // The picker's result is faked with one PictureItem under the extra key the screen reads.
        shadowOf(exchange).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_pick_pictures", picked));
        // The first image gets a path only after the upload has answered, so the form is filled
        // after that.
        waitFor(() -> images.getImageList().get(0).getPath() != null);

        type(root(exchange), R.id.reason_txt, "尺寸不合适");
        type(root(exchange), R.id.trans_code_txt, "SF123");
        click(root(exchange), R.id.confirm_btn);
        waitFor(() -> "退货申请成功".equals(toast()));
        assertTrue(exchange.isFinishing());

        OrderEntity saved = detail(id);
        // After the request the order is in state 5, the state of the last tab.
        assertEquals(5, saved.getOrderState());
        assertEquals("尺寸不合适", saved.getOrderReturnMst().getRemark());
        // the order detail shows the request; its photo opens the photo viewer
        OrderDetailActivity detail = openDetail(id);
        assertNotNull(withText(root(detail), "退货说明：尺寸不合适"));
        // The photos of the request are the last child of the order info view.
        ViewGroup photos = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.tv_order_info)).getChildAt(
                ((ViewGroup) detail.findViewById(R.id.tv_order_info)).getChildCount() - 1);
        tap(photos.getChildAt(0));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the saved attachment's path as its url extra.
        assertEquals(saved.getOrderReturnMst().getOrderReturnAttchList().get(0).getPath(), viewer.getStringExtra("url"));

        // a second request for the same order is refused
        OrderExchangeActivity again = start(OrderExchangeActivity.class, intent);
        // The second request for the same order is sent with the same data.
        click(root(again), R.id.confirm_btn);
        waitFor(() -> "退货申请失败".equals(toast()));
    }

    /**
     * Writes a 40 by 30 PNG to the app cache and answers its absolute path; each call overwrites
     * the same file.
     */
    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
