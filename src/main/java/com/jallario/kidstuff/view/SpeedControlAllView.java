/*
 * Draws a storage-usage ring: up to three colored arcs sized by each category's share of the
 * total, and the used percentage as large text in the middle. The geometry comes from the screen
 * width at construction, not from the view's size: radius is a quarter of that width, and the
 * center sits at half the width across and a third of it down. setData stores the byte counts and
 * repaints. run, when executed on a thread, steps speed toward value and posts each step through
 * setSpeed. drawCenter recomputes value from the storage figures on every draw, overwriting
 * whatever setValue stored.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jallario.kidstuff.R;

import java.text.NumberFormat;

public class SpeedControlAllView extends View implements Runnable {
    private Context mContext = null;
    private int screenWidth, screenHeight;
    private float mDensityDpi;
    private Paint mPaint;
    private float raduis;
    private int pointX, pointY;
    /**
     * Volatile so setStart(false) from another thread ends the loop in run.
     */
    private volatile boolean start = true;
    private int type;
    private int speed;
    private Paint textPaint, speedAreaPaint;
    private int baseX, baseY;
    private float sRaduis, value;
    private RectF speedRectF, speedRectFInner;
    private float textScale;
    private long totalStorage = 0;
    private long restCap;
    private long notifyStorage;
    private long radioStorage;
    private long elseStorage;
    private float linePointerX;
    private float linePointerY;

    /**
     * Arc colors by category: index 0 for radio, 1 for notify, 2 for else.
     */
    int[] colors;

    public SpeedControlAllView(Context context) {
        this(context, null);
    }

    public SpeedControlAllView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedControlAllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        //获取屏幕宽高，以及屏幕显示分辨率
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        mDensityDpi = metrics.density;

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Ring stroke width of 30 dp, used by the circle and arcs drawn with mPaint.
        mPaint.setStrokeWidth(30 * mDensityDpi);//设置画笔宽度
        raduis = screenWidth / 4;
        pointX = screenWidth / 2;
        pointY = screenWidth / 3;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "kt.ttf"));

        speedAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        speedAreaPaint.setAntiAlias(true);
        speedRectF = new RectF(pointX - raduis + 10 * mDensityDpi, pointY - raduis + 10 * mDensityDpi, pointX + raduis - 10 * mDensityDpi, pointY + raduis - 10 * mDensityDpi);
        speedRectFInner = new RectF(pointX - raduis / 2, pointY - raduis / 2, pointX + raduis / 2, pointY + raduis / 2);

        colors = new int[]{ContextCompat.getColor(mContext, R.color.speed_control_all_view_color1), ContextCompat.getColor(mContext, R.color.speed_control_all_view_color2), ContextCompat.getColor(mContext, R.color.speed_control_all_view_color3)};
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    private void drawCicle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.speed_control_all_view_bg_color));
        //绘制圆圈（中间是空的）
        canvas.drawCircle(pointX, pointY, raduis, mPaint);
    }

    private void drawArc(Canvas canvas) {
        long total = totalStorage;
        long radio = radioStorage;
        long notify = notifyStorage;
        long elseFile = elseStorage;
        // Running start angle in degrees, not a percent: each arc begins where the previous one
        // ended. E.g. total 100, radio 25, notify 50, else 10 gives 0 to 90, 90 to 270 and 270 to
        // 306.
        float allUsePrecent = 0;

        RectF oval = new RectF();
        oval.left = pointX - raduis; // 左上角
        oval.top = pointY - raduis; // 左上角
        oval.right = pointX + raduis;   // 右下角
        oval.bottom = pointY + raduis;  // 右下角

        mPaint.setStyle(Paint.Style.STROKE);

        // 音视频占用
        if (radio != 0) {
            mPaint.setColor(colors[0]);
            // The float cast keeps the fraction; long division would turn every share smaller than
            // the total into 0.
            float sweepAngle = ((float) radio / total) * 360;
            canvas.drawArc(oval, allUsePrecent, sweepAngle, false, mPaint);
            allUsePrecent += sweepAngle;

        }

        // 媒体音视频占用
        if (notify != 0) {
            mPaint.setColor(colors[1]);
            float sweepAngle = ((float) notify / total) * 360;
            canvas.drawArc(oval, allUsePrecent, sweepAngle, false, mPaint);
            allUsePrecent += sweepAngle;
        }

        // 其他占用
        if (elseFile != 0) {
            mPaint.setColor(colors[2]);
            float sweepAngle = ((float) elseFile / total) * 360;
            canvas.drawArc(oval, allUsePrecent, sweepAngle, false, mPaint);
            allUsePrecent += sweepAngle;
        }
    }

    private void drawScale(Canvas canvas) {
        //绘制刻度
        for (int i = 0; i <= 60; i++) {
            mPaint.setStrokeWidth(15 * mDensityDpi);//设置画笔宽度
            canvas.drawLine(pointX - raduis, pointY, pointX - raduis + 25 * mDensityDpi, pointY, mPaint);
            canvas.rotate(6, pointX, pointY);
        }
        canvas.rotate(-6, pointX, pointY);
    }

    private void drawCenter(Canvas canvas) {
        if (totalStorage == 0) {
            value = 0;
        } else {
            // Used percent, e.g. total 200 and rest 50 give 75; a zero total shows 0 instead of
            // dividing by zero.
            value = (float) (totalStorage - restCap) / totalStorage * 100;
        }
        NumberFormat formater = NumberFormat.getInstance();
        formater.setMaximumFractionDigits(2);
        formater.format(value);
        // Math.rint rounds half to even, so 62.5 shows as 62.
        String text = (int) Math.rint(value) + "";

        textPaint.setTextSize(dip2px(mContext, 50));
        float textw = textPaint.measureText(text);
        baseX = (int) (pointX - textw / 2);
        // Baseline moves down from the center by a quarter of the absolute value of ascent plus
        // descent.
        baseY = (int) (pointY + Math.abs(textPaint.descent() + textPaint.ascent()) / 4);
        canvas.drawText(text, baseX, baseY, textPaint);

        textPaint.setTextSize(dip2px(mContext, 18));
        // The percent sign starts at the right edge of the number and shares its baseline.
        baseX = (int) (pointX + textw / 2);
        canvas.drawText("%", baseX, baseY, textPaint);

        textPaint.setTextSize(dip2px(mContext, 16));
        String used = "已使用";
        textw = textPaint.measureText(used);
        baseX = (int) (pointX - textw / 2);
        // Label sits below the center by a fifth of the radius plus 10 dp.
        baseY = (int) (pointY + raduis / 5 + dip2px(mContext, 10) + Math.abs(textPaint.descent() + textPaint.ascent()) / 4);
        canvas.drawText(used, baseX, baseY, textPaint);
    }

    private void drawSpeedArea(Canvas canvas) {
        int j = 0;
        // One tick per 6 units of speed, capped at 60 ticks; e.g. speed 200 gives 33 ticks over
        // 198 degrees. The canvas is left rotated by 6 * j degrees.
        if (speed > 360) {
            j = 60;
        } else if (speed > 0) {
            j = speed / 6;
        }

        LinearGradient linearGradient;

        // A speed of 324 or more gives at least 54 ticks and paints in colors[0]; fewer ticks use
        // colors[1].
        if (j >= 54) {
            linearGradient = new LinearGradient(pointX - raduis, pointY, pointX + raduis, pointY, new int[]{colors[0], colors[0], colors[0]}, null, Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(pointX - raduis, pointY, pointX + raduis, pointY, new int[]{colors[1], colors[1], colors[1]}, null, Shader.TileMode.CLAMP);
        }
        speedAreaPaint.setShader(linearGradient);

        for (int i = 0; i < j; i++) {
            speedAreaPaint.setStrokeWidth(15 * mDensityDpi);//设置画笔宽度
            canvas.drawLine(pointX - raduis, pointY, pointX - raduis + 25 * mDensityDpi, pointY, speedAreaPaint);
            canvas.rotate(6, pointX, pointY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawCicle(canvas);
        if (totalStorage != 0) {
            // drawArc's 0 degrees points right, so this turn starts the arcs at 12 o'clock; the
            // matching +90 below uses the same guard so the text is drawn upright. A zero total
            // also skips drawArc, whose shares divide by the total.
            canvas.rotate(-90, pointX, pointY);
            drawArc(canvas);
        }

        textPaint.setTextSize(25 * mDensityDpi);
        mPaint.setColor(Color.WHITE);
        sRaduis = raduis - 50 * mDensityDpi;
        textScale = Math.abs(textPaint.descent() + textPaint.ascent()) / 2;

        if (totalStorage != 0) {
            canvas.rotate(90, pointX, pointY);
        }
        drawCenter(canvas);

    }

    @Override
    public void run() {
        // Each pass adds 6 and sleeps 50 ms, so a value of 50 (target 180) takes about 30 passes,
        // roughly 1.5 s. Reaching the target exactly clamps speed to it and clears start; 360 or
        // more posts 360. An interrupt ends the loop.
        while (start) {
            switch (type) {
                // Type 3 resets speed to 0 on every pass, so each step then posts 6.
                case 3:
                    speed = 0;
                    break;
            }
            speed += 6;
            // Stops before posting when a step passes the target, e.g. a target of 100 ends after
            // posting 96.
            if (speed > value * 360 / 100)
                break;
            try {
                Thread.sleep(50);
                if (speed >= 360) {
                    setSpeed(360);
                } else if (speed >= value * 360 / 100) {
                    speed = (int) (value * 360 / 100);
                    setSpeed(speed);
                    start = false;
                } else {
                    setSpeed(speed);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Values in the order total, notify, radio, rest, else; with only the first three, rest and
     * else keep their values.
     */
    public void setData(long... longs) {
        // Fewer than three values throws ArrayIndexOutOfBoundsException; with exactly four, rest
        // and else are also left unchanged, as both are read only when five or more are passed.
        totalStorage = longs[0];
        notifyStorage = longs[1];
        radioStorage = longs[2];
        if (longs.length > 4) {
            restCap = longs[3];
            elseStorage = longs[4];
        }
        postInvalidate();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        // postInvalidate may be called off the UI thread, which lets run drive redraws.
        postInvalidate();
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        // Not read by onDraw; drawCenter replaces it with the computed percent at each draw, so
        // run uses whichever was set last.
        this.value = value;
    }
}
