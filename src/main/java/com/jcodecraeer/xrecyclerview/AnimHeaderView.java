/*
 * Image view that shows one of three caller-supplied drawables: the pull image, the ready image
 * and the refreshing animation. Each changeTo method follows the same steps: it requires its
 * drawable to be set, does nothing if that exact instance is already shown, stops the outgoing
 * drawable if it is an AnimationDrawable, then shows the new one and starts or stops it. The
 * setters must be called before any changeTo method, or that method throws
 * IllegalArgumentException.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

public class AnimHeaderView extends AppCompatImageView {

    private boolean mUseMaxtrix;
    private Matrix mMatrix;

    /**
     * Stored and returned by getMaxDrawHeight; nothing in this class reads it for drawing.
     */
    private int maxDrawHeight;

    private Drawable mAnimDrawable;
    private Drawable mChangeDrawable;
    private Drawable mChangedOKDrawable;

    public AnimHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AnimHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mMatrix = new Matrix();
    }

    /**
     * Starts the refreshing animation if it is an AnimationDrawable; any other drawable is simply
     * shown.
     */
    public void changeToAnim() {
        if(mAnimDrawable == null)
            throw new IllegalArgumentException("yout must set the animDrawable");

        Drawable currDrawble = getDrawable();

        if (currDrawble != null) {
            // Comparison is by identity, so calling this repeatedly during a refresh never
            // restarts the animation.
            if (currDrawble == mAnimDrawable)
                return;

            if (currDrawble instanceof AnimationDrawable) {
                AnimationDrawable anim1 = (AnimationDrawable) currDrawble;
                // Stops the outgoing animation so it does not keep running after it is replaced.
                anim1.stop();
            }
        }

        setImageDrawable(mAnimDrawable);
        Drawable nextDrawble = mAnimDrawable;

        if (nextDrawble instanceof AnimationDrawable) {
            AnimationDrawable anim2 = (AnimationDrawable) nextDrawble;
            anim2.start();
        }
    }

    /**
     * start decides whether an animated pull drawable runs or is left stopped once shown.
     */
    public void  changeToChangeDrawable(boolean start){
        if(mChangeDrawable == null)
            throw new IllegalArgumentException("you must set the changeDrawable");

        Drawable currDrawble = getDrawable();

        if (currDrawble != null) {
            // The early return means start is ignored when this drawable is already displayed.
            if (currDrawble == mChangeDrawable)
                return;

            if (currDrawble instanceof AnimationDrawable) {
                AnimationDrawable anim1 = (AnimationDrawable) currDrawble;
                anim1.stop();
            }
        }

      setImageDrawable(mChangeDrawable);

        if(mChangeDrawable instanceof AnimationDrawable){
            AnimationDrawable animationDrawable = (AnimationDrawable)mChangeDrawable;
            if(start == true) {
                animationDrawable.start();
            }else{
                animationDrawable.stop();
            }
        }
    }

    public void  changeToChangeOkDrawable(boolean start){
        if(mChangedOKDrawable == null)
            throw new IllegalArgumentException("you must set the changedOKDrawable");

        Drawable currDrawble = getDrawable();

        if (currDrawble != null) {
             // Because of this return, a later call with start=true does not replay the one-shot
             // animation while it is still showing; the pull drawable must be shown in between.
             if (currDrawble == mChangedOKDrawable) {
                 Log.d("AnimHeaderView","drawable equals for function changeToChangeOkDrawable");
                 return;
             }

            if (currDrawble instanceof AnimationDrawable) {
                AnimationDrawable anim1 = (AnimationDrawable) currDrawble;
                anim1.stop();
            }
        }

        setImageDrawable(mChangedOKDrawable);

        if(mChangedOKDrawable instanceof AnimationDrawable){
            Log.d("AnimHeaderView","drawable changeToChangeOkDrawable change OK");
            AnimationDrawable animationDrawable = (AnimationDrawable)mChangedOKDrawable;
            if(start == true) {
                animationDrawable.start();
            }else{
                animationDrawable.stop();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    public int getMaxDrawHeight(){return this.maxDrawHeight;}

    public void setUseMatrix(boolean use){
        mUseMaxtrix = use;
    }

    public void setMaxDeawHeight(int height){
        maxDrawHeight = height;
    }

    public void setAnimDrawable(Drawable drawable){
        mAnimDrawable = drawable;
    }

    public void setDrawChangeDrawable(Drawable drawable){
        mChangeDrawable = drawable;
    }

    public void setChangedOkDrawable(Drawable drawable){
        mChangedOKDrawable = drawable;
    }
}
