/*
 * Robolectric tests for the search screen and its results list. The first test runs a full round
 * trip with a fresh account: an empty query is refused, a query opens SearchList in place of the
 * search screen, a query without matches empties the list, and the saved term then appears in the
 * history, can be searched again with a tap, and is cleared on screen and on the server. The
 * second test stops the server before the results open and checks that pulling up for more leaves
 * the layout idle and the screen open.
 */
package com.obsavio.brisavan.catalogue;

import static com.obsavio.brisavan.catalogue.HomeTest.bold;
import static com.obsavio.brisavan.catalogue.HomeTest.rows;
import static com.obsavio.brisavan.catalogue.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.BrisavanActivity;
import com.obsavio.brisavan.ui.Search;
import com.obsavio.brisavan.ui.SearchList;
import com.obsavio.brisavan.ui.home.HomeNewFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.Collections;

import unnamed.AppContext;

/** Search with its saved history, and the results list. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchIsSavedToHistoryAndListsMatches() {
        login("13900000016"); // a fresh account, with no history yet
        BrisavanActivity main = start(BrisavanActivity.class);
        click(tab(main, HomeNewFragment.class).getView(), R.id.search);
        Activity search = next(main);
        View s = root(search);
        // With no history, the screen shows its empty layout once loading is done.
        waitFor(() -> s.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        click(s, R.id.ss); // nothing typed
        assertEquals("请输入搜索内容", toast());
        type(s, R.id.text, "口红");
        click(s, R.id.ss);
        // The search screen finishes itself after starting the results, so the wait also proves it
        // handed off.
        waitFor(search::isFinishing);
        Activity results = next(search);
        assertTrue(results instanceof SearchList);
        View r = root(results);
        RecyclerView list = r.findViewById(R.id.rv_list);
        // Only 丝绒口红 matches the query 口红.
        waitFor(() -> rows(list, R.id.title).equals(Collections.singletonList("丝绒口红")));
        type(r, R.id.text, "没有这种东西");
        click(r, R.id.ss);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.empty_layout).getVisibility());
        TextView isTop = r.findViewById(R.id.isTop);
        // A new search selects the 综合 tab, which is drawn bold.
        assertTrue(bold(isTop)); // a search selects 综合
        click(r, R.id.isTop); // a second tap turns it off
        assertFalse(bold(isTop));

        // the term is now in the history; a tap on it searches again
        search = start(Search.class);
        RecyclerView history = search.findViewById(R.id.recyclerView);
        // The history holds exactly one entry, the first query.
        waitFor(() -> rows(history, R.id.search_name).equals(Collections.singletonList("口红")));
        tap(history.getChildAt(0).findViewById(R.id.search_name));
        Intent again = shadowOf(search).getNextStartedActivity();
        // Tapping a history entry starts the results with the term in the search extra.
        assertEquals("口红", again.getStringExtra("search"));
        // clearing empties the history on the server too
        search = start(Search.class);
        RecyclerView cleared = search.findViewById(R.id.recyclerView);
        // A fresh search screen must first load its single entry so the clear has something to
        // remove.
        waitFor(() -> cleared.getAdapter().getItemCount() == 1);
        click(root(search), R.id.delete);
        waitFor(() -> cleared.getAdapter().getItemCount() == 0);
        // The server's list for the token is empty too, so clearing is not only local.
        assertEquals(0, await(AppContext.http().getSearchList(token())).getR().size());
    }

    @Test
    public void loadMoreBeforeAnyResultsPageEnds() {
        server.stop(); // the first page fails
        SearchList results = start(SearchList.class, new Intent().putExtra("search", "口红"));
        SmartRefreshLayout layout = results.findViewById(R.id.refreshLayout);
        pullUp(layout);
        // The layout must not stay loading when no page has loaded, and the results screen stays
        // open.
        assertFalse(layout.isLoading());
        assertFalse(results.isFinishing());
    }
}
