/*
 * Draws a percentage ring: red from the top over value, grey for the rest, and a white disc
 * inside. A centred text label follows, then the ImageView's own drawable on top. The ring depends
 * on addBackground being false, but the label is drawn either way and turns red when clicked is
 * set. Only setValue triggers a redraw, so other setters take effect on the next redraw.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jallario.kidstuff.R;

public class FilllSpeedControlView extends AppCompatImageView {
    boolean clicked=false;
    boolean addBackground=false;
    int colorCircle;
    int colorText;
    int value;
    int radius=-1;//dip
    int centerOffsetX=0;
    int centerOffsetY=0;
    String textCircle="";
    private final Paint paint;
    private final Context context;
    private RectF rectF;


    public FilllSpeedControlView(Context context) {
       this(context,null);
    }

    public FilllSpeedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        TypedArray arr=context.getTheme().obtainStyledAttributes(attrs, R.styleable.FilllSpeedControlView,0,0);
        // The value is read from the first styleable attribute, keeping the current value (0) as
        // its default.
        value=arr.getInteger(0,value);
        arr.recycle();

        colorCircle= Color.parseColor("#FA4E40");
        colorText=Color.parseColor("#e0e0e0");


    }

    public void setAddBackground(boolean addBackground) {
        this.addBackground = addBackground;
    }

    public void setCenterOffset(int offsetX,int offsetY) {
        this.centerOffsetX = offsetX;
        centerOffsetY=offsetY;
    }

    public void setClicked(boolean clicked) {

        this.clicked = clicked;
    }

    public void setColorCircle(int colorCircle) {
        this.colorCircle = colorCircle;
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setText(String text) {
        this.textCircle = text;
    }

    public void setValue(int value) {
        this.value = value;
        postInvalidate();
    }

    /**
     * Rounds to the nearest pixel. Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int strokeWidth=dip2px(context,3);
        int r=getHeight()/2;
        int x=getWidth()/2;
        int initRadius=getWidth()>getHeight()?getHeight()/2:getWidth()/2;

        initRadius=radius>0? dip2px(context, radius) :initRadius;

        initRadius-=strokeWidth;

        getDrawable();

        if(!addBackground){
            // Integer division truncates. Example: value 33 gives 11880 / 100 = 118 degrees.
            int angleValue=value*360/100;

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorCircle);
            paint.setStrokeWidth(strokeWidth);
            rectF= new RectF(x-initRadius+centerOffsetX,
                                    r-initRadius+centerOffsetY,
                                    x+initRadius+centerOffsetX,
                                    r+initRadius+centerOffsetY);

            canvas.drawArc(rectF,-90,angleValue,true,paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorText);
            paint.setStrokeWidth(strokeWidth);
            // Paint.STROKE也使图片变为空心
            canvas.drawArc(rectF,-90+angleValue, 360-angleValue,true,paint);


            // The disc covers the inner half of the stroke and the radial lines from useCenter,
            // leaving a thin outer ring.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(0.5f);
            canvas.drawCircle(x+centerOffsetX,r+centerOffsetY,initRadius,paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        // The text size is in raw pixels, not dp.
        paint.setTextSize(22);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setColor(clicked?colorCircle:colorText);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of top plus bottom centres the glyph box vertically. Example: top -20
        // and bottom 6 put the baseline 7px below the centre.
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        canvas.drawText(textCircle, x+centerOffsetX,
                r+centerOffsetY-(fontMetrics.bottom+fontMetrics.top)/2, paint);

        // Called last, so the drawable is drawn over the ring and the label.
        super.onDraw(canvas);
    }
}
