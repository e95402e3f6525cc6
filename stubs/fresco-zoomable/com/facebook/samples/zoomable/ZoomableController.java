/*
 * Stand-in for Fresco's zoomable sample code (com.facebook.samples.zoomable, part of Fresco's
 * samples, not served by any registry): turns touch gestures into a zoom-and-pan matrix that a
 * view draws its image with.
 */
package com.facebook.samples.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ZoomableController {
    interface Listener {
        void onTransformChanged(Matrix transform);
    }

    void setEnabled(boolean enabled);

    void setListener(Listener listener);

    /** The image's rectangle in view coordinates, before the zoom transform. */
    void setImageBounds(RectF imageBounds);

    /** The area of the view the image may be moved in. */
    void setViewBounds(RectF viewBounds);

    boolean onTouchEvent(MotionEvent event);

    Matrix getTransform();

    boolean isIdentity();
}
