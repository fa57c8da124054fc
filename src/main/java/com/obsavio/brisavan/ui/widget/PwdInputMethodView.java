/*
 * Builds a 4 by 3 keypad in code: the constructor walks KEYS row by row, makes a TextView for each
 * key and gives each non-empty key a click listener that forwards its text to inputReceiver.
 * PayPwdView sets the receiver; until one is set, taps are dropped.
 */
package com.obsavio.brisavan.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Numeric keypad for the payment password: rows 1-3, 4-6, 7-9 and a last row with an empty key,
 * 0 and delete. Each tap is passed to the receiver that PayPwdView sets.
 */
public class PwdInputMethodView extends LinearLayout {

    /**
     * Key text passed for the delete key; digit keys pass their digit.
     */
    public static final String KEY_DELETE = "-1";

    /**
     * Index row * 3 + col maps the twelve entries onto the grid, so reordering this array moves
     * keys on screen.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE};

    private InputReceiver inputReceiver;

    public interface InputReceiver {
        void receive(String key);
    }

    public PwdInputMethodView(Context context) {
        this(context, null);
    }

    public PwdInputMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This colour shows through the 1 dp margins between keys, which draws the grid lines.
        setBackgroundColor(Color.parseColor("#D2D5DB"));
        int gap = dp(1);
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            // Each row is 52 dp high with a 1 dp gap above it, so the four rows take 212 dp.
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(52));
            rowParams.topMargin = gap;
            for (int col = 0; col < 3; col++) {
                // Final so the click listener below can capture it.
                final String key = KEYS[row * 3 + col];
                TextView keyView = new TextView(context);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextColor(Color.parseColor("#222222"));
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEY_DELETE.equals(key) ? 16 : 22);
                keyView.setText(KEY_DELETE.equals(key) ? "删除" : key);
                // Zero width with weight 1 splits the row into three equal keys.
                LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                if (col > 0) {
                    keyParams.leftMargin = gap;
                }
                // The empty key keeps the grid shape but does nothing.
                if (key.length() == 0) {
                    keyView.setBackgroundColor(Color.parseColor("#D2D5DB"));
                } else {
                    keyView.setBackgroundColor(Color.WHITE);
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps before setInputReceiver, or after it is given null, do nothing.
                            if (inputReceiver != null) {
                                inputReceiver.receive(key);
                            }
                        }
                    });
                }
                rowLayout.addView(keyView, keyParams);
            }
            addView(rowLayout, rowParams);
        }
    }

    public void setInputReceiver(InputReceiver receiver) {
        this.inputReceiver = receiver;
    }

    private int dp(int value) {
        // Truncates to int, dropping fractional pixels; 1 dp at density 2.75 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
