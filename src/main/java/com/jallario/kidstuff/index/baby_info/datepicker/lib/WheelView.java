/*
 * One float, totalScrollY, holds the wheel's whole position. Dragging adds the finger's movement
 * to it, a fling or a release animates it to a multiple of itemHeight, and both drawing and
 * getCurrentItem derive the rows from it. The setters for the list, loop mode and text size adjust
 * it so the selection stays valid. In loop mode it may pass either end and indexes wrap; otherwise
 * it is held between the first and last item.
 */
package com.jallario.kidstuff.index.baby_info.datepicker.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jallario.kidstuff.index.baby_info.datepicker.adapter.WheelAdapter;
import com.jallario.kidstuff.index.baby_info.datepicker.listener.OnItemSelectedListener;

import java.util.List;

/**
 * 3d滚轮控件
 * A vertical wheel: the selected item sits in the middle between two lines, the others fade out
 * above and below. Items come from setData when given, else from the adapter. Dragging or flinging
 * scrolls it; it always comes to rest on an item and then reports that item's index.
 */
public class WheelView extends View {

    /**
     * 数字条目, 不足两位前面补0
     */
    public static final int TYPE_NUMBER = 1;
    /**
     * 文字条目, 原样显示
     */
    public static final int TYPE_TEXT = 2;

    /**
     * Five rows fit the measured height, and itemHeight is the text size times LINE_SPACING. For
     * example, 18sp at a scaledDensity of 3 gives 54px text, rows of 97.2px and a 486px tall
     * wheel.
     */
    private static final int ITEMS_VISIBLE = 5;
    private static final float LINE_SPACING = 1.8f;

    private WheelAdapter adapter;
    private List data;
    private int type = TYPE_TEXT;
    private boolean isLoop = true;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;
    private float itemHeight;

    /**
     * 滚动的距离, 以像素计; 当前条目 = 四舍五入(totalScrollY / itemHeight)
     */
    private float totalScrollY;
    private float lastY;
    private ValueAnimator scrollAnimator;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintOuterText.setColor(Color.parseColor("#a8a8a8"));
        paintCenterText.setColor(Color.parseColor("#2a2a2a"));
        paintIndicator.setColor(Color.parseColor("#d5d5d5"));
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        // This sets itemHeight before anything divides by it; on this first call the old height is
        // 0, so there is no scroll to rescale.
        setTextSize(18);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive velocityY means the finger moved down, which scrolls toward earlier
                // items. A quarter of the velocity becomes the distance: 2000px/s moves 500px
                // back, about five rows of 97.2px, before smoothScrollTo snaps and clamps.
                smoothScrollTo(totalScrollY - velocityY * 0.25f);
                return true;
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        fixPosition();
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * 换一组条目并刷新; 当前位置超出新的条目数时移到最后一条
     */
    public void setData(List data) {
        // Read before the list is swapped, so this is the index under the old count.
        int current = getCurrentItem();
        this.data = data;
        if (isLoop) {
            // A looped scroll may hold any multiple, so it is rebuilt from the index and capped to
            // the new last item; e.g. index 30 with a new count of 28 moves to 27. Without loop,
            // fixPosition does the capping instead.
            totalScrollY = Math.min(current, Math.max(getItemsCount() - 1, 0)) * itemHeight;
        }
        fixPosition();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        // Turning loop off clamps a scroll that ran past the ends; turning it on leaves the value
        // as it is.
        fixPosition();
        invalidate();
    }

    public void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = getResources().getDisplayMetrics().scaledDensity * size;
            paintOuterText.setTextSize(textSize);
            paintCenterText.setTextSize(textSize);
            float oldHeight = itemHeight;
            itemHeight = textSize * LINE_SPACING;
            if (oldHeight > 0) {
                // Scales the scroll by the same ratio as the row height, so the same item stays in
                // the middle when the text grows or shrinks.
                totalScrollY = totalScrollY / oldHeight * itemHeight;
            }
            requestLayout();
            invalidate();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public int getItemsCount() {
        // A list from setData takes precedence over the adapter; with neither, the count is 0.
        if (data != null) {
            return data.size();
        }
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private Object getItem(int index) {
        return data != null ? data.get(index) : adapter.getItem(index);
    }

    public void setCurrentItem(int currentItem) {
        // A running animation is stopped first, or its next update would overwrite the new value.
        // This path does not call the listener.
        stopScroll();
        totalScrollY = Math.max(currentItem, 0) * itemHeight;
        fixPosition();
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int position = Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            // Java's % keeps the sign, so a negative result is moved back into range; e.g. -2 with
            // 12 items becomes 10.
            position = position % count;
            if (position < 0) {
                position += count;
            }
        } else {
            position = Math.max(0, Math.min(count - 1, position));
        }
        return position;
    }

    private void fixPosition() {
        int count = getItemsCount();
        // Clamps only when not looping or when empty; an empty wheel always lands at 0.
        if (!isLoop || count == 0) {
            float max = Math.max(count - 1, 0) * itemHeight;
            totalScrollY = Math.max(0, Math.min(max, totalScrollY));
        }
    }

    private String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        if (type == TYPE_NUMBER && item instanceof Integer) {
            // Integers are zero-padded to two digits, e.g. 5 gives 05; other values, including
            // other number types, use toString.
            return String.format("%02d", (Integer) item);
        }
        return item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * ITEMS_VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - itemHeight / 2f;
        // The two lines mark the selection band, one row high and centred; they are drawn even
        // when there are no items.
        canvas.drawLine(0, top, getWidth(), top, paintIndicator);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paintIndicator);
        if (count == 0) {
            return;
        }
        // middle is the row drawn at or just above the centre, and offset is how far it has moved
        // up, in the range [0, itemHeight).
        int middle = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - middle * itemHeight;
        // half is 3, so seven rows are drawn, one more than fits on each side, to fill the edges
        // while a row slides in.
        int half = ITEMS_VISIBLE / 2 + 1;
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // Shifts the text so its middle, not its baseline, sits on each row's centre line; ascent
        // is negative.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = middle + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index > count - 1) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            // Only the row within half a row of the centre uses the dark centre paint.
            Paint paint = distance < itemHeight / 2f ? paintCenterText : paintOuterText;
            // Alpha fades linearly to 0 at 3.5 rows away; e.g. a row two rows off with zero offset
            // gets 255*(1-2/3.5) = 109.
            int alpha = (int) (255 * Math.max(0f, 1f - distance / (itemHeight * (half + 0.5f))));
            paint.setAlpha(alpha);
            canvas.drawText(getContentText(getItem(index)), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are swallowed, so no drag or settle can start.
        if (getItemsCount() == 0) {
            return true;
        }
        // Every event goes to the detector so it sees the whole gesture and can report a fling on
        // release.
        boolean eventConsumed = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                lastY = event.getRawY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which scrolls toward later items.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    float max = (getItemsCount() - 1) * itemHeight;
                    // Without loop, a drag may run up to one row past either end; the settle
                    // afterwards pulls it back.
                    totalScrollY = Math.max(-itemHeight, Math.min(max + itemHeight, totalScrollY));
                }
                invalidate();
                break;
            default:
                // Any other action, such as up or cancel, ends the drag. If the detector took it
                // as a fling, onFling has already started the animation.
                if (!eventConsumed) {
                    // 松手后停到最近的条目上
                    smoothScrollTo(totalScrollY);
                }
                break;
        }
        return true;
    }

    private void stopScroll() {
        // cancel also fires onAnimationEnd; the listener's canceled flag stops that from reporting
        // a selection.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
    }

    /**
     * 滚动到离target最近的条目, 停下后回调onItemSelected
     */
    private void smoothScrollTo(float target) {
        stopScroll();
        // Snaps to the nearest multiple of itemHeight. In loop mode the result may be negative or
        // past the last item, and getCurrentItem wraps it.
        float end = Math.round(target / itemHeight) * itemHeight;
        if (!isLoop) {
            float max = (getItemsCount() - 1) * itemHeight;
            end = Math.max(0, Math.min(max, end));
        }
        scrollAnimator = ValueAnimator.ofFloat(totalScrollY, end);
        // The duration is 100ms plus one millisecond per pixel, capped at 600ms; e.g. 300px takes
        // 400ms.
        scrollAnimator.setDuration(Math.min(600, 100 + (long) Math.abs(end - totalScrollY)));
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                totalScrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animation gets its own listener, so the flag covers only that run.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(getCurrentItem());
                }
            }
        });
        scrollAnimator.start();
    }
}
