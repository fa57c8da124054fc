/*
 * Shows a paged list of BalanceRecord entries under an ad banner. initView configures the
 * pull-to-refresh layout, the divider-decorated list and a RecordAdapter, then fetches page 1.
 * Refresh and load-more both go through loadBalanceRecord, whose success handler saves the page in
 * mExtPage for onLoadMore to continue from. onCreate creates the banner and onDestroy removes and
 * destroys it.
 */
package com.obsavio.brisavan.ui.wallet;

import android.annotation.SuppressLint;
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
import com.brisavan.data.model.wallet.BalanceRecord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.AppContext;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class WalletDetailActivity extends ExtTitleActivity {

    ViewGroup bannerContainer;
    ATBannerView mBannerView;
    /**
     * Sizes the banner to the full screen width, starts the ad load and attaches the banner to
     * bannerContainer.
     */
    private void initBanner() {

        mBannerView = new ATBannerView(this);
        mBannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID");

        // banner spans the screen width at a 320x50 aspect ratio
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int w = dm.widthPixels;
        // A 640 px wide screen gives 640 * 50 / 320 = 100 px; any remainder from the integer
        // division is dropped.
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
    private RecordAdapter<BalanceRecord> mAdapter;
    /**
     * Null until the first successful response; afterwards it holds the most recent page number
     * and page count from the server.
     */
    private ExtPage mExtPage;

    /**
     * Sends the page number as the only body field along with the user's token. Page 1 resets the
     * list and the refresh spinner, while later pages append rows and close load-more.
     */
    private void loadBalanceRecord(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        AppContext.http().getBalanceRecordList(AppContext.http().createBody(map), AppContext.user().getToken()).subscribe(new Consumer<ExtResult<ExtPage<BalanceRecord>>>() {
            @SuppressLint("CheckResult")
            @Override
            public void accept(ExtResult<ExtPage<BalanceRecord>> result) throws Exception {
                mExtPage = result.getR();
                // page == 1 tells the adapter to clear its rows first, so a pull-to-refresh shows
                // only fresh data.
                mAdapter.updateList(result.getR().getDataList(), page == 1);
                resetSmartRefreshLayout(page == 1);
                if (null != mExtPage) {
                    // For example pageNum 5 with pageCount 5 turns load-more off, because no
                    // further page exists.
                    refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                }
                // checkEmpty receives true when the list holds no rows after this update.
                checkEmpty(0 == mAdapter.getItemCount());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Errors leave the current rows and mExtPage as they were and only stop the active
                // spinner.
                showToast(e);
                resetSmartRefreshLayout(page == 1);
            }
        });
    }

    private void resetSmartRefreshLayout(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Continues from the stored page, e.g. requests page 2 after page 1 has loaded.
                loadBalanceRecord(mExtPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadBalanceRecord(1);
            }
        });
        // Load-more starts disabled and is turned on only after a response provides mExtPage,
        // which onLoadMore depends on.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new LineDividerItemDecoration(DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new RecordAdapter<BalanceRecord>(mContext);
        recyclerView.setAdapter(mAdapter);

        // emptyLayout belongs to ExtTitleActivity and is set before the first request goes out.
        emptyLayout = findView(view, R.id.relativeLayout);

        loadBalanceRecord(1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lookup needs the content view, so it runs after super.onCreate.
        bannerContainer = findViewById(R.id.bannerContainer);
        initBanner();
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_profile_wallet_detail;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_balance_title;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips teardown when no banner was created, and the banner is removed from the
        // container before it is destroyed.
        if (mBannerView != null) {
            bannerContainer.removeAllViews();
            mBannerView.destroy();
        }
    }

}
