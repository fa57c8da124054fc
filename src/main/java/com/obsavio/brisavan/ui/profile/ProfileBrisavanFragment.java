/*
 * Shows one paged list of the user's orders, filtered by a lottery state, with pull-to-refresh and
 * load-more. newInstance stores the state in the arguments, and onCreate copies it into mState.
 * Every request goes through loadPage, which posts a page query and feeds ProfileBrisavanAdapter.
 * mExtPage holds the last successful page and drives both the next page number and whether
 * load-more is on. A "payok" String on RxBus also reloads page 1.
 */
package com.obsavio.brisavan.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.model.OrderMineEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.DisposableUtils;
import unnamed.RxBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import io.reactivex.functions.Consumer;
import unnamed.ToastUtils;

/**
 * One tab of the list, filtered by a LotteryAndBrisavanStateEnum value.
 */
public class ProfileBrisavanFragment extends ExtFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ProfileBrisavanAdapter mAdapter;

    private int mState;
    /**
     * Last page returned with a success code; null until the first such response.
     */
    private ExtPage<OrderMineEntity> mExtPage;
    /**
     * Kept so onDestroy can release the RxBus subscription made in initView.
     */
    private Disposable mPayOkDisposable;

    // Public so the framework can recreate the fragment after a configuration change
    public ProfileBrisavanFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getArguments returns null unless arguments were set, as newInstance does, so building
        // the fragment another way makes this line throw.
        mState = getArguments().getInt("state");
        super.onCreate(savedInstanceState);
    }

    public static Fragment newInstance(LotteryAndBrisavanStateEnum state) {
        Bundle args = new Bundle();
        args.putInt("state", state.getValue());
        Fragment fragment = new ProfileBrisavanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        recyclerView = F(view, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ProfileBrisavanAdapter(mContext);
        recyclerView.setAdapter(mAdapter);

        refreshLayout = F(view, R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Takes the page number from mExtPage, so once page 2 has arrived the next load
                // asks for page 3.
                loadPage(mExtPage.getPageNum() + 1, mState);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(1, mState);
            }
        });
        refreshLayout.setEnableRefresh(true);
        // Enabled only after a response reports more pages, so load-more always has mExtPage.
        refreshLayout.setEnableLoadMore(false);
        emptyLayout = F(view, R.id.empty_layout);
        mPayOkDisposable = RxBus.getDefault().toObservable(String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if ("payok".equals(s)) {
                    loadPage(1, mState);
                }
            }
        });
    }

    private void loadPage(final int pageNum, int state) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 20);
        map.put("pageNum", pageNum);
        // A state of zero or below adds no state field, so the request carries no state filter.
        if (state > 0) {
            map.put("state", state);
        }
        AppContext.http().getOrdersByState(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<ExtPage<OrderMineEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<OrderMineEntity>> pageExtResult) throws Exception {
                        if (pageExtResult.getC() == ExtResult.SUCCESS) {
                            mExtPage = pageExtResult.getR();
                            // Page 1 replaces the list and later pages append; a failed response
                            // leaves mExtPage and the list unchanged.
                            mAdapter.updateList(pageExtResult.getR().getDataList(), pageNum == 1);
                        } else {
                            ToastUtils.showLongSafe(pageExtResult.getD());
                        }
                        // Page 1 comes from refresh, so it ends the refresh animation; other pages
                        // end the load-more animation.
                        resetSmartRefreshLayout(pageNum == 1);
                        if (mExtPage != null) {
                            // Load-more stays on only while pages remain: pageNum 2 of pageCount 3
                            // enables it, and 3 of 3 disables it.
                            refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                        }
                        // Runs after every response, so a refreshed page with no rows shows the
                        // empty layout.
                        checkEmpty(mAdapter.getItemCount() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only the animation ends and a toast shows; mExtPage, the list
                        // and the load-more flag stay as they were.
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, for instance on returning from another screen.
        loadPage(1, mState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Also requests page 1 once the view exists, in addition to the onResume request.
        loadPage(1, mState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in onDestroy, not onDestroyView, so the subscription lasts as long as the
        // fragment instance.
        DisposableUtils.remove(mPayOkDisposable);
    }
}
