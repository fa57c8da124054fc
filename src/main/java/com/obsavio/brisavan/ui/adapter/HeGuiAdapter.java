/*
 * Lists box orders in a RecyclerView, showing a cover image, the title, the quantity, the price,
 * the time and an opened or unopened tag. updateList either replaces or appends to the order list
 * and redraws all rows. Tapping a row opens the detail screen for that order's id.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.ui.HeGuiDetail;
import com.obsavio.brisavan.ui.bean.BlindOrderBean;
import com.obsavio.brisavan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HeGuiAdapter extends RecyclerView.Adapter<HeGuiAdapter.OrderHolder> {
    private Context context;
    /**
     * Null until the first updateList; getItemCount reports 0 until then.
     */
    private List<BlindOrderBean.DataBean> orders;

    public HeGuiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Creates the list on first use; with clear true the data replaces the old orders, otherwise
     * it is appended, and every row is then rebound.
     */
    public synchronized void updateList(List<BlindOrderBean.DataBean> data, boolean clear) {
        if (orders == null)
            orders = new ArrayList<>();
        if (clear)
            orders.clear();
        orders.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        final BlindOrderBean.DataBean item = orders.get(position);
        // Set on each bind so that a recycled row opens the order it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeGuiDetail.toActivity(context, item.getId());
            }
        });
        ImageLoader.loadImage(context, holder.coverImage, item.getImage());
        holder.titleText.setText(item.getTitle());
        // The quantity is prefixed with "x", so a num of 2 shows "x2".
        holder.numText.setText("x" + item.getNum());
        holder.priceText.setText(item.getPrice() + "元");
        holder.timeText.setText(item.getCrt_time());
        // Only a removed value of "0" gets the red unopened tag; any other value, null included,
        // gets the gray opened tag. Both branches set the text and the background, so a recycled
        // row never keeps the previous row's tag.
        if ("0".equals(item.getRemoved())) {
            holder.statusText.setText("未拆盒");
            holder.statusText.setBackgroundResource(R.drawable.tag_red);
        } else {
            holder.statusText.setText("已拆盒");
            holder.statusText.setBackgroundResource(R.drawable.tag_gray);
        }
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hegui, parent, false);
        return new OrderHolder(view);
    }

    public void setOnOrderListener(OrderListener listener) {
    }

    public interface OrderListener {
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        private RoundedImageView coverImage;
        private TextView titleText, numText, priceText;
        TextView timeText;
        private TextView statusText;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img);
            titleText = itemView.findViewById(R.id.title);
            numText = itemView.findViewById(R.id.reward_num);
            priceText = itemView.findViewById(R.id.product_price);
            timeText = itemView.findViewById(R.id.time);
            statusText = itemView.findViewById(R.id.hegui_status);
        }
    }
}
