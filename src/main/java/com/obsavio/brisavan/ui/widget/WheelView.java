package com.obsavio.brisavan.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obsavio.brisavan.ui.bean.ChouJiangBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Prize wheel drawn from a list of prizes, one equal sector each, clockwise from the pointer at
 * the top, in alternating colours with the prize's name. rotate(index) spins several turns and
 * stops with that prize under the pointer, then reports the prize id to the listener.
 */
public class WheelView extends View {

    private static final int[] SECTOR_COLORS = {Color.parseColor("#FFF4D6"), Color.parseColor("#FFD96A")};
    private static final int TURNS = 6;
    private static final long DURATION = 4000;

    private final List<ChouJiangBean> data = new ArrayList<>();
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    private WheelListener listener;
    private ValueAnimator animator;
    /**
     * Clockwise turn of the wheel in degrees, kept within 0..360 between spins.
     */
    private float angle;

    public interface WheelListener {
        /**
         * Called when the wheel has stopped, with the id of the prize under the pointer.
         */
        void value(String id);

        void startRotate();
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sectorPaint.setStyle(Paint.Style.FILL);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.parseColor("#F25C3B"));
        rimPaint.setStrokeWidth(dp(6));
        textPaint.setColor(Color.parseColor("#8A2A12"));
        textPaint.setTextSize(dp(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(WheelListener listener) {
        this.listener = listener;
    }

    public List<ChouJiangBean> getAllData() {
        return data;
    }

    /**
     * Replaces the prizes and redraws. A null list empties the wheel.
     */
    public void initDataToView(List<ChouJiangBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        invalidate();
    }

    /**
     * Spins to the prize at index. Ignored while a spin is running or when index is out of range.
     */
    public void rotate(final int index) {
        if (index < 0 || index >= data.size() || (animator != null && animator.isRunning())) {
            return;
        }
        float sweep = 360f / data.size();
        // Sector index is centred under the pointer when the wheel has turned by
        // -(index + 0.5) * sweep degrees.
        float stop = ((-(index + 0.5f) * sweep) % 360 + 360) % 360;
        float delta = ((stop - angle) % 360 + 360) % 360;
        animator = ValueAnimator.ofFloat(angle, angle + TURNS * 360 + delta);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.startRotate();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                angle = angle % 360;
                invalidate();
                if (listener != null) {
                    listener.value(String.valueOf(data.get(index).getId()));
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - rimPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        int count = data.size();
        if (count > 0) {
            float sweep = 360f / count;
            canvas.save();
            canvas.rotate(angle, cx, cy);
            for (int i = 0; i < count; i++) {
                float start = -90 + i * sweep;
                sectorPaint.setColor(SECTOR_COLORS[i % 2]);
                canvas.drawArc(oval, start, sweep, true, sectorPaint);
                // the name across the sector's middle, near the rim
                canvas.save();
                canvas.rotate((i + 0.5f) * sweep, cx, cy);
                canvas.drawText(String.valueOf(data.get(i).getName()), cx, cy - radius * 0.7f, textPaint);
                canvas.restore();
            }
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, radius + rimPaint.getStrokeWidth() / 2, rimPaint);

        // Fixed pointer at the top.
        float p = dp(12);
        pointer.reset();
        pointer.moveTo(cx - p, cy - radius - p / 2);
        pointer.lineTo(cx + p, cy - radius - p / 2);
        pointer.lineTo(cx, cy - radius + p * 1.5f);
        pointer.close();
        sectorPaint.setColor(Color.parseColor("#E03C1E"));
        canvas.drawPath(pointer, sectorPaint);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
