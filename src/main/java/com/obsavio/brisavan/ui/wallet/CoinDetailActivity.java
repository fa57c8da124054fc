/*
 * Shows a paged list of CoinsRecord entries under an ad banner. initView sets up the
 * pull-to-refresh layout, the list and a RecordAdapter, then requests page 1. Every later refresh
 * or load-more call goes through loadCoinsRecord. Its success handler stores the page in mExtPage,
 * which onLoadMore later reads to compute the next page number. onCreate builds the banner and
 * onDestroy removes and destroys it.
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
import com.brisavan.data.model.wallet.CoinsRecord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.AppContext;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CoinDetailActivity extends ExtTitleActivity {

    ViewGroup bannerContainer;
    ATBannerView mBannerView;
    /**
     * Creates the banner, gives it a size derived from the screen width, starts loading and then
     * places it in bannerContainer.
     */
    private void initBanner() {

        mBannerView = new ATBannerView(this);
        mBannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID");

        // banner spans the screen width at a 320x50 aspect ratio
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int w = dm.widthPixels;
        // Truncating integer math: a 720 px wide screen gives 720 * 50 / 320 = 112 px, not 112.5.
        final int h = w * 50 / 320;

        Map<String, Object> extra = new HashMap<>();
        extra.put("key_width", w);
        extra.put("key_height", h);
        mBannerView.setLocalExtra(extra);

        mBannerView.loadAd();

        bannerContainer.addView(mBannerView);

    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordAdapter<CoinsRecord> mAdapter;
    /**
     * Stays null until a response carries a page; after that it keeps the latest page reported by
     * the server.
     */
    private ExtPage mExtPage;

    /**
     * Requests one page of coin records, with the page number as the only body field and the
     * user's token sent with the call. Page 1 refreshes the list and any higher page appends to
     * it.
     */
    private void loadCoinsRecord(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        AppContext.http().getCoinsRecordList(AppContext.http().createBody(map), AppContext.user().getToken()).subscribe(new Consumer<ExtResult<ExtPage<CoinsRecord>>>() {
            @Override
            public void accept(ExtResult<ExtPage<CoinsRecord>> result) throws Exception {
                mExtPage = result.getR();
                // When the response carries no page, the adapter keeps its current rows, while the
                // indicator is still stopped and checkEmpty still runs on the rows already shown.
                if (null != mExtPage) {
                    mAdapter.updateList(result.getR().getDataList(), page == 1);
                }
                resetSmartRefreshLayout(page == 1);
                if (null != mExtPage) {
                    // Load-more is enabled only while the reported page is below the page count,
                    // e.g. 1 of 4 enables it and 4 of 4 disables it.
                    refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                }
                checkEmpty(0 == mAdapter.getItemCount());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                showToast(e);
                // A failed request leaves rows and mExtPage unchanged and only closes the spinner
                // that this page opened.
                resetSmartRefreshLayout(page == 1);
            }
        });
    }

    /**
     * Refresh and load-more use separate finish calls, so the page number passed in decides which
     * one is closed.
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
        intent.setClass(context, CoinDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is one past the last page the server reported, e.g. 3 after
                // pageNum 2.
                loadCoinsRecord(mExtPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCoinsRecord(1);
            }
        });
        // Disabled at start and turned on only by a success handler that has a non-null mExtPage,
        // so onLoadMore never reads a null page first.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineDividerItemDecoration(DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new RecordAdapter<CoinsRecord>(mContext);
        recyclerView.setAdapter(mAdapter);

        // emptyLayout is inherited from ExtTitleActivity and is assigned before the first request
        // is sent.
        emptyLayout = findView(view, R.id.relativeLayout);

        loadCoinsRecord(1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container lookup relies on super.onCreate having already set the content view.
        bannerContainer = findViewById(R.id.bannerContainer);
        initBanner();
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_profile_wallet_detail;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_coin_title;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards a banner that was never created; the view is removed from its
        // container before destroy is called.
        if (mBannerView != null) {
            bannerContainer.removeAllViews();
            mBannerView.destroy();
        }
    }

}
