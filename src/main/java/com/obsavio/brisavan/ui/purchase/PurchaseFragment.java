/*
 * Shows a paged product list in a two-column staggered grid, with pull-to-refresh, load-more and
 * two sortable columns. Sort and filter state lives in view tags: the filter tab holds "0" or "1",
 * each sort label holds its orderBy key or an empty string, and each arrow holds "ASC" or "DESC".
 * Each sort or filter tap resets this state through clear(), sets the new tags and calls
 * loadData(int), which turns the tags into request parameters and passes the result to
 * PurchaseAdapter. The page field is shared by the listeners and the response handler; it supplies
 * the next page number and decides whether load-more stays on.
 */
package com.obsavio.brisavan.ui.purchase;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obsavio.brisavan.R;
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

public class PurchaseFragment extends Fragment {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    PurchaseAdapter adapter;
    /**
     * Last page received, either from the network or from the cache; it drives the next load-more
     * request and whether load-more stays enabled.
     */
    ExtPage<ProductEntity> page;
    /**
     * A null or empty category selects the uncategorized list, which is loaded as soon as the view
     * is created and whose first page is cached and restored.
     */
    String category;
    private RelativeLayout emptyView;
    TextView filterTab;
    ImageView purchPriceArrow;
    TextView purchPriceLabel;
    ImageView convertArrow;
    TextView convertAmountLabel;

    /**
     * Resets the filter tab to "0" and empties both sort labels' tags, which loadData reads as no
     * ordering. Arrow tags are left alone, so each column remembers its last direction and the
     * next tap on it flips that direction.
     */
    private void clear() {
        filterTab.setTag("0");
        filterTab.setTypeface(null, Typeface.NORMAL);
        convertAmountLabel.setTag("");
        convertAmountLabel.setTypeface(null, Typeface.NORMAL);
        convertArrow.setImageResource(R.mipmap.arrow_none);
        purchPriceLabel.setTag("");
        purchPriceLabel.setTypeface(null, Typeface.NORMAL);
        purchPriceArrow.setImageResource(R.mipmap.arrow_none);
    }

    public static PurchaseFragment newInstance(String category) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True ends the pull-down indicator and false ends the load-more footer; callers pass pageNum
     * == 1.
     */
    private void resetSmartRefreshLayout(boolean refresh) {
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Loads the first page only when nothing is shown yet and the view exists (refreshLayout is
     * set in onViewCreated), so repeated calls do not reload a filled list.
     */
    public void loadData() {
        if (adapter.getItemCount() == 0 && refreshLayout != null) {
            loadData(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists, so that loadData() can check its
        // item count.
        adapter = new PurchaseAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page number comes from the last page received, either from the network
                // or from the cache. With no page received yet the load-more just ends.
                if (page == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                loadData(page.getPageNum() + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(1);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // Two vertical columns with gap handling turned off; gaps are dealt with by hand in the
        // scroll listener below.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Re-assign spans near the top to close gaps left by the staggered grid
                int[] into = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(into);
                if(newState == RecyclerView.SCROLL_STATE_IDLE && (into[0] == 1 || into[1] == 1)){
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_view);
        filterTab = view.findViewById(R.id.filter_tab);
        convertAmountLabel = view.findViewById(R.id.convert_amount_label);
        convertArrow = view.findViewById(R.id.convert_arrow);
        purchPriceLabel = view.findViewById(R.id.purch_price_label);
        purchPriceArrow = view.findViewById(R.id.purch_price_arrow);
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read before clear() resets it to "0": a saved "0" becomes "1" with
                // bold text, and a saved "1" goes back to "0" with normal text.
                String tag = filterTab.getTag().toString();
                clear();
                if ("0".equals(tag)) {
                    filterTab.setTag("1");
                    filterTab.setTypeface(null, Typeface.BOLD);
                } else {
                    filterTab.setTag("0");
                    filterTab.setTypeface(null, Typeface.NORMAL);
                }
                loadData(1);
            }
        });
        // Selects sorting by convert amount and flips its direction: a saved "DESC" becomes "ASC"
        // with an up arrow, and anything else becomes "DESC" with a down arrow. The arrow tag must
        // already hold a value before the first tap, since toString is called on it.
        convertAmountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                convertAmountLabel.setTypeface(null, Typeface.BOLD);
                convertAmountLabel.setTag("convert_amount");
                if ("DESC".equals(convertArrow.getTag().toString())) {
                    convertArrow.setTag("ASC");
                    convertArrow.setImageResource(R.mipmap.arrow_up);
                } else {
                    convertArrow.setTag("DESC");
                    convertArrow.setImageResource(R.mipmap.arrow_down);
                }
                loadData(1);
            }
        });
        // Attaches the same action as the convert amount label to its header.
        view.findViewById(R.id.convert_amount_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                convertAmountLabel.setTypeface(null, Typeface.BOLD);
                convertAmountLabel.setTag("convert_amount");
                if ("DESC".equals(convertArrow.getTag().toString())) {
                    convertArrow.setTag("ASC");
                    convertArrow.setImageResource(R.mipmap.arrow_up);
                } else {
                    convertArrow.setTag("DESC");
                    convertArrow.setImageResource(R.mipmap.arrow_down);
                }
                loadData(1);
            }
        });
        // Same toggle as for convert amount, applied to purchase price; clear() has already
        // emptied the convert amount tag, so loadData orders by purchase price.
        purchPriceLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                purchPriceLabel.setTypeface(null, Typeface.BOLD);
                purchPriceLabel.setTag("purch_price");
                if ("DESC".equals(purchPriceArrow.getTag().toString())) {
                    purchPriceArrow.setTag("ASC");
                    purchPriceArrow.setImageResource(R.mipmap.arrow_up);
                } else {
                    purchPriceArrow.setTag("DESC");
                    purchPriceArrow.setImageResource(R.mipmap.arrow_down);
                }
                loadData(1);
            }
        });

        // Attaches the same action as the purchase price label to its header.
        view.findViewById(R.id.purch_price_label_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                purchPriceLabel.setTypeface(null, Typeface.BOLD);
                purchPriceLabel.setTag("purch_price");
                if ("DESC".equals(purchPriceArrow.getTag().toString())) {
                    purchPriceArrow.setTag("ASC");
                    purchPriceArrow.setImageResource(R.mipmap.arrow_up);
                } else {
                    purchPriceArrow.setTag("DESC");
                    purchPriceArrow.setImageResource(R.mipmap.arrow_down);
                }
                loadData(1);
            }
        });

        if (getArguments() != null) {
            category = getArguments().getString("category");
        }

        // For the uncategorized list the cached page is shown at once and page 1 is then requested
        // to replace it; with a category nothing loads until loadData() or setNew() is called.
        if (TextUtils.isEmpty(category)) {
            if (AppContext.sp().getPurchaseList() != null) {
                page = AppContext.sp().getPurchaseList();
                adapter.updateList(page.getDataList(), true);
            }
            loadData(1);
        }
    }

    /**
     * Reloads the first page with the current sort, replacing the list.
     */
    public void setNew() {
        loadData(1);
    }

    /**
     * Builds the request from the current view tags, so it must not run before onViewCreated has
     * bound those views.
     */
    void loadData(final int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        String orderBy = "";
        String orderType = "";
        // Convert amount is checked first, but every sort tap runs clear() beforehand, so at most
        // one label tag is non-empty. For example, after one tap on the purchase price label with
        // its arrow tag not yet "DESC", orderBy is purch_price and orderType is DESC. With neither
        // tag set, both parameters are sent empty.
        if (!TextUtils.isEmpty(convertAmountLabel.getTag().toString())) {
            orderBy = convertAmountLabel.getTag().toString();
            orderType = convertArrow.getTag().toString();
        } else if (!TextUtils.isEmpty(purchPriceLabel.getTag().toString())) {
            orderBy = purchPriceLabel.getTag().toString();
            orderType = purchPriceArrow.getTag().toString();
        }
        params.put("orderBy", orderBy);
        params.put("orderType", orderType);
        params.put("pageNum", pageNum);
        // Each page holds 20 items.
        params.put("pageSize", 20);

        AppContext.http().getProductList(AppContext.http().createBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult<ExtPage<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<ProductEntity>> result) throws Exception {
                        // On a non-success code the page and the list stay as they were, but the
                        // indicator handling below still runs.
                        if (result.getC() == ExtResult.SUCCESS) {
                            page = result.getR();
                            // Page 1 replaces the adapter list and later pages append to it.
                            adapter.updateList(result.getR().getDataList(), pageNum == 1);

                            // Only the first page of the uncategorized list is cached, which is
                            // what onViewCreated restores.
                            if (pageNum == 1 && TextUtils.isEmpty(category)) {
                                AppContext.sp().setPurchaseList(page);
                            }
                        }

                        resetSmartRefreshLayout(pageNum == 1);
                        if (page != null) {
                            // Load-more stays on while pages remain: page 2 of 3 enables it, and
                            // page 3 of 3 disables it.
                            refreshLayout.setEnableLoadMore(page.getPageNum() < page.getPageCount());
                        }
                        // The empty view follows the adapter count, so it stays hidden while an
                        // earlier list is still shown.
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure only ends the indicator; the list, the page and the load-more
                        // state are left unchanged.
                        resetSmartRefreshLayout(pageNum == 1);
                        throwable.printStackTrace();
                    }
                });
    }
}
