/*
 * Acts as a button: a RelativeLayout holding one centred TextView, whose text, size and colour
 * come from XML attributes or defaults. controlNextBtnProgressDrawable puts an animated drawable
 * to the left of the text and sets the loading flag. While that flag is set, onTouchEvent swallows
 * every touch. Enabled state is passed down to the TextView, so the colour list can switch between
 * its enabled and disabled colours.
 */
package com.jallario.kidstuff.widget.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class DrawableLoadingView extends RelativeLayout {

    /**
     * Written only by controlNextBtnProgressDrawable and read by onTouchEvent.
     */
    private boolean isLoading = false;
    private Drawable mLoadingDrawable;
    private int mButtonTextSize;
    /**
     * The only child view; created in init, so setTextColor and setEnabled depend on init having
     * run.
     */
    TextView textButton;
    private String mText;
    private float mTextSize;
    private ColorStateList mTextColor;

    public DrawableLoadingView(Context context) {
        super(context);
        init(context);
    }

    public DrawableLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableLoadingView);
            // Styleable indices in use: 0 is the colour list, 1 the text, 2 the text size in
            // pixels.
            mText = a.getString(1);
            mTextSize = a.getDimensionPixelSize(2, 0);
            mTextColor = a.getColorStateList(0);
            a.recycle();
        }
        // init must come after the attributes are read because it consumes mText, mTextSize and
        // mTextColor; the one-argument constructor skips the attributes and gets the defaults.
        init(context);
    }

    public DrawableLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableLoadingView);
            mText = a.getString(1);
            mTextSize = a.getDimensionPixelSize(2, 0);
            mTextColor = a.getColorStateList(0);
            a.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        mLoadingDrawable = ContextCompat.getDrawable(context, R.drawable.dialog_loading);
        if (mTextColor == null) {
            // The first state set that matches wins, so the enabled colour is listed first and the
            // empty set acts as the fallback for the disabled state.
            mTextColor = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}},
                    new int[]{
                            ContextCompat.getColor(context,
                                    R.color.color_buttonn_login),
                            ContextCompat.getColor(context,
                                    R.color.login_error_buttonn_color),
                    }
            );
        }
        textButton = new TextView(context);
        setTextColor(mTextColor);
        // A size of 0 means the attribute was absent, so the TextView keeps its own default size.
        if (mTextSize > 0) {
            textButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        // 6dp converted to pixels; this is the gap between the loading drawable and the text.
        textButton.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        LayoutParams con = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        con.addRule(RelativeLayout.CENTER_IN_PARENT);
        textButton.setBackgroundColor(0);
        textButton.setLayoutParams(con);
        addView(textButton);
        // The rounded white background applies only when the layout gave no background.
        if (getBackground() == null) {
            setBackground(
                    ContextCompat.getDrawable(context,
                            R.drawable.white_corner_style)

            );
        }
        if (!TextUtils.isEmpty(mText)) {
            textButton.setText(mText);
        }
    }

    private boolean isLoading() {
        return this.isLoading;
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Passing true shows and starts the loading drawable; passing false removes it, and both
     * update the flag that gates touches.
     */
    public void controlNextBtnProgressDrawable(boolean isLoading) {
        Drawable drawable = isLoading ? mLoadingDrawable : null;
        // 16dp in pixels, used as the square size of the drawable.
        int mDrawableSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        if (drawable != null) {
            // setCompoundDrawables draws at the bounds as given, so they must be set first or the
            // drawable would have empty bounds.
            drawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        textButton.setCompoundDrawables(drawable, null, null, null);
        if (drawable != null) {
            ((Animatable) drawable).start();
        }
        setIsLoading(isLoading);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while loading consumes the event, so the view's click handling never
        // runs; otherwise the default handling applies.
        return isLoading || super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The TextView's state decides which colour its ColorStateList picks.
        textButton.setEnabled(enabled);
    }

    /**
     * Wraps a single colour into a list that applies to every state.
     */
    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList colors) {
        this.textButton.setTextColor(colors);
    }
}
