/*
 * Confirmation screen shown after a payment. toActivity passes the order id and type as extras,
 * and onCreate reads them before super.onCreate. initView posts "payok" on RxBus and shows one of
 * two layouts, and both of them can open the order's detail screen. After super.onCreate, the
 * banner container is looked up and a full-width banner ad is loaded into it. onDestroy detaches
 * and destroys that banner.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.anythink.banner.api.ATBannerView;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.brisavan.data.ActiveTypeEnum;

import java.util.HashMap;
import java.util.Map;

import unnamed.RxBus;

public class OrderFinishActivity extends ExtTitleActivity {

    private long orderId;
    private int activeType;
    ViewGroup bannerContainer;
    ATBannerView mBannerView;

    private void initBanner() {
        mBannerView = new ATBannerView(this);
        mBannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID");
        // The banner uses the full screen width. The height below uses integer division, so a
        // width of 1080 gives 1080*50/320 = 168 pixels, with the fraction dropped.
        int width = getResources().getDisplayMetrics().widthPixels;

        // 320x50 banner ratio
        int height =  width * 50 / 320;
        // The size reaches the banner through setLocalExtra under key_width and key_height, and it
        // is set before loadAd is called.
        Map<String, Object> inLocalExtra = new HashMap<>();
        inLocalExtra.put("key_width", width);
        inLocalExtra.put("key_height", height);
        mBannerView.setLocalExtra(inLocalExtra);
        mBannerView.loadAd();
        bannerContainer.addView(mBannerView);

    }

    public static void toActivity(Context context, long orderId, int type) {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        intent.setClass(context, OrderFinishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_order_finish;
    }

    @Override
    protected int getTitleId() {
        return R.string.finish_payment;
    }

    @Override
    protected void initView(View content) {
        // Posts "payok" on the default RxBus each time the view is built, for any subscriber
        // waiting on a finished payment.
        RxBus.getDefault().post("payok");
        // Only the BRISAVAN type gets the layout with a back-home button. Any other value, including
        // the default 0, gets the normal layout.
        if (activeType == ActiveTypeEnum.BRISAVAN.getValue()) {
            findSubview(R.id.normal_layout).setVisibility(View.GONE);
            findSubview(R.id.brisavan_layout).setVisibility(View.VISIBLE);
            findSubview(R.id.check_order_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the order detail and then finishes, so going back from the detail
                    // skips this screen.
                    OrderDetailActivity.toActivity(mContext, orderId);
                    finish();
                }
            });
            findSubview(R.id.back_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {
            findSubview(R.id.normal_layout).setVisibility(View.VISIBLE);
            findSubview(R.id.brisavan_layout).setVisibility(View.GONE);
            findSubview(R.id.check_order_normal_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailActivity.toActivity(mContext, orderId);
                    finish();
                }
            });
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Missing extras fall back to 0. They are read before super.onCreate, which runs initView.
        orderId = getIntent().getLongExtra("orderId", 0L);
        activeType = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        // Looked up only after super.onCreate returns, and initBanner adds the banner to it.
        bannerContainer = findViewById(R.id.banner_container);
        initBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerView is null if initBanner never ran. Otherwise the banner is removed from its
        // container before it is destroyed.
        if(mBannerView!=null){
            bannerContainer.removeAllViews();
            mBannerView.destroy();
        }
    }
}
