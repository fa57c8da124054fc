/*
 * Draws a six-box password field and collects digits from a PwdInputMethodView. setInputMethodView
 * installs a keypad receiver that appends or deletes one character of pwd and invalidates, and
 * onDraw reads that buffer to draw one dot per character. No digit arrives before
 * setInputMethodView is called, and the password is only delivered if setInputCallBack was called
 * before the sixth digit.
 */
package com.obsavio.brisavan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Six password boxes. Digits come from the PwdInputMethodView set with setInputMethodView and are
 * drawn as dots; once the sixth digit is in, the input callback gets the whole password.
 */
public class PayPwdView extends View {

    private static final int PWD_LENGTH = 6;

    /**
     * Digits entered so far; never longer than PWD_LENGTH, since appends stop at six.
     */
    private final StringBuilder pwd = new StringBuilder();
    private InputFinishListener inputCallBack;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface InputFinishListener {
        void onInputFinish(String password);
    }

    public PayPwdView(Context context) {
        this(context, null);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        borderPaint.setStrokeWidth(dp(1));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#222222"));
    }

    public void setInputMethodView(PwdInputMethodView inputMethodView) {
        inputMethodView.setInputReceiver(new PwdInputMethodView.InputReceiver() {
            @Override
            public void receive(String key) {
                // KEY_DELETE is "-1", so it has to be caught here before it could be appended as a
                // digit.
                if (PwdInputMethodView.KEY_DELETE.equals(key)) {
                    if (pwd.length() > 0) {
                        pwd.deleteCharAt(pwd.length() - 1);
                        invalidate();
                    }
                    return;
                }
                // Further digits are ignored once six are in.
                if (pwd.length() >= PWD_LENGTH) {
                    return;
                }
                pwd.append(key);
                invalidate();
                // Fires only on the step that reaches six; the buffer is not cleared, so deleting
                // one digit and typing again fires it once more.
                if (pwd.length() == PWD_LENGTH && inputCallBack != null) {
                    inputCallBack.onInputFinish(pwd.toString());
                }
            }
        });
    }

    public void setInputCallBack(InputFinishListener inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Square boxes unless the layout fixes the height.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / PWD_LENGTH;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = borderPaint.getStrokeWidth() / 2;
        // Subtracting one stroke width before dividing makes the six boxes run from the centre of
        // the left stroke to the centre of the right one; a 601 px width with a 1 px stroke gives
        // boxWidth 100.
        float boxWidth = (getWidth() - borderPaint.getStrokeWidth()) / (float) PWD_LENGTH;
        float height = getHeight();
        rect.set(half, half, getWidth() - half, height - half);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < PWD_LENGTH; i++) {
            float x = half + boxWidth * i;
            canvas.drawLine(x, 0, x, height, borderPaint);
        }
        // An eighth of the box's shorter side; a 100 by 100 box gives a radius of 12.5.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < pwd.length(); i++) {
            canvas.drawCircle(half + boxWidth * i + boxWidth / 2, height / 2, radius, dotPaint);
        }
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
