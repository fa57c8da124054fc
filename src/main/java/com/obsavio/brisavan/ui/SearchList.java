/*
 * Runs a product search and lists the hits page by page, re-querying from page 1 whenever the
 * query or the sort choice changes. onCreate reads the starting query from the intent and wires
 * the search button, pull-to-refresh, load-more and the three sort headers, then requests page 1.
 * Every request goes through loadData. It builds the body from search and the view tags, fetches
 * off the main thread and applies the reply on it. mCurrentPage keeps the last page received, and
 * load-more asks for the page after it. clear() resets every sort header before each new choice is
 * applied.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.purchase.PurchaseAdapter;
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

/**
 * Product search results in a two-column staggered grid, paged 20 at a time, with a default order
 * and two sortable columns. Sort state lives in view tags: filterTab holds "0" or "1",
 * convertAmountLabel and purchPriceLabel hold their column name or "", and the arrow images
 * convertArrow and purchPriceArrow hold "ASC" or "DESC".
 */
public class SearchList extends ExtActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }
    /**
     * Shown when the adapter ends up with no items after a successful or unsuccessful reply.
     */
    private RelativeLayout emptyLayout;
    /**
     * Last page received with a success code; it stays null until then, which onLoadMore checks.
     */
    ExtPage<ProductEntity> mCurrentPage;
    PurchaseAdapter mAdapter;
    RecyclerView gridList;
    SmartRefreshLayout refreshLayout;
    EditText text;
    TextView  filterTab, convertAmountLabel,
    purchPriceLabel;
    ImageView convertArrow,purchPriceArrow;
    /**
     * Current query; when null or empty the request carries no productName.
     */
    private String search;

    /**
     * Puts all three headers back to normal type and colour, with filterTab at "0", both column
     * tags at "" and both arrows on the neutral image. The arrow tags are left alone, so a column
     * remembers its last direction: tapping convert_amount after a DESC query on it sends ASC.
     */
    private  void clear(){
        filterTab.setTag("0");
        filterTab.setTypeface(null, Typeface.NORMAL);
        filterTab.setTextColor(getResources().getColor(R.color.main_text_1));


        convertAmountLabel.setTag("");
        convertAmountLabel.setTypeface(null, Typeface.NORMAL);
        convertAmountLabel.setTextColor(getResources().getColor(R.color.main_text_1));
        convertArrow.setImageResource(R.drawable.j_sort_n);

        purchPriceLabel.setTag("");
        purchPriceLabel.setTypeface(null, Typeface.NORMAL);
        purchPriceLabel.setTextColor(getResources().getColor(R.color.main_text_1));
        purchPriceArrow.setImageResource(R.drawable.j_sort_n);
    }
    /**
     * 数据列表展示异步刷新控制
     *
     * @param isRefresh
     */
    private void resetSmartRefreshLayout(boolean isRefresh) {
        // Page 1 comes from the first load, a search, a sort tap or a pull-to-refresh, so it ends
        // the refresh indicator; later pages end the load-more indicator.
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * onCreate reads searchText back from the "search" extra.
     */
    public static void toActivity(Context context, String searchText) {
        Intent intent = new Intent();
        intent.setClass(context, SearchList.class);
        intent.putExtra("search",searchText);
        context.startActivity(intent);
    }
    /**
     * tPageNum 1 starts over; higher numbers come only from onLoadMore.
     */
    void loadData(int tPageNum) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty( search))
            params.put("productName", search);
        String orderBy = "", orderType = "";
        // The column whose tag is non-empty sets orderBy, with its arrow tag as orderType;
        // convertAmountLabel wins if both were set. With neither set, both go out as empty strings
        // for the default order, and filterTab is never sent. The first call runs from onCreate before
        // clear(), so these tags must already be non-null.
        if (!TextUtils.isEmpty( convertAmountLabel.getTag().toString())) {
            orderBy = convertAmountLabel.getTag().toString();
            orderType = convertArrow.getTag().toString();
        } else if (!TextUtils.isEmpty(purchPriceLabel.getTag().toString())) {
            orderBy = purchPriceLabel.getTag().toString();
            orderType = purchPriceArrow.getTag().toString();
        }
        params.put("orderBy", orderBy);
        params.put("orderType", orderType);
        params.put("pageNum", tPageNum);
        // Fixed page size of 20, which also sets how many items each load-more can bring.
        params.put("pageSize", 20);
        // The request runs on the io scheduler and the callbacks on the main thread, since they
        // touch views. The stream is composed with exceptionTransformer before the consumers see
        // it.
        AppContext.http().getProductList(AppContext.http().createBody(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult<ExtPage<ProductEntity>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<ProductEntity>> result) throws Exception {
                        // On success the page replaces mCurrentPage and its items go to the
                        // adapter, flagged true only for page 1. Any other code leaves both as
                        // they were but still stops the indicator below.
                        if (result.getC() == ExtResult.SUCCESS) {
                            mCurrentPage = result.getR();
                            mAdapter.updateList(result.getR().getDataList(),tPageNum==1);
                        }
                        resetSmartRefreshLayout(tPageNum == 1);
                        // Load-more stays on while pages remain: page 2 of 5 enables it, and page
                        // 5 of 5 turns it off. Before any success it is left as it was.
                        if (mCurrentPage != null)
                            refreshLayout.setEnableLoadMore(mCurrentPage.getPageNum() < mCurrentPage.getPageCount());

                        // Decided from the adapter's count rather than from this reply, so a
                        // non-success code for page 3 keeps the layout hidden while earlier items
                        // remain.
                        emptyLayout.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only stop the indicator; the list, mCurrentPage and the empty
                        // layout keep their state.
                        resetSmartRefreshLayout(tPageNum == 1);
                        throwable.printStackTrace();
                    }
                });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        F(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        text=F(R.id.text);
        // A new search always restarts at page 1 with the sort columns cleared and filterTab
        // marked. search is replaced by the box's text, which may be empty.
        F(R.id.ss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                search=text.getText().toString();
                filterTab.setTag("1");
                filterTab.setTypeface(null, Typeface.BOLD); // 第二个参数表示粗体
                filterTab.setTextColor(getResources().getColor(R.color.Column_Highlighting));
                loadData(1);
            }
        });
        // The query passed in by toActivity; the box is filled only when it is non-empty.
        search=getIntent().getStringExtra("search");
        if (!TextUtils.isEmpty(search)){
            text.setText(search);
        }
        mAdapter = new PurchaseAdapter(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 with the current query and sort.
                loadData(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last one loaded, e.g. 2 after page 1. With no page
                // loaded yet there is none to follow, and the load-more just ends.
                if (mCurrentPage == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                loadData(mCurrentPage.getPageNum() + 1);
            }
        });
        gridList = findViewById(R.id.rv_list);
        gridList.setHasFixedSize(true);
        gridList.setItemAnimator(null);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between spans by itself;
        // the scroll listener below requests that when needed.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        gridList.setLayoutManager(layoutManager);
        gridList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // One slot per span of the two set above; findFirstCompletelyVisibleItemPositions
                // rejects an array smaller than the span count, so this size must follow any
                // change to it.
                int[] positions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(positions);
                // Once scrolling stops with item 1 as the first fully visible item in either
                // column, span assignments are dropped and the grid is laid out again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (positions[0] == 1 || positions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        gridList.setAdapter(mAdapter);
        emptyLayout = findViewById(R.id.empty_layout);

        // The sort headers are bound before any click or the final loadData can read their tags.
        filterTab = findViewById(R.id.isTop);
        convertAmountLabel = findViewById(R.id.convert_amount);
        convertArrow = findViewById(R.id.convert_amount1);
        purchPriceLabel = findViewById(R.id.purch_price);
        purchPriceArrow = findViewById(R.id.purch_price1);

        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read before clear() resets it, so a second tap turns the default
                // order off again.
                String tag = filterTab.getTag().toString();
                clear();
                if ("0".equals(tag)){

                    filterTab.setTag("1");
                    filterTab.setTypeface(null, Typeface.BOLD); // 第二个参数表示粗体
                    filterTab.setTextColor(getResources().getColor(R.color.Column_Highlighting));
                }
                // filterTab's tag is never sent, so either state reloads page 1 in the default
                // order with both columns cleared.
                loadData(1);
            }
        });
        // Selecting the convert_amount column makes its tag the orderBy value and flips its arrow.
        // DESC goes to ASC with j_sort_h, and any other tag goes to DESC with j_sort_l. The header
        // text below has an identical handler, so a change here must be made there too.
        findViewById(R.id.convert_amount_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                convertAmountLabel.setTypeface(null, Typeface.BOLD); // 第二个参数表示粗体
                convertAmountLabel.setTextColor(getResources().getColor(R.color.Column_Highlighting));
                convertAmountLabel.setTag("convert_amount");
                if ("DESC".equals(convertArrow.getTag().toString())) {
                    convertArrow.setTag("ASC");
                    convertArrow.setImageResource(R.drawable.j_sort_h);
                } else {
                    convertArrow.setTag("DESC");
                    convertArrow.setImageResource(R.drawable.j_sort_l);
                }
                loadData(1);
            }
        });
        // Same handler as the convert_amount_l row above.
        convertAmountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                convertAmountLabel.setTypeface(null, Typeface.BOLD); // 第二个参数表示粗体
                convertAmountLabel.setTextColor(getResources().getColor(R.color.Column_Highlighting));
                convertAmountLabel.setTag("convert_amount");
                if ("DESC".equals(convertArrow.getTag().toString())) {
                    convertArrow.setTag("ASC");
                    convertArrow.setImageResource(R.drawable.j_sort_h);
                } else {
                    convertArrow.setTag("DESC");
                    convertArrow.setImageResource(R.drawable.j_sort_l);
                }
                loadData(1);
            }
        });
        // Same toggle as convertAmountLabel, for purchPriceLabel; its container below does the
        // same.
        purchPriceLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                purchPriceLabel.setTypeface(null, Typeface.BOLD); // 第二个参数表示粗体
                purchPriceLabel.setTextColor(getResources().getColor(R.color.Column_Highlighting));
                purchPriceLabel.setTag("purch_price");
                if ("DESC".equals(purchPriceArrow.getTag().toString())) {
                    purchPriceArrow.setTag("ASC");
                    purchPriceArrow.setImageResource(R.drawable.j_sort_h);
                } else {
                    purchPriceArrow.setTag("DESC");
                    purchPriceArrow.setImageResource(R.drawable.j_sort_l);
                }
                loadData(1);
            }
        });
        findViewById(R.id.purch_price_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                purchPriceLabel.setTypeface(null, Typeface.BOLD); // 第二个参数表示粗体
                purchPriceLabel.setTextColor(getResources().getColor(R.color.Column_Highlighting));
                purchPriceLabel.setTag("purch_price");
                if ("DESC".equals(purchPriceArrow.getTag().toString())) {
                    purchPriceArrow.setTag("ASC");
                    purchPriceArrow.setImageResource(R.drawable.j_sort_h);
                } else {
                    purchPriceArrow.setTag("DESC");
                    purchPriceArrow.setImageResource(R.drawable.j_sort_l);
                }
                loadData(1);
            }
        });
        // Must stay after every findViewById above, since loadData reads the header and arrow
        // tags.
        loadData(1);
    }
}
