/*
 * Shows a list of channel names, one text cell each in list order; getItem returns the name string
 * and item ids are plain positions.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavio.brisavan.R;

import java.util.List;

/**
 * One cell per share channel, showing the channel's name. Clicks are handled by the grid's item
 * listener, which matches on the same names.
 */
public class ShareChannelAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount and getView read this list on each call, so edits to it appear on the next redraw.
     */
    private List<String> channels;

    public ShareChannelAdapter(Context context, List<String> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder viewHolder;
        // A cell is inflated only when the grid has none to recycle; the holder in its tag saves
        // repeat lookups.
        if (convertView == null) {
            viewHolder = new ChannelViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_share_channel_item, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.share_channel_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChannelViewHolder) convertView.getTag();
        }
        // The text is set on every bind because a recycled cell still shows the name from its
        // earlier position.
        viewHolder.nameView.setText(channels.get(position));
        return convertView;
    }

    private class ChannelViewHolder {
        private TextView nameView;
    }
}
