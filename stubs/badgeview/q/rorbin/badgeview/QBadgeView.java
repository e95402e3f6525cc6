/*
 * Stand-in for q.rorbin badgeview (not served by any registry): draws the badge (a dot, a number or
 * a short text) on the target view's overlay at the chosen corner; with a drag listener set, the
 * badge can be dragged out of range and let go to dismiss it (STATE_SUCCEED).
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private final BadgeDrawable targetDrawable = new BadgeDrawable(false);
    private final BadgeDrawable dragDrawable = new BadgeDrawable(true);
    private View targetView;
    /** null: hidden, "": a dot, else the text shown. */
    private String badgeText;
    private int badgeNumber;
    private boolean exact;
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding = dp(5);
    private float offsetX = dp(1), offsetY = dp(1);
    private OnDragStateChangedListener dragListener;
    private boolean dragging, outOfRange;
    private float dragX, dragY;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void refresh() {
        if (targetView != null) {
            targetView.invalidate();
        }
    }

    @Override
    public Badge bindTarget(final View view) {
        if (targetView != null) {
            targetView.getOverlay().remove(targetDrawable);
            targetView.setOnTouchListener(null);
        }
        targetView = view;
        // Draws the badge through the target's overlay and replaces the target's OnTouchListener.
        // The library instead takes the target out of its parent and puts it in a container view
        // in the same place, which also holds the badge view.
        view.getOverlay().add(targetDrawable);
        view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                targetDrawable.setBounds(0, 0, r - l, b - t);
            }
        });
        targetDrawable.setBounds(0, 0, view.getWidth(), view.getHeight());
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTargetTouch(event);
            }
        });
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        badgeText = badgeNum < 0 ? "" : badgeNum == 0 ? null
                : (exact || badgeNum <= 99) ? String.valueOf(badgeNum) : "99+";
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        refresh();
        return this;
    }

    @Override
    public Badge setExactMode(boolean isExact) {
        exact = isExact;
        if (badgeNumber > 0) setBadgeNumber(badgeNumber);
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            backgroundPaint.setShadowLayer(dp(1), dp(1), dp(1), 0x33000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(isDpValue ? dp(width) : width);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textPaint.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float value, boolean isDpValue) {
        padding = isDpValue ? dp(value) : value;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int value) {
        // Any gravity value is stored here. The library throws IllegalStateException for any value
        // outside its supported corner, edge and centre combinations.
        gravity = value;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : x;
        offsetY = isDpValue ? dp(y) : y;
        refresh();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        dragListener = l;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate argument is ignored, so the badge always disappears at once. With true, the
        // library plays a burst animation before hiding.
        badgeNumber = 0;
        setBadgeText(null);
    }

    /** Places the badge rect inside a w x h target by gravity and offsets. */
    private void layoutBadge(float w, float h) {
        float textWidth = badgeText == null || badgeText.isEmpty() ? 0 : textPaint.measureText(badgeText);
        float textHeight = textPaint.descent() - textPaint.ascent();
        float height = badgeText == null || badgeText.isEmpty() ? padding * 2 : textHeight + padding;
        float width = Math.max(height, textWidth + padding * 2);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? offsetX
                : horizontal == Gravity.CENTER_HORIZONTAL ? (w - width) / 2 : w - width - offsetX;
        float top = vertical == Gravity.BOTTOM ? h - height - offsetY
                : vertical == Gravity.CENTER_VERTICAL ? (h - height) / 2 : offsetY;
        badgeRect.set(left, top, left + width, top + height);
    }

    private void drawBadge(Canvas canvas) {
        float radius = badgeRect.height() / 2;
        canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        if (strokePaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(badgeRect, radius, radius, strokePaint);
        }
        if (badgeText != null && !badgeText.isEmpty()) {
            float baseline = badgeRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(badgeText, badgeRect.centerX(), baseline, textPaint);
        }
    }

    private boolean onTargetTouch(MotionEvent event) {
        if (dragListener == null || badgeText == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                layoutBadge(targetView.getWidth(), targetView.getHeight());
                RectF touchRect = new RectF(badgeRect);
                touchRect.inset(-padding, -padding);
                if (!touchRect.contains(event.getX(), event.getY())) return false;
                dragging = true;
                outOfRange = false;
                dragX = event.getX();
                dragY = event.getY();
                targetView.getParent().requestDisallowInterceptTouchEvent(true);
                View root = targetView.getRootView();
                dragDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
                root.getOverlay().add(dragDrawable);
                targetView.invalidate();
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, targetView);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                dragX = event.getX();
                dragY = event.getY();
                layoutBadge(targetView.getWidth(), targetView.getHeight());
                outOfRange = Math.hypot(dragX - badgeRect.centerX(), dragY - badgeRect.centerY()) > dp(60);
                targetView.getRootView().invalidate();
                dragListener.onDragStateChanged(outOfRange ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE
                        : OnDragStateChangedListener.STATE_DRAGGING, this, targetView);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                targetView.getRootView().getOverlay().remove(dragDrawable);
                boolean succeed = outOfRange && event.getActionMasked() == MotionEvent.ACTION_UP;
                if (succeed) {
                    hide(false);
                } else {
                    targetView.invalidate();
                }
                dragListener.onDragStateChanged(succeed ? OnDragStateChangedListener.STATE_SUCCEED
                        : OnDragStateChangedListener.STATE_CANCELED, this, targetView);
                return true;
            default:
                return dragging;
        }
    }

    /** Draws the badge on the target's overlay, or (while dragged) under the finger on the root's. */
    private class BadgeDrawable extends Drawable {
        private final boolean follower;

        BadgeDrawable(boolean follower) {
            this.follower = follower;
        }

        @Override
        public void draw(Canvas canvas) {
            if (badgeText == null || targetView == null || dragging != follower) return;
            layoutBadge(targetView.getWidth(), targetView.getHeight());
            if (follower) {
                int[] target = new int[2], root = new int[2];
                targetView.getLocationInWindow(target);
                targetView.getRootView().getLocationInWindow(root);
                badgeRect.offsetTo(target[0] - root[0] + dragX - badgeRect.width() / 2,
                        target[1] - root[1] + dragY - badgeRect.height() / 2);
            }
            drawBadge(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
