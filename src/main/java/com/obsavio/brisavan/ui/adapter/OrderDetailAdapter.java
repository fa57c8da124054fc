/*
 * Shows order items with image, title, blind-level tag, total and per-item price, plus either a
 * selection checkbox or a status button. The selection lives in each bean's check flag, so the
 * caller reads it from the same list it passed in. Each checkbox tap flips that flag, refreshes
 * the list and then calls the OnCheckChangeListener, which setNoticeListener must set first.
 * Status 2 items carry a button that opens another order's detail screen.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.OrderDetailBean;
import com.obsavio.brisavan.ui.order.OrderDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.util.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context                           context;
    private List<OrderDetailBean.ItemOrderDetailBean> items;
    /**
     * Package-private and null until setNoticeListener runs; every checkbox tap calls it.
     */
    OnCheckChangeListener noticeListener;

    public OrderDetailAdapter(Context context, List<OrderDetailBean.ItemOrderDetailBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderDetailViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new OrderDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, parent, false);
            viewHolder.titleView = convertView.findViewById(R.id.product_name);
            viewHolder.imageView = convertView.findViewById(R.id.image);
            viewHolder.blindLevelView = convertView.findViewById(R.id.blind_level);
            viewHolder.priceView = convertView.findViewById(R.id.product_price);
            viewHolder.onePriceView = convertView.findViewById(R.id.one_price_txt);
            viewHolder.actionButton = convertView.findViewById(R.id.state_button);
            viewHolder.checkBox = convertView.findViewById(R.id.item_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderDetailViewHolder) convertView.getTag();
        }
        final OrderDetailBean.ItemOrderDetailBean item = items.get(position);
        ImageLoader.loadImage(context, viewHolder.imageView, item.getImage());
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.blindLevelView.setText(item.getBlind_level_name());
        viewHolder.priceView.setText(item.getPrice()+"元");
        viewHolder.onePriceView.setText(item.getOne_price()+"元");
        // Levels 1 to 4 pick the tag background; any other level keeps the background of the
        // recycled row.
        if ("1".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level1);
        } else if ("2".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level2);
        } else if ("3".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level3);
        } else if ("4".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level4);
        }

        // The row defaults to checkbox mode so that a view recycled from a status 1 or 2 row
        // doesn't keep its button; only those two statuses switch to the button below.
        viewHolder.actionButton.setVisibility(View.GONE);
        viewHolder.checkBox.setVisibility(View.VISIBLE);

        if ("1".equals(item.getStatus())) {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.actionButton.setText("已回收");
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        else if ("2".equals(item.getStatus())) {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.actionButton.setText("查看发货订单");
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Long.valueOf parses getTo_order_id at tap time, so a missing or non-numeric
                    // id throws NumberFormatException then, not during binding.
                    OrderDetailActivity.toActivity(context, Long.valueOf(item.getTo_order_id()));
                }
            });
        }

        // The state is restored with setChecked and watched with a click listener rather than a
        // check-change listener, so rebinding a recycled row fires no callback.
        viewHolder.checkBox.setChecked(item.isCheck());
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean's flag is flipped rather than the checkbox read, so the bean stays the
                // one source of selection. notifyDataSetChanged rebinds the box to match, and the
                // listener runs last so it sees the updated flag.
                item.setCheck(!item.isCheck());
                notifyDataSetChanged();
                noticeListener.setNoticeListener();
            }
        });
        return convertView;
    }

    public void setNoticeListener(OnCheckChangeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    /**
     * Signals only that some item's selection changed; the receiver must scan the list to find out
     * which.
     */
    public interface OnCheckChangeListener {
        void setNoticeListener();
    }

    private class OrderDetailViewHolder {
        private TextView        titleView;
        private TextView        blindLevelView;
        private TextView        priceView;
        private TextView        onePriceView;
        private TextView        actionButton;
        RoundedImageView imageView;
        CheckBox         checkBox;
    }
}
