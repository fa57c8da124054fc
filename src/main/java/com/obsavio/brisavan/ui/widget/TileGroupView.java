/*
 * Builds a horizontal settings row in code from four TextViews, added in this order: title,
 * description, value and arrow. The value takes the leftover width with weight 1, which pushes the
 * arrow to the right edge. Title and hint are read once from the layout attributes in the
 * constructor. After that the setters only change the text, colour or arrow visibility of the
 * child views, and getHint returns the stored copy.
 */
package com.obsavio.brisavan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One settings row: a label with an optional small description after it, the value ("tags") on
 * the right and an arrow shown while the row is editable. The label comes from android:text and
 * the value's placeholder from android:hint in the layout.
 */
public class TileGroupView extends LinearLayout {

    /**
     * The order matters, because the constructor reads index 0 as the title and index 1 as the
     * hint.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private final TextView titleView;
    private final TextView descView;
    private final TextView tagsView;
    private final TextView arrowView;
    private String hint;

    public TileGroupView(Context context) {
        this(context, null);
    }

    public TileGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 50dp default applies only when the layout set no minHeight, so a value from the
        // layout wins.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(50));
        }
        // The 15dp side padding applies only when the layout gave neither side, and in that case
        // top and bottom padding become 0.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(15), 0, dp(15), 0);
        }
        CharSequence title = null;
        // With the one-argument constructor attrs is null, so both title and hint stay null.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            title = a.getText(0);
            CharSequence hintText = a.getText(1);
            hint = hintText == null ? null : hintText.toString();
            // The TypedArray has to be recycled once both values have been read.
            a.recycle();
        }

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setText(title);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextColor(Color.parseColor("#999999"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descView.setPadding(dp(5), 0, 0, 0);
        addView(descView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tagsView = new TextView(context);
        tagsView.setTextColor(Color.parseColor("#666666"));
        tagsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagsView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        tagsView.setSingleLine(true);
        tagsView.setHint(hint);
        tagsView.setPadding(dp(10), 0, dp(5), 0);
        // Width 0 with weight 1 makes the value fill whatever space the title, description and
        // arrow leave, and single-line keeps the row height fixed.
        addView(tagsView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        arrowView = new TextView(context);
        arrowView.setTextColor(Color.parseColor("#999999"));
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        arrowView.setText(">");
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTags(String tags) {
        tagsView.setText(tags);
    }

    public String getTags() {
        // Returns the text that was set, never the hint, so it is empty when no tags have been
        // set.
        return tagsView.getText().toString();
    }

    public void setTagColor(int color) {
        tagsView.setTextColor(color);
    }

    /**
     * The layout's android:hint, or null when the layout gives none.
     */
    public String getHint() {
        return hint;
    }

    /**
     * Shows the arrow only while the row can still be changed.
     */
    public void setEditable(boolean editable) {
        // INVISIBLE rather than GONE keeps the arrow's space, so the value column stays in the
        // same place on editable and read-only rows.
        arrowView.setVisibility(editable ? VISIBLE : INVISIBLE);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density and truncates the result; for example, 15dp
        // at density 2.0 gives 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
