/*
 * Shows one paged list of the user's orders, filtered by an order state, with pull-to-refresh,
 * load-more and a confirm action on each row. newInstance stores the state in the arguments,
 * onCreate copies it into mOrderState, and initData requests page 1. loadData feeds each response
 * into ProfileOrderAdapter and keeps the last page in mExtPage. The adapter's OnOrderListener
 * sends confirm taps to confirmOrder, which calls the confirm-receive endpoint and then reloads
 * page 1.
 */
package com.obsavio.brisavan.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.brisavan.data.OrderStateEnum;
import com.brisavan.data.model.OrderMineEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import io.reactivex.functions.Consumer;
import unnamed.ToastUtils;

public class ProfileOrderFragment extends ExtFragment {

    private RecyclerView recyclerView;
    /**
     * Set in initView; both the load and the confirm callbacks write into it.
     */
    ProfileOrderAdapter mAdapter;

    private SmartRefreshLayout refreshLayout;

    private int mOrderState;    //订单状态
    /**
     * Last page returned with a success code; it is null until then and supplies the next page
     * number for load-more.
     */
    private ExtPage<OrderMineEntity> mExtPage;

    @Override
    protected void initData() {
        super.initData();
        loadData(mOrderState, 1);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = F(view, R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mExtPage is set before this can run, because load-more starts disabled and
                // loadData turns it on only once mExtPage is non-null.
                loadData(mOrderState, mExtPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(mOrderState, 1);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        recyclerView = F(view, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new LineDividerItemDecoration(10));
        mAdapter = new ProfileOrderAdapter(mContext);
        // The adapter reports the tapped order and its position, and both go to confirmOrder.
        mAdapter.setOnOrderListener(new ProfileOrderAdapter.OnOrderListener() {
            @Override
            public void onConfirm(OrderMineEntity o, int pos) {
                confirmOrder(o, pos);
            }
        });
        recyclerView.setAdapter(mAdapter);
        emptyLayout = F(view, R.id.empty_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate; getArguments returns null unless arguments were set, as
        // newInstance does.
        mOrderState = getArguments().getInt("orderState");
        super.onCreate(savedInstanceState);
    }

    public static ProfileOrderFragment newInstance(OrderStateEnum ose) {
        Bundle args = new Bundle();
        args.putInt("orderState", ose.getValue());
        ProfileOrderFragment fragment = new ProfileOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the state first and then the page number, the reverse of loadPage in
     * ProfileBrisavanFragment; unlike that method, it always sends the state, zero included.
     */
    private void loadData(final int state, final int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("pageNum", pageNum);
        map.put("pageSize", 20);
        AppContext.http().getOrdersByOrderState(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<ExtPage<OrderMineEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<OrderMineEntity>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            mExtPage = result.getR();
                            // Page 1 replaces the adapter list; higher pages append to it.
                            mAdapter.updateList(mExtPage.getDataList(), pageNum == 1);
                        } else {
                            ToastUtils.showLongSafe(result.getD());
                        }
                        // The page number picks which animation ends: page 1 ends refresh, and any
                        // other page ends load-more.
                        resetSmartRefreshLayout(pageNum == 1);
                        if (mExtPage != null) {
                            // For example, pageNum 1 of pageCount 1 turns load-more off, and 1 of
                            // 4 turns it on.
                            refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                        }
                        checkEmpty(mAdapter.getItemCount() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure keeps the list, mExtPage and the load-more flag; it only stops
                        // the animation and shows a toast.
                        resetSmartRefreshLayout(pageNum == 1);
                        showToast(throwable);
                        throwable.printStackTrace();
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

    private void confirmOrder(final OrderMineEntity orderMineEntity, final int pos) {
        Map<String, Object> map = new HashMap<>();
        // Only the order id goes in the request body.
        map.put("id", orderMineEntity.getId());
        AppContext.http().confirmReceive(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            showToast("确认成功");
                            // The local row is marked RECEIVED and redrawn at once; pos is the
                            // position captured when the row was tapped.
                            orderMineEntity.setOrderState(OrderStateEnum.RECEIVED.getValue());
                            mAdapter.notifyItemChanged(pos);
                            // Page 1 is then reloaded, replacing the whole list, so the list
                            // matches what the server now returns for this state.
                            loadData(mOrderState,1);
                        } else {
                            // On failure the row keeps its old state and nothing is reloaded.
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_list;
    }
}
