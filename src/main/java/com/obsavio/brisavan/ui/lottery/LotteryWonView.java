/*
 * A custom FrameLayout that shows a drawn product's results under two tabs: the winning users, and
 * the current user's lottery codes. Each constructor inflates view_lottery_won into this layout
 * and wires the two tabs. Each tab shows its own list and hides the other, and the winners list
 * shows first. initData stores the exchange callback and rebuilds both lists from the product,
 * discarding the earlier rows each time. Only codes in the win state get a click handler, which
 * passes the code to the ExchangeListener.
 */
package com.obsavio.brisavan.ui.lottery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.brisavan.data.LotteryAndBrisavanStateEnum;
import com.brisavan.data.model.LotteryConvertInfo;
import com.brisavan.data.model.LotteryPrizeUser;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.util.DateUtils;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.ScreenUtils;

import java.util.Date;
import java.util.List;

public class LotteryWonView extends FrameLayout {
    private TextView prizeTab;
    private TextView codeTab;
    private LinearLayout prizeUserLayout;
    private LinearLayout codeLayout;

    /**
     * Set by initData; while it is null, tapping an exchange button does nothing.
     */
    ExchangeListener exchangeListener;

    /**
     * Rebuilds the code tab as a count header, an expiry notice, then one inflated row per code. A
     * null list still gets both header texts, with a count of 0, but no rows.
     */
    private void initCode(List<LotteryConvertInfo> codeList, Date expireDate) {
        codeLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.getUiWidth(getContext(), 5);
        layoutParams.bottomMargin = ScreenUtils.getUiWidth(getContext(), 5);

        TextView countText = new TextView(getContext());
        int numCode = codeList == null ? 0 : codeList.size();
        countText.setText("您已有" + numCode + "张抽奖券");
        countText.setTextSize(12);
        countText.setTextColor(Color.parseColor("#000000"));
        countText.setGravity(Gravity.CENTER);
        codeLayout.addView(countText, layoutParams);

        TextView expiryText = new TextView(getContext());
        expiryText.setText("兑奖有效期为："
                + DateUtils.convertToString(expireDate, DateUtils.DatePattern.CUSTOM1)
                + "为止\n过期未兑换，视为自动放弃！");
        expiryText.setTextSize(12);
        expiryText.setTextColor(Color.parseColor("#000000"));
        expiryText.setGravity(Gravity.CENTER);
        // A fresh params object is needed because the first one was already passed to addView for
        // the count text; changing its margins would move that view as well.
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        codeLayout.addView(expiryText, layoutParams);

        if (codeList == null) return;
        for (LotteryConvertInfo convertInfo : codeList) {
            //初始化兑换码列表
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_won_code, codeLayout, false);
            ImageView typeIcon = convertView.findViewById(R.id.type_icon);
            // Type 1 gets the lottery icon; every other type gets the generic one.
            typeIcon.setImageDrawable(getContext().getDrawable((convertInfo.getType() == 1)
                    ? R.mipmap.won_type_lottery : R.mipmap.won_type_other));
            TextView typeText = convertView.findViewById(R.id.right_name);
            typeText.setText(convertInfo.getTypeName() + ": " + convertInfo.getCode());
            TextView timeText = convertView.findViewById(R.id.time_txt);
            timeText.setText("获得时间: " + DateUtils.convertToString(convertInfo.getGmtCreate()));
            ImageView stateIcon = convertView.findViewById(R.id.state_icon);
            // Won and converted codes share the won badge; every other state gets the other badge.
            if (convertInfo.getState() == LotteryAndBrisavanStateEnum.WIN.getValue()
                    || convertInfo.getState() == LotteryAndBrisavanStateEnum.CONVERT.getValue()) {
                stateIcon.setImageDrawable(getContext().getDrawable(R.mipmap.won_state_won));
            } else {
                stateIcon.setImageDrawable(getContext().getDrawable(R.mipmap.won_state_other));
            }
            // The button label defaults to the state name from the data, with white text on the
            // expired background. Only the WIN and CONVERT states change these defaults.
            TextView button = convertView.findViewById(R.id.action_button);
            button.setText(convertInfo.getStateName());
            int colorId = R.color.white;
            int bgId = R.drawable.btn_won_expired;
            // Only WIN codes are clickable and relabelled, and the listener receives this row's
            // code object.
            if (convertInfo.getState() == LotteryAndBrisavanStateEnum.WIN.getValue()) {
                bgId = R.drawable.btn_won_exchange;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exchangeListener != null)
                            exchangeListener.onExchange(convertInfo);
                    }
                });
                button.setText("去兑换");
            } else if (convertInfo.getState() == LotteryAndBrisavanStateEnum.CONVERT.getValue()) {
                bgId = R.drawable.btn_won_converted;
                colorId = R.color.btn_main;
            } else if (convertInfo.getState() == LotteryAndBrisavanStateEnum.EXPIRY.getValue()) {
            } else if (convertInfo.getState() == LotteryAndBrisavanStateEnum.NO_WIN.getValue()) {
            }
            button.setTextColor(getContext().getResources().getColor(colorId));
            button.setBackground(getContext().getDrawable(bgId));
            codeLayout.addView(convertView);
        }
    }

    /**
     * Rebuilds the winners tab with one inflated row per winner, showing the code, avatar,
     * nickname and win time. A null list leaves the tab empty.
     */
    private void initPrizeUser(List<LotteryPrizeUser> prizeUserList) {
        prizeUserLayout.removeAllViews();
        if (prizeUserList == null) return;
        for (LotteryPrizeUser prizeUser : prizeUserList) {
            //初始化 奖励用户列表
            View userView = LayoutInflater.from(getContext()).inflate(R.layout.item_lottery_won_user, prizeUserLayout, false);
            TextView codeView = userView.findViewById(R.id.right_name);
            codeView.setText("中奖券   " + prizeUser.getCode());
            ImageView avatarView = userView.findViewById(R.id.avatar);
            ImageLoader.loadAvatar(getContext(), avatarView, prizeUser.getPicture());
            TextView nameView = userView.findViewById(R.id.user_name);
            nameView.setText(prizeUser.getNickName());
            TextView timeText = userView.findViewById(R.id.time_txt);
            String timeStr = "";
            // A time that DateUtils fails to format is logged and shown as an empty string, so one
            // bad row does not stop the rows after it.
            try {
                timeStr = DateUtils.convertToString(prizeUser.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeText.setText("获得时间\n" + timeStr);
            prizeUserLayout.addView(userView);
        }
    }

    /**
     * Inflates with this view as the root, so the layout's children attach directly to it. The tab
     * listeners use both list layouts, which are assigned below, before any click can arrive.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_lottery_won, this);
        prizeTab = view.findViewById(R.id.prize_tab);
        prizeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prizeUserLayout.setVisibility(VISIBLE);
                codeLayout.setVisibility(GONE);
            }
        });
        codeTab = view.findViewById(R.id.code_tab);
        codeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prizeUserLayout.setVisibility(GONE);
                codeLayout.setVisibility(VISIBLE);
            }
        });
        prizeUserLayout = view.findViewById(R.id.prize_user_layout);
        codeLayout = view.findViewById(R.id.code_layout);
        prizeUserLayout.setVisibility(VISIBLE);
        codeLayout.setVisibility(GONE);
    }

    /**
     * Fills both lists after construction. Calling it again replaces the listener and rebuilds
     * both lists from the new product without changing which tab is visible.
     */
    public void initData(ProductEntity product, ExchangeListener listener) {
        this.exchangeListener = listener;
        initPrizeUser(product.getPrizeUserList());
        initCode(product.getLottConvertList(), product.getExpireDate());
    }

    public LotteryWonView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LotteryWonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LotteryWonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Callback for the exchange button on a code in the win state.
     */
    public interface ExchangeListener {
        void onExchange(LotteryConvertInfo lotteryConvertInfo);
    }

}
