/*
 * Scales each card by its distance from the centre: at offset 0 the X scale is 1.0 and the Y scale
 * 0.865; at offset ±1 both scales equal minScale.
 */
package com.jallario.kidstuff.index;

import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;
import com.yarolegovich.discretescrollview.transform.Pivot;

public class CustomScrollItemTransformer implements DiscreteScrollItemTransformer {
    private float maxMinDiff;
    private float minScale;
    private Pivot pivotX;
    private Pivot pivotY;

    public CustomScrollItemTransformer() {
        this.pivotX = Pivot.X.CENTER.create();
        this.pivotY = Pivot.Y.CENTER.create();
        this.minScale = 0.8f;
        this.maxMinDiff = 0.2f;
    }

    /**
     * Keeps maxMinDiff at 1 - minScale, so the centred card's X scale stays 1.0; Y uses a fixed
     * 0.065 boost.
     */
    public void setMinScale(float f) {
        this.minScale = f;
        this.maxMinDiff = 1.0f - f;
    }

    @Override
    public void transformItem(View view, float f) {
        this.pivotX.setOn(view);
        this.pivotY.setOn(view);
        float abs = 1.0f - Math.abs(f);
        view.setScaleX((this.maxMinDiff * abs) + this.minScale);
        view.setScaleY((0.065f * abs) + this.minScale);
    }
}
