/*
 * Snaps a floating view to whichever corner of its parent lies closest to the view's centre. It
 * does this with a 700 ms TranslateAnimation, then commits the final position. Each method picks a
 * quadrant by comparing the view's centre with half the parent's width and height. It then plays a
 * translation by the offset, and on the animation's end clears the animation and sets the view's
 * real X and Y. Without that last step the view would only be drawn at the corner while its layout
 * position stayed put. The two methods differ only in how they use the parent's left and top
 * offsets.
 */
package com.taldano.companion;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class FloatingViewHandler {

    static void moveToCorner(View parent_v, final View target_v) {

        // The centre is taken relative to the parent by subtracting its left/top. getWidth()/2 is
        // integer division, so a width of 201 adds 100.
        float targetCenterX = target_v.getX() + target_v.getWidth() / 2 - parent_v.getLeft();
        float targetCenterY = target_v.getY() + target_v.getHeight() / 2 - parent_v.getTop();

        float parentWidth = parent_v.getWidth();
        float parentHeight = parent_v.getHeight();

        final float x,y;

        // Example: in a 1000x2000 parent at top 0, a 200x200 view at (700,300) has centre
        // (800,400). That is right and upper, so it goes to x=800, y=0, moving by (100,-300).
        if (targetCenterX > parentWidth / 2){
            if (targetCenterY > parentHeight / 2){
                x = parentWidth - target_v.getWidth();
                // Bottom targets add the parent's top so that y is in the same coordinates as
                // target_v.getY().
                y = (parentHeight - target_v.getHeight()) + parent_v.getTop();
            } else {
                x = parentWidth - target_v.getWidth();
                y = parent_v.getTop();
            }
        } else {
            if (targetCenterY > parentHeight / 2){
                x = parent_v.getX();
                y = (parentHeight - target_v.getHeight()) + parent_v.getTop();
            } else {
                x = parent_v.getX();
                y = parent_v.getTop();
            }
        }

        float currentX = target_v.getX();
        float currentY = target_v.getY();

        float distanceX = x-currentX;
        float distanceY = y-currentY;

        // The offsets are relative to where the view now sits, so the animation starts at 0 and
        // ends at the distance to the corner.
        TranslateAnimation animation = new TranslateAnimation(0,distanceX , 0, distanceY);

        animation.setDuration(700);
        // Keeps the view drawn at the end point until onAnimationEnd moves it there for real,
        // which avoids a jump back to the start.
        animation.setFillAfter(true);
        target_v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target_v.clearAnimation();
                // After clearAnimation the translation is gone, so setting X/Y is what leaves the
                // view at the corner for layout and touch.
                target_v.setX(x);
                target_v.setY(y);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    static void moveToCornerDecelerate(View parent_v, final View target_v) {

        // Unlike moveToCorner, the centre here is not offset by the parent's left/top.
        float targetCenterX = target_v.getX() + target_v.getWidth() / 2;
        float targetCenterY = target_v.getY() + target_v.getHeight() / 2;

        float parentWidth = parent_v.getWidth();
        float parentHeight = parent_v.getHeight();


        final float x,y;

        if (targetCenterX > parentWidth / 2){
            if (targetCenterY > parentHeight / 2){
                x = parentWidth - target_v.getWidth();
                // Bottom corners use the parent height without adding its top. Top corners still
                // use parent_v.getTop().
                y = parentHeight - target_v.getHeight();
            } else {
                x = parentWidth - target_v.getWidth();
                y = parent_v.getTop();
            }
        } else {
            if (targetCenterY > parentHeight / 2){
                x = parent_v.getX();
                y = parentHeight - target_v.getHeight();
            } else {
                x = parent_v.getX();
                y = parent_v.getTop();
            }
        }

        float currentX = target_v.getX();
        float currentY = target_v.getY();

        float distanceX = x-currentX;
        float distanceY = y-currentY;


        TranslateAnimation animation = new TranslateAnimation(0,distanceX , 0, distanceY);

        animation.setDuration(700);
        animation.setFillAfter(true);
        target_v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same commit step as in moveToCorner: drop the animation, then place the view at
                // the chosen corner.
                target_v.clearAnimation();
                target_v.setX(x);
                target_v.setY(y);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }
}
