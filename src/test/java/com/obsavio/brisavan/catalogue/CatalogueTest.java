/*
 * Robolectric tests for the group-buy and direct-purchase tabs of the main shell: each waits until
 * the category indicator lists exactly the four CATEGORIES, then checks the product rows of a
 * category page while sort and filter controls are tapped. The helpers walk view trees: titles
 * gathers every TextView under a view depth first, names turns them into strings, and page finds
 * the child fragment whose category argument matches. Row orders are read through HomeTest's
 * shared helpers, which lay a list out in full before reading it. The last test stops the server
 * to check that loading more after a failed first page ends.
 */
package com.obsavio.brisavan.catalogue;

import static com.obsavio.brisavan.catalogue.HomeTest.bold;
import static com.obsavio.brisavan.catalogue.HomeTest.rows;
import static com.obsavio.brisavan.catalogue.HomeTest.started;
import static com.obsavio.brisavan.catalogue.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.fragment.BrisavanAllFragment;
import com.obsavio.brisavan.ui.fragment.PurchaseAllFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The group-buy and direct-purchase catalogues, by category and sorted. */
public class CatalogueTest extends AppTestBase {

    /**
     * Order matters, because the indicator's tab names are compared to this list with equals.
     */
    private static final List<String> CATEGORIES = Arrays.asList("猜你喜欢", "数码", "家居", "美妆");

    /** The category tab views of an indicator, in order. */
    private static List<TextView> titles(View v) {
        List<TextView> out = new ArrayList<>();
        // Children are visited in index order and depth first, so tab titles come out in the order
        // they are laid out in the indicator.
        if (v instanceof TextView) out.add((TextView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(titles(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static List<String> names(View indicator) {
        List<String> out = new ArrayList<>();
        for (TextView t : titles(indicator)) out.add(t.getText().toString());
        return out;
    }

    /** The page of a catalogue tab that lists the given category. */
    private static View page(Fragment all, String category) {
        for (Fragment f : all.getChildFragmentManager().getFragments())
            if (category.equals(f.getArguments().getString("category"))) return f.getView();
        // A missing page fails the test with its category named rather than returning null and
        // failing later.
        throw new AssertionError("no page for category " + category);
    }

    private static void waitRows(RecyclerView list, int id, String... expected) {
        // The whole list must match in order, not only contain the titles.
        waitFor(() -> rows(list, id).equals(Arrays.asList(expected)));
    }

    @Test
    public void groupBuyCatalogueByCategoryAndSorted() {
        BrisavanActivity main = start(BrisavanActivity.class);
        click(root(main), R.id.brisavan_tab);
        View all = tab(main, BrisavanAllFragment.class).getView();
        View indicator = all.findViewById(R.id.mIndicator);
        waitFor(() -> names(indicator).equals(CATEGORIES));
        View first = page(tab(main, BrisavanAllFragment.class), "");
        RecyclerView list = first.findViewById(R.id.recyclerView);
        waitRows(list, R.id.product_title, "空气炸锅 2人团", "智能手表 5人团", "保湿面霜 3人团");
        // The first row's progress text reads "2人团1人中" for the two-person group with one member.
        assertEquals("2人团1人中", rows(list, R.id.product_progress_txt).get(0));
        // The top filter drops 保湿面霜 3人团, leaving the two top group buys.
        click(first, R.id.isTop); // top group buys only
        waitRows(list, R.id.product_title, "空气炸锅 2人团", "智能手表 5人团");
        // The first tap on the price header sorts highest group price first; purch_price_div flips
        // it to lowest first.
        click(first, R.id.purch_price); // by group price, highest first, then the other way
        waitRows(list, R.id.product_title, "智能手表 5人团", "空气炸锅 2人团", "保湿面霜 3人团");
        click(first, R.id.purch_price_div);
        waitRows(list, R.id.product_title, "保湿面霜 3人团", "空气炸锅 2人团", "智能手表 5人团");
        // After the lowest-first sort the third row is 智能手表 5人团, so its detail screen must get
        // product id 302.
        tap(list.getChildAt(2));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(302L, detail.getLongExtra("productId", 0));
        // the "数码" tab lists that category alone
        tap(titles(indicator).get(1));
        waitRows((RecyclerView) page(tab(main, BrisavanAllFragment.class), "1").findViewById(R.id.recyclerView),
                R.id.product_title, "智能手表 5人团");
        // the messages shortcut needs a logged-in user
        click(all, R.id.more);
        // started turns the next started intent into its class, so a guest tap is seen to open the
        // login screen.
        assertEquals(LoginActivity.class, started(main));
    }

    @Test
    public void directPurchaseCatalogueByCategoryAndSorted() {
        BrisavanActivity main = start(BrisavanActivity.class);
        click(root(main), R.id.purchase_tab);
        View all = tab(main, PurchaseAllFragment.class).getView();
        View indicator = all.findViewById(R.id.mIndicator);
        waitFor(() -> names(indicator).equals(CATEGORIES));
        View first = page(tab(main, PurchaseAllFragment.class), "");
        RecyclerView list = first.findViewById(R.id.recycler_view);
        waitRows(list, R.id.title, "20000毫安充电宝", "原木抽纸 12包", "丝绒口红");
        // One tap on the price label sorts highest price first, putting 丝绒口红 at the top.
        click(first, R.id.purch_price_label); // by price, highest first
        waitRows(list, R.id.title, "丝绒口红", "20000毫安充电宝", "原木抽纸 12包");
        // by sales, highest first, then lowest first (other tests' orders may add sales)
        click(first, R.id.convert_amount_header);
        // Only one product's place is checked: first under highest sales, and index 2, the last of
        // three, under lowest sales.
        waitFor(() -> rows(list, R.id.title).get(0).equals("原木抽纸 12包"));
        click(first, R.id.convert_amount_label);
        waitFor(() -> rows(list, R.id.title).get(2).equals("原木抽纸 12包"));
        click(first, R.id.filter_tab); // back to the default order
        waitRows(list, R.id.title, "20000毫安充电宝", "原木抽纸 12包", "丝绒口红");
        TextView filter = first.findViewById(R.id.filter_tab);
        // After the tap restores the default order, the filter tab is drawn bold as the selected
        // sort.
        assertTrue(bold(filter));
        click(first, R.id.filter_tab); // a second tap turns the 综合 tab off again
        assertFalse(bold(filter));
        // the "家居" tab lists that category alone
        tap(titles(indicator).get(2));
        waitRows((RecyclerView) page(tab(main, PurchaseAllFragment.class), "2").findViewById(R.id.recycler_view),
                R.id.title, "原木抽纸 12包");
        // the messages shortcut needs a logged-in user
        click(all, R.id.ll_buyer_show);
        assertEquals(LoginActivity.class, started(main));
    }

    @Test
    public void loadMoreBeforeAnyProductPageEnds() {
        // The server is stopped before the shell starts, so the first product request of the page
        // fails.
        server.stop(); // the first page fails
        BrisavanActivity main = start(BrisavanActivity.class);
        click(root(main), R.id.purchase_tab);
        SmartRefreshLayout layout = page(tab(main, PurchaseAllFragment.class), "").findViewById(R.id.refresh_layout);
        pullUp(layout);
        // Pulling up must not leave the layout stuck in its loading state when no page has loaded.
        assertFalse(layout.isLoading());
    }
}
