package com.jallario.kidstuff.message.divider;

import android.graphics.drawable.Drawable;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The list divider drawn below each data row: the same as XRecyclerView's own divider, under the
 * name the radio lists use.
 */
public class DividerItemDecoration extends XRecyclerView.DividerItemDecoration {

    public DividerItemDecoration(Drawable divider) {
        super(divider);
    }
}
