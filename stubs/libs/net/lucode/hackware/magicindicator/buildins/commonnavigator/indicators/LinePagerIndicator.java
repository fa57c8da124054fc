// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator, not served
// here): a rounded line under the selected title that slides with the pager. MODE_EXACTLY draws a
// fixed-width line centred under the title; any other mode spans the title less xOffset each side.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Collections;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * The library also has MODE_MATCH_EDGE and MODE_WRAP_CONTENT, which sizes the line to the
     * title's content; here every mode but MODE_EXACTLY spans the title less xOffset.
     */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float lineHeight;
    private final float lineWidth;
    private int mode;
    private float xOffset;
    private float roundRadius;
    private int[] colors = {Color.RED};
    private List<View> titles = Collections.emptyList();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 16 * density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors;
            invalidate();
        }
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    private float left(View title) {
        return mode == MODE_EXACTLY ? (title.getLeft() + title.getRight() - lineWidth) / 2 : title.getLeft() + xOffset;
    }

    private float right(View title) {
        return mode == MODE_EXACTLY ? (title.getLeft() + title.getRight() + lineWidth) / 2 : title.getRight() - xOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        View from = titles.get(Math.min(position, titles.size() - 1));
        View to = titles.get(Math.min(position + 1, titles.size() - 1));
        float l = left(from) + (left(to) - left(from)) * offset;
        float r = right(from) + (right(to) - right(from)) * offset;
        rect.set(l, getHeight() - lineHeight, r, getHeight());
        // The library blends this position's color into the next one's by the scroll fraction;
        // here the color jumps from one to the next.
        paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
