/*
 * Draws a circular progress ring on top of the image, with a ball riding the ring at the current
 * progress. value and maxvalue are percentages: onDraw turns them into degrees as n * 360 / 100
 * and sweeps clockwise from 12 o'clock. The setValue methods repaint through postInvalidate, while
 * the other setters only store a field that takes effect at the next draw. With addBackground set,
 * the ring is skipped and only the ball is drawn.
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

/**
 * 自定义环形进度条
 */

public class RecordControlView extends AppCompatImageView {

    boolean clicked = false;

    int colorCircle;         // 进度条环形颜色
    int colorText;           // 进度条背景色
    int colorCircleMax;      // 最大进度圆圈颜色
    int colorBall;           // 滚动小球颜色
    boolean addBackground = false;

    /**
     * Ring radius in dp; any value not above 0 means fit the smaller half-side of the view.
     */
    int radius = -1;            // 设置半径
    int centerOffsetX = 0;
    int centerOffsetY = 0;
    int value = 0;              // 当前数值
    int maxvalue;               // 最大数值
    int stroke = 0;             // 进度条宽度
    int scircle = 0;            // 滚动小球大小
    String textCircle = "";

    private final Paint paint;
    private final Context context;
    private Paint ball;
    private RectF rectF;

    public RecordControlView(Context context) {
        this(context, null);
    }

    public RecordControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);  //设置抗锯齿
        paint.setStyle(Paint.Style.STROKE); // 描边

        // Reads the first two attributes of the RecordControlView styleable by index into value
        // and stroke, keeping the field defaults when absent.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RecordControlView, 0, 0);
        value = typedArray.getInteger(0, value);
        stroke = typedArray.getInteger(1, stroke);
        typedArray.recycle();

        colorCircle = Color.parseColor("#FA4E40");
        colorText = Color.parseColor("#e0e0e0");
        colorCircleMax = Color.parseColor("#f7f7f7");
        colorBall = Color.parseColor("#FA4E40");
        ball = new Paint();
        ball.setAntiAlias(true);
        ball.setStyle(Paint.Style.FILL);
        ball.setColor(colorBall);

    }

    public void setText(String text) {
        this.textCircle = text;
    }

    public void setColorCircle(int colorCircle) {
        this.colorCircle = colorCircle;
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public void setAddBackground(boolean value) {
        addBackground = value;
    }

    public void setRadius(int value) {
        radius = value;
    }

    public void setCenterOffset(int x, int y) {
        centerOffsetX = x;
        centerOffsetY = y;
    }

    public void setClicked(boolean flag) {
        clicked = flag;
    }

    public void setValue(int value) {
        this.value = value;
        //刷新绘制view
        postInvalidate();
    }

    public void setValue(int value, int maxValue) {
        this.value = value;
        maxvalue = maxValue;
        //刷新绘制view
        postInvalidate();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero means unset, so a 3 dp default is written back into the field and kept for later
        // draws.
        if (stroke == 0) {
            stroke = 3;      // 设置进度圆环宽度
        }
        if (scircle == 0) {
            scircle = 3;     // 设置滚动小球直径
        }
        int strokePX = dip2px(context, stroke);
        int scirclePX1 = dip2px(context, scircle);

        int height = this.getHeight();
        int width = this.getWidth();
        int dis = height / 2 > width / 2 ? width / 2 : height / 2;
        int circleRadius = radius > 0 ? dip2px(context, radius) : dis;
        // Insets the radius by the stroke width and the ball size so neither is clipped at the
        // view edge; e.g. a 200 px view at density 2 gives 100 - 6 - 6 = 88 px.
        circleRadius = circleRadius - strokePX - scirclePX1;
        if (!addBackground) {
            rectF = new RectF(centerOffsetX + width / 2 - circleRadius,
                    centerOffsetY + height / 2 - circleRadius,
                    centerOffsetX + width / 2 + circleRadius, centerOffsetY
                    + height / 2 + circleRadius);
            // Integer math, so 25 gives 90 degrees and 33 gives 118.
            int degree = value * 360 / 100;

            // Past the maximum, everything after the progress gets the track color; otherwise the
            // part after the maximum gets the track color and the part up to it gets
            // colorCircleMax, under the progress arc drawn next.
            if (maxvalue < value) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorText); // 设置扇形填充色
                paint.setStrokeWidth(strokePX); // 设置扇形边框
                canvas.drawArc(rectF, -90 + degree, 360 - degree, true, paint);
            } else {
                int maxdegree = maxvalue * 360 / 100;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorText); // 设置扇形填充色
                paint.setStrokeWidth(strokePX); // 设置扇形边框
                canvas.drawArc(rectF, -90 + maxdegree, 360 - maxdegree, true, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorCircleMax); // 设置扇形填充色
                paint.setStrokeWidth(strokePX); // 设置扇形边框
                // 绘制最大进度圆环背景
                rectF = new RectF(centerOffsetX + width / 2 - circleRadius, centerOffsetY + height / 2 - circleRadius,
                        centerOffsetX + width / 2 + circleRadius, centerOffsetY + height / 2 + circleRadius);
                canvas.drawArc(rectF, -90, maxdegree, true, paint);
            }

            // 绘制进度圆环
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorCircle); // 设置扇形填充色
            paint.setStrokeWidth(strokePX); // 设置扇形边框
            // useCenter is true, so each arc also strokes its two radii; the white disc drawn next
            // covers those and the inner half of the stroke, leaving a ring.
            canvas.drawArc(rectF, -90, degree, true, paint);

            // 绘制内圆 (背景白底，不透明)
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE); // 设置扇形填充色
            paint.setStrokeWidth(0.5f);
            canvas.drawCircle(centerOffsetX + width / 2,
                    centerOffsetY + height / 2, circleRadius, paint);

        }

        // 以控件中心为原点圆点坐标系，求坐标系中(x,y)点坐标f(x)=sin(x),f(y)=cos(y)，x,y为角度，计算滚动小球的位置
        float x1 = (float) ((float) (value * 360 / 100) * Math.PI / 180);
        float x = (float) (centerOffsetX + width / 2 + circleRadius * Math.sin(x1));
        // Sine for x and minus cosine for y put 0 degrees at the top and move clockwise: 90
        // degrees lands circleRadius to the right of center, at 3 o'clock.
        float y = (float) (centerOffsetY + height / 2 - circleRadius * Math.cos(x1));
        // Ball radius is scircle in dp, the same amount subtracted from circleRadius above.
        canvas.drawCircle(x, y, dip2px(context, scircle), ball);
    }
}
