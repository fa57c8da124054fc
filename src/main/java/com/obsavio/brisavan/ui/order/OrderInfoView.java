/*
 * Compound layout that inflates view_order_info into itself. Each of the three constructors calls
 * initView, so the content is present whether the view is built in code or from XML.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obsavio.brisavan.R;

public class OrderInfoView extends RelativeLayout {

    public OrderInfoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_info, this);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
