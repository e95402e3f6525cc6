/*
 * Draws a Drawable as the divider between items of a RecyclerView laid out by a
 * LinearLayoutManager. getItemOffsets reads the orientation from the layout manager and reserves
 * room for the divider: the drawable's intrinsic width on the left of each item for horizontal
 * lists, or its intrinsic height on top for vertical ones. onDraw does not read the layout manager
 * itself; it uses the orientation that getItemOffsets last stored in mOrientation, so it depends
 * on RecyclerView calling getItemOffsets during layout before drawing. Horizontal lists get a
 * strip to the right of every attached child; vertical lists get a strip below only some adapter
 * positions.
 */
package com.jallario.kidstuff.message.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class XDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分割线
     */
    private Drawable mDivider;
    /**
     * RecyclerView的方向
     */
    private int mOrientation;

    public XDividerItemDecoration(Drawable mDivider) {
        // 得到自定义drawable
        this.mDivider = mDivider;
    }

    /**
     * 获取分割线尺寸
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 得到RecyclerView的方向
        mOrientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        // 如果是水平方向
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // 这里使用Drawble的固有宽度作为分割线的宽度
            outRect.left = mDivider.getIntrinsicWidth();
        } // 如果是垂直方向
        else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // 这里使用Drawble的固有高度作为分割线的高度
            outRect.top = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 如果布局方向为水平
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // mOrientation is written only in getItemOffsets, so this branch follows the
            // orientation seen at the last layout pass.
            drawHorizontalDividers(c, parent);
        } // 如果布局方向为垂直
        else if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(c, parent, state);
        }
    }

    /**
     * 绘制水平方向布局的分割线
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        /**
         * 得到RecyclerView的padding值
         */
        int top = parent.getPaddingTop();
        // The divider spans the parent's height inside its top and bottom padding, so it is the
        // same height for every child.
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        /**
         * 得到RecyclerView所有的childView个数
         */
        int childSize = parent.getChildCount();
        /**
         * 遍历所有的childView，并且在每个childView的右侧绘制一条分割线
         */
        for (int i = 0; i < childSize; i++) {
            // Only attached children are visited, so dividers are drawn just for items currently
            // laid out on screen.
            View child = parent.getChildAt(i);
            /**
             * RecyclerView.LayoutParams带有leftMargin, topMargin, rightMargin, bottomMargin，
             * 即LayoutManager布局View时，View距离上下左右四个方向的像素值
             */
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            /**
             * 分割线左边界为childView的右边界加上右外边距
             */
            int left = child.getRight() + params.rightMargin;
            /**
             * 分割线右边界为左边界加上drawable的固有宽度
             */
            int right = left + mDivider.getIntrinsicWidth();
            /**
             * 设置自定义Drawable的绘制范围然后绘制
             */
            mDivider.setBounds(left, top, right, bottom);
            // The one shared drawable is re-bounded before each draw, so each child's strip uses
            // its own coordinates.
            mDivider.draw(c);
        }
    }

    /**
     * 绘制垂直方向布局的分割线
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The vertical dividers run across the parent's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // getChildCount counts only attached child views, so each child's adapter position is
        // looked up to decide whether it gets a divider.
        int childSize = parent.getChildCount();
        // 跳过前两个childView，最后一个footview也不添加分割线
        for (int i = 0; i < childSize; i++) {
            // Draws below the items at adapter positions 2 to itemCount-2. With 5 items that is
            // items 2 and 3; with 3 or fewer, nothing is drawn.
            View child = parent.getChildAt(i);
            // A child that is being removed can report RecyclerView.NO_POSITION (-1). That is
            // below 2, so the check below skips it.
            int position = parent.getChildAdapterPosition(child);
            if (position < 2 || position >= state.getItemCount() - 1) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts under the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
