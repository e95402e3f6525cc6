/*
 * Shows a draggable floating music button in its own window through WindowManager, pinned to the
 * bottom-right corner, so windowLp.x and windowLp.y are distances from the right and bottom edges.
 * init reads the screen size and pixel margins, builds the window layout params and the
 * spring-back animator, and inflates a layout with a circular Fresco image under a foreground
 * frame animation. show and dismiss add and remove the window, guarded by isShown, and the window
 * token has to be set before show. Dragging moves the window, and releasing it outside the margin
 * bounds animates it back inside. The last position lives in the static x and y, so a new instance
 * or changeXY picks it up.
 */
package com.jallario.kidstuff.radio;

import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.support.fresco.ThumbnailPostProcessor;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Logger;

import java.lang.reflect.Field;

public class MusicFloatView extends RelativeLayout {


    private static final int DEFAUlT_BOTTOM_MARGIN = 20;
    private static final int DEFAULT_RIGHT_MARGIN = 20;
    private static final int DEFALUT_LEFT_MARGIN = 20;
    private static final int DEFALUT_TOP_MARGIN = 20;
    private static final int DEFALUT_MAT = 48;
    /**
     * Integer.MAX_VALUE means no position saved yet; being static, the values are shared by every
     * instance.
     */
    private static int x = Integer.MAX_VALUE;
    private static int y = Integer.MAX_VALUE;
    private int mLeftMargin;
    private int mTopMargin;
    private int mRightMargin;
    private int mBottomMargin;
    private int mWidowWidth;
    private int mWindowHeight;
    private SimpleDraweeView iv_image_bg;
    private ImageView iv_image_foreground;
    /**
     * Becomes true once a move passes the touch slop on both axes; it separates a drag from a tap.
     */
    private boolean canMove = false;
    private boolean isShown = false;
    private boolean isPlaying = false;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams windowLp;
    private float lastX;
    private float lastY;
    private int playingResId = R.drawable.music_loading;
    private ViewDragHelper mViewDraghelper;
    private Context mContext;
    private int mTouchSlop;
    private View rootView;
    private AnimationDrawable animationDrawable;
    private boolean useBackAnim = true;
    private boolean isInit = false;
    float localDownX;
    float localDownY;
    private String iconId;
    private MusicFloatDecorView musicFloatDecorView;
    private int mStatusBarHeight;
    public OnFloatViewCall mOnFloatViewCall;
    /**
     * Linear interpolation between two points, e.g. start (10,0), end (20,40), fraction 0.5 gives
     * (15,20).
     */
    private TypeEvaluator<PointF> mSrpingbackTypeEvaluator = new TypeEvaluator<PointF>() {
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            float dx = endValue.x - startValue.x;
            float dy = endValue.y - startValue.y;
            return new PointF(dx * fraction + startValue.x,
                    dy * fraction + startValue.y);
        }
    };

    // 动画回调，每次回调都会更新该类的相应属性，这个就是利用属性动画的原理，利用Point类来平滑过度
    private ValueAnimator.AnimatorUpdateListener
            mSrpingbackAnimChanedWrapper = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator uanimator) {
            // Each frame writes the point into the window params and mirrors it into the static x
            // and y, so the saved position follows the animation.
            PointF mDrageViewPoint = (PointF) uanimator.getAnimatedValue();
            windowLp.x = (int) mDrageViewPoint.x;
            windowLp.y = (int) mDrageViewPoint.y;
            mWindowManager.updateViewLayout(MusicFloatView.this, windowLp);
            x = windowLp.x;
            y = windowLp.y;
        }
    };
    private ValueAnimator mSpringbackAnim;


    public MusicFloatView(Context context) {
        super(context);
        init(context);
    }

    public MusicFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }

    public MusicFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds a transparent FrameLayout that hosts this view at the bottom-end corner with a 48dp
     * square size and the default margins.
     */
    private MusicFloatDecorView createDefaultDrectorView() {
        MusicFloatDecorView musicFloatDecorView = new MusicFloatDecorView(mContext);
        musicFloatDecorView.setFitsSystemWindows(true);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFALUT_MAT, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
                size, size);
        fllp.gravity = Gravity.END | Gravity.BOTTOM;
        fllp.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        musicFloatDecorView.addView(MusicFloatView.this, fllp);
        musicFloatDecorView.setBackgroundColor(Color.TRANSPARENT);
        return musicFloatDecorView;
    }


    /**
     * Reads the platform's internal status bar dimension id by reflection and converts it to
     * pixels; on any exception the top margin is returned instead, so mTopMargin must already be
     * set.
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = mTopMargin;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            // fall back to the top margin
        }
        return sbar;
    }


    /**
     * Order matters: the margins are computed before the window params, because they are the
     * default offsets when no position is saved.
     */
    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        mWindowManager.getDefaultDisplay().getSize(size);
        mWidowWidth = size.x;
        mWindowHeight = size.y;
        initDefaultMarigns();
        int size2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFALUT_MAT, context.getResources().getDisplayMetrics());
        // A saved static position wins over the margins, so the first instance starts at
        // (mRightMargin, mBottomMargin) pixels from the bottom-right corner.
        initWindowLayoutParams(x != Integer.MAX_VALUE ? x : mRightMargin, y != Integer.MAX_VALUE ? y : mBottomMargin, size2, size2);
        initAnim();
        mContext = context;
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.music_float_view, null);
            iv_image_bg = (SimpleDraweeView) rootView.findViewById(R.id.iv_image_bg);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(mContext.getResources().getColor(R.color.white), 1.0f);
            roundingParams.setRoundAsCircle(true);
            iv_image_bg.getHierarchy().setRoundingParams(roundingParams);
            iv_image_foreground = (ImageView) rootView.findViewById(R.id.iv_image_foreground);
        }
        // Clears any existing children so the inflated layout is the only child.
        removeAllViews();
        addView(rootView);
    }

    private void initAnim() {
        mSpringbackAnim = new ValueAnimator();
        mSpringbackAnim.setEvaluator(mSrpingbackTypeEvaluator);
        mSpringbackAnim.addUpdateListener(mSrpingbackAnimChanedWrapper);
        // The spring-back lasts 200 ms.
        mSpringbackAnim.setDuration(200);

    }

    private void initDefaultMarigns() {
        mLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFALUT_LEFT_MARGIN, getResources().getDisplayMetrics());
        mRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RIGHT_MARGIN, getResources().getDisplayMetrics());
        mTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFALUT_TOP_MARGIN, getResources().getDisplayMetrics());
        mBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAUlT_BOTTOM_MARGIN, getResources().getDisplayMetrics());
        mStatusBarHeight = getStatusBarHeight();
    }

    private void initWindowLayoutParams(int initRight, int initBottom, int width, int height) {
        windowLp = new WindowManager.LayoutParams();
        // A sub-panel window is attached to a parent window, so its token has to be supplied
        // through setWindowToken before show.
        windowLp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        // With END and BOTTOM gravity, a larger x moves the window left and a larger y moves it
        // up.
        windowLp.gravity = Gravity.END | Gravity.BOTTOM;
        windowLp.format = PixelFormat.RGBA_8888;
        // Not focusable, so focus and keys stay with the app; not touch modal, so touches outside
        // the button reach the windows behind it.
        windowLp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowLp.x = initRight;
        windowLp.y = initBottom;
        windowLp.width = width;
        windowLp.height = height;
    }

        private void showIcon(String iconId) {
            String url = CommonUtils.getImageUrl(iconId);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconId.startsWith("http://") ? iconId : url))
                    .setPostprocessor(new ThumbnailPostProcessor(80 , 80).setCacheKey(iconId))
                    .build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setOldController(iv_image_bg.getController());
            builder.setImageRequest(imageRequest);
            iv_image_bg.setController(builder.build());
        }

    /**
     * Clearing isPlaying also cancels an animation start that changeToPlaying has queued but not
     * yet run.
     */
    public void changeToPause() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        isPlaying = false;
    }

    public void changeToPause(String iconId) {
        showIcon(iconId);
        changeToPause();

    }

    public void changeToPlaying(final String iconId) {
        this.iconId = iconId;
        isPlaying = true;
        showIcon(iconId);
        // The frame animation starts 200 ms later, and only if no pause came in between. The
        // foreground drawable is cast to AnimationDrawable, so the layout must give that image an
        // animation drawable.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying) {
                    return;
                }
                animationDrawable = (AnimationDrawable) iv_image_foreground.getDrawable();
                animationDrawable.start();
            }
        }, 200);

    }

    /**
     * Applies the saved static position, for example one left by another instance. The window is
     * updated only while shown, since updateViewLayout needs the view to be added.
     */
    public void changeXY() {
        if (x != Integer.MAX_VALUE) {
            windowLp.x = x;
        }
        if (y != Integer.MAX_VALUE) {
            windowLp.y = y;
        }
        if (isShown()) {
            mWindowManager.updateViewLayout(this, windowLp);
        }
    }

    /**
     * hide from window
     */
    public void dismiss() {
        if (isShown()) {
            // Ends a running spring-back first, so its update listener stops calling
            // updateViewLayout before the view is removed.
            if (mSpringbackAnim.isStarted()) {
                mSpringbackAnim.end();
            }
            isShown = false;
            mWindowManager.removeView(this);
        }
    }


    /**
     * Returns the token given to setWindowToken, not the token of the window the view is attached
     * to.
     */
    public IBinder getWindowToken() {
        return windowLp == null ? null : windowLp.token;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Overrides View.isShown with the added-to-window flag kept by show and dismiss.
     */
    public boolean isShown() {
        return isShown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Callback the host registers through setOnFloatViewCall.
     */
    public interface OnFloatViewCall {

        void requestPermission();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        switch (event.getAction()) {
            // A new gesture resets the drag state and records both the screen and the local down
            // positions.
            case MotionEvent.ACTION_DOWN:
                canMove = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                localDownX = event.getX();
                localDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canMove) {
                    // Both axes must pass the slop, e.g. with a slop of 8, moving 20 px sideways
                    // and 3 px down is still not a drag.
                    if (Math.abs(event.getX() - localDownX) > mTouchSlop
                            && Math.abs(event.getY() - localDownY) > mTouchSlop) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    canMove = canMove || flag;
                } else {
                    // The window is placed so the finger sits a quarter of the size inside its
                    // bottom-right corner, e.g. screen width 1080, rawX 500, width 144: oW is 36,
                    // x is 544, and the right edge lands at 536.
                    int oW = getWidth() / 4;
                    int oH = getHeight() / 4;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    windowLp.x = (int) (mWidowWidth - lastX - oW);
                    windowLp.y = (int) (mWindowHeight - lastY - oH);
                    Logger.d("MusicFloatView", "move getx:" + event.getX() + ", move gety:" + event.getY());
                    mWindowManager.updateViewLayout(this, windowLp);
                    x = windowLp.x;
                    y = windowLp.y;
                    Logger.d("MusicFloatView", "layoutparams x :" + windowLp.x + ", layoutparams y :" + windowLp.y + ",\n view x:" + getX() + "\n view y:" + getY());
                    // Drag moves are consumed here and never reach super, so no press or click
                    // state builds up.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int offX = windowLp.x;
                // A negative y counts as 0 when it is the starting point.
                int offY = windowLp.y < 0 ? 0 : windowLp.y;
                int startY = offY;
                int minOffX = mRightMargin;
                int maxOffX = mWidowWidth - getWidth() - mLeftMargin;
                int minOffY = mBottomMargin;
                // The top bound also takes off the status bar height, so the button stays below
                // the status bar.
                int maxOffY = mWindowHeight - getHeight() - mStatusBarHeight - mTopMargin;
                // Clamps x and y into [min, max], e.g. with 60 px margins, x = 10 becomes 60 and y
                // = -30 becomes 60.
                offX = windowLp.x > minOffX ? offX : minOffX;
                offX = windowLp.x >= maxOffX ? maxOffX : offX;
                offY = windowLp.y > minOffY ? offY : minOffY;
                offY = windowLp.y >= maxOffY ? maxOffY : offY;
                if (offX != windowLp.x || offY != startY) {
                    if (useBackAnim) {
                        // The animation starts from the zero-clamped y, so a window dragged below
                        // the screen first jumps to y = 0.
                        PointF start = new PointF(windowLp.x, startY);
                        PointF end = new PointF(offX, offY);
                        mSpringbackAnim.setValues(PropertyValuesHolder.ofObject("music_float", mSrpingbackTypeEvaluator, start, end));
                        mSpringbackAnim.start();
                    } else {
                        // Without the animation, the window snaps to the clamped position at once
                        // and the position is saved.
                        windowLp.x = offX;
                        windowLp.y = offY;
                        mWindowManager.updateViewLayout(this, windowLp);
                        x = windowLp.x;
                        y = windowLp.y;
                    }
                    // flag is still true here, so a release that needed clamping is consumed and
                    // no click fires.
                    return flag;
                } else {
                    // A drag that ended inside the bounds is consumed as well, and the drag state
                    // is reset.
                    if (canMove) {
                        // canMove = true， 表示当前已超过判定阈值，是拖动浮球的操作
                        // 不触发setOnclickListener
                        canMove = false;
                        return flag;
                    }
                }
                break;
            default:
                break;
        }
        // Only taps reach super, which lets the click listener fire.
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * True when the local point lies inside the view grown by slop on each side, e.g. width 100
     * and slop 8 accept x from -8 up to, but not including, 108.
     */
    public boolean pointInView(float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < getRight() - getLeft() + slop &&
                localY < getBottom() - getTop() + slop;
    }

    /**
     * Must be the last call on this view: show, dismiss, changeXY and the touch handler all use
     * the fields cleared here, and dismiss has to run before they are cleared.
     */
    public void relase() {
        dismiss();
        mSpringbackAnim.removeAllUpdateListeners();
        mSpringbackAnim = null;
        musicFloatDecorView = null;
        mWindowManager = null;
        windowLp = null;
    }


    public void setOnFloatViewCall(OnFloatViewCall onFloatViewCall) {
        mOnFloatViewCall = onFloatViewCall;
    }

    /**
     * When false, a release out of bounds snaps straight to the clamped position with no
     * animation.
     */
    public void setUseBackAnim(boolean useBackAnim) {
        this.useBackAnim = useBackAnim;
    }

    /**
     * set window token , must do when view will attache to a window
     *
     * @param token the window token
     */
    public void setWindowToken(IBinder token) {
        windowLp.token = token;
    }

    /**
     * show float in window
     */
    public void show() {
        // The flag stops the same view from being added twice, which WindowManager rejects.
        if (!isShown()) {
            isShown = true;
            mWindowManager.addView(this, windowLp);
        }
    }


    /**
     * A FrameLayout that leaves touch interception to its default behavior.
     */
    class MusicFloatDecorView extends FrameLayout {

        public MusicFloatDecorView(Context context) {
            super(context);
        }

        public MusicFloatDecorView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MusicFloatDecorView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean flag = super.onInterceptTouchEvent(ev);

            return flag;
        }
    }

}
