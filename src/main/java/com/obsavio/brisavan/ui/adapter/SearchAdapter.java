/*
 * Shows a list of search names in a RecyclerView and reports taps on a name to the NoticeListener
 * given at construction. The list is held by reference, so the caller's own changes to it show
 * once the adapter is notified.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.SearchBean;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as passed in, with no copy, and getItemCount reads its size without a null guard.
     */
    private List<SearchBean> items;
    private Context context;
    private NoticeListener listener;

    public SearchAdapter(Context context, List<SearchBean> items, NoticeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((SearchHolder) holder).nameText.setText(items.get(position).getName());
        ((SearchHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always 0, the second is the row's bind position, and the
                // name is read from the list at click time.
                listener.setNoticeListener(0, position, items.get(position).getName());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item's root are not resolved
        // against the RecyclerView.
        return new SearchHolder(View.inflate(context, R.layout.item_search, null));
    }

    class SearchHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public SearchHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.search_name);
        }

    }

    public interface NoticeListener {
        void setNoticeListener(int position, int findpos, String name);
    }
}
