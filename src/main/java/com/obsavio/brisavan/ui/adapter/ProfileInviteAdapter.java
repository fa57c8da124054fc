/*
 * Lists invited users in a RecyclerView, one row per entry showing a mobile number and a creation
 * time. updateList either replaces or appends to the stored list and then redraws every row.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.ui.bean.InviteEntity1;
import com.obsavio.brisavan.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileInviteAdapter extends RecyclerView.Adapter<ProfileInviteAdapter.InviteHolder> {
    private Context context;
    /**
     * Null until the first updateList; getItemCount reports 0 until then.
     */
    private List<InviteEntity1> invites;


    public ProfileInviteAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return invites == null ? 0 : invites.size();
    }

    /**
     * Creates the list on first use; with clear false new entries go after the existing ones, as
     * when paging.
     */
    public synchronized void updateList(List<InviteEntity1> data, boolean clear) {
        if (invites == null)
            invites = new ArrayList<>();
        if (clear)
            invites.clear();
        invites.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull InviteHolder holder, int position) {
        final InviteEntity1 invite = invites.get(position);
        holder.mobileText.setText(invite.getMobile());
        holder.timeText.setText(invite.getStrGmtCreate());
    }

    @NonNull
    @Override
    public InviteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invite, parent, false);
        return new InviteHolder(view);
    }

    public class InviteHolder extends RecyclerView.ViewHolder {
        private TextView mobileText;
        private TextView timeText;


        public InviteHolder(@NonNull View itemView) {
            super(itemView);
            // The mobile number goes into the view with id title in item_invite.
            mobileText = itemView.findViewById(R.id.title);
            timeText = itemView.findViewById(R.id.time);
        }
    }
}
