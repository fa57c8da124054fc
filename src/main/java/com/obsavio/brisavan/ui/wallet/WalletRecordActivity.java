/*
 * Shows a paged list of wallet records whose kind comes from the intent's type extra: 1 loads coin
 * records and 2 loads balance records, each from its own HTTP endpoint using the user's token.
 * initView sets up the list and pull-to-refresh, then loads page 1. Pull-to-refresh reloads page
 * 1, and load-more asks for the page after the one last received. Each response is stored in
 * mExtPage, which supplies the next page number and decides whether load-more stays enabled. Every
 * response or error ends the matching refresh or load-more animation.
 */
package com.obsavio.brisavan.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.wallet.BalanceRecord;
import com.brisavan.data.model.wallet.CoinsRecord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 钱包收支记录列表
 */
public class WalletRecordActivity extends ExtTitleActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordAdapter mAdapter;
    /**
     * Holds the last page info received. It is null until the first response arrives, and
     * onLoadMore reads it to compute the next page.
     */
    private ExtPage mExtPage;
    /**
     * The record kind taken from the intent. Any value other than 1 or 2 makes loadPage do
     * nothing.
     */
    private int mType;

    /**
     * Fetches one page of balance records and passes its list to the adapter, with page == 1
     * flagging a first-page load.
     */
    private void loadBalanceRecord(final int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        AppContext.http().getBalanceRecordList(AppContext.http().createBody(map), AppContext.user().getToken()).subscribe(new Consumer<ExtResult<ExtPage<BalanceRecord>>>() {
            @SuppressLint("CheckResult")
            @Override
            public void accept(ExtResult<ExtPage<BalanceRecord>> result) throws Exception {
                mExtPage = result.getR();
                mAdapter.updateList(result.getR().getDataList(), page == 1);
                resetSmartRefreshLayout(page == 1);
                if (mExtPage != null) {
                    // Load-more stays enabled only while pages remain: pageNum 2 of pageCount 3
                    // keeps it on, and pageNum 3 of 3 turns it off.
                    refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast(throwable);
                // Errors still end the animation, so the layout is not left refreshing or loading.
                resetSmartRefreshLayout(page == 1);
            }
        });
    }

    /**
     * Works like loadBalanceRecord, but reads coin records from getCoinsRecordList.
     */
    private void loadCoinsRecord(final int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        AppContext.http().getCoinsRecordList(AppContext.http().createBody(map), AppContext.user().getToken()).subscribe(new Consumer<ExtResult<ExtPage<CoinsRecord>>>() {
            @Override
            public void accept(ExtResult<ExtPage<CoinsRecord>> result) throws Exception {
                mExtPage = result.getR();
                mAdapter.updateList(result.getR().getDataList(), page == 1);
                resetSmartRefreshLayout(page == 1);
                if (mExtPage != null) {
                    refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast(throwable);
                resetSmartRefreshLayout(page == 1);
            }
        });
    }

    private void loadPage(int page) {
        if (mType == 1) {
            loadCoinsRecord(page);
        } else if (mType == 2){
            loadBalanceRecord(page);
        }
    }

    /**
     * Page 1 comes from the initial load or a refresh, so it ends the refresh. Any later page
     * comes from load-more, so it ends that instead.
     */
    private void resetSmartRefreshLayout(boolean refresh) {
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public static void toActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, WalletRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleId() {
        return R.string.wallet_record;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_wallet_record;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(mExtPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(1);
            }
        });
        // Load-more starts disabled because mExtPage has no page number until the first response
        // arrives. The response handlers enable it when more pages exist.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new LineDividerItemDecoration(LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter's element type follows mType, matching the loader that loadPage will pick.
        if(mType == 1){
            mAdapter = new RecordAdapter<CoinsRecord>(mContext);
        }else if(mType == 2){
            mAdapter = new RecordAdapter<BalanceRecord>(mContext);
        }
        recyclerView.setAdapter(mAdapter);
        loadPage(1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so mType is already set for any code the base onCreate
        // reaches. A missing extra gives 0.
        mType = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
    }
}
