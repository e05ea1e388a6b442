/*
 * Shrinks the top view by scaling it around its bottom-right corner, then shifts it up and left by
 * up to one margin. Layout size is untouched, so no new layout pass is needed.
 */
package com.taldano.companion.DragableView.transformer;

import android.view.View;

/**
 * Scales the view about its bottom-right corner; its layout size stays.
 */
public class ScaleTransformer extends Transformer {

    public ScaleTransformer(View view, View parent) {
        super(view, parent);
    }

    @Override
    public void update(float offset) {
        float s = scale(offset);
        // Pivot at the bottom-right corner keeps that corner fixed while scaling; at offset 1 the
        // scale is 1 - 1 × (1 - 1/2) = 0.5.
        view.setPivotX(view.getWidth());
        view.setPivotY(view.getHeight());
        view.setScaleX(s);
        view.setScaleY(s);
        // Grows from 0 at offset 0 to a full margin at offset 1, leaving a gap to the parent's
        // right and bottom edges.
        view.setTranslationX(-margin * offset);
        view.setTranslationY(-margin * offset);
    }
}
