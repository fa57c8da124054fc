/*
 * Feeds a grid with a fixed set of identical cells inflated from item_placeholder_grid, with no
 * per-position data bound to them. Views are recycled through a holder kept in the tag.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obsavio.brisavan.R;

import java.util.List;

public class PlaceholderGridAdapter extends BaseAdapter {

    private Context            context;

    public PlaceholderGridAdapter(Context context, List<String> images) {
        this.context = context;
    }

    /**
     * Each cell is only inflated or recycled; the cached image view keeps whatever the layout
     * defines.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceholderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PlaceholderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_placeholder_grid, parent, false);
            viewHolder.imageView = convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlaceholderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The grid always has 16 cells.
        return 16;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data, so every position yields null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnNoticeListener(PlaceholderListener placeholderListener) {
    }

    private class PlaceholderViewHolder {
        private ImageView imageView;
    }

    public interface PlaceholderListener {
    }
}
