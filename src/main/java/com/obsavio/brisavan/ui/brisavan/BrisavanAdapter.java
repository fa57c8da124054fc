/*
 * Turns a growing list of ProductEntity records into cards in a RecyclerView, one card per
 * product. updateList either replaces or extends the backing list, then redraws every row.
 * onBindViewHolder copies each product's values into the holder's views: price, imprest, progress
 * text, remaining count, up to nine participant pictures, amount, image and title. BrisavanHolder
 * finds its views once at creation, so binding only sets values. Tapping a card opens the product
 * detail screen for that product's id.
 */
package com.obsavio.brisavan.ui.brisavan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.obsavio.brisavan.ui.widget.pile.PileAvertView;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrisavanAdapter extends RecyclerView.Adapter<BrisavanAdapter.BrisavanHolder> {

    private Context context;

    /**
     * Backing list, created here and never replaced, so it is not null inside this class; only
     * updateList resets or extends it.
     */
    List<ProductEntity> products = new ArrayList<>();

    public BrisavanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * Page 1 clears the list first and later pages append, so 20 items followed by a second page
     * of 20 give 40 rows. productList must not be null because addAll rejects null.
     * notifyDataSetChanged redraws all rows.
     */
    public synchronized void updateList(List<ProductEntity> productList, boolean isFirstPage) {
        if (isFirstPage) {
            products.clear();
        }
        products.addAll(productList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BrisavanHolder holder, int position) {
        final ProductEntity product = products.get(position);
        holder.setPrice(String.valueOf(product.getCollagePrice()));
        //保证金
        holder.imprest.setDecimalValue(product.getCollageImprest() + "");
        // Progress text joins startNum and collageNum with fixed labels. The remaining view below
        // shows startNum minus convertAmount, so 10 and 7 show 3.
        holder.setProgressTxt(product.getStartNum() + "人团" + product.getCollageNum() + "人中");
        //还差人数
        holder.remaining.setText(String.valueOf(product.getStartNum() - product.getConvertAmount()));

        // Takes at most the first nine pictures from lottConvertList, so 12 entries give 9 avatars
        // and 4 give 4; a null list passes null to the pile view instead.
        if (product.getLottConvertList() != null) {
            List<String> piles = new ArrayList<>();
            for (int i = 0; i < (product.getLottConvertList().size() > 9 ? 9 : product.getLottConvertList().size()); i++) {
                piles.add(product.getLottConvertList().get(i).getPicture());
            }
            holder.avatars.setAvertImages(piles);
        } else {
            holder.avatars.setAvertImages(null);
        }
        holder.setAmount(String.valueOf(product.getPoints2Rmb()));
        ImageLoader.loadCircle(context, holder.image, product.getPicture());
        holder.setTitle(product.getTitle());

        // Each bind sets a new listener that captures this row's product, so a recycled holder
        // opens the id it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.toActivity(context, product.getId());
            }
        });
    }

    @NonNull
    @Override
    public BrisavanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_brisavan_item, parent, false);
        return new BrisavanHolder(view);
    }

    /**
     * Holds the card's views, found once by id; its setters pass decimal strings to
     * DecimalTextView.setDecimalValue and plain text to TextView.setText.
     */
    public class BrisavanHolder extends RecyclerView.ViewHolder {

        DecimalTextView amount, price, imprest;
        TextView title, progressText, remaining;
        ImageView image;
        PileAvertView avatars;

        public BrisavanHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.product_title);
            image = itemView.findViewById(R.id.product_icon);
            progressText = itemView.findViewById(R.id.product_progress_txt);
            price = itemView.findViewById(R.id.product_price);
            amount = itemView.findViewById(R.id.product_amount);
            remaining = itemView.findViewById(R.id.product_remaining);
            imprest = itemView.findViewById(R.id.product_imprest);

            avatars = itemView.findViewById(R.id.avatars);
        }

        public void setProgressTxt(String text) {
            progressText.setText(text);
        }

        public void setPrice(String text) {
            price.setDecimalValue(text);
        }

        public void setAmount(String text) {
            amount.setDecimalValue(text);
        }

        public void setTitle(String text) {
            title.setText(text);
        }
    }
}
