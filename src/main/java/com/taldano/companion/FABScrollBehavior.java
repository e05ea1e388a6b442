package com.taldano.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Custom scroll behavior for a floating action button to hide the FAB on scroll down and show it on scroll up
 */
public class FABScrollBehavior extends FloatingActionButton.Behavior {
    /**
     * This (Context, AttributeSet) constructor is what CoordinatorLayout uses when the behavior is
     * named in layout XML.
     */
    public FABScrollBehavior(Context context, AttributeSet attrs) { }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive dyConsumed means the content scrolled down. The visibility checks keep hide and
        // show from being called again while the button is already in that state. A hidden button
        // is left INVISIBLE, not GONE, since CoordinatorLayout sends no nested scroll to a GONE
        // child, and show() would never be reached.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting vertical nested scrolls is what makes onNestedScroll get called for this
        // button.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
