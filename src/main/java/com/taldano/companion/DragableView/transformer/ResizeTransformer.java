package com.taldano.companion.DragableView.transformer;

import android.view.View;
import android.view.ViewGroup;

/**
 * Changes the view's layout size, keeping its bottom-right corner in place.
 */
public class ResizeTransformer extends Transformer {

    private int originalWidth;

    public ResizeTransformer(View view, View parent) {
        super(view, parent);
    }

    @Override
    public void update(float offset) {
        if (view.getWidth() == 0) return;
        if (originalWidth == 0) originalWidth = view.getWidth();
        if (originalHeight == 0) originalHeight = view.getHeight();
        float s = scale(offset);
        int width = Math.round(originalWidth * s);
        int height = Math.round(originalHeight * s);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a real change asks for a new layout, so updating from onLayout does not loop.
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
        view.setTranslationX(originalWidth - width - margin * offset);
        view.setTranslationY(originalHeight - height - margin * offset);
    }
}
