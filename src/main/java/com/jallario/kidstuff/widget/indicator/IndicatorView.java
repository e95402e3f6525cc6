/*
 * Draws count dots of radius 3 dp, 8 dp apart and centred in the view, with the dot at
 * currentIndex in opaque white and the rest in translucent white. setCount resizes and redraws
 * and, while auto is on, hides the view for zero or one page; setCurrentIndex only redraws.
 */
package com.jallario.kidstuff.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots; the dot of the current page is drawn solid.
 */
public class IndicatorView extends View {

    private int count;
    private int currentIndex;
    /** When true the view hides itself while there is at most one page. */
    private boolean auto = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 2 the radius is 6 px and the spacing 16 px.
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // An index past the new count goes back to the first dot.
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        if (auto) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout around it does not
            // shift.
            setVisibility(count <= 1 ? INVISIBLE : VISIBLE);
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        invalidate();
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count diameters plus count - 1 gaps: 5 dots at density 2 give 5 * 12 + 4 * 16 =
        // 124 px, plus padding; 0 dots give only the padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        // Starting at the first dot's centre, offset by half the spare width, centres the whole
        // row; padding is not used when drawing.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // 0x66FFFFFF is white with alpha 0x66, so the other dots are partly transparent.
            paint.setColor(i == currentIndex ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
