/*
 * Provides a focusable popup that closes when the user touches outside it and can be shown below
 * an anchor view, centered on it horizontally. showUnderView wraps the given content in a new
 * FrameLayout, measures it and shifts the drop-down by half the difference between the two widths.
 */
package com.taldano.companion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

@SuppressWarnings("unused")
class PopupView extends PopupWindow {
    PopupView(Context mContext) {
        super(mContext);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Elevation exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) this.setElevation(10.0f);

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches dismiss the popup and are consumed; every other event returns
                // false so the popup handles it as usual.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each call sets a new background and a new content root.
     */
    void showUnderView(View anchorView, View popupView) {
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        FrameLayout root = new FrameLayout(anchorView.getContext());

        // Add view to the popup's FrameLayout.
        root.addView(popupView);

        // Make this PopupWindow show the FrameLayout.
        setContentView(root);

        // Calculate top left coordinates of anchorView.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // Measure the content to get its width.
        final int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Unspecified specs let the content take its natural size, so the width read below is the
        // size it asks for, not a limit.
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        root.measure(widthSpec, heightSpec);
        int popupWidth = root.getMeasuredWidth();

        // Center the popup horizontally under the anchor view.
        int xOffset = -(popupWidth / 2) + (anchorView.getWidth() / 2);

        // For a 300 px popup and a 100 px anchor, xOffset is -150 + 50 = -100, which puts the
        // popup's center over the anchor's center.
        showAsDropDown(anchorView, xOffset, 0);
    }
}
