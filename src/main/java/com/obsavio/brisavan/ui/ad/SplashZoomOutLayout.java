/*
 * Holds a splash ad as a small floating box with rounded corners that the user can drag inside its
 * parent. The box stays edgeMargin away from the parent's edges and snaps to the left or right
 * side when released. The drag limits are measured once after attachment. onInterceptTouchEvent
 * records the finger offset on down, moves the box on each move and snaps it on up. If the finger
 * moved past the touch slop, it claims the gesture so the drag doesn't count as a tap on the
 * child.
 */
package com.obsavio.brisavan.ui.ad;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 这是支持缩小悬浮的自定义布局
 */
public class SplashZoomOutLayout extends FrameLayout {

    /**
     * View position minus finger raw position at ACTION_DOWN; adding it to later raw coordinates
     * keeps the grab point under the finger.
     */
    private float offsetX;

    private float offsetY;

    /**
     * Movement summed per axis since down, compared with touchSlop to tell a drag from a tap.
     */
    private float totalMoveX;

    private float totalMoveY;

    /**
     * Largest allowed left/top positions; 0 until the posted measurement runs.
     */
    private int maxX;

    private int maxY;

    private int edgeMargin;

    private final int touchSlop;

    public SplashZoomOutLayout(Context context, int edgeMargin) {
        super(context);
        // 设置圆角
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);
        setBackgroundDrawable(gd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }
        this.edgeMargin = edgeMargin;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the parent and this view are laid out and report real sizes.
        post(new Runnable() {
            @Override
            public void run() {
                View parentView = (View) getParent();

                if (parentView == null) {
                    return;
                }

                int parentWidth = parentView.getWidth();

                int parentHeight = parentView.getHeight();

                maxY = parentHeight - getHeight() - edgeMargin;

                maxX = parentWidth - getWidth() - edgeMargin;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 更新当前移动的 X/Y 坐标
                float moveX = ev.getRawX() + offsetX;
                float moveY = ev.getRawY() + offsetY;

                totalMoveX += Math.abs(moveX - getX());
                totalMoveY += Math.abs(moveY - getY());

                if (moveX < edgeMargin) {
                    moveX = edgeMargin;
                } else if (moveX > maxX) {
                    moveX = maxX;
                }
                if (moveY < edgeMargin) {
                    moveY = edgeMargin;
                } else if (moveY > maxY) {
                    moveY = maxY;
                }
                animate().x(moveX).y(moveY).setDuration(0).start();
                break;
            case MotionEvent.ACTION_UP:
                // 根据位置吸附到左侧或右侧边缘
                float moveXUp = ev.getRawX() + offsetX;
                // Doubling compares the position with half of maxX: with maxX 600, x 250 becomes
                // 500 and snaps to edgeMargin, while x 350 becomes 700 and snaps to maxX.
                moveXUp = moveXUp * 2;
                if (moveXUp > maxX) {
                    moveXUp = maxX;
                } else {
                    moveXUp = edgeMargin;
                }
                animate().x(moveXUp).setDuration(0).start();
                // Returning true takes the rest of the gesture from the child once the drag has
                // passed the slop.
                if (totalMoveX > touchSlop || totalMoveY > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // 记录移动的偏移位置
                offsetX = getX() - ev.getRawX();
                offsetY = getY() - ev.getRawY();
                totalMoveX = 0;
                totalMoveY = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
