/*
 * Binds ProductEntity rows into item_lottery cards for a RecyclerView. Each card shows the cover,
 * name, price, quantity and a progress bar of converted amount against the starting number. Its
 * state text and button styling are chosen from the product's draw state and the user's join
 * state. The adapter owns the row list and changes it only through updateList, which appends or
 * replaces rows and then redraws. Tapping the card or its action button opens the product detail
 * screen for that product's id.
 */
package com.obsavio.brisavan.ui.lottery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.ProductStateEnum;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LotteryAdapter extends RecyclerView.Adapter<LotteryAdapter.LotteryHolder> {
    private Context context;

    private List<ProductEntity> products;

    @Override
    public int getItemCount() {
        // The constructor sets products to an empty list, so a fresh adapter reports zero items
        // until updateList adds some.
        return products == null ? 2 : products.size();
    }

    /**
     * Looks up the card's child views once per inflated item, so that binding only has to set
     * their values.
     */
    public class LotteryHolder extends RecyclerView.ViewHolder {

        RoundedImageView coverImage;
        TextView titleText;
        TextView stateText;
        ProgressBar progressBar;
        AppCompatButton actionButton;
        TextView statusText;
        DecimalTextView priceView;
        TextView amountText;
        TextView remainLabel;

        public LotteryHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_image);
            titleText = itemView.findViewById(R.id.title_txt);
            // Shows the remaining count for open products, or the drawn label for drawn ones, as
            // set in onBindViewHolder.
            stateText = itemView.findViewById(R.id.left_count);
            progressBar = itemView.findViewById(R.id.progressBar);
            actionButton = itemView.findViewById(R.id.action_button);
            statusText = itemView.findViewById(R.id.status_text);
            priceView = itemView.findViewById(R.id.product_price);
            amountText = itemView.findViewById(R.id.reward_num);
            remainLabel = itemView.findViewById(R.id.remain_label);
        }

        public void setTitle(String title) {
            titleText.setText(title);
        }
    }

    public LotteryAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();
    }

    /**
     * When reset is true the rows are cleared before appending, as for a first page; when it is
     * false the new rows are appended, as for a next page. notifyDataSetChanged redraws every row,
     * not only the new ones. A null list makes addAll throw.
     */
    public synchronized void updateList(List<ProductEntity> productEntityList, boolean reset) {
        if (reset) products.clear();
        this.products.addAll(productEntityList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LotteryHolder holder, int position) {
        // Both listeners are set again on every bind because holders are recycled across products;
        // each one captures the product at this position.
        ProductEntity product = products.get(position);
        ImageLoader.loadImage(context, holder.coverImage, product.getPicture());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.toActivity(context, product.getId());
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.toActivity(context, product.getId());
            }
        });
        holder.titleText.setText(product.getProductName());
        holder.priceView.setDecimalValue(Double.valueOf(product.getPrice()));
        holder.amountText.setText("数量：" + product.getAmount());
        // The bar runs from 0 to the starting number and is filled to the converted amount:
        // startNum 100 and convertAmount 30 show 30 filled.
        holder.progressBar.setMax(product.getStartNum());
        holder.progressBar.setProgress(product.getConvertAmount());
        // A drawn product hides the remaining label, and the user's join state then picks the win
        // or the no-win styling.
        if (product.getState() == ProductStateEnum.REWARDED.getValue()) {
            holder.stateText.setText("已开奖");
            holder.remainLabel.setVisibility(View.GONE);
            if (product.getJoinState() == LotteryAndBrisavanStateEnum.WIN.getValue()) {
                holder.actionButton.setText("查看详情");
                holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_draw));
                holder.statusText.setText("恭喜中奖");
                holder.statusText.setBackground(context.getDrawable(R.drawable.status_ongoing));
            } else {
                holder.actionButton.setText("未中奖");
                holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_no_win));
                holder.statusText.setText("已开奖");
                holder.statusText.setBackground(context.getDrawable(R.drawable.status_drawn));
            }
        } else {
            holder.remainLabel.setVisibility(View.VISIBLE);
            // Remaining is the starting number minus the converted amount, so 100 - 30 shows 70.
            int v = product.getStartNum() - product.getConvertAmount();
            holder.stateText.setText(String.valueOf(v));
            holder.actionButton.setText("抽一张");
            holder.actionButton.setBackgroundDrawable(context.getDrawable(R.drawable.btn_lottery_draw));
            holder.statusText.setText("进行中");
            holder.statusText.setBackground(context.getDrawable(R.drawable.status_ongoing));
        }
    }

    @NonNull
    @Override
    public LotteryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so that RecyclerView adds the view itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_lottery, parent, false);
        return new LotteryHolder(view);
    }
}
