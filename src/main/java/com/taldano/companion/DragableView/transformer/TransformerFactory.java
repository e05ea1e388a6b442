package com.taldano.companion.DragableView.transformer;

import android.view.View;

public class TransformerFactory {
    // useful for generate different type of animation
    public Transformer getTransformer(boolean resize, View view, View parent) {
        // False builds a ScaleTransformer, true a ResizeTransformer; both get the two views.
        return (!resize) ? (new ScaleTransformer(view, parent)) : (new ResizeTransformer(view, parent));
    }
}
