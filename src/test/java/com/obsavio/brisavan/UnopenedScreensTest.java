/*
 * Opens two screens directly and checks what they show against the test server.
 * BrisavanUsersActivity is started with an id extra, and HomeFragment is added to a bare
 * FragmentActivity by openHomeFragment. Each test first asks the server the same question through
 * AppContext.http(). It then waits until the screen's RecyclerView adapters hold as many items as
 * that answer, so the checks do not rest on fixed data. The last test stops the server part way,
 * so its second HomeFragment can only show what the first one kept.
 */
package com.obsavio.brisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.BrisavanUser;
import com.brisavan.data.model.ProductEntity;
import com.obsavio.brisavan.ui.brisavan.BrisavanUsersActivity;
import com.obsavio.brisavan.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import unnamed.AppContext;

/** The screens no other screen opens: each opens and shows what the backend stand-in answers. */
public class UnopenedScreensTest extends AppTestBase {

    @Test
    public void groupBuyUsersListsWhoJoined() throws Exception {
        login("13800000001");
        // paidOrder gives the server an order on id 303 for this number, so the group-buy user
        // list for 303 fetched next is expected to hold at least one user.
        paidOrder("13800000001", 303, 3);

        final List<BrisavanUser> users = await(AppContext.http().getGroupBuyUserList(body("id", 303L))).getR();
        assertTrue(users.size() >= 1);

        BrisavanUsersActivity screen = start(BrisavanUsersActivity.class, new Intent().putExtra("id", 303L));
        final RecyclerView list = screen.findViewById(R.id.users_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == users.size());
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out at 1080×1920 by hand. getChildAt then finds the last row only if every row fits
        // in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(users.size() - 1);
        BrisavanUser last = users.get(users.size() - 1);
        assertEquals(last.getNickName(), text(row, R.id.nickname));
        assertEquals(last.getIndex(), text(row, R.id.index));
        assertEquals(last.getStateName(), text(row, R.id.state));
    }

    /** HomeFragment, which no screen adds, shown on an activity of its own; answers its view. */
    private static View openHomeFragment() {
        // setup() takes the host through create, start and resume before the fragment is added.
        // commitNow adds the fragment at once under the tag "home", and fragment() then looks it
        // up by that tag.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment(), "home").commitNow();
        return fragment(host, "home").getView();
    }

    @Test
    public void homeFragmentShowsSpikeAndGroupBuyLists() {
        View view = openHomeFragment();
        final RecyclerView spike = view.findViewById(R.id.mSpikeRecyclerView);
        final RecyclerView groupBuy = view.findViewById(R.id.mBrisavanRecyclerView);
        final int spikes = await(AppContext.http().getSecKillActivities()).getR().size();
        final List<ProductEntity> top = await(AppContext.http().getGroupBuyList(body("pageNum", 1, "pageSize", 10, "isTop", 1)))
                .getR().getDataList();
        assertTrue(spikes > 0 && top.size() > 0);
        waitFor(() -> spike.getAdapter().getItemCount() == spikes && groupBuy.getAdapter().getItemCount() == top.size());
        // Waits until the countdown shows a value other than 00:00:00, i.e. until the fragment is
        // counting down to a loaded flash sale.
        waitFor(() -> !text(view, R.id.timerTxt).equals("00:00:00"));
        // on the 320-px screen the red top keeps its 375:211 ratio, the 299-px banner its 356:166
        assertEquals(180, view.findViewById(R.id.fl_toolbar).getHeight());
        assertEquals(139, view.findViewById(R.id.mBanner).getHeight());
    }

    @Test
    public void homeFragmentCountsDownTheCachedFlashSale() {
        View view = openHomeFragment();
        final RecyclerView spike = view.findViewById(R.id.mSpikeRecyclerView);
        final RecyclerView groupBuy = view.findViewById(R.id.mBrisavanRecyclerView);
        // The first fragment must have loaded both lists before the server stops, or the second
        // has nothing kept to show.
        waitFor(() -> spike.getAdapter().getItemCount() > 0 && groupBuy.getAdapter().getItemCount() > 0);
        server.stop(); // offline, the home screen opens again on the lists it keeps
        // A new host activity with a new fragment; with the server down, its countdown can only
        // come from what the first fragment kept.
        View cached = openHomeFragment();
        // the open flash sale ends in 48 hours
        waitFor(() -> text(cached, R.id.timerTxt).startsWith("47:"));
    }
}
