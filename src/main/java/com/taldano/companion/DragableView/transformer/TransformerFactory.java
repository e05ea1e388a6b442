package com.taldano.companion.DragableView.transformer;

import android.view.View;

public class TransformerFactory {
    // useful for generate different type of animation
    public Transformer getTransformer(boolean resize, View view, View view1) {
        // False builds a ScaleTransformer, true a ResizeTransformer; both get the two views.
        return (!resize) ? (new ScaleTransformer(view, view1)) : (new ResizeTransformer(view, view1));
    }
}
