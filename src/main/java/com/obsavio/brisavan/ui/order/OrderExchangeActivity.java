/*
 * Shows a purchased order's product and lets the user send a return request with a reason, a
 * transaction code and attached pictures. toActivity passes the order in the "data" extra, and
 * onCreate reads it before the view is built. initView wires the picture picker and the confirm
 * button, then fills the product display through initData. Picker results arrive in
 * onActivityResult, which keeps them in mCurPictureList and shows them in the upload view. The
 * confirm button collects the uploaded image paths and calls confirmExchange, which posts the
 * request and closes the screen only on success.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.UploadImageList;
import com.brisavan.data.model.BannerInfo;
import com.brisavan.data.model.ImageInfo;
import com.brisavan.data.model.OrderMineEntity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.PictureUtils;
import com.brisavan.util.TextViewUtils;

import devin.com.picturepicker.javabean.PictureItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class OrderExchangeActivity extends ExtTitleActivity {

    /**
     * Order read from the "data" extra. initData's display fields and the ids sent by the confirm
     * button all come from it, so it must be set before initView runs.
     */
    private OrderMineEntity mOrderData;
    private RadioButton exchangeRb;
    private TextView payPointsTxt, amountTxt, priceTxt, reasonTxt, transCodeTxt;
    private ImageView thumbImg;
    private TextView titleTxt;
    private UploadImageList uploadImageView;
    /**
     * Last selection returned by the picker, replaced in onActivityResult. onChooseFile replays it
     * into PictureUtils before opening the picker again.
     */
    private List<PictureItem> mCurPictureList = new ArrayList<>();

    /**
     * Builds a map, turns it into a request body with createBody, and sends it with the user's
     * token. A SUCCESS code shows a success toast and finishes the screen. Any other code shows a
     * failure toast and leaves the form open for another try. An error from the call is shown as a
     * toast and printed.
     */
    private void confirmExchange(int type, long orderId, long productId, String remark, String tranCode, List<BannerInfo> orderReturnAttchList) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("orderId", orderId);
        map.put("productId", productId);
        map.put("remark", remark);
        map.put("tranCode", tranCode);
        map.put("orderReturnAttchList", orderReturnAttchList);
        AppContext.http().orderReturnMst(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            showToast("退货申请成功");
                            finish();
                        } else {
                            showToast("退货申请失败");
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

    private void initData() {
        ImageLoader.loadRounding(mContext, thumbImg, mOrderData.getPicture(), 5);
        titleTxt.setText(mOrderData.getProductName());
        // The parentheses add the two values before they are joined to the label, so for numeric
        // values 3 and 2 the text ends in 5 rather than 32.
        payPointsTxt.setText("实际支付: ¥ " + (mOrderData.getPayPoints() + mOrderData.getBalancePoints()));
        priceTxt.setText("市场价: ¥ " + mOrderData.getProductPrice());
        TextViewUtils.deleteLine(priceTxt);
    }

    /**
     * Returns true when any entry's local path equals absPath. The loop checks every entry and
     * never stops early, so an empty list gives false.
     */
    private boolean isSelected(List<ImageInfo> imageList, String absPath) {
        boolean selected = false;
        for (ImageInfo imageInfo : imageList) {
            if (imageInfo.getLocalPath().equals(absPath)) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Puts the order in the "data" extra as a serializable value, which is the key onCreate reads
     * back.
     */
    public static void toActivity(Context context, OrderMineEntity orderMineEntity) {
        Intent intent = new Intent();
        intent.putExtra("data", orderMineEntity);
        intent.setClass(context, OrderExchangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_order_exchange;
    }

    @Override
    protected int getTitleId() {
        return R.string.order_mine_exchange;
    }

    @Override
    protected void initView(View content) {
        uploadImageView = findView(content, R.id.uploadImageView);
        uploadImageView.setOnUploadListener(new UploadImageList.OnChooseListener() {
            @Override
            public void onChooseFile() {
                // Each earlier pick is passed to PictureUtils with true if the upload view still
                // lists its path, or false if it has been removed. The picker then opens with
                // defaultOptions(3). Before the first pick the list is empty, so no pictures are
                // passed.
                if (mCurPictureList != null) {
                    for (PictureItem pictureItem : mCurPictureList) {
                        if (isSelected(uploadImageView.getImageList(), pictureItem.pictureAbsPath)) {
                            PictureUtils.addPicture(pictureItem, true);
                        } else {
                            PictureUtils.addPicture(pictureItem, false);
                        }
                    }
                }
                PictureUtils.takePhoto(OrderExchangeActivity.this, PictureUtils.takePhotoRequestCode, PictureUtils.defaultOptions(3));
            }
        });
        thumbImg = findView(content, R.id.thumb_img);
        titleTxt = findView(content, R.id.title_txt);
        payPointsTxt = findView(content, R.id.pay_points_txt);
        amountTxt = findView(content, R.id.amount_txt);
        amountTxt.setText("");
        priceTxt = findView(content, R.id.price_txt);
        exchangeRb = findView(content, R.id.exchange_rb);
        exchangeRb.setEnabled(false);
        reasonTxt = findView(content, R.id.reason_txt);
        transCodeTxt = findView(content, R.id.trans_code_txt);
        findView(content, R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only each image's getPath value is sent, wrapped in a BannerInfo. Type 1 goes as
                // the request type, and the reason and transaction code are sent as typed, even
                // when empty.
                List<BannerInfo> bannerInfoList = new ArrayList<>();
                for (ImageInfo imageInfo : uploadImageView.getImageList()) {
                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.setPath(imageInfo.getPath());
                    bannerInfoList.add(bannerInfo);
                }
                confirmExchange(1, mOrderData.getId(), mOrderData.getProductId(), reasonTxt.getText().toString()
                        , transCodeTxt.getText().toString(), bannerInfoList);
            }
        });
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves the current selection and the upload view unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == PictureUtils.takePhotoRequestCode) {
            if (resultCode == RESULT_OK) {
                // The picker's full selection replaces the stored list, and its absolute paths are
                // passed to the upload view as local images.
                mCurPictureList = (List<PictureItem>) data.getSerializableExtra("extra_result_pick_pictures");
                List<String> absPathList = new ArrayList<>();
                for (PictureItem pictureItem : mCurPictureList) {
                    absPathList.add(pictureItem.pictureAbsPath);
                }
                uploadImageView.setLocalImage(absPathList);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the order is already set if the base class builds the view
        // there. initView calls initData, which dereferences it.
        mOrderData = (OrderMineEntity) getIntent().getSerializableExtra("data");
        super.onCreate(savedInstanceState);
    }
}
