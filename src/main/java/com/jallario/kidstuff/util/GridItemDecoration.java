package com.jallario.kidstuff.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Grid spacing for a three-column list whose first two adapter positions get no offset.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    int leftNRightOff = 0;
    int topNBottomOff = 0;

    /**
     * Outer edges get the full gap and inner edges get half, so two neighbours together add up to
     * one full gap.
     */
    private Rect calculateGap(int index, int count, int leftGap, int rightGap,
                              int topGap, int bottomGap) {

        // column of the item in a three-column grid: 1, 2, or 0 for the last column
        int columns;
        // Both branches give (index + 1) % 3, so index 0, 1, 2 map to columns 1, 2, 0.
        if (index < 2) {
            columns = (index + 1 + 3) % 3;
        } else {
            columns = (index + 1) % 3;
        }

        // The first row keeps its full top gap.
        if (index < 3) {
            bottomGap /= 2;
        } else if (index / 3 >= (count - 1) / 3) {
            // The last row keeps its full bottom gap. For count 5 and index 3 (column 1), 3 / 3 =
            // 1 >= 4 / 3 = 1, so only the top gap is halved.
            topGap /= 2;
        } else {
            topGap /= 2;
            bottomGap /= 2;
        }

        // Column 1 keeps the full left gap, column 0 keeps the full right gap, and column 2 is
        // halved on both sides.
        if (columns == 1) {
            rightGap /= 2;
        } else if (columns == 2) {
            leftGap /= 2;
            rightGap /= 2;
        } else {
            leftGap /= 2;
        }

        return new Rect(leftGap, topGap, rightGap, bottomGap);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Computed on the first call only. At density 2.0, 16dp becomes 32px and 10dp becomes
        // 20px, with the fraction truncated.
        if(leftNRightOff <= 0 ){
            leftNRightOff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        }
        if(topNBottomOff <= 0 ){
            topNBottomOff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
        }

        int position= parent.getChildAdapterPosition(view);
        // Positions 0 and 1, and NO_POSITION (-1), leave outRect as passed in. Grid indexes are
        // shifted down by 2 to match; the layout manager already counts only the grid items.
        if (position > 1) {
            outRect.set(calculateGap(position-2, parent.getLayoutManager().getItemCount(), leftNRightOff, leftNRightOff,
                    topNBottomOff, topNBottomOff));
        }
    }

}
