/*
 * Lists the users who joined one group-buy product, identified by the "id" extra. toActivity puts
 * the id into the intent, onCreate reads it back, and initView builds the list and requests it
 * once. Pull-to-refresh repeats the same request. Each response replaces the whole list in
 * BrisavanUserAdapter, and its holder shows avatar, nickname, mobile, index, formatted time and
 * state. Load-more is off because the request has no paging.
 */
package com.obsavio.brisavan.ui.brisavan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.ext.LineDividerItemDecoration;
import com.brisavan.data.model.BrisavanUser;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.DateUtils;
import com.brisavan.util.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BrisavanUsersActivity extends ExtTitleActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Product id taken from the intent; 0 when the extra is absent.
     */
    private long id;


    private BrisavanUserAdapter mAdapter;

    @Override
    protected int getTitleId() {
        return R.string.brisavan_user_title;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_brisavan_users_layout;
    }


    /**
     * Replaces the list on success and shows the server message as a toast otherwise. The refresh
     * spinner is stopped on success, failure and error alike, and errors are only printed. No
     * scheduler is applied here, so threading follows whatever getGroupBuyUserList returns.
     */
    private void loadData(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        AppContext.http().getGroupBuyUserList(AppContext.http().createBody(params))
                .subscribe(new Consumer<ExtResult<List<BrisavanUser>>>() {
                    @Override
                    public void accept(ExtResult<List<BrisavanUser>> listExtResult) throws Exception {
                        if (listExtResult.getC() == ExtResult.SUCCESS) {
                            mAdapter.updateList(listExtResult.getR());
                        } else {
                            showToast(listExtResult.getD());
                        }
                        refreshLayout.finishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Stores the product id under "id", the key that onCreate reads back.
     */
    public static void toActivity(Context context, long productId) {
        Intent intent = new Intent();
        intent.putExtra("id", productId);
        intent.setClass(context, BrisavanUsersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = F(view, R.id.users_refresh_layout);
        recyclerView = F(view, R.id.users_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new LineDividerItemDecoration(1));
        mAdapter = new BrisavanUserAdapter(mContext);
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(id);
            }
        });
        // Performs the first load without a pull gesture; refresh calls the same method with the
        // same id.
        loadData(id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so id already holds the intent value while base-class
        // creation runs.
        id = getIntent().getLongExtra("id", 0);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds BrisavanUser rows from a list owned by this adapter and changed only through
     * updateList.
     */
    public class BrisavanUserAdapter extends RecyclerView.Adapter<BrisavanUserHolder> {

        private Context context;
        private List<BrisavanUser> users;

        public BrisavanUserAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return users == null ? 0 : users.size();
        }

        /**
         * Replaces rather than appends. users is created on the first call, so getItemCount
         * reports 0 until then. brisavanUserList must not be null.
         */
        public synchronized void updateList(List<BrisavanUser> brisavanUserList) {
            if (users == null) {
                users = new ArrayList<>();
            }
            users.clear();
            users.addAll(brisavanUserList);

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull BrisavanUserHolder holder, int position) {
            final BrisavanUser user = users.get(position);
            ImageLoader.loadAvatar(context, holder.avatar, user.getPicture());
            holder.nickname.setText(user.getNickName());
            // Shows a fixed label followed by getMobile exactly as returned.
            holder.mobile.setText("手机尾号：" + user.getMobile());
            holder.index.setText(user.getIndex());
            // A time that DateUtils cannot convert leaves the field empty instead of failing the
            // bind.
            try {
                holder.time.setText(DateUtils.convertToString(user.getTime(), DateUtils.DatePattern.ALL_TIME));
            } catch (Exception e) {
                holder.time.setText("");
            }
            holder.state.setText(user.getStateName());
        }

        @NonNull
        @Override
        public BrisavanUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_brisavan_user_item, parent, false);
            return new BrisavanUserHolder(view);
        }
    }

    /**
     * Finds its six views once by id, so binding only sets their values.
     */
    public class BrisavanUserHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nickname, mobile, index, time, state;

        public BrisavanUserHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
            mobile = itemView.findViewById(R.id.mobile);
            index = itemView.findViewById(R.id.index);
            time = itemView.findViewById(R.id.time);
            state = itemView.findViewById(R.id.state);
        }
    }
}
