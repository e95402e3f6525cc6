package com.jallario.kidstuff.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SchoolToolsItemDecoration extends RecyclerView.ItemDecoration {
    private int mTopSpace;

    public SchoolToolsItemDecoration(int padHeight) {
        mTopSpace=padHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions 2, 5 and 8 get a full right gap and a half left gap. The top gap is always the
        // full padHeight.
        if ((position+1)%3 == 0){
            outRect.top = mTopSpace;
            outRect.right = mTopSpace;
            outRect.left=mTopSpace/2;
        }else {
            // Of the remaining positions, first-column ones (0, 3, 6) get a full left gap. Middle ones (1, 4,
            // 7) get half on both sides, using integer division, so 15 gives 7.
            if (position%3==0){
                outRect.top = mTopSpace;
                outRect.left = mTopSpace;
                outRect.right = mTopSpace/2;
            }else {
                outRect.top = mTopSpace;
                outRect.left = mTopSpace/2;
                outRect.right = mTopSpace/2;
            }
        }



    }
}
