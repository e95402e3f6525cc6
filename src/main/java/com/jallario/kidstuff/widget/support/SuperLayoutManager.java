/*
 * Lays out a RecyclerView list exactly as LinearLayoutManager does. The constructors forward their
 * arguments, and both overrides only call the superclass, so placement and measurement of children
 * are unchanged.
 */
package com.jallario.kidstuff.widget.support;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class SuperLayoutManager extends LinearLayoutManager {
    public SuperLayoutManager(Context context) {
        super(context);
    }

    public SuperLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * This is the signature RecyclerView uses to create a layout manager from XML, where
     * orientation and other settings are read from the attributes.
     */
    public SuperLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Delegates unchanged; an override here would alter where each child is placed.
     */
    @Override
    public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}
