/*
 * Robolectric tests for the home tab of the main shell and the screens it opens, plus static
 * helpers that the other catalogue tests import. tab and shown find a fragment of a given class in
 * the activity's fragment manager, rows lays a RecyclerView out 1080 by 20000 px so every row
 * exists and returns one text per row in adapter order, bold reads the typeface style or the
 * paint's fake bold, and started maps the next started intent to its class. tapBanner moves the
 * banner ViewPager to a page and taps the page sitting at the pager's scroll offset. The tests
 * cover the home feed, pull to refresh, banner routing by url, and the guide and contact screens.
 */
package com.obsavio.brisavan.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.DailyWelfareActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.XinShou;
import com.obsavio.brisavan.ui.fragment.BrisavanAllFragment;
import com.obsavio.brisavan.ui.fragment.PurchaseAllFragment;
import com.obsavio.brisavan.ui.home.HomeNewFragment;
import com.obsavio.brisavan.ui.lottery.LotteryActivity;
import com.obsavio.brisavan.ui.profile.ContactActivity;
import com.obsavio.brisavan.ui.profile.ProfileFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The home feed, banner routing, the guide and contact screens. */
public class HomeTest extends AppTestBase {

    static <F extends Fragment> F tab(BrisavanActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        // Null when no fragment of that class has been added yet; shown then reports false.
        return null;
    }

    static boolean shown(BrisavanActivity main, Class<? extends Fragment> cls) {
        Fragment f = tab(main, cls);
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** The text of one view in each row of a list, in list order (all rows are laid out). */
    static List<String> rows(RecyclerView list, int id) {
        // An exact height of 20000 px lets the list lay out every row, not only those that fit a
        // screen, so each row has a child view to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        String[] out = new String[list.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            View row = list.getChildAt(i);
            // Child order need not match adapter order, so each text is stored at its row's
            // adapter position.
            out[list.getChildAdapterPosition(row)] = text(row, id);
        }
        return Arrays.asList(out);
    }

    /** Whether the text is drawn bold. */
    static boolean bold(TextView t) {
        // && binds tighter than ||, so the result is true when the typeface has the BOLD style or
        // the paint draws fake bold.
        return t.getTypeface() != null && (t.getTypeface().getStyle() & Typeface.BOLD) != 0 || t.getPaint().isFakeBoldText();
    }

    static Class<?> started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null covers both no started activity and an intent that names no component.
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // The checked exception is wrapped so the helper can be used inside assertions without
            // a throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Shows banner page i and taps it. */
    private static void tapBanner(ViewPager pager, int i) {
        // false skips the smooth scroll, so the page is in place when the next step runs.
        pager.setCurrentItem(i, false);
        waitFor(() -> true);
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            // The pager keeps neighbouring pages as children too; the one whose left edge equals
            // the scroll offset is the one on screen.
            if (page.getLeft() == pager.getScrollX()) {
                tap(page);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("banner page " + i + " not laid out");
    }

    @Test
    public void homeFeedShowsBannersFlashSaleAndTopGroupBuys() {
        BrisavanActivity main = start(BrisavanActivity.class);
        View home = tab(main, HomeNewFragment.class).getView();
        RecyclerView list = home.findViewById(R.id.brisavanRecyclerView);
        // the top group buys only (isTop 1): 301 and 302, not 303
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("空气炸锅 2人团", "智能手表 5人团"), rows(list, R.id.product_title));
        // The banner widget's first child is the ViewPager that holds the pages.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4); // its own request
        // on the 320-px screen the banner, 299 px wide, keeps its 356:166 ratio
        assertEquals(139, home.findViewById(R.id.banner).getHeight());
        // the flash sale card shows the open spike product with a running countdown
        waitFor(() -> "无线蓝牙耳机 秒杀".equals(text(home, R.id.titleTxt)));
        assertEquals("抢购", text(home, R.id.qianggou));
        // The countdown shows at least two digits in the first field and 00 to 59 in the second.
        assertTrue(text(home, R.id.timerTxt).matches("\\d{2,}"));
        assertTrue(text(home, R.id.timerTxt1).matches("[0-5]\\d"));
        click(home, R.id.itemLayout);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class, classOf(detail));
        assertEquals(101L, detail.getLongExtra("productId", 0));
        // search needs a logged-in user: a guest is sent to login
        click(home, R.id.search);
        assertEquals(LoginActivity.class, started(main));
    }

    @Test
    public void pullToRefreshShowsNewDataEachTime() {
        BrisavanActivity main = start(BrisavanActivity.class);
        View home = tab(main, HomeNewFragment.class).getView();
        RecyclerView list = home.findViewById(R.id.brisavanRecyclerView);
        SmartRefreshLayout layout = home.findViewById(R.id.refreshLayout);
        View content = layout.getChildAt(0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Index 1 is 智能手表 5人团; with no members yet, all 5 places remain.
        assertEquals("5", rows(list, R.id.product_remaining).get(1)); // 智能手表 5人团, none joined yet
        for (String mobile : new String[]{"13800000000", "13800000001"}) {
            login(mobile);
            paidOrder(mobile, 302, 3); // one more joins on the server
            pullDown(layout);
            // Each paid order for product 302 takes one place, so the first pass ends with 4 left
            // and the second with 3.
            String left = mobile.endsWith("0") ? "4" : "3";
            waitFor(() -> left.equals(rows(list, R.id.product_remaining).get(1)));
            assertFalse(layout.isRefreshing());
            // Within half a pixel of zero means the pulled content returned to its resting place
            // after the refresh.
            assertEquals(0f, content.getTranslationY(), 0.5f); // the list is back in place
        }
    }

    @Test
    public void bannerTapsRouteByTheirUrl() {
        BrisavanActivity main = start(BrisavanActivity.class);
        View decor = root(main);
        ViewPager pager = (ViewPager) ((ViewGroup) tab(main, HomeNewFragment.class).getView()
                .findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        tapBanner(pager, 1); // url 2: the lottery screen
        assertEquals(LotteryActivity.class, started(main));
        tapBanner(pager, 2); // url 3: daily welfare, but a guest goes to login first
        assertEquals(LoginActivity.class, started(main));
        // After logging in, the same banner opens daily welfare instead of login.
        login("13800000000");
        tapBanner(pager, 2);
        assertEquals(DailyWelfareActivity.class, started(main));
        tapBanner(pager, 0); // url 1: the group-buy tab
        assertTrue(shown(main, BrisavanAllFragment.class));
        // Returning to the home tab puts the banner back on screen before the next tap.
        click(decor, R.id.home_tab);
        tapBanner(pager, 3); // url 4: the direct-purchase tab
        assertTrue(shown(main, PurchaseAllFragment.class));
    }

    @Test
    public void guideAndContactScreens() {
        BrisavanActivity main = start(BrisavanActivity.class);
        click(tab(main, HomeNewFragment.class).getView(), R.id.xinshouTxt);
        Activity guide = next(main);
        assertTrue(guide instanceof XinShou);
        click(root(guide), R.id.back_img);
        assertTrue(guide.isFinishing());
        click(root(main), R.id.profile_tab);
        click(tab(main, ProfileFragment.class).getView(), R.id.btn_kefu);
        Activity contact = next(main);
        assertTrue(contact instanceof ContactActivity);
        click(root(contact), R.id.copyTxt);
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip must equal the service_wechat string resource, the same text the contact
        // screen offers.
        assertEquals(contact.getString(R.string.service_wechat),
                cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
