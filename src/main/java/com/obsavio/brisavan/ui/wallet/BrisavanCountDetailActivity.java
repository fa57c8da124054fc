/*
 * Shows a paged list of BrisavanRecord entries fetched over HTTP, with an ad banner added above
 * it. initView wires up the pull-to-refresh layout, the RecyclerView and a RecordAdapter, then
 * asks for page 1. onCreate builds the banner and onDestroy tears it down. Every request goes
 * through loadBrisavanRecord. Its success handler stores the returned page in mExtPage, feeds the
 * adapter, stops the matching indicator and decides whether load-more stays on. onLoadMore then
 * reads mExtPage to pick the next page number.
 */
package com.obsavio.brisavan.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.banner.api.ATBannerView;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.wallet.BrisavanRecord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.AppContext;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Lists the user's BrisavanRecord entries page by page under a full-width banner. Refresh starts
 * again at page 1, and load-more adds the next page.
 */
public class BrisavanCountDetailActivity extends ExtTitleActivity {


    ViewGroup bannerContainer;
    ATBannerView mBannerView;
    /**
     * Builds the banner in code, sizes it from the screen, starts its load and only then adds it
     * to bannerContainer, so onCreate must have found the container first.
     */
    private void initBanner() {

        mBannerView = new ATBannerView(this);
        mBannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID");

        // banner spans the screen width at a 320x50 aspect ratio
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int w = dm.widthPixels;
        // Integer division truncates: a 1080 px wide screen gives 1080 * 50 / 320 = 168 px, not
        // 168.75.
        final int h = w * 50 / 320;

        Map<String, Object> extra = new HashMap<>();
        extra.put("key_width", w);
        extra.put("key_height", h);
        // The width and height reach the banner as local extras under the keys key_width and
        // key_height.
        mBannerView.setLocalExtra(extra);

        mBannerView.loadAd();

        bannerContainer.addView(mBannerView);

    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordAdapter<BrisavanRecord> mAdapter;
    /**
     * Holds the last page reported by a successful response; it stays null until the first
     * success, and onLoadMore reads it to pick the next page.
     */
    private ExtPage mExtPage;

    /**
     * Page 1 means a refresh, so the adapter list is replaced and the refresh indicator is
     * finished. Any other page appends rows and finishes load-more instead.
     */
    private void loadBrisavanRecord(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        AppContext.http().getBrisavanRecordList(AppContext.http().createBody(map), AppContext.user().getToken()).subscribe(new Consumer<ExtResult<ExtPage<BrisavanRecord>>>() {
            @Override
            public void accept(ExtResult<ExtPage<BrisavanRecord>> result) throws Exception {
                mExtPage = result.getR();
                mAdapter.updateList(result.getR().getDataList(), page == 1);
                resetSmartRefreshLayout(page == 1);
                if (null != mExtPage) {
                    // Load-more stays on only while pages remain, e.g. pageNum 2 of pageCount 3
                    // enables it and 3 of 3 turns it off.
                    refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                }
                // checkEmpty gets true when no rows remain after the update, such as page 1 coming
                // back with an empty list.
                checkEmpty(0 == mAdapter.getItemCount());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // On failure the list and mExtPage are left as they were; only the spinner for
                // this page is stopped, so the user can pull again.
                showToast(e);
                resetSmartRefreshLayout(page == 1);
            }
        });
    }

    /**
     * Picks which indicator to close, because the refresh and load-more spinners are each finished
     * through their own call.
     */
    private void resetSmartRefreshLayout(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BrisavanCountDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadBrisavanRecord(mExtPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadBrisavanRecord(1);
            }
        });
        // Stays off until a successful response turns it on, so onLoadMore cannot run while
        // mExtPage is still null.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineDividerItemDecoration(DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new RecordAdapter<BrisavanRecord>(mContext);
        recyclerView.setAdapter(mAdapter);

        // emptyLayout is not declared in this class, so it comes from ExtTitleActivity; it is set
        // here before the first request starts.
        emptyLayout = findView(view, R.id.relativeLayout);

        loadBrisavanRecord(1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById finds the container only if the content view is in place, so this lookup
        // must follow super.onCreate.
        bannerContainer = findViewById(R.id.bannerContainer);
        initBanner();
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_profile_wallet_detail;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_brisavan_title;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerView is assigned only in initBanner, so the check covers an activity destroyed
        // before the banner was built. The banner is detached from its container before it is
        // destroyed.
        if (mBannerView != null) {
            bannerContainer.removeAllViews();
            mBannerView.destroy();
        }
    }

}
