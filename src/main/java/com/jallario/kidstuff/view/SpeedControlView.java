/*
 * Draws a round gauge: a white disc, 46 grey tick pairs spread over a 270-degree arc, a percentage
 * with a label in the middle, and coloured ticks over the part of the arc that speed has reached.
 * Speed runs from 0 to 270 gauge units and is shown as speed*100/270 percent, while value is the
 * target percent. run raises speed by one tick every 50 ms and calls setSpeed, whose
 * postInvalidate triggers onDraw. Because run blocks in Thread.sleep, it belongs on a thread other
 * than the UI thread. All the geometry comes from the screen width in the constructor, not from
 * the view's own measured size.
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

public class SpeedControlView extends View implements Runnable {
    private Context mContext;
    private Paint mPaint;//绘制圆圈的画笔
    private Paint speedAreaPaint;
    private Paint textPaint;//绘制文字画笔
    private float textScale;
    private float raduis;//大表盘半径
    private float sRaduis;//小表盘半径
    private int pointX,pointY;//两个表盘中心点
    /**
     * Gauge units, one tick per 6 units, so 270 fills the arc; the centre text turns it into a
     * percent.
     */
    private int speed;//速度动态显示
    private float linePointerX,linePointerY;//速度指针
    /**
     * Volatile because setStart and the run loop can be on different threads, and run must see the
     * change.
     */
    private volatile boolean start =true;
    private float mDensityDpi;
    public SpeedControlView(Context context) {
        this(context, null);
    }

    public SpeedControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int type;

    /**
     * run's switch has only a default branch, so every type animates the same way.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Target percent: run stops once speed reaches value*270/100, for example 50 gives 135.
     */
    public void setValue(int value) {
        this.value = value;
    }

    private int value;

    private RectF speedRectF;//有速度曲线的矩形
    private RectF speedRectFInner;//有速度曲线的矩形
    private int screenWidth, screenHeight;
    int[] colors;

    public SpeedControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;   //存放上下文内容
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();   //为获取屏幕宽、高
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 320 dpi is scale 1: 480 dpi gives 1.5, 160 gives 0.5.
        mDensityDpi = dm.densityDpi /320f;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5*mDensityDpi);

        // Taken from the screen width: on a 1080 px screen the radius is 360 and the centre is
        // (540, 360), so the top of the circle touches y = 0.
        raduis = screenWidth / 3;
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
        // drawSpeedArea uses colors[0] while fewer than 5 ticks are lit and colors[1] from 5
        // upward.
        colors = new int[]{ContextCompat.getColor(mContext,R.color.smaller_ten),ContextCompat.getColor(mContext,R.color.bigger_ten)};

    }

    private int baseX, baseY;

    /*基于像素的单位转换*/
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 中间速度区域绘制
     *
     * @param canvas
     */
    private void drawCenter(Canvas canvas) {

        textPaint.setTextSize(dip2px(mContext, 50));
        float bfh = 0;
        // Once speed has reached the target, value itself is shown, because converting back can
        // lose a point: value 33 gives a target of 89, and 89*100/270 is 32.
        if (speed >= value * 270 / 100) {
            bfh = textPaint.measureText(String.valueOf(value));
        }else {
            bfh = textPaint.measureText(String.valueOf(speed*100/270));
        }
        baseX = (int) (pointX - bfh / 2);
        // The baseline sits a quarter of the text height (|ascent+descent|) below the centre, so
        // the number sits roughly centred.
        baseY = (int) (pointY + Math.abs(textPaint.descent() + textPaint.ascent()) / 4);

        if (speed >= value * 270 / 100) {
            canvas.drawText(String.valueOf(value), baseX, baseY,textPaint);
        }else {
            canvas.drawText(String.valueOf(speed*100/270), baseX, baseY, textPaint);
        }

        textPaint.setTextSize(dip2px(mContext, 18));
        // The "%" starts where the number ends, so it reuses bfh from the number's 50 dip width.
        baseX = (int) (bfh / 2 + pointX);
        canvas.drawText("%", baseX, baseY, textPaint);
        textPaint.setTextSize(dip2px(mContext, 16));
        float width = textPaint.measureText("电量");

        baseX = (int) (pointX - width / 2);
        // The label sits radius/5 plus 10 dip below the centre, under the number.
        baseY = (int) (pointY + raduis / 5 + dip2px(mContext, 10) + Math.abs(textPaint.descent() + textPaint.ascent()) / 4);
        canvas.drawText("电量", baseX, baseY, textPaint);
    }

    /**
     * 外层圈绘制
     *
     * @param canvas
     */
    private void drawCicle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(pointX, pointY, raduis, mPaint);

        // This leaves mPaint in STROKE style at 5*scale width when drawScale runs next.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4*mDensityDpi);
        canvas.drawCircle(pointX, pointY, raduis, mPaint);

        mPaint.setStrokeWidth(5 * mDensityDpi);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(pointX, pointY, raduis - 50*mDensityDpi, mPaint);

        mPaint.setColor(Color.WHITE);
    }

    /**
     * 刻度绘制
     */
    private void drawScale(Canvas canvas) {

        // Android rotates clockwise for positive angles, so -45 moves the first tick, drawn from
        // the left rim, to the lower left. 46 ticks 6 degrees apart span 270 degrees.
        canvas.rotate(-45, pointX, pointY);// 针对画布进行等比例旋转

        for (int i = 0; i <= 45; i++) {

            mPaint.setStrokeWidth(3*mDensityDpi);// 设置其线宽
            // Each tick is a 60*scale line inward from the rim plus a 10*scale mark starting
            // 100*scale in.
            canvas.drawLine(pointX - raduis, pointY, pointX - raduis + 60*mDensityDpi, pointY, mPaint);

            mPaint.setStrokeWidth(2*mDensityDpi);
            canvas.drawLine(pointX - raduis + 100*mDensityDpi, pointY, pointX - raduis + 110 * mDensityDpi, pointY, mPaint);

            canvas.rotate(6, pointX, pointY);// 旋转6度
        }
        // The loop turns 46 times 6 degrees = 276 degrees, and -45 + 276 + 129 = 360, so the
        // canvas ends up unrotated for drawCenter.
        canvas.rotate(129, pointX, pointY);// 画完270度后旋转回来
    }

    /**
     * 速度刻度区绘制
     */
    private void drawSpeedArea(Canvas canvas) {
        // One tick per 6 units, capped at the 45th. The loop draws num+1 ticks, so speed 0 still
        // colours the first tick, and speed 135 colours 23.
        int num = speed / 6;

        if (num > 45) {
            num = 45;
        }

        LinearGradient linearGradient;
        if(num >= 5){
            // A gradient whose three stops are the same colour paints one solid colour. Below 5
            // ticks (speed under 30) colors[0] is used.
            linearGradient = new LinearGradient(pointX-raduis,pointY,pointX+raduis,pointY,new int[]{colors[1],colors[1],colors[1]},null, Shader.TileMode.CLAMP);
        }else {
            linearGradient = new LinearGradient(pointX-raduis,pointY,pointX+raduis,pointY,new int[]{colors[0],colors[0],colors[0]},null, Shader.TileMode.CLAMP);
        }
        speedAreaPaint.setShader(linearGradient);

        // This is drawn last in onDraw, so the rotation it leaves on the canvas is not used by any
        // later drawing.
        for (int i = 0; i <= num; i++) {
            speedAreaPaint.setStrokeWidth(3*mDensityDpi);
            canvas.drawLine(pointX - raduis, pointY, pointX - raduis + 60*mDensityDpi, pointY, speedAreaPaint);

            speedAreaPaint.setStrokeWidth(2*mDensityDpi);
            canvas.drawLine(pointX - raduis + 100*mDensityDpi, pointY, pointX - raduis + 110 * mDensityDpi, pointY, speedAreaPaint);

            canvas.rotate(6, pointX, pointY);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE); // 设置画布的画景
        drawCicle(canvas);
        // drawScale draws with mPaint, so this grey becomes the colour of the unlit ticks.
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.md_grey_200));
        drawScale(canvas); // 画刻度线
        textPaint.setTextSize(25 * mDensityDpi);
        mPaint.setColor(Color.WHITE);
        sRaduis = raduis - 50*mDensityDpi;
        textScale = Math.abs(textPaint.descent() + textPaint.ascent()) / 2;
        drawCenter(canvas);
        // drawScale has undone its rotation, so the coloured ticks need the same -45 start to line
        // up over the grey ones.
        canvas.rotate(-45, pointX, pointY);
        drawSpeedArea(canvas);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        // postInvalidate can be called from the run thread, unlike invalidate.
        postInvalidate();
    }

    public void setStart(boolean flag) {
        start = flag;
    }

    @Override
    public void run() {
        // From 0 with value 50, the target is 135: step 22 gives 132, and step 23 gives 138, which
        // is clamped to 135 and stops the loop. That takes about 1.15 s.
        while (start) {
            switch (type){
                default:
                    speed += 6;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // 被中断时结束动画
                        return;
                    }
                    // Above a full gauge the display is held at 270, and this branch does not
                    // change start.
                    if (speed >= 270) {
                        setSpeed(270);
                    }else{
                        if (speed >= value * 270 / 100) {
                            speed = value * 270/100 ;
                            setSpeed(speed);
                            start =false;
                        }else {
                            setSpeed(speed);
                        }
                    }
                    break;
            }
        }
    }
}
