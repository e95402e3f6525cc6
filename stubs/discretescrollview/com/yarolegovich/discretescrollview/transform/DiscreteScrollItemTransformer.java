/*
 * Stand-in for DiscreteScrollView (not served by any registry): changes an item's look by its
 * distance from the centre, position 0 being the current item and -1/1 its neighbours.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
