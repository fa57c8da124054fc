package com.obsavio.brisavan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Price text that always shows two decimals, so 12 and "12.5" are shown as 12.00 and 12.50.
 */
public class DecimalTextView extends AppCompatTextView {

    public DecimalTextView(Context context) {
        super(context);
    }

    public DecimalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecimalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text that is not a number is shown as it is, and null shows nothing.
     */
    public void setDecimalValue(String value) {
        if (value == null) {
            setText("");
            return;
        }
        try {
            setDecimalValue(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            setText(value);
        }
    }

    public void setDecimalValue(Double value) {
        if (value == null) {
            setText("");
            return;
        }
        setDecimalValue(value.doubleValue());
    }

    public void setDecimalValue(double value) {
        setText(String.format(Locale.US, "%.2f", value));
    }
}
