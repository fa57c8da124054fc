/*
 * Lists users with avatar, nickname, formatted time, masked mobile number, a state tag and an
 * index, one row per BrisavanUser from a list the caller passes in. Rows reuse a UserViewHolder
 * kept in the view tag, and each bind sets every field, so a recycled row keeps nothing from its
 * previous user.
 */
package com.obsavio.brisavan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.model.BrisavanUser;
import com.brisavan.util.DateUtils;
import com.brisavan.util.ImageLoader;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    private Context           context;
    /**
     * Kept by reference as given; changes need notifyDataSetChanged to show.
     */
    private List<BrisavanUser> users;

    public UserAdapter(Context context, List<BrisavanUser> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        UserViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new UserViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
            viewHolder.imageView = convertView.findViewById(R.id.avatar);
            viewHolder.nicknameView = convertView.findViewById(R.id.nickname);
            viewHolder.timeView = convertView.findViewById(R.id.time_txt);
            viewHolder.mobileView = convertView.findViewById(R.id.user_mobile);
            viewHolder.stateView = convertView.findViewById(R.id.user_state);
            viewHolder.indexView = convertView.findViewById(R.id.user_index);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder) convertView.getTag();
        }
        BrisavanUser user = users.get(i);
        // The avatar goes through loadAvatar rather than loadImage.
        ImageLoader.loadAvatar(context, viewHolder.imageView, user.getPicture());
        viewHolder.nicknameView.setText(user.getNickName());
        // Any exception from converting the time leaves the field empty instead of failing the
        // whole row.
        try {
            viewHolder.timeView.setText(DateUtils.convertToString(user.getTime(), DateUtils.DatePattern.ALL_TIME));
        } catch (Exception e) {
            viewHolder.timeView.setText("");
        }
        // Keeps characters 1 to 3 and 8 to 11 and masks the rest. For example, "12345678901"
        // becomes "123****8901". Anything after the 11th character is dropped; a shorter mobile is
        // shown as received.
        if (user.getMobile().length() >= 11) {
            viewHolder.mobileView.setText(user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(7, 11));
        } else {
            viewHolder.mobileView.setText(user.getMobile());
        }
        // State 3 gets white text on the red tag, and any other state gets the normal color on the
        // light tag. Both branches set the color and the background, so a recycled row never keeps
        // the style of its previous user.
        if (3 != user.getState() && 3 != user.getState()) {
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.user_state_normal));
            viewHolder.stateView.setBackgroundResource(R.drawable.tag_light);
        } else {
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.stateView.setBackgroundResource(R.drawable.tag_red);
        }
        viewHolder.stateView.setText(user.getStateName());
        viewHolder.indexView.setText(user.getIndex());
        return convertView;
    }

    private class UserViewHolder {
        private TextView        nicknameView;
        private TextView        timeView;
        private TextView        mobileView;
        private TextView        stateView;
        private TextView        indexView;
        RoundedImageView imageView;

    }
}
