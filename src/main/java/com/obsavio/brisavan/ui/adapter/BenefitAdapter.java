/*
 * Renders the daily benefit list for a ListView, one row per FuLiBean.ListBean. A null entry shows
 * a no-task placeholder. A non-null entry shows either a task panel or a product panel, chosen by
 * its reward type, and in both cases nests a new TaskAdapter over that entry's tasks. Rows are
 * recycled through a BenefitViewHolder kept in the view tag, so getView resets visibility and the
 * status click listener before binding. Every click goes to one OnNoticeListener, which
 * setItemListener must supply before any row is tapped.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.FuLiBean;
import com.obsavio.brisavan.ui.widget.DecimalTextView;
import com.obsavio.brisavan.ui.widget.NoScrollListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.util.ImageLoader;

import java.util.List;

public class BenefitAdapter extends BaseAdapter {

    private Context                 context;
    /**
     * Kept by reference as passed in, so the caller's later changes appear once
     * notifyDataSetChanged runs. Entries may be null; getView renders a null entry as the no-task
     * row.
     */
    private List<FuLiBean.ListBean> items;
    /**
     * Receives every row action from getView; stays null until setItemListener is called.
     */
    private OnNoticeListener        noticeListener;

    public BenefitAdapter(Context context, List<FuLiBean.ListBean> items) {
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
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        BenefitViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BenefitViewHolder();
            // Inflating with the parent but attachToRoot false keeps the layout params of
            // item_benefit and lets the ListView attach the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_benefit, parent, false);
            viewHolder.taskLayout = convertView.findViewById(R.id.task_layout);
            viewHolder.productLayout = convertView.findViewById(R.id.product_layout);
            viewHolder.noTaskLayout = convertView.findViewById(R.id.no_task_layout);

            viewHolder.dayIconView = convertView.findViewById(R.id.day_icon);
            viewHolder.statusIconView = convertView.findViewById(R.id.status_icon);

            viewHolder.taskListView = convertView.findViewById(R.id.listview);


            viewHolder.rewardNameView = convertView.findViewById(R.id.reward_name);
            viewHolder.rewardNumView = convertView.findViewById(R.id.reward_num);

            viewHolder.productTaskListView = convertView.findViewById(R.id.product_task_list);
            viewHolder.productNameView = convertView.findViewById(R.id.product_name);
            viewHolder.productImageView = convertView.findViewById(R.id.image);
            viewHolder.productNumView = convertView.findViewById(R.id.amount);
            viewHolder.productPriceView = convertView.findViewById(R.id.product_price);
            viewHolder.rewardTypeIconView = convertView.findViewById(R.id.reward_type_icon);

            viewHolder.rewardUnitView = convertView.findViewById(R.id.reward_unit);
            // Storing the holder as the tag lets a recycled convertView skip every findViewById
            // lookup above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BenefitViewHolder) convertView.getTag();
        }


        final FuLiBean.ListBean item = items.get(i);

        // Every optional section is hidden first because a recycled view may still show the
        // sections of the entry it last displayed; only the branch for this entry turns its own
        // section back on.
        viewHolder.statusIconView.setVisibility(View.GONE);

        viewHolder.taskLayout.setVisibility(View.GONE);
        viewHolder.productLayout.setVisibility(View.GONE);
        viewHolder.noTaskLayout.setVisibility(View.GONE);
        // A null entry is a day without a task: only the placeholder is shown, and tapping it
        // reports code 0 with an empty id.
        if (item == null) {
            viewHolder.noTaskLayout.setVisibility(View.VISIBLE);
            viewHolder.noTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noticeListener.setNoticeListener(0, "");
                }
            });
            viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day_no_task);
        } else {
            viewHolder.statusIconView.setVisibility(View.VISIBLE);
            // Reward types 1 and 2 share the task layout and differ only in the reward type icon
            // and the unit text. Type 3 uses the product layout, and any other type leaves both
            // panels hidden.
            if ("1".equals(item.getReward_type())) {
                viewHolder.taskLayout.setVisibility(View.VISIBLE);
                // A new TaskAdapter is built on every bind, so the nested list always shows this
                // entry's tasks even when the row view is recycled.
                viewHolder.taskListView.setAdapter(new TaskAdapter(context, item.getTask()));
                viewHolder.rewardNameView.setText(item.getReward_name() + "：");
                viewHolder.rewardNumView.setText(item.getReward_num());
                viewHolder.rewardTypeIconView.setImageResource(R.mipmap.reward_type_coin);
                viewHolder.rewardUnitView.setText("枚");
            } else if ("2".equals(item.getReward_type())) {
                viewHolder.taskLayout.setVisibility(View.VISIBLE);
                viewHolder.taskListView.setAdapter(new TaskAdapter(context, item.getTask()));
                viewHolder.rewardNameView.setText(item.getReward_name() + "：");
                viewHolder.rewardNumView.setText(item.getReward_num());
                viewHolder.rewardTypeIconView.setImageResource(R.mipmap.reward_type_times);
                viewHolder.rewardUnitView.setText("次");
            } else if ("3".equals(item.getReward_type())) {
                viewHolder.productLayout.setVisibility(View.VISIBLE);
                viewHolder.productTaskListView.setAdapter(new TaskAdapter(context, item.getTask()));
                // For type 3, getProduct_arr is read four times here, so it must be present on
                // every entry of that type.
                ImageLoader.loadImage(context, viewHolder.productImageView, item.getProduct_arr().getImage());
                viewHolder.productNameView.setText(item.getProduct_arr().getName());
                viewHolder.productNumView.setText("数量：" + item.getReward_num());
                // The product price goes through setDecimalValue of DecimalTextView rather than
                // plain setText.
                viewHolder.productPriceView.setDecimalValue(item.getProduct_arr().getPrice());
            }

            // Day values 1 to 7 pick the matching day icon; any other value leaves whatever icon
            // the recycled view already had.
            if ("1".equals(item.getDay())) {
                viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day1);
            } else if ("2".equals(item.getDay())) {
                viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day2);
            } else if ("3".equals(item.getDay())) {
                viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day3);
            } else if ("4".equals(item.getDay())) {
                viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day4);
            } else if ("5".equals(item.getDay())) {
                viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day5);
            } else if ("6".equals(item.getDay())) {
                viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day6);
            } else if ("7".equals(item.getDay())) {
                viewHolder.dayIconView.setImageResource(R.mipmap.benefit_day7);
            }
            // Removing the listener of a previously bound entry keeps status 1 as the only
            // clickable status.
            viewHolder.statusIconView.setOnClickListener(null);
            if ("0".equals(item.getStatus())) {
                viewHolder.statusIconView.setImageResource(R.mipmap.benefit_status_todo);
            } else if ("1".equals(item.getStatus())) {
                viewHolder.statusIconView.setImageResource(R.mipmap.benefit_status_claim);
                // Reward type 3 reports code 1 and any other type reports code 2, both with the
                // entry id, so the listener can tell a product claim from a coin or times reward
                // claim.
                viewHolder.statusIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("3".equals(item.getReward_type())) {
                            noticeListener.setNoticeListener(1, item.getId());
                        } else {
                            noticeListener.setNoticeListener(2, item.getId());
                        }
                    }
                });
            } else if ("2".equals(item.getStatus())) {
                viewHolder.statusIconView.setImageResource(R.mipmap.benefit_status_claimed);
            } else if ("3".equals(item.getStatus())) {
                viewHolder.statusIconView.setImageResource(R.mipmap.benefit_status_expired);
            }
        }

        return convertView;
    }

    public void setItemListener(OnNoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    /**
     * One callback carries all row actions. The int is 0 for the no-task placeholder, which comes
     * with an empty id, 1 for claiming a product reward and 2 for claiming any other reward.
     */
    public interface OnNoticeListener {
        void setNoticeListener(int i, String id);
    }

    /**
     * Caches the row's views once per inflation. Task and product views sit together because one
     * row layout holds both panels, and the panel is chosen by visibility.
     */
    private class BenefitViewHolder {
        LinearLayout taskLayout;
        LinearLayout productLayout;
        LinearLayout noTaskLayout;

        ImageView dayIconView;
        ImageView statusIconView;

        NoScrollListView taskListView;


        private TextView rewardNameView;
        private TextView rewardNumView;


        NoScrollListView productTaskListView;
        private TextView productNameView;
        RoundedImageView productImageView;
        private TextView productNumView;
        DecimalTextView productPriceView;

        ImageView rewardTypeIconView;

        private TextView rewardUnitView;


    }
}
