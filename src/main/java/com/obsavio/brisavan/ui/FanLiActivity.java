/*
 * Shows a paged list of promotion plans and a remaining-count label, and lets the user claim a
 * plan. onCreate wires the adapter and the load-more listener, then starts getList and
 * getDataDangRi; each request runs on the io scheduler and delivers its result on the main thread.
 * Confirming a row goes through queryAuthority: an unbound user is offered openAuthorization, and
 * a bound one goes to claimPromotion. On success claimPromotion reloads the list from page 1,
 * refreshes the count and opens the returned link. current_page is the state shared by getList and
 * claimPromotion; it decides both the next page requested and which indicator is finished.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.FanLiProductAdapter;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.bean.BeaiAnBean;
import com.obsavio.brisavan.ui.bean.DangRiBean;
import com.obsavio.brisavan.ui.bean.FanLiProductBean;
import com.obsavio.brisavan.ui.bean.ShouQuanBean;
import com.obsavio.brisavan.ui.bean.UrlBean;
import com.obsavio.brisavan.ui.widget.NoScrollListView;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.brisavan.data.model.JsonBean;
import com.brisavan.util.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class FanLiActivity extends ExtActivity {
    NoScrollListView listview;
    FanLiProductAdapter mAdapter;
    /**
     * Next page to request, 1-based. getList advances it only after a successful response, so a
     * failed load retries the same page, and claimPromotion resets it to 1 to reload from the top.
     */
    int current_page = 1;
    TextView jinrishengyu;

    /**
     * Starts the screen with an explicit intent and no extras; everything it shows is fetched in
     * onCreate by the current user's id.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FanLiActivity.class);
        context.startActivity(intent);
    }

    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fanli;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listview = findView(R.id.listview);
        jinrishengyu = findView(R.id.jinrishengyu);
        findView(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = findView(R.id.refreshLayout);
        // Pull-to-refresh is off, so after the first page the only way to fetch more rows is the
        // load-more gesture, which calls getList with whatever current_page holds.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getList();
            }
        });

        // The adapter must exist before getList runs below, because getList's success callback
        // writes into mAdapter.
        mAdapter = new FanLiProductAdapter(this);
        mAdapter.setOnOrderListener(new FanLiProductAdapter.OnOrderListener() {
            @Override
            public void onConfirm(FanLiProductBean.DataBean item, int position) {
                queryAuthority(item);
            }
        });
        listview.setAdapter(mAdapter);
        // Both requests are started without waiting on each other, so either may finish first.
        getList();
        getDataDangRi();
    }
    /**
     * Asks the server whether the user has a bound authorization before a plan can be claimed. A
     * successful response with bind 0 shows a confirm dialog whose OK button calls
     * openAuthorization. Any other bind value goes straight to claimPromotion with the row's id. A
     * non-success status does nothing, and an error is only printed.
     */
    private void queryAuthority(FanLiProductBean.DataBean item) {
        Map<String, Object> options = new HashMap<>();
        options.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http()
                .pddDdkOauthMemberAuthorityQuery(AppContext.http().createBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<BeaiAnBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<BeaiAnBean>>() {
                    @Override
                    public void accept(JsonBean<BeaiAnBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            if(response.getData().getBind() == 0){
                                MessageDialog.show("授权备案", "您还未授权备案，去备案?", "是的" ,"不了"). setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                    @Override
                                    public boolean onClick(MessageDialog dialog, View v) {
                                        openAuthorization();

                                        return false;
                                    }
                                });
                            }else{
                                claimPromotion(item.getId());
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
    /**
     * Fetches the user's remaining count and writes getNum() into jinrishengyu on success; a
     * failed request leaves the previous text in place.
     */
    private void getDataDangRi() {
        Map<String, Object> options = new HashMap<>();
        options.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http()
                .readDuoduoBuyFrequency(AppContext.http().createBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<DangRiBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<DangRiBean>>() {
                    @Override
                    public void accept(JsonBean<DangRiBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            jinrishengyu.setText(response.getData().getNum());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }
    /**
     * Requests page current_page with 20 rows for the user. On success it finishes the matching
     * indicator and passes the rows to updateList, telling it whether this was page 1. Only after
     * that is current_page incremented.
     */
    private void getList() {
        Map<String, Object> options = new HashMap<>();
        options.put("page", current_page);
        options.put("pageSize", 20);
        options.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http()
                .getPromotionPlan(AppContext.http().createBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<FanLiProductBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<FanLiProductBean>>() {
                    @Override
                    public void accept(JsonBean<FanLiProductBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            // Page 1 finishes the refresh indicator and later pages finish
                            // load-more. The check runs before current_page++, so it tests the
                            // page just loaded.
                            resetSmartRefreshLayout(current_page == 1);
                            mAdapter.updateList(response.getData().getData(), current_page == 1);
                            // Load more stays enabled only while the server's current page is
                            // below its last page. With last_page 3, pages 1 and 2 leave it on,
                            // and page 3 turns it off because 3 < 3 is false.
                            refreshLayout.setEnableLoadMore(response.getData().getCurrent_page() < response.getData().getLast_page());
                            current_page++;
                        } else {
                            resetSmartRefreshLayout(current_page == 1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The counter is not advanced on error, so the next load-more asks for the
                        // same page again.
                        resetSmartRefreshLayout(current_page == 1);
                    }
                });

    }

    /**
     * isRefresh is true when the finished request was for page 1.
     */
    private void resetSmartRefreshLayout(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }


    /**
     * Fetches an authorization link and opens it with ACTION_VIEW. When the package checked below
     * is installed, mobile_url is opened; otherwise the plain url goes to whichever app handles
     * it.
     */
    private void openAuthorization() {

        Map<String, Object> options = new HashMap<>();
        options.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http()
                .pddDdkRpPromUrlGenerate(AppContext.http().createBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<ShouQuanBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<ShouQuanBean>>() {
                    @Override
                    public void accept(JsonBean<ShouQuanBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            if(DensityUtils.checkHasInstalledApp(FanLiActivity.this,"com.xunmeng.pinduoduo")){
                                Uri uri = Uri.parse(response.getData().getMobile_url());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }else{
                                Uri uri = Uri.parse(response.getData().getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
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

    /**
     * Claims the plan with the given id. On success it resets paging and reloads the list and the
     * remaining count before opening the returned link, so the screen is current when the user
     * returns. A non-success status shows the server's message as a toast instead.
     */
    private void claimPromotion(String id) {

        Map<String, Object> options = new HashMap<>();
        options.put("promotion_plan_id", id);
        options.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http()
                .pddDdkGoodsPromotionUrlGenerate(AppContext.http().createBody(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.<JsonBean<UrlBean>>exceptionTransformer())
                .subscribe(new Consumer<JsonBean<UrlBean>>() {
                    @Override
                    public void accept(JsonBean<UrlBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            // Resetting before getList makes the reload fetch page 1, so getList
                            // treats it as a first-page load and finishes the refresh indicator
                            // rather than load-more.
                            current_page = 1;
                            getList();
                            getDataDangRi();
                            // The same installed-package check as in openAuthorization picks
                            // between the schema URL and the plain URL.
                            if(DensityUtils.checkHasInstalledApp(FanLiActivity.this,"com.xunmeng.pinduoduo")){
                                Uri uri = Uri.parse(response.getData().getSchema_url());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }else{
                                Uri uri = Uri.parse(response.getData().getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }

                        } else {
                            ToastUtil.show(response.getMsg());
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
