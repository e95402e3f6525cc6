/*
 * Draws a progress ring where values are percentages and 100 is a full turn. Red covers 0 to
 * value, a lighter red covers value to maxvalue when maxvalue is not below value, and grey covers
 * the rest, with a white disc inside. Only the setValue methods trigger a redraw, so other setters
 * take effect on the next redraw. With addBackground set, onDraw paints nothing, and because
 * super.onDraw is never called, any image set on the view is not drawn.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jallario.kidstuff.R;

public class FilllRecordSpeedControlView extends AppCompatImageView {
    boolean clicked=false;
    boolean addBackground=false;
    int colorCircle;
    int colorText;
    int colorCircleMax;
    float value;
    float maxvalue; 
    /**
     * A positive radius, in dp, replaces the default of half the shorter side.
     */
    int radius=-1;//dip
    int centerOffsetX=0;
    int centerOffsetY=0;
    String textCircle="";
    private final Paint paint;
    private final Context context;
    private RectF rectF;


    public FilllRecordSpeedControlView(Context context) {
       this(context,null);
    }

    public FilllRecordSpeedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        TypedArray arr=context.getTheme().obtainStyledAttributes(attrs, R.styleable.FilllRecordSpeedControlView,0,0);
        // The value is read from the first styleable attribute, keeping the current value (0) as
        // its default.
        value=arr.getFloat(0,value);
        arr.recycle();

        colorCircle= Color.parseColor("#FA5042");
        colorText=Color.parseColor("#e0e0e0");
        colorCircleMax=Color.parseColor("#f69988");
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

    public void setValue(float value) {
        this.value = value;
        postInvalidate();
    }

    public void setValue(float value,float maxvalue) {
        this.value = value;
        this.maxvalue= maxvalue;
        postInvalidate();
    }

    /**
     * Rounds to the nearest pixel. Example: 6dp at density 2.75 gives 16.5 + 0.5 = 17.
     */
    public static int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int strokeWidth=dip2px(context,6);

        int r=getHeight()/2;
        int x=getWidth()/2;
        // The stroke width is subtracted so the ring stays inside the view. Example: a 200x120
        // view at density 2 gives 60 - 12 = 48.
        int initRadius=getWidth()>getHeight()?getHeight()/2:getWidth()/2;

        initRadius=radius>0? dip2px(context, radius) :initRadius;

        initRadius-=strokeWidth;

        getDrawable();
        if(!addBackground){
            rectF=new RectF(x-initRadius+centerOffsetX,
                    r-initRadius+centerOffsetY,
                    x+initRadius+centerOffsetX,
                    r+initRadius+centerOffsetY);

            // Example: value 25 gives a 90 degree sweep, and -90 starts it at the top.
            float angleValue=value*360f/100;

            // Example: value 30 and max 60 give grey from 126 degrees with a 144 degree sweep,
            // light red over the first 216 degrees, then red over 108 degrees on top.
            if(maxvalue>=value){
                float angleValue1=maxvalue*360f/100;

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorText);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawArc(rectF,-90+angleValue1,360-angleValue1,true,paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorCircleMax);
                paint.setStrokeWidth(strokeWidth);
                rectF= new RectF(x-initRadius+centerOffsetX,
                        r-initRadius+centerOffsetY,
                        x+initRadius+centerOffsetX,
                        r+initRadius+centerOffsetY);
                canvas.drawArc(rectF,-90,angleValue1,true,paint);

            }else {

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorText);
                paint.setStrokeWidth(strokeWidth);
                // Paint.STROKE也使图片变为空心
                canvas.drawArc(rectF,-90+angleValue,360-angleValue,true,paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorCircle);
            paint.setStrokeWidth(strokeWidth);
            // Paint.STROKE也使图片变为空心
            canvas.drawArc(rectF,-90,angleValue,true,paint);


            // A filled disc of radius initRadius hides the inner half of each stroke and the
            // radial lines that useCenter draws, so only the outer half of the ring shows.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(0.5f);
            canvas.drawCircle(x+centerOffsetX,r+centerOffsetY,initRadius,paint);
        }
    }
}
