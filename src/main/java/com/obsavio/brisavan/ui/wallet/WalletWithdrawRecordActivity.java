/*
 * Shows a paged list of past withdrawals for the type passed by toActivity. initView sets up the
 * pull-to-refresh layout and the list, then loads page 1; pull-down reloads page 1 and load-more
 * asks for the page after mExtPage. Each successful response replaces mExtPage and feeds
 * WithdrawAdapter, which replaces or appends its records. Every response ends the matching refresh
 * animation, and load-more stays on only while pages remain. WithdrawHolder caches the four text
 * views each row binds.
 */
package com.obsavio.brisavan.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.wallet.WithdrawRecord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import io.reactivex.functions.Consumer;

public class WalletWithdrawRecordActivity extends ExtTitleActivity {

    /**
     * Withdraw type from the "type" extra, sent with every page request and used to choose the
     * title.
     */
    protected int mType;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WithdrawAdapter mAdapter;

    /**
     * Last successful page. Load-more reads its page number and stays disabled until a response
     * with pageNum below pageCount has set it, so onLoadMore never finds it null.
     */
    private ExtPage mExtPage;

    /**
     * Page 1 means a refresh: it replaces the list and ends the refresh animation. Any other page
     * appends to the list and ends load-more. The request body carries the page, isAdd and type.
     */
    private void loadPage(int page, int isAdd, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("isAdd", isAdd);
        map.put("type", type);
        AppContext.http().getWithdrawList(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<ExtPage<WithdrawRecord>>>() {
                    @Override
                    public void accept(ExtResult<ExtPage<WithdrawRecord>> extPageExtResult) throws Exception {
                        if (extPageExtResult.getC() == ExtResult.SUCCESS) {
                            mExtPage = extPageExtResult.getR();
                            // Page 1 clears the adapter's list before adding the new rows.
                            mAdapter.updateList(extPageExtResult.getR().getDataList(), page == 1);
                        } else {
                            showToast(extPageExtResult.getD());
                        }
                        // The animation is ended on server success and failure alike, and in the
                        // error handler too.
                        resetSmartRefreshLayout(page == 1);
                        if (mExtPage != null) {
                            // Page 2 of 3 keeps load-more on; page 3 of 3 turns it off.
                            refreshLayout.setEnableLoadMore(mExtPage.getPageNum() < mExtPage.getPageCount());
                        }
                        // The empty view follows the adapter count, so a failed load-more keeps
                        // the rows already shown.
                        checkEmpty(mAdapter.getItemCount() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        resetSmartRefreshLayout(page == 1);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * isAdd value sent with each request; 2 matches what the withdraw screen sends, and a subclass
     * can override it.
     */
    protected int getIsAdd() {
        return 2;
    }

    private void resetSmartRefreshLayout(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public static void toActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, WalletWithdrawRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_wallet_withdraw_record;
    }

    @Override
    protected int getTitleId() {
        return mType == 2 ? R.string.title_withdraw_record : R.string.title_withdraw_coin_record;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Next page is one past the last one received.
                loadPage(mExtPage.getPageNum() + 1, getIsAdd(), mType);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadPage(1, getIsAdd(), mType);
            }
        });

        // Off until the first response shows that more pages exist.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new LineDividerItemDecoration(1));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new WithdrawAdapter(mContext);
        recyclerView.setAdapter(mAdapter);

        // emptyLayout is inherited and used by checkEmpty.
        emptyLayout = findView(R.id.empty_layout);

        loadPage(1, getIsAdd(), mType);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that getTitleId and initView see it if the base onCreate
        // calls them.
        mType = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
    }

    public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawHolder> {

        private List<WithdrawRecord> records;

        private Context context;

        public WithdrawAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }

        /**
         * Creates the list on first use; a refresh clears it, then the new rows are appended and
         * the whole list is redrawn.
         */
        public synchronized void updateList(List<WithdrawRecord> list, boolean isRefresh) {
            if (records == null) {
                records = new ArrayList<>();
            }
            if (isRefresh) {
                records.clear();
            }
            records.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull WithdrawHolder holder, int position) {
            // Shows mode name, real amount in yuan, state name and creation time.
            WithdrawRecord record = records.get(position);
            holder.modeTxt.setText(record.getModeName());
            holder.amountTxt.setText(record.getRealAmt() + "元");
            holder.stateTxt.setText(record.getStateName());
            holder.timeTxt.setText(record.getGmtCreate());
        }

        @NonNull
        @Override
        public WithdrawHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_withdraw, viewGroup, false);
            return new WithdrawHolder(view);
        }
    }

    /**
     * Holds the row's text views, looked up once per inflated row.
     */
    public class WithdrawHolder extends RecyclerView.ViewHolder {

        private TextView modeTxt;
        private TextView amountTxt;
        private TextView stateTxt;
        private TextView timeTxt;

        public WithdrawHolder(@NonNull View itemView) {
            super(itemView);
            modeTxt = itemView.findViewById(R.id.mode_txt);
            amountTxt = itemView.findViewById(R.id.amount_txt);
            timeTxt = itemView.findViewById(R.id.time_txt);
            stateTxt = itemView.findViewById(R.id.state_txt);
        }
    }
}
