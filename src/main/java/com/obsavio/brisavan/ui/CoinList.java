/*
 * Shows the user's coin balance and a paged list of coin records with pull-to-refresh and
 * load-more. onCreate binds the views and the refresh layout, then requests page 1, subscribes to
 * WalletInfo events on the RxBus and asks the user object to update wallet info. The balance
 * fields are filled only from those bus events, and the subscription is disposed in onDestroy.
 * Each record response is stored in mExtPage, which supplies the next page number and decides
 * whether load-more stays enabled.
 */
package com.obsavio.brisavan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.CoinRecordAdapter;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.wallet.CoinsRecord;
import com.brisavan.data.model.wallet.WalletInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.DisposableUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxBus;

public class CoinList extends ExtActivity {

    private TextView coinTxt, coinTxt1, income1Txt, income1TagTxt, income2Txt, income2TagTxt;
    protected RelativeLayout emptyLayout;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CoinRecordAdapter<CoinsRecord> mAdapter;
    private Disposable mSubscription;

    /**
     * Last page object returned by the server. Load-more is enabled only after a non-null page has
     * been stored here, so onLoadMore can read its page number.
     */
    private ExtPage mExtPage;


    /**
     * Starts this screen from any Context with an explicit intent.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CoinList.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findView(R.id.goBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianCoin.toActivity(mContext);
            }
        });

        coinTxt = findView(R.id.coin1);
        coinTxt1 = findView(R.id.coin2);
        income1Txt = findView(R.id.income1);
        income1TagTxt = findView(R.id.income1Tag);
        income2Txt = findView(R.id.income2);
        income2TagTxt = findView(R.id.income2Tag);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the stored one; for example, after page 2 has loaded
                // this requests page 3.
                loadCoinsRecord(mExtPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCoinsRecord(1);
            }
        });
        // Load-more starts off and is switched on only when a response shows that more pages
        // remain.
        refreshLayout.setEnableLoadMore(false);


        recyclerView = findViewById(R.id.recyclerView);
        //创建垂直分隔线
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_ccc));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CoinRecordAdapter<>(mContext);
        recyclerView.setAdapter(mAdapter);

        emptyLayout = findView(R.id.emptyLayout);

        // The bus subscription is made before the wallet update is asked for, so the listener is
        // in place when a WalletInfo event is posted.
        loadCoinsRecord(1);
        registerWalletInfo();
        loadData();

    }

    private void loadData() {
        AppContext.user().updateWalletInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeWalletInfo();

    }

    /**
     * Shows the empty placeholder when isEmpty is true and hides it otherwise; a missing layout is
     * ignored.
     */
    private void checkEmpty(boolean isEmpty) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Events are moved to the main thread because initWalletInfo writes to TextViews. The
     * Disposable is kept so onDestroy can release it.
     */
    private void registerWalletInfo() {
        mSubscription = RxBus.getDefault()
                .toObservable(WalletInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WalletInfo>() {
                    @Override
                    public void accept(WalletInfo walletInfo) throws Exception {
                        initWalletInfo(walletInfo);
                    }
                });
    }

    private void removeWalletInfo() {
        DisposableUtils.remove(mSubscription);
    }


    @SuppressLint("StringFormatMatches")
    private void initWalletInfo(WalletInfo walletInfo) {
        coinTxt.setText(String.valueOf(walletInfo.getCoinsNum()));
        coinTxt1.setText(String.format(getString(R.string.amount_format, walletInfo.getCoinsToAmt())));
        income1Txt.setText(String.valueOf(walletInfo.getTodayCoins()));
        income1TagTxt.setText(String.format(getString(R.string.amount_format, walletInfo.getTodayCoinsToAmt())));
        income2Txt.setText(String.valueOf(walletInfo.getTotalCoins()));
        income2TagTxt.setText(String.format(getString(R.string.amount_format, walletInfo.getTotalCoinsToAmt())));
    }

    /**
     * Requests one page of coin records. pageNum 1 is a refresh and any higher number is an
     * appended page. The same pageNum == 1 test picks both the adapter mode and which refresh
     * indicator to stop.
     */
    private void loadCoinsRecord(int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        AppContext.http().getCoinsRecordList(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<ExtPage<CoinsRecord>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<CoinsRecord>> extResult) throws Exception {
                        // Stored before the null check, so a response with no page also clears the
                        // stored page.
                        mExtPage = extResult.getR();
                        if (mExtPage != null) {
                            mAdapter.updateList(extResult.getR().getDataList(), pageNum == 1);
                        }
                        // Stops the indicator that matches the request: the refresh spinner for
                        // page 1, the load-more footer for any other page.
                        resetSmartRefreshLayout(pageNum == 1);
                        if (mExtPage != null) {
                            // For example, page 2 of 3 keeps load-more on, while page 3 of 3 turns
                            // it off.
                            refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                        }
                        // Decided from the adapter's count after the update, so the placeholder
                        // follows what the list actually shows.
                        checkEmpty(mAdapter.getItemCount() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        // On failure only the indicator is stopped; the list, the stored page and
                        // the load-more setting are left as they were.
                        resetSmartRefreshLayout(pageNum == 1);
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
}
