/*
 * Binds product entities to grid cells that show an image, a title, a struck-through price, a
 * purchase price and the remaining quantity. The adapter owns its list: updateList either replaces
 * it or appends to it and then redraws everything, and onBindViewHolder reads from it by position.
 * Tapping a cell or its action button opens the detail screen for that product's id. The image
 * height is computed once at construction from the screen width, so every cell image gets the same
 * height.
 */
package com.obsavio.brisavan.ui.purchase;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseHolder> {
    private Context context;
    private List<ProductEntity> products = new ArrayList<>();

    /**
     * Pixel height applied to every cell image.
     */
    private int itemWidth;

    public PurchaseAdapter(Context context) {
        this.context = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division of the screen width minus 34 pixels: a 1080-pixel-wide screen gives
        // (1080 - 34) / 2 = 523.
        itemWidth = (width - 34) / 2;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Replaces the list when refresh is true and appends to it otherwise, so paging passes refresh
     * only for the first page. The argument must be non-null because addAll is called on it, and
     * the whole data set is redrawn in either case.
     */
    public synchronized void updateList(List<ProductEntity> products, boolean refresh) {
        if (refresh) {
            this.products.clear();
        }

        this.products.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseHolder holder, int position) {
        ProductEntity product = products.get(position);
        // The price is inserted as text into the format held by the text_app_price string
        // resource.
        holder.setPrice(String.format(context.getResources().getString(R.string.text_app_price), String.valueOf(product.getPrice())));
        holder.setPurchPrice(String.valueOf(product.getPurchPrice()));
        ImageLoader.loadImage(context, holder.image, product.getPicture());
        // Remaining quantity is amount minus convertAmount; amount 10 with convertAmount 10 shows
        // 0, and the check below then picks the sold-out background, while any other result,
        // negative ones included, gets the normal background.
        holder.quantity.setText("数量：" + (product.getAmount() - product.getConvertAmount()));
        if ((product.getAmount() - product.getConvertAmount()) == 0) {
            holder.actionButton.setBackgroundResource(R.drawable.recycler_item_button_bg_soldout);
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.recycler_item_button_bg);
        }
        // The cast requires the image's parent to be a LinearLayout, and only the height is
        // changed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        layoutParams.height = itemWidth;
        holder.image.setLayoutParams(layoutParams);
        holder.setTitle(product.getTitle());

        // Listeners are set again on every bind, so a recycled holder opens the product it
        // currently shows rather than one it showed earlier.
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
    }

    @NonNull
    @Override
    public PurchaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.purchase_recycler_item, parent, false);
        return new PurchaseHolder(view);
    }

    public class PurchaseHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;
        TextView originalPrice;
        DecimalTextView purchPrice;
        AppCompatButton actionButton;
        TextView quantity;

        public PurchaseHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            originalPrice = itemView.findViewById(R.id.original_price);
            // Draws a line through the original price text.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            purchPrice = itemView.findViewById(R.id.purch_price_value);
            actionButton = itemView.findViewById(R.id.action_button);
            quantity = itemView.findViewById(R.id.quantity_label);
        }

        void setPurchPrice(String price) {
            purchPrice.setDecimalValue(price);
        }

        void setTitle(String text) {
            title.setText(text);
        }

        void setPrice(String text) {
            originalPrice.setText(text);
        }
    }
}
