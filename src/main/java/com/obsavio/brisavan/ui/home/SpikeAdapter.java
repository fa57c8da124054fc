/*
 * Shows spike products in a RecyclerView, one home_bottom_tab_item row per product with a square
 * picture, a title, a struck-through regular price, the kill price plus points, and a state label.
 * updateList replaces the contents and redraws every row, and tapping a row opens
 * ProductDetailActivity for that product's id.
 */
package com.obsavio.brisavan.ui.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SpikeAdapter extends RecyclerView.Adapter<SpikeAdapter.SpikeHolder> {
    /**
     * Owned by the adapter and refilled in place by updateList; the entries of the list passed in
     * are copied into it, and the passed list itself is not kept.
     */
    List<ProductEntity> products = new ArrayList<>();
    private Context context;

    public SpikeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Clears, then adds all entries, so list must be non-null; notifyDataSetChanged rebinds every
     * visible row because no finer change is reported.
     */
    public synchronized void updateList(List<ProductEntity> list) {
        products.clear();
        products.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SpikeHolder holder, int position) {
        final ProductEntity product = products.get(position);
        ImageLoader.loadImage(context, holder.imageView, product.getPicture());
        holder.setTitle(product.getTitle());
        // The regular price is turned into text with String.valueOf before it is placed into the
        // price format string.
        holder.setPrice(String.format(context.getString(R.string.price), String.valueOf(product.getPrice())));
        String price = product.getKillPrice() + "+" + product.getPoints();
        holder.setCoin(String.format(context.getResources().getString(R.string.price_and_coin), price));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.toActivity(context, product.getId());
            }
        });
        // Label by state: 2 shows "立即秒杀" on a yellow background, 1 shows "已结束" on red, and any
        // other value shows "已秒完" on red.
        if(product.getState() == 2){
            holder.stateTxt.setBackground(context.getDrawable(R.drawable.btn_yellow_d));
            holder.stateTxt.setText("立即秒杀");
        }else if(product.getState() == 1){
            holder.stateTxt.setBackground(context.getDrawable(R.drawable.btn_red_d));
            holder.stateTxt.setText("已结束");
        }else{
            holder.stateTxt.setBackground(context.getDrawable(R.drawable.btn_red_d));
            holder.stateTxt.setText("已秒完");
        }




    }

    @NonNull
    @Override
    public SpikeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_bottom_tab_item, parent, false);
        return new SpikeHolder(view);
    }

    public class SpikeHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTxt;
        TextView coinTxt;
        TextView priceTxt;
        TextView stateTxt;

        public SpikeHolder(@NonNull View itemView) {
            super(itemView);
            // Sizes the picture as a square, half of the screen width left after
            // getUiWidth(context, 54) is taken off, computed once per holder.
            int imgWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.getUiWidth(context, 54)) / 2;
            titleTxt = itemView.findViewById(R.id.titleTxt);
            imageView = itemView.findViewById(R.id.imageView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = imgWidth;
            params.height = imgWidth;
            imageView.setLayoutParams(params);
            priceTxt = itemView.findViewById(R.id.priceTxt);
            // Strikes through the regular price text.
            priceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            coinTxt = itemView.findViewById(R.id.coinTxt);

            stateTxt = itemView.findViewById(R.id.stateTxt);
        }

        public void setCoin(String coin) {
            coinTxt.setText(coin);
        }

        public void setPrice(String price) {
            priceTxt.setText(price);
        }

        public void setTitle(String title) {
            titleTxt.setText(title);
        }
    }
}
