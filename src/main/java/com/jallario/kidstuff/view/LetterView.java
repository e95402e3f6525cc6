/*
 * Draws a vertical index strip of "#" and A to Z and turns touches on it into letter selections.
 * onSizeChanged stores 70% of the view height in mHeight. Both onDraw and dispatchTouchEvent split
 * that height into equal slots, so the letters and their hit areas line up in the top part of the
 * view. A touch maps its y to a slot, reports a newly entered letter to the listener, shows it in
 * the optional TextView and redraws with it highlighted. Lifting the finger clears the highlight
 * and hides that TextView.
 */
package com.jallario.kidstuff.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class LetterView extends View {

    public static String[] indexLetters =
            {"#", "A", "B", "C", "D", "E", "F", "G", "H",
                    "I", "J", "K", "L", "M", "N", "O", "P",
                    "Q", "R", "S", "T", "U", "V", "W", "X",
                    "Y", "Z"};
    /**
     * Index into indexLetters of the highlighted letter, or -1 when none; set by touch moves and
     * reset on ACTION_UP.
     */
    private int choose = -1;//选中
    private Paint paint = new Paint();

    private TextView mTextDialog;


    private int mHeight;
    private int mWidth;

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public LetterView(Context context) {
        super(context);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 重写这个方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = mHeight;
        int width = getWidth();
        // Integer division, so with mHeight 700 each of the 27 slots is 25 px and the last 25 px
        // of mHeight stay empty.
        int singleHeight = height / indexLetters.length;//获取每一个字母的高度

        for (int i = 0; i < indexLetters.length; i++) {
            paint.setColor(getResources().getColor(R.color.message_content));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(sp2px(10));
            //选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);//设置是否为粗体文字
            }
            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            // Baseline at the bottom of slot i: with 25 px slots, letter 0 sits at y 25 and letter
            // 26 at y 675.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            // Clears the selected color and fake bold so the next letter starts from plain
            // settings.
            paint.reset();//重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();//点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Slot under the finger, e.g. y 350 with mHeight 700 gives (int)(0.5 * 27) = 13, which is
        // "M"; touches below mHeight give indexes past the array and are ignored below.
        final int c = (int) (y / mHeight * indexLetters.length);//点击y坐标所占总高度的比例*indexLetters数组的长度就等于点击indexLetters中的个数.
        switch (action) {
            case MotionEvent.ACTION_UP:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // Only a change of slot fires the listener, so dragging within one letter reports
                // it once.
                if (oldChoose != c) {
                    if (c >= 0 && c < indexLetters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(indexLetters[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(indexLetters[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every event so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = (int) (h * 0.7);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    // 将sp值转换为px值，保证文字大小不变
    public int sp2px(float spValue) {
        // Uses the system scaledDensity, so text follows the font scale; e.g. 10 sp at 2.0 gives
        // 20.5, truncated to 20 px.
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
