/*
 * Shows a paged, sortable list of group-buy products for one category and reloads it on
 * pull-to-refresh, load-more, sort clicks and a "payok" bus event. Sort state lives in view tags:
 * isTop holds "0" or "1", each column label holds its field name or "", and each arrow image holds
 * "ASC" or "DESC". loadData reads those tags to build each request. Results go to BrisavanAdapter,
 * where page 1 replaces the list and later pages append, and mCurrentPage decides whether
 * load-more stays on. With no category, page 1 is also cached through AppContext.sp() and shown
 * from that cache before the first request returns.
 */
package com.obsavio.brisavan.ui.brisavan;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtFragment;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.DisposableUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxBus;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastUtils;

public class BrisavanFragment extends ExtFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    BrisavanAdapter mAdapter;

    /**
     * Last page received from the server or read from the cache; it stays null until one arrives,
     * which is why load-more starts disabled.
     */
    ExtPage<ProductEntity> mCurrentPage;

    TextView isTop;

    TextView shelf_time;
    ImageView shelf_time1;

    TextView start_num;
    ImageView start_num1;

    TextView purch_price;
    ImageView purch_price1;

    /**
     * Subscription to the RxBus string stream, released in onDestroy.
     */
    private Disposable mPayOkDisposable;
    /**
     * Read from the "category" argument; empty or null selects the uncategorized list, the only
     * list that is cached.
     */
    String category;

    /**
     * Puts every sort control back to neutral: isTop to "0", each column label to tag "" with
     * normal weight, and each arrow to the down image. Arrow tags are left unchanged, so each
     * column keeps its last direction and flips from it on its next click.
     */
    private void clear() {
        isTop.setTag("0");
        isTop.setTypeface(null, Typeface.NORMAL);
        shelf_time.setTag("");
        shelf_time.setTypeface(null, Typeface.NORMAL);
        shelf_time1.setImageResource(R.mipmap.ic_order_arr_dw);
        start_num.setTag("");
        start_num.setTypeface(null, Typeface.NORMAL);
        start_num1.setImageResource(R.mipmap.ic_order_arr_dw);
        purch_price.setTag("");
        purch_price.setTypeface(null, Typeface.NORMAL);
        purch_price1.setImageResource(R.mipmap.ic_order_arr_dw);
    }

    /**
     * Passes the category through the arguments Bundle so it survives fragment recreation;
     * initData reads it back.
     */
    public static BrisavanFragment newInstance(String category) {

        BrisavanFragment fragment = new BrisavanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ends whichever spinner started the request: pull-to-refresh for page 1, load-more for later
     * pages.
     */
    private void resetSmartRefreshLayout(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_brisavan;
    }

    /**
     * Uses mAdapter, which initView creates. With an empty category, the cached page is shown
     * first and page 1 is then requested, so the fresh result replaces it. With a category set, no
     * request is made here. The bus subscription reloads page 1 on the main thread whenever the
     * string "payok" is posted.
     */
    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            category = getArguments().getString("category");
        }
        //先从本地取
        if (TextUtils.isEmpty(category)) {
            if (AppContext.sp().getBrisavanList() != null) {
                mCurrentPage = AppContext.sp().getBrisavanList();
                mAdapter.updateList(mCurrentPage.getDataList(), true);
            }
            loadData(1);
        }
        mPayOkDisposable = RxBus.getDefault().toObservable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        if ("payok".equals(str)) {
                            loadData(1);
                        }
                    }
                });
    }

    @Override
    protected void initView(View view) {
        refreshLayout = F(view, R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mCurrentPage is set here because load-more is only turned on inside loadData
                // after a page has been stored.
                loadData(mCurrentPage.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(1);
            }
        });
        // Stays off until a response shows that more pages exist.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = F(view, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new BrisavanAdapter(mContext);
        recyclerView.setAdapter(mAdapter);

        emptyLayout = F(view, R.id.empty_layout);


        isTop = F(view, R.id.isTop);

        shelf_time = F(view, R.id.shelf_time);
        shelf_time1 = F(view, R.id.shelf_time1);

        start_num = F(view, R.id.start_num);
        start_num1 = F(view, R.id.start_num1);

        purch_price = F(view, R.id.purch_price);
        purch_price1 = F(view, R.id.purch_price1);

        // The tag is read before clear() because clear() resets it to "0": a stored "0" becomes
        // "1" with bold text, and a stored "1" goes back to "0". Tapping isTop drops any column
        // sort, and tapping a column resets isTop to "0".
        isTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String top = isTop.getTag().toString();
                clear();
                if ("0".equals(top)) {
                    isTop.setTag("1");
                    isTop.setTypeface(null, Typeface.BOLD);
                } else {
                    isTop.setTag("0");
                    isTop.setTypeface(null, Typeface.NORMAL);
                }
                loadData(1);
            }
        });

        // Selecting a column clears the others, tags this label with its field name and flips its
        // arrow. A "DESC" tag becomes "ASC" with the up arrow; any other tag becomes "DESC". Page
        // 1 is then reloaded. The start_num and purch_price handlers repeat these steps for their
        // own column, and purch_price sends "collage_price" as its field name.
        shelf_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                shelf_time.setTypeface(null, Typeface.BOLD);
                shelf_time.setTag("shelf_time");
                if ("DESC".equals(shelf_time1.getTag().toString())) {
                    shelf_time1.setTag("ASC");
                    shelf_time1.setImageResource(R.mipmap.ic_order_arr_up);
                } else {
                    shelf_time1.setTag("DESC");
                    shelf_time1.setImageResource(R.mipmap.ic_order_arr_dw__);
                }
                loadData(1);
            }
        });
        // Repeats the label's action so the surrounding divider area is also clickable; the other
        // two divider handlers do the same for their columns.
        F(view, R.id.shelf_time_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                shelf_time.setTypeface(null, Typeface.BOLD);
                shelf_time.setTag("shelf_time");
                if ("DESC".equals(shelf_time1.getTag().toString())) {
                    shelf_time1.setTag("ASC");
                    shelf_time1.setImageResource(R.mipmap.ic_order_arr_up);
                } else {
                    shelf_time1.setTag("DESC");
                    shelf_time1.setImageResource(R.mipmap.ic_order_arr_dw__);
                }
                loadData(1);
            }
        });
        start_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                start_num.setTypeface(null, Typeface.BOLD);
                start_num.setTag("start_num");
                if ("DESC".equals(start_num1.getTag().toString())) {
                    start_num1.setTag("ASC");
                    start_num1.setImageResource(R.mipmap.ic_order_arr_up);
                } else {
                    start_num1.setTag("DESC");
                    start_num1.setImageResource(R.mipmap.ic_order_arr_dw__);
                }
                loadData(1);
            }
        });
        F(view, R.id.start_num_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                start_num.setTypeface(null, Typeface.BOLD);
                start_num.setTag("start_num");
                if ("DESC".equals(start_num1.getTag().toString())) {
                    start_num1.setTag("ASC");
                    start_num1.setImageResource(R.mipmap.ic_order_arr_up);
                } else {
                    start_num1.setTag("DESC");
                    start_num1.setImageResource(R.mipmap.ic_order_arr_dw__);
                }
                loadData(1);
            }
        });
        purch_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                purch_price.setTypeface(null, Typeface.BOLD);
                purch_price.setTag("collage_price");
                if ("DESC".equals(purch_price1.getTag().toString())) {
                    purch_price1.setTag("ASC");
                    purch_price1.setImageResource(R.mipmap.ic_order_arr_up);
                } else {
                    purch_price1.setTag("DESC");
                    purch_price1.setImageResource(R.mipmap.ic_order_arr_dw__);
                }
                loadData(1);
            }
        });
        F(view, R.id.purch_price_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                purch_price.setTypeface(null, Typeface.BOLD);
                purch_price.setTag("collage_price");
                if ("DESC".equals(purch_price1.getTag().toString())) {
                    purch_price1.setTag("ASC");
                    purch_price1.setImageResource(R.mipmap.ic_order_arr_up);
                } else {
                    purch_price1.setTag("DESC");
                    purch_price1.setImageResource(R.mipmap.ic_order_arr_dw__);
                }
                loadData(1);
            }
        });
    }


    /**
     * Loads page 1 only while the list is empty and initView has run, so repeated calls do not
     * refetch rows already shown.
     */
    public void loadData() {
        if (mAdapter.getItemCount() == 0 && refreshLayout != null) {
            loadData(1);
        }
    }

    /**
     * Disposes the bus subscription so its callback no longer reloads after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableUtils.remove(mPayOkDisposable);
    }

    /**
     * Reloads page 1 unconditionally with the current filter and sort tags.
     */
    public void setNew() {
        loadData(1);
    }

    /**
     * Sends the page number, the category, the isTop flag, one sort field with its direction, and
     * a fixed page size. pageNum 1 replaces the list and ends the refresh spinner; any other value
     * appends and ends load-more.
     */
    private void loadData(final int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("category", category);
        params.put("isTop", isTop.getTag().toString());

        String orderBy = "";
        String orderType = "";
        // After any click only one column tag is non-empty, because clear() blanks the rest. If
        // several were set, the first in the order shelf_time, start_num, purch_price wins. With
        // none set, orderBy and orderType are sent as "".
        if (!TextUtils.isEmpty(shelf_time.getTag().toString())) {
            orderBy = shelf_time.getTag().toString();
            orderType = shelf_time1.getTag().toString();
        } else if (!TextUtils.isEmpty(start_num.getTag().toString())) {
            orderBy = start_num.getTag().toString();
            orderType = start_num1.getTag().toString();
        } else if (!TextUtils.isEmpty(purch_price.getTag().toString())) {
            orderBy = purch_price.getTag().toString();
            orderType = purch_price1.getTag().toString();
        }

        params.put("orderBy", orderBy);
        params.put("orderType", orderType);
        // Each request asks for 20 items per page.
        params.put("pageSize", 20);
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // after exceptionTransformer.
        AppContext.http().getGroupBuyList(AppContext.http().createBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<ExtResult<ExtPage<ProductEntity>>>exceptionTransformer())
                .subscribe(new Consumer<ExtResult<ExtPage<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<ProductEntity>> pageExtResult) throws Exception {
                        // On a non-success code, mCurrentPage and the list stay as they were and
                        // the server message is shown as a toast.
                        if (pageExtResult.getC() == ExtResult.SUCCESS) {
                            mCurrentPage = pageExtResult.getR();
                            mAdapter.updateList(pageExtResult.getR().getDataList(), pageNum == 1);
                            // Only page 1 of the uncategorized list is cached, which is what
                            // initData reads back.
                            if (pageNum == 1 && TextUtils.isEmpty(category)) {
                                AppContext.sp().setBrisavanList(pageExtResult.getR());
                            }
                        } else {
                            ToastUtils.showLongSafe(pageExtResult.getD());
                        }
                        resetSmartRefreshLayout(pageNum == 1);
                        if (mCurrentPage != null) {
                            // Page 2 of 3 keeps load-more on; page 3 of 3 turns it off.
                            refreshLayout.setEnableLoadMore(mCurrentPage.getPageNum() < mCurrentPage.getPageCount());
                        }
                        // The empty layout is switched from the adapter count after the update.
                        checkEmpty(mAdapter.getItemCount() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error, only the spinner is stopped and the toast shown; the list and
                        // mCurrentPage are left unchanged.
                        resetSmartRefreshLayout(pageNum == 1);
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }
}
