/*
 * Payment-method picker offering balance, Alipay and WeChat. initView inflates view_order_pay and
 * wires the three choice buttons so that only one stays checked. It also wires two links that open
 * the Alipay and WeChat binding screens. Callers use checkSetting to swap each button for its bind
 * link based on whether the account is bound. They use the enable methods to hide whole rows, and
 * getPayType to read the choice.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.SettingBindAlipayActivity;
import com.obsavio.brisavan.ui.profile.SettingBindWechatActivity;
import com.brisavan.data.PayTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class OrderPayGroupView extends RelativeLayout {

    /**
     * Holds the three choice buttons in the order balance, Alipay, WeChat. configRb clears every
     * one of them before checking the clicked one.
     */
    List<RadioButton> radioButtons = new ArrayList<>();
    private RadioButton balanceRb;
    private RadioButton alipayRb;
    private RadioButton wechatRb;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout balanceLayout;
    private TextView balanceTxt;
    private TextView bindAlipayTxt;
    private TextView bindWechatTxt;

    /**
     * Works for any of the three buttons. It clears all of them, then checks the one clicked.
     */
    private void configRb(RadioButton checkedRb) {
        for (RadioButton radioButton : radioButtons) {
            radioButton.setChecked(false);
        }
        checkedRb.setChecked(true);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_order_pay, this);
        balanceLayout = rootView.findViewById(R.id.balance_layout);
        balanceTxt = rootView.findViewById(R.id.balance_txt);
        balanceRb = rootView.findViewById(R.id.balance_rb);
        balanceRb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                configRb(balanceRb);
            }
        });
        radioButtons.add(balanceRb);
        alipayLayout = rootView.findViewById(R.id.alipay_layout);
        alipayRb = rootView.findViewById(R.id.alipay_rb);
        alipayRb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                configRb(alipayRb);
            }
        });
        bindAlipayTxt = rootView.findViewById(R.id.bind_alipay_txt);
        bindAlipayTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Alipay binding screen with true. The WeChat link below does the same
                // for its own binding screen.
                SettingBindAlipayActivity.toActivity(getContext(), true);
            }
        });
        radioButtons.add(alipayRb);
        wechatLayout = rootView.findViewById(R.id.wechat_layout);
        wechatRb = rootView.findViewById(R.id.wechat_rb);
        wechatRb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                configRb(wechatRb);
            }
        });
        bindWechatTxt = rootView.findViewById(R.id.bind_wechat_txt);
        bindWechatTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingBindWechatActivity.toActivity(getContext(), true);
            }
        });
        radioButtons.add(wechatRb);
    }

    public OrderPayGroupView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * For each method, a bound account shows the radio button and hides the bind link, and an
     * unbound one does the reverse, so an unbound method can't be picked. For example,
     * checkSetting(true, false) shows the Alipay button and the WeChat bind link.
     */
    public void checkSetting(boolean hasAlipay, boolean hasWechat) {
        alipayRb.setVisibility(hasAlipay ? VISIBLE : GONE);
        bindAlipayTxt.setVisibility(hasAlipay ? GONE : VISIBLE);
        wechatRb.setVisibility(hasWechat ? VISIBLE : GONE);
        bindWechatTxt.setVisibility(hasWechat ? GONE : VISIBLE);
    }

    /**
     * Shows or hides a whole row, while checkSetting only swaps the button and link inside a row.
     */
    public void enableAlipay(boolean enable) {
        alipayLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableBalance(boolean enable) {
        balanceLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enableWechat(boolean enable) {
        wechatLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Checks the buttons in the order balance, Alipay, WeChat and returns the first one checked.
     * With none checked, as before any click, it returns BANK.
     */
    public PayTypeEnum getPayType() {
        PayTypeEnum payTypeEnum = PayTypeEnum.BANK;
        if (balanceRb.isChecked()) {
            payTypeEnum = PayTypeEnum.BALANCE;
        } else if (alipayRb.isChecked()) {
            payTypeEnum = PayTypeEnum.ALIPAY;
        } else if (wechatRb.isChecked()) {
            payTypeEnum = PayTypeEnum.WECHAT;
        }
        return payTypeEnum;
    }

    /**
     * Shows the given text as it is, with no label or currency added.
     */
    public void setBalance(String string) {
        balanceTxt.setText(string);
    }

    public OrderPayGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderPayGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
