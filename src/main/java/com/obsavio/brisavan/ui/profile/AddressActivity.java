/*
 * Lists the user's saved delivery addresses in a swipeable RecyclerView and lets the user add,
 * edit, delete, set a default or, in choose mode, pick one. onResume reloads the list through
 * getAddressList, which feeds AddressAdapter.updateList. Each successful delete or set-default
 * call in the adapter closes the swipe menu and calls getAddressList again, so the rows always
 * come from the server. Adding and editing go to AddressEditActivity with the current row count,
 * and the reload in onResume shows the changes when the user comes back.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.SlideRecyclerView;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.AddressInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RxBus;

public class AddressActivity extends ExtTitleActivity{

    /**
     * True when the caller wants an address picked rather than edited. It is read from the
     * withChoose extra in onCreate and is false when the extra is absent.
     */
    private boolean mWithChoose;
    private SlideRecyclerView recyclerView;
    private AddressAdapter mAdapter;

    @Override
    protected int getSubviewId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWithChoose = getIntent().getBooleanExtra("withChoose", false);
    }

    @Override
    protected void initView(View parentView) {
        recyclerView = findView(parentView, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a divider between rows using the address divider drawable instead of the platform
        // default.
        DividerItemDecoration decoration  = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_shape_address_divider));
        recyclerView.addItemDecoration(decoration);
        mAdapter = new AddressAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        findView(parentView, R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in create mode (null info). Passing the current row count lets
                // the editor force the first address to be the default when the count is 0.
                AddressEditActivity.toActivity(mContext, null, mAdapter.getItemCount());
            }
        });
    }

    @Override
    protected int getTitleId() {
        return R.string.title_activity_address;
    }

    /**
     * withChoose sets what a tap on a row does: true posts the tapped address on RxBus and
     * finishes, false opens the address for editing.
     */
    public static void toActivity(Context context, boolean withChoose) {
        Intent intent = new Intent();
        intent.setClass(context, AddressActivity.class);
        intent.putExtra("withChoose", withChoose);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any row left swiped open, so the screen does not come back with an action menu
        // still showing.
        recyclerView.closeMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what makes changes saved in AddressEditActivity appear
        // after returning here.
        getAddressList();
    }

    private void getAddressList() {
        AppContext.http().getAddressList(AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<List<AddressInfo>>>() {
                    @Override
                    public void accept(ExtResult<List<AddressInfo>> result) throws Exception {
                        // Only a SUCCESS code replaces the rows. Any other code shows the server
                        // message from getD and keeps the current list.
                        if (result.getC() == ExtResult.SUCCESS) {
                            mAdapter.updateList(result.getR());
                        } else {
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing error leaves the list as it was and only shows a
                        // toast.
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Non-static inner class, so it calls the activity's getAddressList, showToast and finish and
     * uses its recyclerView and mWithChoose directly.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

        private Context context;
        /**
         * Null until the first load; getItemCount treats null as an empty list.
         */
        private List<AddressInfo> addressList;

        public AddressAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return addressList == null ? 0 : addressList.size();
        }

        /**
         * Copies the given entries into the adapter's own list, so later changes to the caller's
         * list do not alter the rows, then redraws every row.
         */
        public synchronized void updateList(List<AddressInfo> list) {
            if (addressList == null) {
                addressList = new ArrayList<>();
            }
            addressList.clear();
            addressList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final AddressHolder holder, int position) {
            final AddressInfo info = addressList.get(position);
            holder.nameTxt.setText(info.getName());
            holder.mobileTxt.setText(info.getMobile());
            // Province, city and area are joined with no separator. For example, province A, city
            // B and area C show as ABC.
            holder.regionTxt.setText(info.getProvince() + info.getCity() + info.getArea());
            holder.addressTxt.setText(info.getAddress());
            holder.defaultTag.setVisibility(info.isDefault() ? View.VISIBLE : View.GONE);

            holder.setDefaultTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping set-default on the row that is already the default sends no request.
                    if (info.isDefault()) return;
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", info.getId());
                    AppContext.http().defaultAddress(AppContext.http().createBody(map), AppContext.user().getToken())
                            .subscribe(new Consumer<ExtResult>() {
                                @Override
                                public void accept(ExtResult result) throws Exception {
                                    if (result.getC() == ExtResult.SUCCESS) {
                                        // On success the swipe menu is closed and the whole list
                                        // is reloaded from the server rather than patched locally.
                                        recyclerView.closeMenu();
                                        getAddressList();
                                        showToast("设置成功");
                                    } else {
                                        showToast(result.getD());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showToast(throwable);
                                    throwable.printStackTrace();
                                }
                            });
                }
            });

            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressEditActivity.toActivity(context, info, getItemCount());
                }
            });

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In choose mode the AddressInfo itself is the RxBus event, so any subscriber
                    // for AddressInfo receives it, and this screen then closes.
                    if (mWithChoose) {
                        RxBus.getDefault().post(info);
                        finish();
                    } else {
                        AddressEditActivity.toActivity(context, info, getItemCount());
                    }
                }
            });

            holder.deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default address is refused locally with a toast, and no delete request
                    // is sent for it.
                    if(info.isDefault()) {
                        showToast("默认地址不可删除");
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", info.getId());
                        AppContext.http().deleteAddress(AppContext.http().createBody(map), AppContext.user().getToken())
                                .subscribe(new Consumer<ExtResult>() {
                                    @Override
                                    public void accept(ExtResult result) throws Exception {
                                        if (result.getC() == ExtResult.SUCCESS) {
                                            recyclerView.closeMenu();
                                            getAddressList();
                                            showToast("删除成功");
                                        } else {
                                            showToast(result.getD());
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showToast(throwable);
                                        throwable.printStackTrace();
                                    }
                                });
                    }
                }
            });
        }

        @NonNull
        @Override
        public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false because RecyclerView attaches the row view
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
            return new AddressHolder(view);
        }

        public class AddressHolder extends RecyclerView.ViewHolder {

            private TextView nameTxt;
            private TextView mobileTxt;
            private TextView addressTxt;
            private LinearLayout contentLayout;
            private TextView regionTxt;
            private TextView defaultTag;
            TextView setDefaultTxt;
            TextView deleteTxt;
            ImageView editIcon;

            public AddressHolder(@NonNull View itemView) {
                super(itemView);
                // Each view is looked up once per holder, so binding a row does not search the
                // view tree again.
                nameTxt = itemView.findViewById(R.id.nameTxt);
                mobileTxt = itemView.findViewById(R.id.mobileTxt);
                addressTxt = itemView.findViewById(R.id.addressTxt);
                contentLayout = itemView.findViewById(R.id.contentLayout);
                regionTxt = itemView.findViewById(R.id.regionTxt);
                defaultTag = itemView.findViewById(R.id.defaultTag);
                setDefaultTxt = itemView.findViewById(R.id.setDefaultTxt);
                deleteTxt = itemView.findViewById(R.id.deleteTxt);
                editIcon = itemView.findViewById(R.id.editIcon);
            }

        }
    }
}
