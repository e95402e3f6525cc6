/*
 * Builds drawables in code: a filled rounded rectangle from a color and a corner radius, and a
 * two-entry state selector that shows one drawable when a given state is set and another
 * otherwise.
 */
package com.jallario.kidstuff.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * <br/>类描述:  drawable工具类
 */
public class DrawableUtils {

    /**
     * radius is in pixels and is widened to float, so 8 gives a corner radius of 8.0 px on every
     * corner.
     */
    public static GradientDrawable getGradientDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 根据当前状态，获取对应的drawable
     *
     * @param drawableStates 对应的状态，见StateListDrawable
     * @param normalDrawable 非该状态时的Drawable
     * @param stateMatchedDrawable 该状态时的Drawable
     * @return 状态选择器
     */
    public static StateListDrawable getSelector(int drawableStates, Drawable normalDrawable, Drawable stateMatchedDrawable) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The state entry must come first, because StateListDrawable uses the first entry that
        // matches and the empty set added next matches every state. With
        // android.R.attr.state_pressed, for example, stateMatchedDrawable shows only while the
        // view is pressed.
        stateDrawable.addState(new int[]{drawableStates}, stateMatchedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        return stateDrawable;
    }
}
