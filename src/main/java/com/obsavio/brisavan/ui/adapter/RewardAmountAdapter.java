/*
 * Fills a grid with one cell per SelectItem, labelled with its amount plus 元 and styled by the
 * item's select flag. A tap rewrites the flag of every item so only the tapped position stays
 * selected, redraws the grid through notifyDataSetChanged, then hands the position and the shown
 * label to the listener if one is set. The list is held by reference, so the selection lives in
 * the caller's items and survives cell reuse.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.SelectItem;

import java.util.List;

/**
 * Withdrawal amounts as a grid of choices, of which one is selected. Tapping a cell selects only
 * that cell and tells the listener its position and label.
 */
public class RewardAmountAdapter extends BaseAdapter {

    private Context context;
    private List<SelectItem> items;
    /**
     * Null until setItemListener is called; taps still change the selection without it.
     */
    private NoticeListener noticeListener;

    public interface NoticeListener {
        void setNoticeListener(int position, String remark);
    }

    public RewardAmountAdapter(Context context, List<SelectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(NoticeListener listener) {
        this.noticeListener = listener;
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
        AmountViewHolder viewHolder;
        // A recycled cell keeps its holder in the tag, so findViewById runs only when a cell is
        // first inflated.
        if (convertView == null) {
            viewHolder = new AmountViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_reward_amount_item, parent, false);
            viewHolder.amountView = convertView.findViewById(R.id.reward_amount_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AmountViewHolder) convertView.getTag();
        }
        SelectItem item = items.get(position);
        // The listener gets this same text, so it reports exactly what the user saw, for example
        // 10元 for 10.0.
        final String label = formatAmount(item.getNum()) + "元";
        viewHolder.amountView.setText(label);

        // Selected: red outline and text on a light fill; otherwise grey on white.
        GradientDrawable background = new GradientDrawable();
        // 8dp corners in pixels: at density 3 that is 24px.
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        // About 1dp of stroke but never below 1px: density 0.75 truncates to 0 and is raised to 1,
        // density 2.75 gives 2.
        int strokeWidth = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        if (item.isSelect()) {
            background.setColor(Color.parseColor("#FFF1EE"));
            background.setStroke(strokeWidth, Color.parseColor("#F25C3B"));
            viewHolder.amountView.setTextColor(Color.parseColor("#F25C3B"));
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(strokeWidth, Color.parseColor("#DDDDDD"));
            viewHolder.amountView.setTextColor(Color.parseColor("#333333"));
        }
        viewHolder.amountView.setBackground(background);

        // The listener is set on every bind so the captured position and label belong to the item
        // this cell shows now, not the one it showed before reuse.
        viewHolder.amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every other flag is what keeps the choice single; tapping the selected
                // cell again just rewrites the same state.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelect(i == position);
                }
                notifyDataSetChanged();
                if (noticeListener != null) {
                    noticeListener.setNoticeListener(position, label);
                }
            }
        });
        return convertView;
    }

    /**
     * Whole amounts are shown without decimals, so 10.0 reads 10 and 0.5 reads 0.5.
     */
    private static String formatAmount(double num) {
        if (num == Math.rint(num)) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    private class AmountViewHolder {
        private TextView amountView;
    }
}
