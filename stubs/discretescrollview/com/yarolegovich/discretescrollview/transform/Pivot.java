/*
 * Stand-in for DiscreteScrollView (not served by any registry): the point of an item that scaling
 * happens around (only the centre is used here).
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {
    private final boolean axisX;

    private Pivot(boolean axisX) {
        this.axisX = axisX;
    }

    public void setOn(View view) {
        if (axisX) {
            view.setPivotX(view.getWidth() * 0.5f);
        } else {
            view.setPivotY(view.getHeight() * 0.5f);
        }
    }

    public enum X {
        CENTER;

        public Pivot create() {
            return new Pivot(true);
        }
    }

    public enum Y {
        CENTER;

        public Pivot create() {
            return new Pivot(false);
        }
    }
}
