/*
 * Stand-in for Fresco's zoomable sample code (not served by any registry): like the default
 * controller, but the image follows the fingers freely and springs back inside the limits with a
 * short animation when the gesture ends.
 */
package com.facebook.samples.zoomable;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

public class AnimatedZoomableController extends DefaultZoomableController {
    private ValueAnimator animator;

    public static AnimatedZoomableController newInstance() {
        return new AnimatedZoomableController();
    }

    @Override
    protected boolean limitWhileMoving() {
        return false;
    }

    @Override
    protected void settle(Matrix target) {
        if (animator != null) animator.cancel();
        final float[] from = new float[9], to = new float[9], now = new float[9];
        getTransform().getValues(from);
        target.getValues(to);
        final Matrix step = new Matrix();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    now[i] = from[i] + (to[i] - from[i]) * f;
                }
                step.setValues(now);
                setTransform(step);
            }
        });
        animator.start();
    }
}
