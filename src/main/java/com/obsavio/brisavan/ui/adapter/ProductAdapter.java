/*
 * Lists products with image, title, blind-level tag, probability and price, one row per
 * ProductBean.DataBean from a list the caller passes in. Rows reuse a ProductViewHolder kept in
 * the view tag, so the lookups happen once per inflated view.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.ProductBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.util.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private Context                 context;
    /**
     * Kept by reference as given; after changing it, the caller must call notifyDataSetChanged for
     * the ListView to pick the change up.
     */
    private List<ProductBean.DataBean> items;

    public ProductAdapter(Context context, List<ProductBean.DataBean> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
            viewHolder.titleView = convertView.findViewById(R.id.product_name);
            viewHolder.imageView = convertView.findViewById(R.id.image);
            viewHolder.blindLevelView = convertView.findViewById(R.id.blind_level);
            viewHolder.probabilityView = convertView.findViewById(R.id.probability);
            viewHolder.priceView = convertView.findViewById(R.id.product_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        ProductBean.DataBean item = items.get(position);
        ImageLoader.loadImage(context, viewHolder.imageView, item.getPath());
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.blindLevelView.setText(item.getBlind_level_name());
        // Both values are shown as received with a suffix appended; a probability of "12.5"
        // displays as "12.5%".
        viewHolder.probabilityView.setText(item.getBlind_probability() + "%");
        viewHolder.priceView.setText(item.getPrice() + "元");

        // Levels 1 to 4 pick the tag background; any other level leaves the background of the
        // recycled row in place.
        if ("1".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level1);
        } else if ("2".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level2);
        } else if ("3".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level3);
        } else if ("4".equals(item.getBlind_level())) {
            viewHolder.blindLevelView.setBackgroundResource(R.mipmap.blind_level4);
        }

        return convertView;
    }

    private class ProductViewHolder {
        private TextView        titleView;
        private TextView        blindLevelView;
        private TextView        probabilityView;
        private TextView        priceView;

        RoundedImageView imageView;

    }
}
