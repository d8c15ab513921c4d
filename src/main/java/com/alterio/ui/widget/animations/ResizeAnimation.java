/*
 * Animates a view's layout height linearly from a start to a target by rewriting its layout params
 * each frame and requesting layout. setParams must be called before the animation starts,
 * otherwise both heights stay 0.
 */
package com.alterio.ui.widget.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    private View view;
    private int startHeight, deltaHeight;

    public ResizeAnimation(View v) {
        view = v;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Example: start 100 and desired 300 give a delta of 200, so halfway through (0.5) the
        // height is 200.
        view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
        view.requestLayout();
    }

    public void setParams(int actualHeight, int desiredHeight) {
        startHeight = actualHeight;
        deltaHeight = desiredHeight - startHeight;
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(durationMillis);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
