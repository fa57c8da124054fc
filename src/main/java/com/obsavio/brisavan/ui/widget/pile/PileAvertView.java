/*
 * Rebuilds its children on every setAvertImages call, making one fixed-size ImageView per url on a
 * white oval background. Every avatar after the first gets a negative left margin so that it
 * overlaps the one before. Image loading is handed to ImageLoader.loadAvatar.
 */
package com.obsavio.brisavan.ui.widget.pile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisavan.util.ImageLoader;

import java.util.List;

/**
 * Row of round avatars, each overlapping the one before it by a third of its width.
 */
public class PileAvertView extends LinearLayout {

    public PileAvertView(Context context) {
        this(context, null);
    }

    public PileAvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the avatars with one per url, in order; later ones are drawn over earlier ones.
     */
    public void setAvertImages(List<String> urls) {
        // Earlier avatars are cleared first, so passing null leaves the row empty.
        removeAllViews();
        if (urls == null) {
            return;
        }
        int size = dp(24);
        int border = dp(1);
        for (int i = 0; i < urls.size(); i++) {
            ImageView avatar = new ImageView(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setColor(Color.WHITE);
            avatar.setBackground(ring);
            // The 1dp padding leaves the white oval showing around the picture as a thin border.
            avatar.setPadding(border, border, border, border);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                // Integer division gives the overlap; for example, 24dp at density 3 is 72px, so
                // the margin is -24px.
                lp.leftMargin = -size / 3;
            }
            addView(avatar, lp);
            ImageLoader.loadAvatar(getContext(), avatar, urls.get(i));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
