/*
 * Frame layout that paints a translucent color over its children while disabled. onMeasure keeps
 * mMaskRect at the measured size, and dispatchDraw fills it after the children, so the mask covers
 * them; setMaskColor swaps the color and redraws.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskEnableLayout extends FrameLayout {

    /**
     * Packed ARGB: alpha 0x80 over white, so the mask is about half transparent.
     */
    private static final int DEFAULT_MASK_COLOR = 0x80FFFFFF;

    private Paint mMaskPaint = new Paint();
    private Rect mMaskRect = new Rect();

    public MaskEnableLayout(Context context) {
        super(context);
        init();
    }

    public MaskEnableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskEnableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(DEFAULT_MASK_COLOR);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the rectangle lands on top of them.
        super.dispatchDraw(canvas);
        if (!isEnabled()) {
            int layerId = canvas.save();
            canvas.drawRect(mMaskRect, mMaskPaint);
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rect is in the layout's own coordinates, from its top-left corner to the measured width
        // and height.
        mMaskRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setMaskColor(int color) {
        mMaskPaint.setColor(color);
        invalidate();
    }

}
