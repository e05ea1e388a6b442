package com.taldano.companion.DragableView.transformer;

import android.view.View;

/**
 * Shapes the top view of a DraggableView for a drag offset between 0 (maximized) and 1
 * (minimized into the bottom-right corner at 1 / SCALE_FACTOR of its size).
 */
public abstract class Transformer {

    protected static final float SCALE_FACTOR = 2f;

    protected final View view;
    /** Gap to the parent's right and bottom edges when minimized, in px. */
    protected final int margin;
    protected int originalHeight;

    protected Transformer(View view, View parent) {
        this.view = view;
        this.margin = Math.round(8 * view.getResources().getDisplayMetrics().density);
    }

    public abstract void update(float offset);

    /** The maximized height: the one last set, else the current one. */
    public int getOriginalHeight() {
        return originalHeight > 0 ? originalHeight : view.getHeight();
    }

    public void setOriginalHeight(int height) {
        originalHeight = height;
    }

    protected float scale(float offset) {
        return 1 - offset * (1 - 1 / SCALE_FACTOR);
    }
}
