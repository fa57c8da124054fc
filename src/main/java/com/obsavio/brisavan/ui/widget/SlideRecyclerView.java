/*
 * Adds a swipe-to-open menu to RecyclerView rows by scrolling the touched row's own content.
 * onInterceptTouchEvent records the down point, finds the row and its menu width, and claims the
 * gesture once a horizontal move passes touchSlop. onTouchEvent then scrolls that row and, on
 * release, starts a Scroller animation that computeScroll applies frame by frame. A new down
 * aborts any running animation before anything else.
 */
package com.obsavio.brisavan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide left to show a menu. A row's menu is every child of the row after
 * the first, laid out to the right of the first; sliding past half of the menu width opens it,
 * less closes it. Only one row is open at a time.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private final Scroller scroller;

    /**
     * touchedItem is the row under the latest down; openItem is the row last left open, or null.
     */
    private View touchedItem;
    private View openItem;
    /**
     * Recomputed on every down, so a row whose menu children change width is measured afresh.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean sliding;

    public SlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                touchedItem = findChildViewUnder(e.getX(), e.getY());
                // Touching anywhere but the open row closes it.
                if (openItem != null && openItem != touchedItem) {
                    closeMenu();
                }
                // A row without menu children gives 0, which makes the move check below leave the
                // gesture to normal list scrolling.
                menuWidth = menuWidthOf(touchedItem);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // Needs a menu, a move past touchSlop and more horizontal than vertical travel:
                // with slop 16, dx 30 and dy 10 slides the row, while dx 30 and dy 40 scrolls the
                // list.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    lastX = e.getX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (sliding && touchedItem != null) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises scrollX; the clamp keeps it between 0 and the
                    // menu width.
                    int target = (int) (touchedItem.getScrollX() + lastX - e.getX());
                    touchedItem.scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                    lastX = e.getX();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    sliding = false;
                    int scrollX = touchedItem.getScrollX();
                    // With a 200 px menu, a release at scrollX 120 snaps to 200 and opens; a
                    // release at 90 snaps back to 0.
                    int end = scrollX > menuWidth / 2 ? menuWidth : 0;
                    scroller.startScroll(scrollX, 0, end - scrollX, 0, 200);
                    openItem = end == 0 ? null : touchedItem;
                    invalidate();
                    return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs each frame until the scroller ends, moving touchedItem, the row the animation was
        // started for.
        if (scroller.computeScrollOffset() && touchedItem != null) {
            touchedItem.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * Closes the open row at once; does nothing when no row is open.
     */
    public void closeMenu() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (openItem != null) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
        // A row left half open by an unfinished slide is closed too.
        if (touchedItem != null && touchedItem.getScrollX() != 0) {
            touchedItem.scrollTo(0, 0);
        }
    }

    private int menuWidthOf(View item) {
        if (!(item instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) item;
        int width = 0;
        // Starts at 1 because child 0 is the row content; gone children take no room and are
        // skipped.
        for (int i = 1; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() != GONE) {
                width += group.getChildAt(i).getWidth();
            }
        }
        return width;
    }
}
