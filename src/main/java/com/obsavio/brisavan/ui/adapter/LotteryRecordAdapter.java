/*
 * Lists lottery records as rows showing time and description text, taken from an internal list
 * that updateList replaces or appends to. Rows reuse a holder stored in the view tag.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavio.brisavan.ui.bean.ChouJiangListBean;
import com.obsavio.brisavan.R;

import java.util.ArrayList;
import java.util.List;

public class LotteryRecordAdapter extends BaseAdapter {

    private Context                       context;
    /**
     * Starts empty and is filled only through updateList.
     */
    private List<ChouJiangListBean.DataBean> items    = new ArrayList<ChouJiangListBean.DataBean>();

    public LotteryRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LotteryRecordViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LotteryRecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery_record, parent, false);
            viewHolder.timeView = convertView.findViewById(R.id.time);
            // The record's info text goes into the view with the reward_name id.
            viewHolder.infoView = convertView.findViewById(R.id.reward_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LotteryRecordViewHolder) convertView.getTag();
        }
        ChouJiangListBean.DataBean item = items.get(position);
        viewHolder.timeView.setText(item.getCrt_time());
        viewHolder.infoView.setText(item.getInfo());
        return convertView;
    }

    /**
     * With init true the list is cleared before adding, which loads a first page; with init false
     * the items are appended as the next page. Both paths end with notifyDataSetChanged so the
     * ListView rebinds. Calls are synchronized on the adapter.
     */
    public synchronized void updateList(List<ChouJiangListBean.DataBean> list, boolean init) {
        if (init) {
            this.items.clear();
        }
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    private class LotteryRecordViewHolder {
        private TextView        timeView;
        private TextView        infoView;

    }
}
