/*
 * Shows one order's header (image, title, quantity, price) and its detail items, loaded by getData
 * with the order id passed in the Intent. Items live in listBeans, which OrderDetailAdapter
 * shares, and every selection action skips items whose status is "1" or "2": the select-all box,
 * the adapter callback that keeps that box in sync, and the two buttons that collect checked ids.
 * bt1 posts those ids to setRecovery and bt2 passes them with the stored address_arr to
 * AddressSelectDialog; both reload through getData afterwards so the list shows the new item
 * states.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.ui.adapter.OrderDetailAdapter;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.bean.OrderDetailBean;
import com.obsavio.brisavan.ui.bean.RecoveryBean;
import com.obsavio.brisavan.ui.widget.NoScrollListView;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.obsavio.brisavan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.model.JsonBean;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddressSelectDialog;
import unnamed.AppContext;
import unnamed.BalanceDialog;
import unnamed.RxTransformers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HeGuiDetail extends ExtTitleActivity {
    String id;
    NoScrollListView listview;
    OrderDetailAdapter orderDetailAdapter;
    private RoundedImageView img;
    private TextView titleTxt, num, price;
    CheckBox all;
    LinearLayout btview;
    /**
     * The same list instance is handed to the adapter, so getData must clear and refill it in
     * place rather than replace it.
     */
    private List<OrderDetailBean.ItemOrderDetailBean> listBeans = new ArrayList<>();

    @Override
    protected int getTitleId() {
        return R.string.hegui_detail_title;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_hegui_detail;
    }

    /**
     * The "id" extra set here is read back in onCreate and sent by getData as order_id.
     */
    public static void toActivity(Context context, String order_id) {
        Intent intent = new Intent();
        intent.putExtra("id", order_id);
        intent.setClass(context, HeGuiDetail.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        listview = findView(R.id.listview);
        img = findView(R.id.img);
        titleTxt = findView(R.id.title);
        num = findView(R.id.num);
        price = findView(R.id.price);

        all = findView(R.id.all);
        btview = findView(R.id.btview);

        // Copies the box's new checked state onto every selectable item; items with status "1" or
        // "2" keep whatever flag they had.
        findView(R.id.all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0, size = listBeans.size(); i < size; i++) {
                    if (!"1".equals(listBeans.get(i).getStatus()) && !"2".equals(listBeans.get(i).getStatus()))
                        listBeans.get(i).setCheck(all.isChecked());
                }
                orderDetailAdapter.notifyDataSetChanged();
            }
        });
        findView(R.id.bt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects checked, selectable item ids joined by commas with a trailing comma,
                // e.g. ids 5 and 9 give "5,9,".
                String ids = "";
                for (int i = 0, size = listBeans.size(); i < size; i++) {
                    if (!"1".equals(listBeans.get(i).getStatus()) && !"2".equals(listBeans.get(i).getStatus()) && listBeans.get(i).isCheck()) {
                        ids += listBeans.get(i).getId() + ",";
                    }
                }
                // An empty string means no selectable item is checked, so a toast is shown and no
                // request is sent.
                if (TextUtils.isEmpty(ids)) {
                    ToastUtil.show("请选择商品");
                    return;
                }
                Map<String, Object> map = new HashMap();
                map.put("ids", ids);
                map.put("user_id", String.valueOf(AppContext.user().getUserId()));
                AppContext.http().setRecovery(AppContext.http().createBody(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxTransformers.<JsonBean<RecoveryBean>>exceptionTransformer())
                        .subscribe(new Consumer<JsonBean<RecoveryBean>>() {
                            @Override
                            public void accept(JsonBean<RecoveryBean> response) throws Exception {
                                if (response.getStatus() == JsonBean.SUCCESS) {
                                    // On success the order is reloaded so items reflect their new
                                    // status, then a BalanceDialog shows the balance returned in
                                    // the reply; other statuses show nothing.
                                    getData();
                                    new BalanceDialog(HeGuiDetail.this, response.getData().getBalance()).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        });
        findView(R.id.bt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection rule and id format as bt1, e.g. "5,9,".
                String ids = "";
                for (int i = 0, size = listBeans.size(); i < size; i++) {
                    if (!"1".equals(listBeans.get(i).getStatus()) && !"2".equals(listBeans.get(i).getStatus()) && listBeans.get(i).isCheck()) {
                        ids += listBeans.get(i).getId() + ",";
                    }
                }
                if (TextUtils.isEmpty(ids)) {
                    ToastUtil.show("请选择商品");
                    return;
                }
                // address_arr comes from the same successful getData that filled listBeans; before
                // any load the list is empty, so the empty-ids check returns before this line.
                AddressSelectDialog dialog = new AddressSelectDialog(HeGuiDetail.this, ids,address_arr);
                // When the dialog reports completion the order is reloaded.
                dialog.setItemListener(new AddressSelectDialog.TaskListener() {
                    @Override
                    public void setNoticeListener() {
                        getData();
                    }
                });
                dialog.show();
            }
        });
        orderDetailAdapter = new OrderDetailAdapter(this, listBeans);
        orderDetailAdapter.setNoticeListener(new OrderDetailAdapter.OnCheckChangeListener() {
            @Override
            public void setNoticeListener() {
                // Leaves the select-all box checked only if every selectable item is checked: a
                // checked item sets true, the first unchecked selectable item sets false and
                // stops. Example: A checked, B unchecked gives true, then false. With no
                // selectable items the box is left unchanged.
                for (int i = 0, size = listBeans.size(); i < size; i++) {
                    if (!"1".equals(listBeans.get(i).getStatus()) && !"2".equals(listBeans.get(i).getStatus()) && listBeans.get(i).isCheck()) {
                        all.setChecked(true);
                    } else if (!"1".equals(listBeans.get(i).getStatus()) && !"2".equals(listBeans.get(i).getStatus())) {
                        all.setChecked(false);
                        break;
                    }
                }
            }
        });
        listview.setAdapter(orderDetailAdapter);
        getData();
    }

    private void getData() {
        Map<String, Object> map = new HashMap();
        // id was read from the Intent in onCreate; this is the only field in the request body.
        map.put("order_id", id);

        AppContext.http().getBlindOrderDetail(AppContext.http().createBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<OrderDetailBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<OrderDetailBean>>() {
                    @Override
                    public void accept(JsonBean<OrderDetailBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            ImageLoader.loadImage(mContext, img, response.getData().getImage());
                            titleTxt.setText(response.getData().getTitle());
                            num.setText("x" + response.getData().getNum());
                            price.setText(response.getData().getPrice() + "元");
                            // Clearing and refilling the shared list, then notifying, keeps the
                            // adapter pointing at the same data.
                            listBeans.clear();
                            listBeans.addAll(response.getData().getOrder_detail());
                            orderDetailAdapter.notifyDataSetChanged();
                            address_arr = response.getData().getAddress_arr();
                            // The button bar and select-all box are hidden, then shown again if at
                            // least one item is selectable; if every item is "1" or "2", e.g. all
                            // "2", they stay hidden.
                            btview.setVisibility(View.GONE);
                            all.setVisibility(View.GONE);
                            for (int i = 0, size = listBeans.size(); i < size; i++) {
                                if (!"1".equals(listBeans.get(i).getStatus()) && !"2".equals(listBeans.get(i).getStatus())) {
                                    btview.setVisibility(View.VISIBLE);
                                    all.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed; the screen keeps the content from the last
                        // successful load.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Address data from the latest successful load, passed to AddressSelectDialog by bt2.
     */
    private OrderDetailBean.AddressArrBean address_arr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The id is read before super.onCreate so the field is already set for anything that runs
        // during the base class's setup, including getData.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
    }
}
