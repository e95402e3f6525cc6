/*
 * Draws an extra drawable over a Fresco SimpleDraweeView image, centred and shrunk to fit within
 * half the view's width and height. The drawable comes from the PlayDrawer attribute or from
 * setCenterDrawable. onMeasure rebuilds the matrix that scales and centres it, onDraw applies that
 * matrix after the image is drawn, and drawable-state changes are forwarded to it.
 */
package com.jallario.kidstuff.widget.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;

public class PlayDraweeView extends SimpleDraweeView {

    /**
     * Measured size, cached in onMeasure; it stays 0 until the first measure, and configureBounds
     * skips work until then.
     */
    private int mineWidth;
    private int mineHeight;
    private Drawable mCenterDrawable;
    /**
     * Holds the scale and translation applied before drawing the centre drawable; it is reset on
     * every measure.
     */
    private Matrix mCenterDrawMatrix = new Matrix();

    /**
     * Constructors without attributes set no centre drawable; only setCenterDrawable can add one.
     */
    public PlayDraweeView(Context context) {
        super(context);
    }

    public PlayDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCenterDrawer(context, attrs, 0);
    }

    public PlayDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCenterDrawer(context, attrs, 0);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        initCenterDrawer(context, attrs, 0);
    }

    public PlayDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    private void configureBounds() {
        if (mCenterDrawable == null || mineHeight <= 0 || mineWidth <= 0) {
            return;
        }
        // Bounds sit at the origin with the intrinsic size; the matrix handles placement and
        // scaling.
        mCenterDrawable.setBounds(0, 0, mCenterDrawable.getIntrinsicWidth(), mCenterDrawable.getIntrinsicHeight());
    }

    private void initCenterDrawer(Context context, AttributeSet attrs, int i) {
        // Index 0 of the PlayDrawer styleable is the centre drawable.
        TypedArray drawerTa = context.obtainStyledAttributes(attrs, R.styleable.PlayDrawer);
        Drawable centerDrawer = drawerTa.getDrawable(0);
        if (centerDrawer != null) {
            setCenterDrawable(centerDrawer);
        }
        drawerTa.recycle();
    }

    private void updateCenterDrawableState() {
        if (mCenterDrawable != null && mCenterDrawable.isStateful()) {
            mCenterDrawable.setState(getDrawableState());
        }
        configureBounds();
        invalidate();
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mCenterDrawable == null) {
            return;
        }
        if (!mCenterDrawable.isStateful()) {
            return;
        }

        // setState returns true only when the drawable's appearance changed, so a redraw happens
        // only then.
        if (mCenterDrawable.setState(getDrawableState())) {
            configureBounds();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCenterDrawable == null) {
            return;
        }
        // Save and restore keep the matrix from leaking into anything drawn on this canvas
        // afterwards.
        int sCount = canvas.save();
        canvas.concat(mCenterDrawMatrix);
        mCenterDrawable.draw(canvas);
        canvas.restoreToCount(sCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mineHeight = this.getMeasuredHeight();
        mineWidth = this.getMeasuredWidth();
        configureBounds();
        if (mCenterDrawable != null) {
            mCenterDrawMatrix.reset();
            int dWidth = mCenterDrawable.getIntrinsicWidth();
            int dHeight = mCenterDrawable.getIntrinsicHeight();
            // For a 200x100 view and a 120x40 drawable, the limits are 100 and 50, so scaleX is
            // 100/120, about 0.83, and scaleY stays 1. That gives a drawn size of 100x40, dx =
            // (200-100)/2 = 50 and dy = (100-40)/2 = 30. The axes scale independently, so the
            // aspect ratio can change.
            int hW = mineWidth / 2;
            int hH = mineHeight / 2;
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            if (dWidth > hW) {
                scaleX = (float) (hW) / dWidth;
            }
            if (dHeight > hH) {
                scaleY = (float) hH / dHeight;
            }
            if (scaleX != 1.0f || scaleY != 1.0f) {
                mCenterDrawMatrix.postScale(scaleX, scaleY);
                dWidth = (int) (dWidth * scaleX);
                dHeight = (int) (dHeight * scaleY);
            }
            // The division is on ints before the float conversion, so an odd leftover pixel is
            // dropped.
            float dx = (getMeasuredWidth() - dWidth) / 2;
            float dy = (getMeasuredHeight() - dHeight) / 2;
            mCenterDrawMatrix.postTranslate(dx, dy);
        }
    }

    public void setCenterDrawable(Drawable centerDrawable) {
        this.mCenterDrawable = centerDrawable;
        // Applies the current drawable state and bounds, then invalidates so the change is drawn.
        updateCenterDrawableState();
        // onMeasure places the drawable, so a drawable set after measuring needs a new layout.
        requestLayout();
    }
}
