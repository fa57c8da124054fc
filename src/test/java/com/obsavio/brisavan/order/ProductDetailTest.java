/*
 * Drives the product detail screen with product ids from each activity type, then checks what it
 * shows and where its buttons lead. The helper open starts the detail with a productId extra and
 * blocks until the loading layout is gone. The helper order taps a buy button on a loaded detail
 * and returns the order screen it started, once that screen's order code view exists. Tests that
 * buy log in first, because a logged-out purchase tap starts LoginActivity instead.
 */
package com.obsavio.brisavan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.order.OrderPurchaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppContext;
import unnamed.BrisavanCountDialog;

/** The product detail in each activity type, and its spike, direct and group-buy buttons. */
public class ProductDetailTest extends AppTestBase {

    /** Opens the detail as its openers do (extra productId) and waits for the product to load. */
    static ProductDetailActivity open(long productId) {
        // The id goes in as a long, the parameter's type, so the extra is stored as a long value.
        Intent intent = new Intent();
        intent.putExtra("productId", productId);
        ProductDetailActivity a = start(ProductDetailActivity.class, intent);
        // loading_layout turning GONE marks the end of the product load, so checks made before it
        // could read views not yet filled.
        waitFor(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return a;
    }

    /** Taps the button and opens the order screen it starts, once its order is loaded. */
    static OrderPurchaseActivity order(Activity detail, int button) {
        click(root(detail), button);
        // The cast makes a tap that starts some other screen, such as login, fail here with a
        // ClassCastException.
        OrderPurchaseActivity order = (OrderPurchaseActivity) next(detail);
        // The order screen counts as ready once its layout holds order_code_txt.
        waitFor(() -> order.findViewById(R.id.order_code_txt) != null);
        return order;
    }

    @Test
    public void viewProductInEachActivityType() {
        ProductDetailActivity spike = open(101);
        assertEquals("无线蓝牙耳机 秒杀", text(spike, R.id.title_txt));
        // 320 × 349 / 360 = 310.2, so the banner ends up 310 pixels high once truncated to whole
        // pixels.
        assertEquals(310, spike.findViewById(R.id.banner).getHeight()); // 320 px wide at 360:349
        assertEquals("特价: 500金币 + ¥9.9", text(spike, R.id.kangaroo_price_txt));
        assertEquals(View.VISIBLE, spike.findViewById(R.id.bottom_view).getVisibility());
        // Detail images are added as children of detail_img_ll, so any child means the image list
        // was filled.
        assertTrue(((ViewGroup) spike.findViewById(R.id.detail_img_ll)).getChildCount() > 0);

        ProductDetailActivity direct = open(203);
        assertEquals("丝绒口红", text(direct, R.id.title_txt));
        assertTrue(text(direct, R.id.num_txt).startsWith("数量："));

        ProductDetailActivity group = open(302);
        assertEquals("智能手表 5人团", text(group, R.id.title_txt));
        assertEquals("返300金币", text(group, R.id.left_count));
        assertEquals("立即参与", text(group, R.id.chood_btn));

        // The lottery product has no buy bar, and its price_txt carries a quantity rather than a
        // price.
        ProductDetailActivity lottery = open(402);
        assertEquals("电动牙刷 抽奖", text(lottery, R.id.title_txt));
        assertEquals("数量:2", text(lottery, R.id.price_txt));
        assertEquals("¥299.0", text(lottery, R.id.kangaroo_price_txt));
        assertEquals(View.GONE, lottery.findViewById(R.id.bottom_view).getVisibility());

        // without a product id the screen closes at once
        assertTrue(start(ProductDetailActivity.class).isFinishing());
    }

    @Test
    public void spikeBuyOpensItsOrder() {
        // The buy tap only opens an order for a logged-in user.
        login(freshMobile());
        OrderPurchaseActivity order = order(open(101), R.id.spike_btn);
        assertEquals("秒杀", text(order, R.id.tag_name_txt));
        assertEquals("无线蓝牙耳机", text(order, R.id.product_name_txt));
        assertEquals("¥9.9", text(order, R.id.total_txt));

        // sold out: the button says so and opens nothing
        ProductDetailActivity soldOut = open(102);
        assertEquals("已售完", text(soldOut, R.id.spike_btn));
        click(root(soldOut), R.id.spike_btn);
        // getNextStartedActivity returning null shows the sold-out tap started nothing.
        assertNull(shadowOf(soldOut).getNextStartedActivity());
    }

    @Test
    public void directBuyOpensItsOrderWithCoins() {
        // No login has happened yet in this test, so the purchase tap must lead to LoginActivity.
        ProductDetailActivity loggedOut = open(202);
        click(root(loggedOut), R.id.purchase_btn);
        assertTrue(next(loggedOut) instanceof LoginActivity);

        login(freshMobile());
        OrderPurchaseActivity order = order(open(202), R.id.purchase_btn);
        assertEquals("直购", text(order, R.id.tag_name_txt));
        assertEquals("抽纸", text(order, R.id.product_name_txt));
        // the coins field is offered: the new user's 100 coins are worth 1 yuan
        assertEquals("有金币100可抵1元", text(order, R.id.user_coin_txt));
    }

    @Test
    public void joinGroupBuyOpensItsDepositOrder() {
        login(freshMobile());
        // The wallet info is awaited before the detail opens, because the chance count checked
        // next on no_buy is expected to be there by then.
        waitFor(() -> AppContext.user().getWalletInfo() != null);
        ProductDetailActivity detail = open(302);
        assertEquals("1 次", text(detail, R.id.no_buy));
        OrderPurchaseActivity order = order(detail, R.id.chood_btn);
        assertEquals("拼团", text(order, R.id.tag_name_txt));
        // A group-buy order charges a deposit, and the total equals that deposit rather than the
        // full price.
        assertEquals("预付定金29.9", text(order, R.id.combine_price_txt));
        assertEquals("29.9", text(order, R.id.total_txt));
    }

    @Test
    public void joinGroupBuyWithoutChancesShowsCountDialog() {
        login("13800000007"); // seed account whose group-buy chances are used up
        ProductDetailActivity detail = open(302);
        assertEquals("0 次", text(detail, R.id.no_buy));
        click(root(detail), R.id.chood_btn);
        // With no chances left, the tap shows a BrisavanCountDialog instead of starting an order
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BrisavanCountDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
