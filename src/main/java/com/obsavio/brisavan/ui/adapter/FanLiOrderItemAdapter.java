/*
 * Lists rebate orders in a RecyclerView, showing the goods, the order number, the time, the
 * amounts and a settle-status button. Each bind first resets the status tag and the button's click
 * handler, then styles the button by the order's settle_status. Only a status "1" row forwards
 * clicks to the registered OnConfirmListener with the item and its position. Tapping the copy text
 * puts the order number on the clipboard, and tapping the row opens the order detail screen by id.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.FanLiOrderDetailActivity;
import com.obsavio.brisavan.ui.bean.FanLiOrderBean;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FanLiOrderItemAdapter extends RecyclerView.Adapter<FanLiOrderItemAdapter.OrderHolder> {
    private Context context;
    /**
     * Null until the first updateList; getItemCount reports 0 until then.
     */
    private List<FanLiOrderBean.DataBean> orders;
    /**
     * Set through setOnOrderListener and used only by the claim button that a status "1" row
     * shows.
     */
    private OnConfirmListener listener;

    public FanLiOrderItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    public void setOnOrderListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the list on first use, then either replaces its contents or appends to them, and
     * redraws every row.
     */
    public synchronized void updateList(List<FanLiOrderBean.DataBean> data, boolean clear) {
        if (orders == null)
            orders = new ArrayList<>();
        if (clear)
            orders.clear();
        orders.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, final int position) {
        final FanLiOrderBean.DataBean item = orders.get(position);
        ImageLoader.loadImage(context, holder.goodsImage, item.getGoods_image());
        holder.returnText.setText("确认收货后返" + item.getReceiving_return() + "元");
        holder.goodsNameText.setText(item.getGoods_name());
        holder.orderSnText.setText("订单编号：" + item.getOrder_sn());
        holder.timeText.setText("下单时间：" + item.getCrt_time());
        holder.paymentText.setDecimalValue(item.getPayment());
        holder.priceText.setText(("\u00A5 " + item.getPrice()));
        // Holders are recycled, so the status tag is hidden and the click handler cleared before
        // the branches run. Without this, a row once bound to status "1" would keep its tag and
        // claim handler when rebound to a status "0" order.
        holder.statusText.setVisibility(View.GONE);
        holder.actionButton.setOnClickListener(null);
        // Status is compared as the strings "0" to "3", with the literal on the left so a null
        // status does not throw. Any other value leaves the button's text, color and background
        // from the previous binding.
        if ("0".equals(item.getSettle_status())) {
            holder.actionButton.setText("返利待确认");
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.actionButton.setBackgroundResource(R.drawable.btn_fanli_pending);
        } else if ("1".equals(item.getSettle_status())) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("有效订单");
            holder.actionButton.setText("领取返利");
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundResource(R.drawable.tag_red);
            // The position captured here is the one given at this bind; updateList rebinds all
            // rows, so it matches the list after changes made through that method.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm(item, position);
                }
            });
        } else if ("2".equals(item.getSettle_status())) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("有效订单");
            holder.actionButton.setText("返利已领取");
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundResource(R.drawable.btn_fanli_done);
        } else if ("3".equals(item.getSettle_status())) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("审核失败");
            holder.actionButton.setText("审核失败");
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundResource(R.drawable.btn_fanli_done);
        }
        // Copies the order number as plain text to the system clipboard and confirms with a toast.
        holder.copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", item.getOrder_sn());
                //设置内容到剪切板
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.show("复制成功");
            }
        });
        // The whole row opens the detail screen for this order's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FanLiOrderDetailActivity.toActivity(context, item.getId());
            }
        });
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fanli_order, parent, false);
        return new OrderHolder(view);
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView returnText;
        private TextView orderSnText;
        private ImageView goodsImage;
        private TextView goodsNameText;
        private TextView statusText;
        private TextView priceText;
        private DecimalTextView paymentText;
        private TextView copyText;
        private TextView actionButton;
        private TextView timeText;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            returnText = itemView.findViewById(R.id.return_txt);
            orderSnText = itemView.findViewById(R.id.order_sn);
            goodsImage = itemView.findViewById(R.id.image);
            goodsNameText = itemView.findViewById(R.id.title_txt);
            statusText = itemView.findViewById(R.id.status_text);
            priceText = itemView.findViewById(R.id.price_txt);
            paymentText = itemView.findViewById(R.id.purchase_txt);
            copyText = itemView.findViewById(R.id.copy);
            // The original price is drawn struck through; this is set once per holder because
            // every row shows it that way.
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            actionButton = itemView.findViewById(R.id.receive_status);
            timeText = itemView.findViewById(R.id.crt_time);
        }
    }

    /**
     * Callback for the claim button, given the order and the adapter position it was bound at.
     */
    public interface OnConfirmListener {
        void onConfirm(FanLiOrderBean.DataBean item, int position);
    }
}
