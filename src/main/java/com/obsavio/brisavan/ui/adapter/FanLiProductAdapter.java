/*
 * Shows product cards in a ListView. Each card has an image, name, coupon amount, after-coupon
 * price, a struck-through original price, the remaining quantity, and a receive button whose look
 * and clickability follow the receive status. Data lives in an internal list that updateList
 * either replaces or appends to before refreshing the view. Tapping the button on a status 0 card
 * passes the item and its position to the listener set through setOnOrderListener.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.FanLiProductBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FanLiProductAdapter extends BaseAdapter {

    private Context                     context;
    /**
     * Starts empty and belongs to the adapter; updateList is the only place that fills or clears
     * it.
     */
    private List<FanLiProductBean.DataBean>     items        = new ArrayList<FanLiProductBean.DataBean>();
    /**
     * Called only from status 0 cards; null until setOnOrderListener runs, and it must be set
     * before such a card is tapped.
     */
    private OnOrderListener             orderListener;

    public FanLiProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FanLiViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FanLiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fanli_product, parent, false);
            viewHolder.receiveStatusView = convertView.findViewById(R.id.receive_status);
            viewHolder.titleView = convertView.findViewById(R.id.product_name);
            viewHolder.imageView = convertView.findViewById(R.id.image);
            viewHolder.couponView = convertView.findViewById(R.id.coupon);
            viewHolder.afterCouponPriceView = convertView.findViewById(R.id.after_coupon_price);
            viewHolder.priceView = convertView.findViewById(R.id.product_price);
            viewHolder.originalPriceView = convertView.findViewById(R.id.original_price);
            // The strike-through is set once at inflation because every card's original price is
            // crossed out. setFlags replaces all paint flags, so anti-aliasing is added back in
            // the same call.
            viewHolder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.remainingView = convertView.findViewById(R.id.remaining);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FanLiViewHolder) convertView.getTag();
        }
        final FanLiProductBean.DataBean item = items.get(position);
        ImageLoader.loadImage(context, viewHolder.imageView, item.getGoods_image());
        viewHolder.titleView.setText(item.getGoods_name());
        viewHolder.couponView.setText("劵    " + item.getCoupon() + "元");
        viewHolder.afterCouponPriceView.setText("返" +item.getCoupon_after_price() + "元");
        // The price view shows the after-coupon value bare, while the line above wraps the same
        // value in a prefix and unit.
        viewHolder.priceView.setText(item.getCoupon_after_price());
        viewHolder.originalPriceView.setText("拼多多价格 ¥" + item.getPrice());
        viewHolder.remainingView.setText("剩余" + item.getExpect_order() + "件");

        // Status 0 is the only clickable state. Statuses 1, 2 and 3 share the off background,
        // differ only in text, and each clears any listener the recycled view carried. A status
        // outside 0 to 3 keeps the previous card's background, text and listener.
        if ("0".equals(item.getReceive_status())) {
            viewHolder.receiveStatusView.setBackgroundResource(R.mipmap.fanli_receive_free);
            viewHolder.receiveStatusView.setText("领取\n免费");
            viewHolder.receiveStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item and position are captured as finals at bind time, so the callback
                    // reports the card that was shown when this listener was set.
                    orderListener.onConfirm(item, position);
                }
            });
        }
        else if ("2".equals(item.getReceive_status())) {
            viewHolder.receiveStatusView.setBackgroundResource(R.mipmap.fanli_receive_off);
            viewHolder.receiveStatusView.setText("已领取");
            viewHolder.receiveStatusView.setOnClickListener(null);
        }
        else if ("1".equals(item.getReceive_status())) {
            viewHolder.receiveStatusView.setBackgroundResource(R.mipmap.fanli_receive_off);
            viewHolder.receiveStatusView.setText("已失效");
            viewHolder.receiveStatusView.setOnClickListener(null);
        }
        else if ("3".equals(item.getReceive_status())) {
            viewHolder.receiveStatusView.setBackgroundResource(R.mipmap.fanli_receive_off);
            viewHolder.receiveStatusView.setText("待同步");
            viewHolder.receiveStatusView.setOnClickListener(null);
        }

        return convertView;
    }

    public void setOnOrderListener(OnOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public interface OnOrderListener {
        void onConfirm(FanLiProductBean.DataBean item, int position);
    }

    /**
     * With init true the list is replaced; otherwise the new items are appended, so a second page
     * of 10 after a first of 10 gives 20 cards. The method is synchronized on the adapter, and
     * notifyDataSetChanged makes the ListView re-read getCount and rebind visible rows. The list
     * must be non-null because addAll is called on it.
     */
    public synchronized void updateList(List<FanLiProductBean.DataBean> list, boolean init) {
        if (init) {
            this.items.clear();
        }
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the card's views so recycled rows skip the lookups.
     */
    private class FanLiViewHolder {
        RoundedImageView imageView;
        private TextView receiveStatusView;
        private TextView titleView;
        private TextView couponView;
        private TextView afterCouponPriceView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView remainingView;
    }
}
