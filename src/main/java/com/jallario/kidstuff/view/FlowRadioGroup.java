/*
 * A RadioGroup whose measure and layout are replaced by FlowLayout.FlowHelper, so its buttons wrap
 * into rows exactly as in FlowLayout while RadioGroup's own checking of one button at a time is
 * left as it is.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons wrap into new rows like {@link FlowLayout}.
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLayout.FlowHelper.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.FlowHelper.layout(this, r - l);
    }
}
