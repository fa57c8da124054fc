package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.FuLiBean;

import java.util.List;

public class TaskAdapter extends BaseAdapter {

    private Context               context;
    /**
     * Kept by reference; a null list would fail in getCount.
     */
    private List<FuLiBean.TaskBean> tasks;

    public TaskAdapter(Context context, List<FuLiBean.TaskBean> tasks) {
        this.tasks = tasks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int i) {
        return tasks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TaskViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
            viewHolder.taskNameView = convertView.findViewById(R.id.product_name);
            viewHolder.taskStatusIconView = convertView.findViewById(R.id.image);
            viewHolder.taskIndexIconView = convertView.findViewById(R.id.task_index_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TaskViewHolder) convertView.getTag();
        }
        FuLiBean.TaskBean task = tasks.get(i);
        // Html.fromHtml turns markup in the task name into styled text rather than showing the
        // tags literally.
        viewHolder.taskNameView.setText(Html.fromHtml(task.getTask_name()));
        // Only position 0 gets the first-task icon, and every later row gets the shared one.
        if (i == 0) {
            viewHolder.taskIndexIconView.setImageResource(R.mipmap.task_index_first);
        } else {
            viewHolder.taskIndexIconView.setImageResource(R.mipmap.task_index_other);
        }
        if ("0".equals(task.getTask_status())) {
            viewHolder.taskStatusIconView.setImageResource(R.mipmap.task_status_todo);
            viewHolder.taskNameView.getPaint().setFlags(0);
            viewHolder.taskNameView.getPaint().setAntiAlias(true);
        } else {
            viewHolder.taskStatusIconView.setImageResource(R.mipmap.task_status_done);
            viewHolder.taskNameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            //抗锯齿
            viewHolder.taskNameView.getPaint().setAntiAlias(true);
        }
        return convertView;
    }

    private class TaskViewHolder {
        private TextView  taskNameView;
        ImageView taskStatusIconView;
        ImageView taskIndexIconView;
    }
}
