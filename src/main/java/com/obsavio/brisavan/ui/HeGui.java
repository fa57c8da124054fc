/*
 * Shows the current user's order records from getBlindOrder in a pull-to-refresh list. initView
 * wires the refresh layout and adapter, then requests page 1; pull-to-refresh requests page 1
 * again and load-more requests the page after mCurrentPage. loadOrders is the only path to the
 * server: its success handler replaces or appends adapter rows, stores the server's current page,
 * closes whichever gesture started the request and enables load-more only while that page is below
 * the last page. After each reply handled by the success handler, the empty view follows the
 * adapter's item count.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.ui.adapter.HeGuiAdapter;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.bean.BlindOrderBean;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.obsavio.brisavan.R;
import com.brisavan.data.model.JsonBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import io.reactivex.functions.Consumer;

public class HeGui extends ExtTitleActivity {
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number as text: "0" until the first reply, then the server's current_page. Load-more
     * parses it and adds one, so "2" leads to a request for page 3.
     */
    private String mCurrentPage = "0";
    private RecyclerView recyclerView;
    HeGuiAdapter mAdapter;

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HeGui.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleId() {
        return R.string.hegui_title;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_hegui;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Both gestures go through loadOrders, and the page number it receives also tells it which
        // gesture to close when the reply arrives.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadOrders(Integer.parseInt(mCurrentPage) + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadOrders(1);
            }
        });
        // Load-more starts off and is switched on only by loadOrders, once a reply reports a page
        // after the current one.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new LineDividerItemDecoration(1));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new HeGuiAdapter(mContext);
        recyclerView.setAdapter(mAdapter);

        // The empty view is stored before loadOrders runs, because every reply ends with
        // checkEmpty.
        emptyLayout = findView(view, R.id.rl_coins_record_empty_view);

        loadOrders(1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载订单记录
     */
    private void loadOrders(final int page) {
        // Request body: user_id as a string and page as an int, sent with the user's token.
        Map<String, Object> map = new HashMap();
        map.put("user_id", String.valueOf(AppContext.user().getUserId()));
        map.put("page", page);

        AppContext.http().getBlindOrder(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<JsonBean<BlindOrderBean>>() {
                    @Override
                    public void accept(JsonBean<BlindOrderBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            mCurrentPage = response.getData().getCurrent_page();
                            // page == 1 is the replace flag, so a refresh replaces the rows and
                            // any later page is appended.
                            mAdapter.updateList(response.getData().getData(), page == 1);
                        } else {
                            ToastUtils.showLongSafe(response.getMsg());
                        }
                        // Runs for both success and error status, so the spinner of the gesture
                        // that started this request always stops.
                        resetSmartRefreshLayout(page == 1);
                        if (mCurrentPage != null && response.getData() != null) {
                            // Example: current "2" and last "5" enables load-more; current "5" and
                            // last "5" disables it, ending paging on the last page.
                            refreshLayout.setEnableLoadMore(Integer.parseInt(mCurrentPage) < Integer.parseInt(response.getData().getLast_page()));
                        }
                        checkEmpty(mAdapter.getItemCount() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed request only the gesture is closed; the rows and the
                        // load-more state stay as they were.
                        resetSmartRefreshLayout(page == 1);
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 重置刷新布局加载数据
     *
     * @param isRefresh
     */
    private void resetSmartRefreshLayout(boolean isRefresh) {
        // True closes a pull-to-refresh, false closes a load-more, matching the page == 1 test in
        // loadOrders.
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }


}
