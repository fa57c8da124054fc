/*
 * Shows one item page. getData fills the title, prices, recovery ratio and six images, and getList
 * fills the product list and its count; the two requests run independently and either may finish
 * first. Both buttons open the same order flow through showOrderPopup, suiji with type "1" and
 * zhifu with type "3". That flow needs alldata from getData: it opens RecycleOrderPopup, then
 * OrderPopupWindow for the resulting order, and finally moves to HeGuiDetail for that order and
 * closes this screen.
 */
package com.obsavio.brisavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.ui.adapter.PlaceholderGridAdapter;
import com.obsavio.brisavan.ui.adapter.ProductAdapter;
import com.obsavio.brisavan.ui.base.ExtActivity;
import com.obsavio.brisavan.ui.bean.MangHeHomeBean;
import com.obsavio.brisavan.ui.bean.OrderBean;
import com.obsavio.brisavan.ui.bean.ProductBean;
import com.obsavio.brisavan.ui.widget.NoScrollGridView;
import com.obsavio.brisavan.ui.widget.NoScrollListView;
import com.obsavio.brisavan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.model.JsonBean;
import com.brisavan.util.ImageLoader;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.OrderPopupWindow;
import unnamed.RecycleOrderPopup;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class MangHeActivity extends ExtActivity {
    RoundedImageView img;
    RoundedImageView img1;
    RoundedImageView img2;
    RoundedImageView img3;
    RoundedImageView img4;
    RoundedImageView img5;
    NoScrollGridView gridview;
    NoScrollListView listview;
    TextView title;
    TextView one_price;
    TextView recovery;

    Button suiji;
    Button zhifu;
    TextView titlemy;
    /**
     * Null until getData succeeds; until then showOrderPopup returns at once, so button taps made
     * before the response arrives do nothing.
     */
    MangHeHomeBean alldata;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manghe;
    }

    /**
     * Starts the screen with no extras; everything it shows is fetched with the current user's
     * token.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MangHeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gridview =  findView(R.id.gridview);
        listview = findView(R.id.listview);
        title = findView(R.id.title);
        one_price = findView(R.id.one_price);
        recovery = findView(R.id.recovery);
        suiji = findView(R.id.suiji);
        zhifu = findView(R.id.zhifu);
        img = findView(R.id.img);
        img1 = findView(R.id.img1);
        img2 = findView(R.id.img2);
        img3 = findView(R.id.img3);
        img4 = findView(R.id.img4);
        img5 = findView(R.id.img5);
        titlemy = findView(R.id.titlemy);
        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        suiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderPopup("1");
            }
        });
        zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderPopup("3");
            }
        });
        // The grid gets a PlaceholderGridAdapter built with null data, and nothing later replaces
        // it.
        PlaceholderGridAdapter adapter = new PlaceholderGridAdapter(this, null);
        gridview.setAdapter(adapter);
        getData();
        getList();
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread. Only status 200
     * updates anything. A success stores alldata, which showOrderPopup requires.
     */
    private void getData() {
        AppContext.http()
                .getManghe(AppContext.user().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<JsonBean<MangHeHomeBean>>() {
                    @Override
                    public void accept(JsonBean<MangHeHomeBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {
                            alldata = response.getData();
                            title.setText(response.getData().getTitle());
                            // Prices are shown as returned with a currency label added. A
                            // one_price of 9.9 shows as "9.9元" here and as "¥9.9随机选一个" on suiji.
                            one_price.setText(response.getData().getOne_price() + "元");
                            // The ratio is printed as a percent, so a recovery of 80 reads as
                            // 开盒价*80%.
                            recovery.setText("商品回收比例：回收价 = 开盒价*" + response.getData().getRecovery() + "%");
                            suiji.setText("¥" + response.getData().getOne_price() + "随机选一个");
                            zhifu.setText("¥" + response.getData().getThree_price() + "随机选三个");
                            // Images load only when at least six URLs arrive. With five or fewer,
                            // none of the six views is filled, and URLs past the sixth are
                            // ignored.
                            if (response.getData().getImgArr().size() >= 6) {
                                ImageLoader.loadImage(MangHeActivity.this, img, response.getData().getImgArr().get(0));
                                ImageLoader.loadImage(MangHeActivity.this, img1, response.getData().getImgArr().get(1));
                                ImageLoader.loadImage(MangHeActivity.this, img2, response.getData().getImgArr().get(2));
                                ImageLoader.loadImage(MangHeActivity.this, img3, response.getData().getImgArr().get(3));
                                ImageLoader.loadImage(MangHeActivity.this, img4, response.getData().getImgArr().get(4));
                                ImageLoader.loadImage(MangHeActivity.this, img5, response.getData().getImgArr().get(5));


                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed; the views keep whatever the layout set, and
                        // alldata stays null.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Same threading as getData. On success the heading count comes from getTotal, not from the
     * size of the list handed to ProductAdapter, and the new adapter is set on listview.
     */
    private void getList() {
        AppContext.http()
                .getProduct(AppContext.user().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<JsonBean<ProductBean>>() {
                    @Override
                    public void accept(JsonBean<ProductBean> response) throws Exception {
                        if (response.getStatus() == JsonBean.SUCCESS) {

                            titlemy.setText("盒内商品（" + response.getData().getTotal() + "款）");
                            ProductAdapter adapter = new ProductAdapter(MangHeActivity.this, response.getData().getData());
                            listview.setAdapter(adapter);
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
     * type comes from the tapped button and is passed with alldata to RecycleOrderPopup. When that
     * popup reports an OrderBean, a second popup, OrderPopupWindow, opens for that order.
     */
    private void showOrderPopup(String type) {

        if (alldata == null) {
            return;
        }
        RecycleOrderPopup order = new RecycleOrderPopup(MangHeActivity.this, type, alldata);
        order.setOnNoticeListener(new RecycleOrderPopup.OnNoticeListener() {
            @Override
            public void setNoticeListener(OrderBean bean) {
                OrderPopupWindow popupWindow = new OrderPopupWindow(MangHeActivity.this, bean);
                popupWindow.setOnNoticeListener(new OrderPopupWindow.NoticeListener() {
                    @Override
                    public void setNoticeListener(String string) {
                        // Any notice from the second popup opens HeGuiDetail with the captured
                        // order's id; the string argument is not used. finish then removes this
                        // screen from the back stack, so going back from the detail skips it.
                        HeGuiDetail.toActivity(mContext, bean.getOrder_id());
                        finish();
                    }
                });
                popupWindow.showPopupWindow();
            }
        });
        order.showPopupWindow();


    }
}
