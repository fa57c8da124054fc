/*
 * Shows one order fetched by id: goods image, name, payment, order number, times, and a step
 * indicator driven by the settle status. toActivity stores the id as a String extra, and onCreate
 * reads it back before the base setup runs. initView binds every view, wires the copy button and
 * calls getData. getData fills the views on the main thread; the settle status decides which step
 * dots and lines are lit and what status and fanli text appear.
 */
package com.obsavio.brisavan.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.bean.FanLiOrderDetailBean;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.model.JsonBean;
import com.brisavan.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class FanLiOrderDetailActivity extends ExtTitleActivity {
    String id;

    /**
     * The numeric id is turned into a String (42 becomes "42") so that getStringExtra in onCreate
     * can read it; a long extra read with getStringExtra comes back null.
     */
    public static void toActivity(Context context, long id) {
        Intent intent = new Intent();
        intent.putExtra("id", id + "");
        intent.setClass(context, FanLiOrderDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that id is already set if the base class's setup reaches
        // initView and getData.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
    }

    TextView receiving_return, titleTxt, statusTxt, order_sn, crt_time, pay_time, to_time;
    DecimalTextView priceTxt;
    RoundedImageView imageView;
    TextView fanli;
    View view2, view3;
    View viewline2, viewline3;

    @Override
    protected int getSubviewId() {
        return R.layout.activity_fanli_detail;
    }

    @Override
    protected int getTitleId() {
        return R.string.fanli_detail_title;
    }

    @Override
    protected void initView(View view) {
        receiving_return = findView(R.id.receiving_return);
        imageView = findView(R.id.imageView);
        titleTxt = findView(R.id.titleTxt);
        statusTxt = findView(R.id.statusTxt);
        priceTxt = findView(R.id.priceTxt);
        order_sn = findView(R.id.order_sn);
        crt_time = findView(R.id.crt_time);
        to_time = findView(R.id.to_time);
        pay_time = findView(R.id.pay_time);
        fanli = findView(R.id.fanli);
        view2 = findView(R.id.view2);
        view3 = findView(R.id.view3);
        viewline2 = findView(R.id.viewLine2);
        viewline3 = findView(R.id.viewLine3);
        // Copies the whole text of order_sn, which after getData holds the label prefix followed
        // by the number, then confirms with a toast.
        findView(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", order_sn.getText().toString());
                clipboard.setPrimaryClip(clipData);
                ToastUtil.show("复制成功");
            }
        });
        getData();
    }


    /**
     * Posts the id and fills the views on success; a non-success status or an error leaves the
     * layout's own defaults in place.
     */
    private void getData() {
        Map<String, Object> options = new HashMap<>();
        options.put("id", id);
        AppContext.http()
                .getDuoduoOrder(AppContext.http().createBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<FanLiOrderDetailBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<FanLiOrderDetailBean>>() {
                    @Override
                    public void accept(JsonBean<FanLiOrderDetailBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            // Example: a receiving_return of 5.00 is shown as "5.00 元".
                            receiving_return.setText(response.getData().getReceiving_return()+" 元");
                            ImageLoader.loadImage(mContext, imageView, response.getData().getGoods_image());
                            titleTxt.setText(response.getData().getGoods_name());
                            priceTxt.setDecimalValue(response.getData().getPayment());
                            order_sn.setText("订单编号：" + response.getData().getOrder_sn());
                            crt_time.setText("下单时间：" + response.getData().getCrt_time());
                            to_time.setText(response.getData().getCrt_time());
                            pay_time.setText(response.getData().getPay_time());
                            // statusTxt is hidden first and shown again only by one of the
                            // branches below. Any settle status other than "0" to "3" leaves it
                            // hidden and the step indicators untouched.
                            statusTxt.setVisibility(View.GONE);
                           // Statuses "0" and "1" light only the second step and its line.
                           if ("1".equals(response.getData().getSettle_status()) || "0".equals(response.getData().getSettle_status()))
                            {
                                view2.setBackgroundResource(R.drawable.view_circle);
                                viewline2.setBackgroundColor(getResources().getColor(R.color.them));
                                statusTxt.setVisibility(View.VISIBLE);
                                statusTxt.setText("有效订单");
                            } else if ("2".equals(response.getData().getSettle_status())) {
                                statusTxt.setVisibility(View.VISIBLE);
                                statusTxt.setText("有效订单");
                                view2.setBackgroundResource(R.drawable.view_circle);
                                viewline2.setBackgroundColor(getResources().getColor(R.color.them));
                                view3.setBackgroundResource(R.drawable.view_circle);
                                viewline3.setBackgroundColor(getResources().getColor(R.color.them));
                                fanli.setVisibility(View.GONE);
                            }else if ("3".equals(response.getData().getSettle_status())) { // 审核失败
                                statusTxt.setVisibility(View.VISIBLE);
                                statusTxt.setText("审核失败");
                                view2.setBackgroundResource(R.drawable.view_circle);
                                viewline2.setBackgroundColor(getResources().getColor(R.color.them));
                                view3.setBackgroundResource(R.drawable.view_circle);
                                viewline3.setBackgroundColor(getResources().getColor(R.color.them));
                                fanli.setText("订单无效，审核不通过，无返利");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


}
