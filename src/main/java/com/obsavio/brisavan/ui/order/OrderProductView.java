/*
 * Display-only card for an order's product. initView inflates view_order_product and caches its
 * text and image views, and each public setter writes one value into one of them. Callers fill it
 * piece by piece. Nothing is stored besides the views and the context used for image loading.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.TextViewUtils;

public class OrderProductView extends RelativeLayout {

    private TextView productNameTxt, priceTxt, remarksTxt, purchasePriceTxt, totalAmountTxt, paymentTxt;
    private TextView coinTitleTxt, coinDescTxt, coinTxt;
    private ImageView productImg;
    /**
     * Kept from initView for ImageLoader in setProductImg.
     */
    private Context context;

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_product, this);
        productImg = view.findViewById(R.id.thumb_img);
        productNameTxt = view.findViewById(R.id.product_name_txt);
        priceTxt = view.findViewById(R.id.price_txt);
        purchasePriceTxt = view.findViewById(R.id.purchase_price_txt);
        remarksTxt = view.findViewById(R.id.remarks_txt);
        totalAmountTxt = view.findViewById(R.id.total_amount_txt);
        coinTitleTxt = view.findViewById(R.id.coin_title_txt);
        coinDescTxt = view.findViewById(R.id.coin_desc_txt);
        coinTxt = view.findViewById(R.id.coin_txt);
        paymentTxt = view.findViewById(R.id.payment_txt);
    }

    public OrderProductView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Clears the background the layout gave this view before showing the text. setRemarks clears
     * its background the same way after setting the text.
     */
    public void setCoin(String coinTxt) {
        this.coinTxt.setBackground(null);
        this.coinTxt.setText(coinTxt);
    }

    public void setCoinDescTxt(String coinDescTxt) {
        this.coinDescTxt.setText(coinDescTxt);
    }

    public void setCoinTitleTxt(String coinTitleTxt) {
        this.coinTitleTxt.setText(coinTitleTxt);
    }

    public void setPayment(String paymentTxt) {
        this.paymentTxt.setText(paymentTxt);
    }

    /**
     * Puts the market-price label and ¥ sign in front of the value, then applies
     * TextViewUtils.deleteLine, as OrderExchangeActivity does for its own price.
     */
    public void setPrice(String priceTxt) {
        this.priceTxt.setText("市场价: ¥" + priceTxt);
        TextViewUtils.deleteLine(this.priceTxt);
    }

    /**
     * Loads the url into the thumbnail with ImageLoader.loadCircle, using the context kept by
     * initView.
     */
    public void setProductImg(String url) {
        ImageLoader.loadCircle(context, productImg, url);
    }

    public void setProductName(String productNameTxt) {
        this.productNameTxt.setText(productNameTxt);
    }

    /**
     * Takes text that is already formatted, unlike setPrice, which adds its own label and sign.
     * The other plain setters work the same way.
     */
    public void setPurchasePrice(String purchasePriceTxt) {
        this.purchasePriceTxt.setText(purchasePriceTxt);
    }

    public void setRemarks(String remarksTxt) {
        this.remarksTxt.setText(remarksTxt);
        this.remarksTxt.setBackground(null);
    }

    public void setTotalAmount(String totalAmountTxt) {
        this.totalAmountTxt.setText(totalAmountTxt);
    }

    public OrderProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
