/*
 * Shows one shipment-tracking entry: tracking code, status description and time. Every constructor
 * inflates the layout into the view itself and binds the child views, so the chained setters can
 * be called right after construction. The code given to setTransCode is also stored, and the copy
 * button hands it to the registered CopyListener. A tap with no listener does nothing, and a tap
 * before setTransCode passes null.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavio.brisavan.R;

public class OrderTransferView extends RelativeLayout {
    private CopyListener transListener;
    private String transCode;
    private TextView transCodeTxt;
    private TextView copyBtn;
    private TextView transDescTxt;
    private TextView timeTxt;

    public OrderTransferView(Context context) {
        super(context);
        initView(context);
    }

    public OrderTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderTransferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.order_transfer, this);
        transCodeTxt = v.findViewById(R.id.trans_code_txt);
        copyBtn = v.findViewById(R.id.copy_btn);
        copyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transListener != null) {
                    transListener.onCopy(transCode);
                }
            }
        });
        transDescTxt = v.findViewById(R.id.trans_desc_txt);
        timeTxt = v.findViewById(R.id.time_txt);
    }

    /**
     * Returns this, like the other setters, so calls can be chained.
     */
    public OrderTransferView setOnTransListener(CopyListener l) {
        transListener = l;
        return this;
    }

    public OrderTransferView setTime(String time) {
        timeTxt.setText(time);
        return this;
    }

    public OrderTransferView setTransCode(String transCode) {
        this.transCode = transCode;
        // The shown text is a fixed label plus the code, while the stored field keeps the bare
        // code that is passed to onCopy.
        transCodeTxt.setText("\u7269\u6d41\u5355\u53f7\uff1a" + transCode);
        return this;
    }

    public OrderTransferView setTransDesc(String transDesc) {
        transDescTxt.setText("\u7269\u6d41\u52a8\u6001\uff1a" + transDesc);
        return this;
    }

    /**
     * Receives the bare tracking code when the copy button is tapped.
     */
    public interface CopyListener {
        void onCopy(String transCode);
    }
}
