/*
 * Binds a list of OrderMineEntity rows to profile_order_brisavan_item views in a RecyclerView.
 * Callers feed data through updateList, which replaces or appends rows and then redraws them all.
 * onBindViewHolder fills each recycled BrisavanHolder. It picks which sub-layouts to show from the
 * product rule's join state, and picks the state label from the order state. Tapping a row opens
 * ProductDetailActivity for that order's rule id.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.OrderStateEnum;
import com.brisavan.data.model.OrderMineEntity;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProfileBrisavanAdapter extends RecyclerView.Adapter<ProfileBrisavanAdapter.BrisavanHolder> {
    private Context context;
    /**
     * Backing list owned by the adapter; updateList changes it in place rather than replacing it.
     */
    List<OrderMineEntity> orders = new ArrayList<>();

    public ProfileBrisavanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Clears first when isClearAll is true, as for page 1, and otherwise appends, as for later
     * pages. list must not be null, since addAll throws on null.
     */
    public synchronized void updateList(List<OrderMineEntity> list, boolean isClearAll) {
        if (isClearAll) {
            orders.clear();
        }
        orders.addAll(list);
        // A full refresh rather than a range insert, so every visible row rebinds after each page.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BrisavanHolder holder, int position) {
        final OrderMineEntity order = orders.get(position);

        // 全部隐藏
        holder.layoutAmount.setVisibility(View.GONE);
        holder.layoutPrice.setVisibility(View.GONE);
        holder.layoutPaidTail.setVisibility(View.GONE);
        holder.layoutJoin.setVisibility(View.GONE);

        // Holders are recycled, so the hiding above clears visibility left by an earlier row
        // before the join state shows some layouts again.
        ImageLoader.loadCircle(context, holder.image, order.getPicture());
        holder.setTitle(order.getProductName());
        holder.imprest.setText(order.getCollageImprest());
        // With no product rule, the four layouts stay hidden and the amount, price, coin and yuan
        // views are not set here.
        if (order.getProductRule() != null) {
            // Points are divided by 100 as a double; for example, 250 points gives an amount of
            // 2.5, and the yuan line reads ≈2.5元.
            holder.setAmount(String.valueOf(Double.valueOf(order.getProductRule().getPoints()) / 100));
            holder.setPrice(String.valueOf(order.getProductRule().getCollagePrice()));

            holder.coinText.setText("返" + order.getProductRule().getPoints() + "金币");
            holder.yuanText.setText("≈" + (Double.valueOf(order.getProductRule().getPoints()) / 100) + "元");

            // Join state 1 shows amount, price and the join layout; 2 shows only the paid-tail
            // layout; 3 shows amount and price; any other value leaves all four hidden.
            if (1 == order.getProductRule().getJoinState()) {
                holder.layoutAmount.setVisibility(View.VISIBLE);
                holder.layoutPrice.setVisibility(View.VISIBLE);
                holder.layoutJoin.setVisibility(View.VISIBLE);
            } else if (2 == order.getProductRule().getJoinState()) {
                holder.layoutPaidTail.setVisibility(View.VISIBLE);
            } else if (3 == order.getProductRule().getJoinState()) {
                holder.layoutAmount.setVisibility(View.VISIBLE);
                holder.layoutPrice.setVisibility(View.VISIBLE);
            }
        }


        // An orderState of WAIT_SHIP replaces the lottery state label with fixed text. Otherwise the label
        // comes from getState.
        if (OrderStateEnum.WAIT_SHIP.getValue() == order.getOrderState()) {
            holder.stateText.setText("已付尾款");
        } else {
            holder.stateText.setText(LotteryAndBrisavanStateEnum.getName(order.getState()));
        }

        // The listener is replaced on every bind, so a recycled view always opens the order now
        // bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.toActivity(context, order.getRuleId());
            }
        });
    }

    @NonNull
    @Override
    public BrisavanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.profile_order_brisavan_item, parent, false);
        BrisavanHolder brisavanHolder = new BrisavanHolder(view);
        return brisavanHolder;
    }

    public class BrisavanHolder extends RecyclerView.ViewHolder {
        DecimalTextView price, amount, imprest;
        TextView title, stateText, coinText, yuanText;
        RoundedImageView image;
        LinearLayout layoutAmount, layoutPrice, layoutPaidTail, layoutJoin;

        public BrisavanHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.order_item_title);
            image = itemView.findViewById(R.id.order_item_image);
            layoutAmount = itemView.findViewById(R.id.order_item_layout_amount);
            layoutPrice = itemView.findViewById(R.id.order_item_layout_price);
            price = itemView.findViewById(R.id.order_item_price);
            amount = itemView.findViewById(R.id.order_item_amount);
            stateText = itemView.findViewById(R.id.order_item_state_text);
            imprest = itemView.findViewById(R.id.order_item_imprest);
            layoutPaidTail = itemView.findViewById(R.id.order_item_layout_paidTail);
            layoutJoin = itemView.findViewById(R.id.order_item_layout_join);
            coinText = itemView.findViewById(R.id.order_item_coin);
            yuanText = itemView.findViewById(R.id.order_item_yuan);
        }

        /**
         * setDecimalValue takes the number as text, so callers convert with String.valueOf first.
         */
        public void setAmount(String amount) {
            this.amount.setDecimalValue(amount);
        }

        public void setPrice(String price) {
            this.price.setDecimalValue(price);
        }

        public void setTitle(String title) {
            this.title.setText(title);
        }

    }
}
