/*
 * Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served by any
 * registry): the direction the items are laid out and paged in.
 */
package com.yarolegovich.discretescrollview;

import android.support.v7.widget.LinearLayoutManager;

public enum Orientation {
    HORIZONTAL(LinearLayoutManager.HORIZONTAL), VERTICAL(LinearLayoutManager.VERTICAL);

    final int recyclerOrientation;

    Orientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
