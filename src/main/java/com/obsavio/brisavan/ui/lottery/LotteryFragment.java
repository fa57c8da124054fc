/*
 * Shows one paged list of lottery products, filtered by a state value passed in through the
 * fragment's arguments. onCreate reads that state, and initView wires the RecyclerView, the
 * adapter and the pull-to-refresh layout. initData then loads page 1. loadPage uses mAdapter and
 * refreshLayout, so initView has to run before the first load. A refresh reloads page 1, and
 * load-more asks for the page after the last one received. Each response replaces or appends rows,
 * closes the matching spinner, enables load-more only while more pages remain and toggles the
 * empty layout.
 */
package com.obsavio.brisavan.ui.lottery;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.brisavan.data.ProductStateEnum;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastUtils;

public class LotteryFragment extends ExtFragment {
    /**
     * Product state value sent as the request's state field; it is read from the "type" argument
     * that newInstance sets.
     */
    private int mState;

    private LotteryAdapter mAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Metadata of the last page received: its page number sets the next page to load, and its page
     * count decides whether more pages exist. It stays null until the first successful response.
     */
    private ExtPage<ProductEntity> mExtPage;

    /**
     * Requests 20 items per page on an io thread and handles the result on the main thread. Page 1
     * means a reset: the rows are replaced and the refresh spinner is finished. Any other page
     * number appends rows and finishes load-more.
     */
    private void loadPage(int pageNum) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", 20);
        param.put("pageNum", pageNum);
        param.put("state", mState);
        AppContext.http()
                .getLottList(AppContext.http().createBody(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult<ExtPage<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<ProductEntity>> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            //via success
                            mExtPage = result.getR();
                            // Replaces the rows when this was page 1 and appends them otherwise.
                            mAdapter.updateList(result.getR().getDataList(), pageNum == 1);
                        } else {
                            //via fail
                            ToastUtils.showLongSafe(result.getD());
                        }
                        // Runs whether the server reported success or failure, so the spinner for
                        // this request is closed either way.
                        resetSmartRefreshLayout(pageNum == 1);
                        if (mExtPage != null) {
                            // Load-more stays on only while the current page is below the page
                            // count: page 2 of 5 enables it and page 5 of 5 disables it. After a
                            // failure code, mExtPage keeps its previous value.
                            refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                        }
                        // The empty view shows when the adapter holds zero rows after this update.
                        checkEmpty(mAdapter.getItemCount() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors also close the spinner, but leave the rows, mExtPage and
                        // the load-more setting unchanged.
                        resetSmartRefreshLayout(pageNum == 1);
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Stores the enum's integer value under "type", which onCreate reads back, so instances need
     * to be made here rather than with the bare constructor.
     */
    public static LotteryFragment newInstance(ProductStateEnum stateEnum) {
        Bundle args = new Bundle();
        args.putInt("type", stateEnum.getValue());
        LotteryFragment fragment = new LotteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void resetSmartRefreshLayout(boolean resetList) {
        if (resetList) refreshLayout.finishRefresh();
        else refreshLayout.finishLoadMore();
    }


    @Override
    protected void initData() {
        super.initData();
        loadPage(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lottery;
    }

    @Override
    protected void initView(View view) {
        recyclerView = findView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new LotteryAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        refreshLayout = findView(view, R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is one past the page number of the last page received.
                loadPage(mExtPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(1);
            }
        });
        // Load-more starts disabled, and loadPage turns it on once a response shows that more
        // pages remain.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        emptyLayout = findView(view, R.id.empty_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the state is already set when the base class's creation
        // logic runs.
        mState = getArguments().getInt("type");
        super.onCreate(savedInstanceState);
    }

    /**
     * Public hook that reloads from page 1, the same as a pull-to-refresh.
     */
    public void setNew() {
        loadPage(1);
    }


}
