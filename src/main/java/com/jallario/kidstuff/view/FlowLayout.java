/*
 * A ViewGroup that places its visible children in rows, starting a new row when the next child,
 * margins included, would pass the right padding edge. onMeasure and onLayout both hand off to
 * FlowHelper, whose measure and layout apply the same wrapping rule in the same child order, so
 * the rows drawn match the size reported; FlowRadioGroup reuses the same helper. The LayoutParams
 * overrides give every child MarginLayoutParams so margins are counted in both passes.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them into a new row when a row is full.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowHelper.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is the width the parent assigned; rows wrap against it, not against the width
        // measure returned.
        FlowHelper.layout(this, r - l);
    }

    /**
     * Children inflated from XML get MarginLayoutParams, so their layout_margin attributes are
     * kept.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other LayoutParams type fails this check and is converted through
        // generateLayoutParams(LayoutParams) when the child is added.
        return p instanceof MarginLayoutParams;
    }

    /**
     * The wrapping measure and layout, shared with {@link FlowRadioGroup}.
     */
    static class FlowHelper {

        /**
         * A row's width is the sum of its children's widths with margins and its height the
         * tallest child; the total is the widest row by the sum of row heights, plus padding.
         * Example: with 300 px inside the padding and children 120, 120 and 100 wide, the rows are
         * 240 and 100, so the content width is 240.
         */
        static int[] measure(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // With an UNSPECIFIED width nothing ever wraps, so all children form one row.
            int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                    : widthSize - parent.getPaddingLeft() - parent.getPaddingRight();
            int lineWidth = 0;
            int lineHeight = 0;
            int width = 0;
            int height = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // GONE children take no space; layout skips them the same way so the rows stay
                // equal.
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = child.getLayoutParams();
                // getChildMeasureSpec combines the parent's spec, less its padding, with the
                // child's layout_width and layout_height; margins are not subtracted here but
                // added to the row afterwards.
                child.measure(getChildMeasureSpec(widthMeasureSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(), lp.width),
                        getChildMeasureSpec(heightMeasureSpec,
                                parent.getPaddingTop() + parent.getPaddingBottom(), lp.height));
                int[] margins = margins(child);
                int cw = child.getMeasuredWidth() + margins[0] + margins[2];
                int ch = child.getMeasuredHeight() + margins[1] + margins[3];
                // A child wider than maxLine still goes into an empty row (lineWidth 0), so it
                // gets a row of its own instead of wrapping again and again.
                if (lineWidth > 0 && lineWidth + cw > maxLine) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    lineWidth = 0;
                    lineHeight = 0;
                }
                lineWidth += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
            width = Math.max(width, lineWidth) + parent.getPaddingLeft() + parent.getPaddingRight();
            height += lineHeight + parent.getPaddingTop() + parent.getPaddingBottom();
            // An EXACTLY width is kept as given even if every row is narrower; otherwise
            // resolveSize caps the content width by an AT_MOST limit.
            return new int[]{
                    widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec)};
        }

        /**
         * Walks the children in the same order as measure with the same wrap test, placing each at
         * its measured size inside its margins; y moves down by the tallest height of the row just
         * finished.
         */
        static void layout(ViewGroup parent, int width) {
            int maxRight = width - parent.getPaddingRight();
            int x = parent.getPaddingLeft();
            int y = parent.getPaddingTop();
            int lineHeight = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int[] margins = margins(child);
                int cw = child.getMeasuredWidth() + margins[0] + margins[2];
                int ch = child.getMeasuredHeight() + margins[1] + margins[3];
                // x past the left padding is the counterpart of lineWidth > 0 in measure: the
                // first child of a row never wraps.
                if (x > parent.getPaddingLeft() && x + cw > maxRight) {
                    x = parent.getPaddingLeft();
                    y += lineHeight;
                    lineHeight = 0;
                }
                int left = x + margins[0];
                int top = y + margins[1];
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x += cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }

        /**
         * Margins as left, top, right, bottom; children without MarginLayoutParams count as having
         * zero margins.
         */
        private static int[] margins(View child) {
            LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                return new int[]{mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin};
            }
            return new int[4];
        }
    }
}
