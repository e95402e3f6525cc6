/*
 * Stand-in for Fresco's zoomable sample code (not served by any registry): a Fresco
 * SimpleDraweeView that can be pinch-zoomed and panned; a new image starts unzoomed. While zoomed
 * it keeps the touches from its parent (e.g. a ViewPager).
 */
package com.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class NeoZoomSimpleDraweeView extends SimpleDraweeView {
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private ZoomableController zoomableController;

    public NeoZoomSimpleDraweeView(Context context) {
        super(context);
        init();
    }

    public NeoZoomSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NeoZoomSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (zoomableController != null) return;
        zoomableController = AnimatedZoomableController.newInstance();
        zoomableController.setListener(new ZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                invalidate();
            }
        });
        zoomableController.setEnabled(true);
    }

    @Override
    public void setController(DraweeController draweeController) {
        init();
        // A new image starts from the unzoomed state.
        zoomableController.setEnabled(false);
        zoomableController.setEnabled(true);
        super.setController(draweeController);
    }

    private void updateBounds() {
        getHierarchy().getActualImageBounds(imageBounds);
        viewBounds.set(0, 0, getWidth(), getHeight());
        zoomableController.setImageBounds(imageBounds);
        zoomableController.setViewBounds(viewBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateBounds();
        if (zoomableController.onTouchEvent(event)) {
            if (!zoomableController.isIdentity() || event.getPointerCount() > 1) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
