package com.taldano.companion.DragableView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.taldano.companion.DragableView.transformer.Transformer;
import com.taldano.companion.DragableView.transformer.TransformerFactory;

/**
 * Player pane. Its first child (the video) is dragged down to shrink into the bottom-right corner
 * and up to fill the top again; a minimized video swiped off to a side closes the pane (GONE). The
 * second child (the panel below the video) slides down and fades with the drag.
 * State and listener calls change at once in maximize/minimize/close; only the movement animates.
 */
public class DraggableView extends RelativeLayout {

    private static final int MAXIMIZED = 0, MINIMIZED = 1, CLOSED_LEFT = 2, CLOSED_RIGHT = 3;
    private static final int AXIS_NONE = 0, AXIS_X = 1, AXIS_Y = 2;

    private final ViewDragHelper dragHelper;
    private View dragView;
    private View secondView;
    private Transformer transformer;
    private DraggableListener listener;
    private int state = MAXIMIZED;
    // Offset of the top view from where the layout puts it
    private int dragLeft, dragTop;
    private int naturalLeft, naturalTop;
    // The current gesture: whether it began on the visible top view, and its main axis
    private boolean touching;
    private int axis;
    private float downX, downY;

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = getChildAt(0);
        secondView = getChildCount() > 1 ? getChildAt(1) : null;
        // Last in order, so it is drawn on top and found first under a touch.
        dragView.bringToFront();
        transformer = new TransformerFactory().getTransformer(false, dragView, this);
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    /** Sets the maximized height of the top view. */
    public void setTopViewHeight(int height) {
        ViewGroup.LayoutParams lp = dragView.getLayoutParams();
        lp.height = height;
        dragView.setLayoutParams(lp);
        transformer.setOriginalHeight(height);
    }

    public boolean isMaximized() {
        return state == MAXIMIZED;
    }

    public boolean isMinimized() {
        return state == MINIMIZED;
    }

    public void maximize() {
        moveTo(MAXIMIZED);
    }

    public void minimize() {
        moveTo(MINIMIZED);
    }

    public void closeToLeft() {
        moveTo(CLOSED_LEFT);
    }

    public void closeToRight() {
        moveTo(CLOSED_RIGHT);
    }

    private boolean isClosed() {
        return state == CLOSED_LEFT || state == CLOSED_RIGHT;
    }

    /**
     * Sets the state, slides the top view there (or puts it there at once when closing, coming
     * from closed or not laid out) and tells the listener if the state changed.
     */
    private void moveTo(int newState) {
        boolean wasClosed = isClosed();
        int oldState = state;
        state = newState;
        if (isClosed() || wasClosed || !ViewCompat.isLaidOut(this)
                || !dragHelper.smoothSlideViewTo(dragView, naturalLeft + targetLeft(), naturalTop + targetTop())) {
            snap();
        } else {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (isClosed()) setVisibility(GONE);
        if (listener == null || oldState == newState) return;
        switch (newState) {
            case MAXIMIZED: listener.onMaximized(); break;
            case MINIMIZED: listener.onMinimized(); break;
            case CLOSED_LEFT: listener.onClosedToLeft(); break;
            default: listener.onClosedToRight();
        }
    }

    private int targetLeft() {
        return state == CLOSED_LEFT ? -getWidth() : state == CLOSED_RIGHT ? getWidth() : 0;
    }

    private int targetTop() {
        return state == MAXIMIZED ? 0 : range();
    }

    /** How far the top view moves down from maximized to minimized. */
    private int range() {
        return Math.max(0, getHeight() - naturalTop - transformer.getOriginalHeight());
    }

    private void snap() {
        dragHelper.abort();
        dragLeft = targetLeft();
        dragTop = targetTop();
        dragView.offsetLeftAndRight(naturalLeft + dragLeft - dragView.getLeft());
        dragView.offsetTopAndBottom(naturalTop + dragTop - dragView.getTop());
        applyTransform();
    }

    private void applyTransform() {
        int range = range();
        float offset = range > 0 ? Math.max(0f, Math.min(1f, dragTop / (float) range)) : (state == MAXIMIZED ? 0 : 1);
        transformer.update(offset);
        if (secondView != null) {
            secondView.setTranslationY(dragTop);
            secondView.setAlpha(1 - offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        naturalLeft = dragView.getLeft();
        naturalTop = dragView.getTop();
        // Outside a drag or slide the top view sits where its state puts it (sizes may have changed).
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            dragLeft = targetLeft();
            dragTop = targetTop();
        }
        dragView.offsetLeftAndRight(dragLeft);
        dragView.offsetTopAndBottom(dragTop);
        applyTransform();
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!track(ev)) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) return false;
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * Follows a gesture; true while it started on the top view as shown (scaled). Touches beside
     * a minimized video go to the views behind.
     */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect hit = new Rect();
            dragView.getHitRect(hit);
            touching = hit.contains((int) ev.getX(), (int) ev.getY());
            downX = ev.getX();
            downY = ev.getY();
            axis = AXIS_NONE;
        } else if (axis == AXIS_NONE && Math.hypot(ev.getX() - downX, ev.getY() - downY) > dragHelper.getTouchSlop()) {
            axis = Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY) ? AXIS_X : AXIS_Y;
        }
        return touching;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == dragView && !isClosed();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return state == MINIMIZED ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return range();
        }

        /** Sideways only from minimized, on a sideways gesture. */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return axis == AXIS_X && state == MINIMIZED ? left : child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return axis == AXIS_X ? child.getTop() : Math.max(naturalTop, Math.min(top, naturalTop + range()));
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            dragLeft = left - naturalLeft;
            dragTop = top - naturalTop;
            applyTransform();
        }

        /** Goes to the state nearest to where a quarter second more of the fling would end. */
        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            float x = dragLeft + xvel / 4, third = getWidth() / 3f;
            boolean sideways = axis == AXIS_X && state == MINIMIZED;
            if (sideways && x < -third) closeToLeft();
            else if (sideways && x > third) closeToRight();
            else if (sideways || dragTop + yvel / 4 > range() / 2f) minimize();
            else maximize();
        }
    }
}
