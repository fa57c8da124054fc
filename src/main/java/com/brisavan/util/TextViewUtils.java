/*
 * Sets strike-through or underline on a TextView's paint.
 */
package com.brisavan.util;

import android.graphics.Paint;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * 中划线
     */
    public static void deleteLine(TextView textView){
        // setFlags replaces every paint flag, so this drops any underline, and the next line
        // restores the anti-aliasing it cleared.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * 下划线
     */
    public static void underLine(TextView textView){
        // Likewise, this removes any strike-through set earlier.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }
}
