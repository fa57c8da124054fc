/*
 * Shows the user's task prizes for the current week in a grid and handles the actions each cell
 * reports. onCreate hands listBeans to BenefitAdapter and calls getData, which refills that list
 * from the server and appends a trailing null entry. The adapter callback branches on the int it
 * passes: 0 closes the screen, 1 opens AddressSelectDialog for the id, and 2 calls grantTaskPrize.
 * The last two call getData again once they complete successfully, so the grid is rebuilt after
 * each change.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.BenefitAdapter;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.bean.FuLiBean;
import com.obsavio.brisavan.ui.bean.RecoveryBean;
import com.obsavio.brisavan.ui.widget.NoScrollGridView;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.brisavan.data.model.JsonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddressSelectDialog;
import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class FuLi extends ExtActivity {
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FuLi.class);
        context.startActivity(intent);
    }

    TextView week;
    NoScrollGridView gridview;
    BenefitAdapter benefitAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuli;
    }
    /**
     * List given to the adapter at construction; getData changes it in place and then notifies the
     * adapter, so this field is never reassigned.
     */
    private List<FuLiBean.ListBean> listBeans = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        week = findView(R.id.week);
        gridview = findView(R.id.gridview);
        benefitAdapter = new BenefitAdapter(FuLi.this, listBeans);
        benefitAdapter.setItemListener(new BenefitAdapter.OnNoticeListener() {
            @Override
            public void setNoticeListener(int position, String id) {
                // A value other than 0, 1 or 2 does nothing.
                if (position == 0) {
                    finish();
                } else if (1 == position) {
                    AddressSelectDialog addressSelectDialog = new AddressSelectDialog(FuLi.this, id);
                    // Only the dialog's callback reloads the grid; if the dialog closes without
                    // calling it, nothing is refreshed.
                    addressSelectDialog.setItemListener(new AddressSelectDialog.TaskListener() {
                        @Override
                        public void setNoticeListener() {
                            getData();
                        }
                    });
                    addressSelectDialog.show();
                } else if (2 == position) {
                    Map<String, Object> options = new HashMap<>();
                    options.put("id", id);
                    options.put("user_id", String.valueOf(AppContext.user().getUserId()));
                    // Sends the cell's id with the user id to claim that prize.
                    AppContext.http()
                            .grantTaskPrize(AppContext.http().createBody(options))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxTransformers.exceptionTransformer())
                            .subscribe(new Consumer<JsonBean<RecoveryBean>>() {
                                @Override
                                public void accept(JsonBean<RecoveryBean> response) throws Exception {
                                    // The server's message is shown as a toast for both success
                                    // and failure statuses, but only success triggers a reload.
                                    ToastUtil.show(response.getMsg());
                                    if (response.getStatus() == JsonBean.SUCCESS) {
                                        getData();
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
        });
        gridview.setAdapter(benefitAdapter);
        getData();

    }

    /**
     * Fetches the week's prize list for the user and rebuilds the grid on success; an error is
     * only printed and leaves the current grid as it is.
     */
    private void getData() {
        Map<String, Object> options = new HashMap<>();
        options.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http()
                .getUserTaskPrize(AppContext.http().createBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<FuLiBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<FuLiBean>>() {
                    @Override
                    public void accept(JsonBean<FuLiBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            // With week 3 the label reads "第3周".
                            week.setText("第"+response.getData().getWeek()+"周");
                            // Clearing first makes each reload replace the rows instead of
                            // appending to the previous ones.
                            listBeans.clear();
                            listBeans.addAll(response.getData().getList());
                            // A null is appended after the server rows, so the adapter sees one
                            // more item than the server returned and its last item is null. Any
                            // code that reads rows from listBeans has to allow for it.
                            listBeans.add(null);
                            benefitAdapter.notifyDataSetChanged();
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
