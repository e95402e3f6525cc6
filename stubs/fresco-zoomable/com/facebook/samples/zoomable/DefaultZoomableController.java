/*
 * Stand-in for Fresco's zoomable sample code (not served by any registry): pinch to zoom between
 * the minimum and maximum scale, drag to pan; the image is kept inside the view bounds, give or
 * take an extra allowance per axis (setExtraLimitTranlante), and the controller reports the
 * transform and the scroll metrics that follow from it.
 */
package com.facebook.samples.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public class DefaultZoomableController implements ZoomableController {
    private boolean enabled;
    private Listener listener;
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final RectF mapped = new RectF();
    private final Matrix transform = new Matrix();
    private final Matrix gestureStart = new Matrix();
    private float minScale = 1f;
    private float maxScale = 2f;
    private float extraX, extraY;
    private float startX, startY, startSpan;

    public static DefaultZoomableController newInstance() {
        return new DefaultZoomableController();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            transform.reset();
            notifyChanged();
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        minScale = minScaleFactor;
    }

    /** How far (in pixels) the image edges may be moved past the view bounds on each axis. */
    public void setExtraLimitTranlante(float x, float y) {
        extraX = x;
        extraY = y;
    }

    @Override
    public void setImageBounds(RectF bounds) {
        imageBounds.set(bounds);
    }

    @Override
    public void setViewBounds(RectF bounds) {
        viewBounds.set(bounds);
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public boolean isIdentity() {
        return transform.isIdentity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer came or went: the gesture starts again from the current transform.
                gestureStart.set(transform);
                int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                startX = centroid(event, true, skip);
                startY = centroid(event, false, skip);
                startSpan = span(event, skip);
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = centroid(event, true, -1), y = centroid(event, false, -1);
                transform.set(gestureStart);
                if (event.getPointerCount() > 1 && startSpan > 0) {
                    float scale = span(event, -1) / startSpan;
                    transform.postScale(scale, scale, startX, startY);
                }
                transform.postTranslate(x - startX, y - startY);
                if (limitWhileMoving()) {
                    limit(transform);
                }
                notifyChanged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Matrix target = new Matrix(transform);
                limit(target);
                settle(target);
                return true;
            default:
                return false;
        }
    }

    /** Whether the limits apply during the gesture (true) or only when it ends. */
    protected boolean limitWhileMoving() {
        return true;
    }

    /** Moves to the limited transform at the end of a gesture. */
    protected void settle(Matrix target) {
        setTransform(target);
    }

    protected void setTransform(Matrix matrix) {
        transform.set(matrix);
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onTransformChanged(transform);
        }
    }

    private static float centroid(MotionEvent event, boolean x, int skip) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sum += x ? event.getX(i) : event.getY(i);
            count++;
        }
        return count == 0 ? 0 : sum / count;
    }

    private static float span(MotionEvent event, int skip) {
        float cx = centroid(event, true, skip), cy = centroid(event, false, skip), sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sum += (float) Math.hypot(event.getX(i) - cx, event.getY(i) - cy);
            count++;
        }
        return count < 2 ? 0 : sum / count;
    }

    /** Clamps the scale to [min, max] and keeps the image within the view bounds plus the allowance. */
    private void limit(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float clamped = Math.max(minScale, Math.min(maxScale, scale));
        if (clamped != scale && scale > 0) {
            matrix.postScale(clamped / scale, clamped / scale, viewBounds.centerX(), viewBounds.centerY());
        }
        matrix.mapRect(mapped, imageBounds);
        matrix.postTranslate(shift(mapped.left, mapped.right, viewBounds.left, viewBounds.right, extraX),
                shift(mapped.top, mapped.bottom, viewBounds.top, viewBounds.bottom, extraY));
    }

    private static float shift(float imageStart, float imageEnd, float viewStart, float viewEnd, float extra) {
        if (imageEnd - imageStart <= viewEnd - viewStart) {
            // Smaller than the view: stays inside it (widened by the allowance).
            if (imageStart < viewStart - extra) return viewStart - extra - imageStart;
            if (imageEnd > viewEnd + extra) return viewEnd + extra - imageEnd;
        } else {
            // Larger than the view: keeps covering it (narrowed by the allowance).
            if (imageStart > viewStart + extra) return viewStart + extra - imageStart;
            if (imageEnd < viewEnd - extra) return viewEnd - extra - imageEnd;
        }
        return 0;
    }

    private RectF transformedImage() {
        transform.mapRect(mapped, imageBounds);
        return mapped;
    }

    public int computeHorizontalScrollRange() {
        return (int) transformedImage().width();
    }

    public int computeHorizontalScrollOffset() {
        return (int) (viewBounds.left - transformedImage().left);
    }

    public int computeHorizontalScrollExtent() {
        return (int) viewBounds.width();
    }

    public int computeVerticalScrollRange() {
        return (int) transformedImage().height();
    }

    public int computeVerticalScrollOffset() {
        return (int) (viewBounds.top - transformedImage().top);
    }

    public int computeVerticalScrollExtent() {
        return (int) viewBounds.height();
    }
}
