/*
 * Lists a user's orders for one order state, loaded 20 per page. The first load and each refresh
 * request page 1, and load-more requests the page after the one the server last reported;
 * load-more stays enabled only while that page is below the last page. Each row can trigger
 * confirmOrder, which posts a receive-rebate request and, on success, marks the row settled,
 * redraws it and shows a notice dialog. The order state comes from the arguments set by
 * newInstance and is read in onCreate.
 */
package com.obsavio.brisavan.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.FanLiOrderItemAdapter;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.obsavio.brisavan.ui.bean.FanLiOrderBean;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.brisavan.data.OrderStateEnum;
import com.brisavan.data.model.JsonBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.NoticeDialog;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastUtils;

/**
 * 拼多多订单
 */
public class FanLiOrderItemFragment extends ExtFragment {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    FanLiOrderItemAdapter mAdapter;

    /**
     * Int value of the OrderStateEnum, sent as the request type.
     */
    private int mOrderState;   //订单状态
    /**
     * Page number the server last returned, not the one last requested.
     */
    private int current_page = 1;

    /**
     * pos is the adapter position passed by the row's confirm callback and is used to redraw just
     * that row.
     */
    private void confirmOrder(FanLiOrderBean.DataBean bean, int pos) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", bean.getId());
        // The user id is sent as a string.
        params.put("user_id", String.valueOf(AppContext.user().getUserId()));

        //调用获取数据的接口
        AppContext.http().getReceiveRebate(AppContext.http().createBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<String>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<String>>() {
                    @Override
                    public void accept(JsonBean<String> objectJsonBean) throws Exception {
                        if (objectJsonBean.getStatus() == JsonBean.SUCCESS) {
                            showToast("领取成功");
                            // Marks the row with settle_status "2" locally instead of reloading
                            // the page.
                            bean.setSettle_status("2");
                            mAdapter.notifyItemChanged(pos);
                            NoticeDialog noticeDialog = new NoticeDialog(mContext);
                            noticeDialog.setItemListener(new NoticeDialog.NoticeListener() {
                                @Override
                                public void setNoticeListener(int type, int pos, String order_sn) {

                                }
                            });
                            noticeDialog.show();
                        } else {
                            showToast(objectJsonBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showToast(throwable);
                    }
                });
    }


    /**
     * status is sent as type, and page is compared with 1 below to flag a first-page load to the
     * adapter and to the refresh layout.
     */
    private void loadData(int status, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", status);
        map.put("page", page);
        map.put("page_size", 20);
        map.put("user_id", String.valueOf(AppContext.user().getUserId()));
        //调用获取数据的接口
        AppContext.http().getDuoduoOrder(AppContext.http().createBody(map), AppContext.user().getToken()
        ).subscribe(new Consumer<JsonBean<FanLiOrderBean>>() {
            @Override
            public void accept(JsonBean<FanLiOrderBean> dataBeanJsonBean) throws Exception {

                if (dataBeanJsonBean.getStatus() == JsonBean.SUCCESS) {
                    // Example: current_page 2 with last_page 5 keeps load-more on, and the next
                    // pull asks for page 3; at 5 of 5 it turns off.
                    current_page = dataBeanJsonBean.getData().getCurrent_page();
                    mAdapter.updateList(dataBeanJsonBean.getData().getData(), page == 1);
                    refreshLayout.setEnableLoadMore(dataBeanJsonBean.getData().getCurrent_page() < dataBeanJsonBean.getData().getLast_page());
                } else {
                    ToastUtils.showLongSafe(dataBeanJsonBean.getMsg());
                }
                // Closes the indicator that matches the request: refresh for page 1, load-more for
                // later pages. This also runs for error codes.
                resetSmartRefreshLayout(page == 1);
                // The empty state is checked after every response, success or not; the throwable
                // path below does not check it.
                checkEmpty(mAdapter.getItemCount() == 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Stops the spinner on failure as well, so the layout can be pulled again.
                resetSmartRefreshLayout(page == 1);
                showToast(throwable);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Stores the enum's int value under orderState, which onCreate reads back.
     */
    public static FanLiOrderItemFragment newInstance(OrderStateEnum state) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderState", state.getValue());
        FanLiOrderItemFragment fragment = new FanLiOrderItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void resetSmartRefreshLayout(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化加载数据
        loadData(mOrderState, 1);
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = findView(rootView, R.id.refreshLayout);
        //设置刷新和加载事件
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(mOrderState, current_page + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(mOrderState, 1);
            }
        });
        // Load-more starts off and is turned on by the first response that shows more pages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        recyclerView = findView(rootView, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 10 px above and below each order, so 20 px separate two rows.
        recyclerView.addItemDecoration(new LineDividerItemDecoration(10));

        mAdapter = new FanLiOrderItemAdapter(mContext);
        mAdapter.setOnOrderListener(new FanLiOrderItemAdapter.OnConfirmListener() {
            @Override
            public void onConfirm(FanLiOrderBean.DataBean bean, int pos) {
                confirmOrder(bean, pos);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Fills the emptyLayout field inherited from ExtFragment.
        emptyLayout = findView(rootView, R.id.empty_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate. A fragment made without newInstance has no arguments, so
        // getArguments() returns null and this line throws.
        mOrderState = getArguments().getInt("orderState");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fanli_order_item_layout;
    }
}
