/*
 * Shows a picture that the user can pan and zoom under a dimmed overlay with a clear square
 * window, and cuts out the part of the bitmap inside that window. A DefaultZoomableController
 * holds the pan and zoom matrix. Touch events feed it, its listener redraws the view, and onDraw
 * applies its transform before the normal ImageView drawing. onLayout places the overlay and the
 * square frame, then passes a minimum scale and movement limits to the controller. postCropBitmap
 * reverses both the controller transform and the ImageView's own image matrix to turn the frame
 * into bitmap pixels, so it needs layout to have run first.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.samples.zoomable.AnimatedZoomableController;
import com.facebook.samples.zoomable.DefaultZoomableController;
import com.facebook.samples.zoomable.GestureListenerWrapper;
import com.facebook.samples.zoomable.ZoomableController;

public class CustomCropDraweeview extends AppCompatImageView implements ScrollingView{
    private static String TAG=CustomCropDraweeview.class.getSimpleName();
    private int mImageWidth;
    private int mImageHeight;
    private Paint mOverlayPaint;
    /**
     * Semi-transparent black painted over the whole padded area to dim the image outside the crop
     * frame.
     */
    private final static int COLOR_OVERLAY = 0x75000000;
    private final static int COLOR_FRAME = Color.TRANSPARENT;

    /**
     * 是否允许在图片处于缩放状态时,触摸事件被ZoomableDraweeView拦截
     */
    private boolean mAllowTouchInterceptionWhileZoomed = true;

    /**
     * Drawing the frame rect in CLEAR mode erases the overlay inside the layer, which leaves a
     * transparent window over the image.
     */
    private Xfermode frameMode=new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private RectF mImageBounds;

    private Paint mFramePaint;

    private RectF mViewBounds;
    private GestureDetector.OnGestureListener mGestureDetectorWrapper = new GestureListenerWrapper();

    /**
     * Each transform change from the controller only invalidates, so onDraw picks up the new
     * matrix on the next frame.
     */
    private ZoomableController.Listener mTransformListener = new ZoomableController.Listener() {
        @Override
        public void onTransformChanged(Matrix transform) {
            invalidate();
        }
    };
    private GestureDetector mTapGestureDetector;

    public CustomCropDraweeview(Context context) {
        super(context);
        init();
    }

    public CustomCropDraweeview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCropDraweeview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both rects are in view coordinates starting at 0,0 and are set only in onLayout: the overlay
     * covers the padded size and the frame is the square crop window.
     */
    private Rect mOverlayRect,mFrameRect;
    private DefaultZoomableController mZoomableController;

    /**
     * Lets the user zoom out until the displayed image fits inside the frame, and never caps the
     * scale above 1. Example: image shown 1080x1920 with a 1080x1080 frame gives factor 1 and
     * factor2 0.5625, so the minimum scale is 0.5625.
     */
    private void changeTransformFactor() {
        if (getDrawable()==null)
            return;
        // This local shadows the field and uses only the ImageView image matrix, so the result
        // ignores the current zoom.
        RectF mImageBounds=new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(mImageBounds);
        float factor=1f;
        if(mImageBounds.width()>mFrameRect.width()){
            factor=mFrameRect.width()/mImageBounds.width();
        }
        float factor2=1f;
        if(mImageBounds.height()>mFrameRect.height()){
            factor2=mFrameRect.height()/mImageBounds.height();
        }
        mZoomableController.setMinScaleFactor(Math.min(Math.min(factor,factor2),1f));
    }


    private Bitmap getBitmap(){
        Drawable d=getDrawable();
        Bitmap b=null;
        if(d instanceof  BitmapDrawable){
            b= ((BitmapDrawable) d).getBitmap();
        }
        return b;
    }

    /**
     * Runs from every constructor. The cast means an overriding createZoomableController must
     * return a DefaultZoomableController, or a ClassCastException follows.
     */
    private void init() {
        if (mZoomableController == null) {
            mZoomableController = (DefaultZoomableController) createZoomableController();
        }
        if (mImageBounds == null) {
            mImageBounds = new RectF();
        }
        if (mViewBounds == null) {
            mViewBounds = new RectF();
        }

        mTapGestureDetector = new GestureDetector(getContext(), mGestureDetectorWrapper);

        mZoomableController.setListener(mTransformListener);

        mOverlayPaint = new Paint();
        mOverlayPaint.setAntiAlias(true);
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mOverlayPaint.setColor(COLOR_OVERLAY);

        mFramePaint=new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(COLOR_FRAME);

        mOverlayRect = new Rect();
        mFrameRect = new Rect();
    }

    /**
     * Sends the controller three inputs: the movable area, the image as placed by the image
     * matrix, and an extra translation per axis. Without a drawable it returns before any bounds
     * are sent.
     */
    private void updateZoomableControllerBounds() {
        if (mZoomableController != null) {
            if (mImageBounds == null) {
                mImageBounds = new RectF();
            }
            if (mViewBounds==null){
                mViewBounds=new RectF();
            }

            /** 可移动的边界 **/
            getLimitBounds(mViewBounds);

            /** 图片绘制区域 ，不一定可见,此属性多用于缩放时的边界处理 **/
            if (getDrawable() != null) {
                mImageBounds.set(getDrawable().getBounds());
                getImageMatrix().mapRect(mImageBounds);
            }else{
                return;
            }

            //预计扩大的尺寸,以裁切框+ 像素为准拼图
            float scaleYUp=mImageBounds.bottom>mFrameRect.bottom? (mImageBounds.bottom-mFrameRect.bottom+mFrameRect.height()):(mFrameRect.bottom-mImageBounds.bottom+mFrameRect.height());
            float scaleXUp=mImageBounds.right>mFrameRect.right? (mImageBounds.right-mFrameRect.right+mFrameRect.width()):(mFrameRect.right-mImageBounds.right+mFrameRect.width());
            mZoomableController.setExtraLimitTranlante(scaleXUp,scaleYUp);
            mZoomableController.setImageBounds(mImageBounds);
            mZoomableController.setViewBounds(mViewBounds);


        }
    }




    /**
     * All six ScrollingView methods pass straight through to the controller, so scroll indicators
     * follow the zoom state.
     */
    @Override
    public int computeHorizontalScrollExtent() {
        return mZoomableController.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return mZoomableController.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mZoomableController.computeHorizontalScrollRange();
    }
    @Override
    public int computeVerticalScrollExtent() {
        return mZoomableController.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mZoomableController.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return mZoomableController.computeVerticalScrollRange();
    }

    /**
     * Subclasses may override this, but the result is cast to DefaultZoomableController in init
     * and setImageDrawable.
     */
    protected ZoomableController createZoomableController() {
        return AnimatedZoomableController.newInstance();
    }


    /**
     * 获取ZoomableDraweeView可移动区域,默认等同于getLocalVisibleRect()
     *
     * @param outLimits
     */
    protected void getLimitBounds(RectF outLimits) {
        // Covers the whole view from 0,0 and ignores padding.
        outLimits.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas){
        // The image is drawn with the controller transform stacked on the image matrix. Restoring
        // afterwards keeps the overlay fixed to the view instead of moving with the zoom.
        int count = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(count);

        // An offscreen layer is needed so that CLEAR erases only the overlay just drawn there and
        // not the image already on the canvas.
        int count2=canvas.saveLayer(0,0,canvas.getWidth(),canvas.getHeight(),null,Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(mOverlayRect,mOverlayPaint);
        mOverlayPaint.setXfermode(frameMode);
        canvas.drawRect(mFrameRect, mOverlayPaint);
        // The shared paint is reset so the next frame draws the overlay normally rather than
        // clearing it.
        mOverlayPaint.setXfermode(null);
        canvas.restoreToCount(count2);

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame is a square as wide as the padded width, centred vertically. Example:
        // 1080x1920 padded gives tranY 420 and a frame of 0,420,1080,1500. If the height is less
        // than the width, tranY is negative and the frame reaches above the top.
        mImageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mImageHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        mOverlayRect.set(0, 0,mImageWidth,mImageHeight);
        int edge=mImageWidth;
        int tranY=(mImageHeight-edge)/2;
        mFrameRect.set(0,tranY,mImageWidth,tranY+edge);
        // Both calls read mFrameRect, so they must follow the frame update.
        changeTransformFactor();
        updateZoomableControllerBounds();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Events go to the tap detector first, then the controller, then the superclass. If none of
     * them takes the event, a cancelled copy resets both detectors and false is returned, so this
     * gesture's later events are not delivered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasTransformCorrect = true;
        event.getActionMasked();

        if (mTapGestureDetector.onTouchEvent(event)) {
            wasTransformCorrect = true;
        } else if (mZoomableController.onTouchEvent(event)) {
            // Only when interception is disallowed while zoomed and the matrix is not identity is
            // the parent asked to stop intercepting.
            if (!mAllowTouchInterceptionWhileZoomed && !mZoomableController.isIdentity()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (super.onTouchEvent(event)) {
            wasTransformCorrect = true;
        } else {
            // A copy is cancelled so the caller's event is left unchanged, and the copy is
            // recycled afterwards.
            MotionEvent ev = MotionEvent.obtain(event);
            ev.setAction(MotionEvent.ACTION_CANCEL);
            mTapGestureDetector.onTouchEvent(ev);
            mZoomableController.onTouchEvent(ev);
            ev.recycle();

            wasTransformCorrect = false;
        }
        return wasTransformCorrect;
    }


    /**
     * Returns null when the drawable is not a BitmapDrawable. The controller matrix is read only
     * for scale (entries 0 and 4) and translation (entries 2 and 5), and displayRect becomes the
     * on-screen image rect.
     */
    public Bitmap postCropBitmap(){
        Bitmap b=getBitmap();
        if(b!=null){
            float[] values = new float[9];
            mZoomableController.getTransform().getValues(values);
            float tranX=values[2];
            float tranY=values[5];
            float focusX=values[0];
            float focusY=values[4];

            RectF displayRect=new RectF();
            displayRect.set(getDrawable().getBounds());
            getImageMatrix().mapRect(displayRect);
            displayRect.set(displayRect.left*focusX,displayRect.top*focusY,displayRect.right*focusX,displayRect.bottom*focusY);
            displayRect.set(displayRect.left+tranX,displayRect.top+tranY,displayRect.right+tranX,displayRect.bottom+tranY);


            float dstWidth=focusX*b.getWidth();
            float dstHeight=focusY*b.getHeight();
            // startX is how far the image reaches past the frame's left edge, or 0 when the image
            // starts inside the frame. The width then drops the right overhang when the image
            // extends past the frame's right edge.
            float startX=displayRect.left>mFrameRect.left? 0:(mFrameRect.left- displayRect.left);
            float x1=getWidth()-displayRect.right;
            float x2=getWidth()-mFrameRect.right;
            float finalWidth=x1>x2? displayRect.width()-startX:displayRect.width()-Math.abs(x2-x1)-startX;
            float startY=displayRect.top>mFrameRect.top?0:(mFrameRect.top-displayRect.top);
            float y1=getHeight()-displayRect.bottom;
            float y2=getHeight()-mFrameRect.bottom;
            float finalHeight=y1>y2? displayRect.height()-startY:displayRect.height()-Math.abs(y2-y1)-startY;

            // The results are divided first by the controller scale and then by the image matrix
            // scale to reach bitmap pixels. Example: zoom 2, image scale 0.5 and 200px overhang
            // give 100, then 200 bitmap pixels.
            startX=startX/focusX;
            startY=startY/focusY;
            float wid=finalWidth/focusX;
            float hei=finalHeight/focusY;

            float offsX=startX;
            float offsY=startY;
            float wid2=wid;
            float hei2=hei;
            float[] values2=new float[9];
            getImageMatrix().getValues(values2);
            float focusX2=values2[0];
            float focusY2=values2[4];
            startX=offsX/focusX2;
            startY=offsY/focusY2;
            wid=wid2/focusX2;
            hei=hei2/focusY2;
            // The start moves by half the side difference, and the longer side shrinks to the
            // shorter one. Example: 100x200 gives startY+50 and height 100.
            if(wid<hei){
                float of=(hei-wid)/2;
                startY+=of;
                hei-=2*of;
            }else if(wid>hei){
                float of=(wid-hei)/2;
                startX+=of;
                wid-=2*of;
            }
            // The cut region is scaled by the controller zoom, so a 200x200 bitmap region at zoom
            // 2 comes out as 400x400.
            Matrix ma=new Matrix();
            ma.postScale(focusX,focusY);
            b=Bitmap.createBitmap(b,(int)startX,(int)startY,(int)wid,(int)hei,ma,true);

            return b;
        }
        return null;
    }

    /**
     * The superclass constructor can call this before init when a source image is set, so the
     * controller is created here if it is still null. Bounds are not updated here, only in
     * onLayout.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mZoomableController == null) {
            mZoomableController = (DefaultZoomableController) createZoomableController();
        }
        mZoomableController.setEnabled(true);
        return;


    }


}
