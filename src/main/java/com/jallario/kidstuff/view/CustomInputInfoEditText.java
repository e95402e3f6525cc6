/*
 * An EditText with its background removed that draws a thin white line along its bottom edge
 * instead, inset by the horizontal padding unless the styleable flag turns that off. The
 * constructors chain to the three-argument one, which reads the flag before init. Because of the
 * chaining, init runs up to three times, and each run gives the same result.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jallario.kidstuff.R;

public class CustomInputInfoEditText extends AppCompatEditText {
    private boolean bottomeLineWithPadding=true;
    public CustomInputInfoEditText(Context context) {
        this(context,null);
        init();
    }

    public CustomInputInfoEditText(Context context, AttributeSet attrs) {
        this(context, attrs,R.attr.editTextStyle);
        init();
    }

    public CustomInputInfoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs!=null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomInputInfoEditText);
            // Index 0 is the first attribute of the styleable, and it defaults to insetting the
            // line.
            bottomeLineWithPadding = a.getBoolean(0, true);
            a.recycle();
        }
        init();
    }




    private Paint mLinePaint;
    private int mLineStorkeWidth;
    private int mLineMarginTop;

    private void init() {
        // A 20dp bottom padding is added only when none is set, which leaves room between the text
        // and the line.
        if (getPaddingBottom() <= 0) {
            float paddingBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20, getResources().getDisplayMetrics());
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) paddingBottom);
        }
        //去掉多行输入
        setInputType(getInputType() & (~InputType.TYPE_TEXT_FLAG_MULTI_LINE));
        //去掉背景
        setBackgroundDrawable(null);

        mLineStorkeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());
        mLineMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics());

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mLineStorkeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = canvas.save();
        // The canvas is shifted by the horizontal scroll, so adding scrollX keeps the line under
        // the visible width while long text scrolls. The line sits on the bottom edge, so about
        // half of its 1dp stroke falls outside the view.
        int startX=getScrollX();
        int stopX=getMeasuredWidth()+getScrollX();
        if(bottomeLineWithPadding){
            startX+=getPaddingLeft();
            stopX-=getPaddingRight();
        }
        canvas.drawLine(startX,
                getMeasuredHeight(),
                stopX,
                getMeasuredHeight(),
                mLinePaint);
        canvas.restoreToCount(count);
    }
}
