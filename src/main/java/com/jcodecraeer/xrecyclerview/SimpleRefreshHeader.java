/*
 * Base class for pull-to-refresh headers. The visible height is simply the layout height of the
 * subclass's container view, and refresh triggers once that height reaches the container's natural
 * height. Drags add to the height through onMove. releaseAction then either collapses the header
 * or settles it at the threshold and starts a refresh, and refreshComplete or reset collapses it
 * again. Every height change goes through setVisibleHeight, which reports the change in height to
 * the callback, calls the onHeightChanged hook and signals the callback when the header is fully
 * hidden.
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 下拉刷新头抽象类
 * 依赖于{@link BaseRefreshHeader}
 */

public abstract class SimpleRefreshHeader extends LinearLayout implements BaseRefreshHeader {
    /**
     * Set true by refreshAction and cleared by refreshComplete and reset.
     */
    private boolean isRefreshing;
    /**
     * Natural height of the container, measured once in init; it serves as the refresh threshold.
     */
    private int mMeasuredHeight;
    private View mContainer;
    //当前刷新头状态，是否在移动
    protected boolean isMoving = false;
    //刷新头回调接口
    private RefreshHeaderCallback mCallback;
    protected String TAG;
    private boolean isFirst = true;
    private float mScaleY =0;
    private int mVisibileHeight = 0;
    private Scroller mScroller;
    /**
     * At most one height animation runs at a time; it is cancelled before a new one starts or when
     * a drag moves the header.
     */
    ValueAnimator animator;

    public SimpleRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    public SimpleRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private int createMeasureSpecWithMe(int param){
        int spec_mode = MeasureSpec.EXACTLY;
        if (param < 0) {
            switch (param){
                case ViewGroup.LayoutParams.WRAP_CONTENT:
                    spec_mode = MeasureSpec.UNSPECIFIED;
                    break;
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    spec_mode = MeasureSpec.EXACTLY;
                    break;
                default:
                    spec_mode = MeasureSpec.UNSPECIFIED;
            }
        }

        return MeasureSpec.makeMeasureSpec(param,spec_mode);
    }

    /**
     * Runs inside the superclass constructor, so createContainer and onHeightChanged are called
     * before any subclass field is initialised; overrides must not rely on those fields here.
     */
    private void init(Context context){
        TAG = getClass().getSimpleName();
        //初始化滚到控制器
        mScroller = new Scroller(context);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0,0,0,0);
        setPadding(0,0,0,0);
        setLayoutParams(param);
        //生成刷新头view
        mContainer = createContainer();

        // Adds the container only if the inflater did not already attach it, e.g. when it was
        // inflated with attachToRoot false.
        if (mContainer.getParent() == null) {
            addView(mContainer);
        }

        // The height code casts these params to LinearLayout.LayoutParams, so the container needs
        // params of that type. The defaults from generateDefaultLayoutParams are of that type.
        if(mContainer.getLayoutParams() == null) {
            ViewGroup.LayoutParams childParam = generateDefaultLayoutParams();
            mContainer.setLayoutParams(childParam);
        }

        //获得刷新头的高度
        measure(0,0);
        mMeasuredHeight = mContainer.getMeasuredHeight();
        Log.d(TAG,"init measure Height:"+mMeasuredHeight);

        // Starts the header fully hidden.
        setVisibleHeight(0);
    }

    /**
     * 属性动画控制收缩
     * @param height 需要缩短的高度
     */
    private void smoothScrollTo(final int height){
        // Animates from the current height to the target over 300 ms. Each frame goes through
        // setVisibleHeight, so the callback and the hook see every step.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getVisibleHeight(),height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nHeight = (int) animation.getAnimatedValue();
                setVisibleHeight(nHeight);
            }
        });
        animator.setDuration(300).start();
    }

    /**
     * 需要刷新的高度
     */
    @Override
    public int canRefreshHeight() {
        return mMeasuredHeight;
    }

    /**
     * 创建刷新头
     */
    public abstract View createContainer();

    /**
     * 获取当前刷新视图
     * @return 返回自身
     */
    @Override
    public View getRefreshingView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure: width:" + getMeasuredWidth() + "....height:" + getMeasuredHeight() + "\nparams width:" + getLayoutParams().width + "...params height:" + getLayoutParams().height + "\ncontainer width:" + mContainer.getMeasuredWidth() + "... container height:" + mContainer.getMeasuredHeight());
    }

    /**
     * 从滑动事件中获取状态设置对应的方法
     * @param delta 滑动高度
     */
    @Override
    public void onMove(float delta) {
        // The drag cancels any settle animation so the two cannot fight. The float is truncated,
        // e.g. 2.7 adds 2, and negative deltas shrink the header, with setVisibleHeight clamping
        // the result at 0.
        isMoving = true;
        if (animator != null) animator.cancel();
        Log.d(TAG, "onMove offset:" + delta);
        setVisibleHeight((int) delta + getVisibleHeight());
        Log.d(TAG,"onMove height:"+getVisibleHeight());
    }

    /**
     * 获得当前高度
     */
    public int getVisibleHeight() {
        // Reads the layout height rather than the measured height, so it reflects a value set just
        // before, even though layout has not run yet.
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }

    /**
     * @return true 是否在刷新状态
     */
    @Override
    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * 移动结束后触发此函数进行刷新操作
     * 如果高度小于刷新高度则收起刷新头
     * 如果高度大于刷新高度回弹至刷新高度，开始刷新
     * @return 是否开始刷新动作
     */
    @Override
    public boolean releaseAction() {
        isMoving = false;
        boolean isRefreshingFlag = false;

        // With a threshold of 150: a height of 100 collapses the header and returns false; 200
        // animates back to 150 and refreshes; exactly 150 refreshes without any animation.
        if (getVisibleHeight() < canRefreshHeight()) {
            isRefreshingFlag = false;
            reset();
            Log.d(TAG, "releaseAction visiable height:" + getVisibleHeight() + "measure height:" + mContainer.getMeasuredHeight());
        } else if (getVisibleHeight() > canRefreshHeight()) {
            Log.d(TAG, "releaseAction getVisibleHeight() > canRefreshHeight() height:" + getVisibleHeight() + "measure height:" + mContainer.getMeasuredHeight());
            smoothScrollTo(canRefreshHeight());
            isRefreshingFlag = true;
        } else {
            isRefreshingFlag = true;
        }


        if (isRefreshingFlag) {
            // Called after the settle animation has started; the height is still above the
            // threshold, so refreshAction does not start a second animation.
            refreshAction();
        }

        return isRefreshingFlag;
    }

    /**
     * 设置当前处于刷新状态
     * 高度小于刷新高度时回弹至刷新高度
     */
    @Override
    public void refreshAction() {
        isMoving = false;
        isRefreshing = true;

        // prepareRefresh is called before any height change caused by the refresh.
        if (mCallback != null) {
            mCallback.prepareRefresh();
        }

        // Covers a refresh started directly while the header is short or hidden, by animating it
        // up to the threshold.
        if (getVisibleHeight() < canRefreshHeight()) {
            smoothScrollTo(canRefreshHeight());
        }
    }

    /**
     * 刷新完成，收起刷新头
     */
    @Override
    public void refreshComplete() {
        isMoving = false;
        isRefreshing = false;
        // Sets the same state as reset and runs the same collapse; the two differ only in what
        // subclasses add on top.
        smoothScrollTo(0);
    }

    /**
     * 重置刷新状态
     */
    @Override
    public void reset() {
        isRefreshing = false;
        isMoving = false;
        smoothScrollTo(0);
    }

    /**
     * @param cb 刷新头回调
     */
    public void setCallback(RefreshHeaderCallback cb) {
        mCallback = cb;
    }

    /**
     * 当前高度发生改变
     * @param height 刷新头当前高度
     */
    protected void onHeightChanged(int height){

    }

    /**
     * 设置刷新头当前状态的Visible
     * 通过刷新头高度控制
     * @param height 刷新头需要显示的高度
     */
    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;

        if (mCallback != null) {
            // The change is measured before the params are updated, e.g. going from 40 to 0
            // reports -40.
            mCallback.heightChanged(height - getVisibleHeight());
        }

        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        // Reassigning the params requests a new layout, so the change shows on screen.
        mContainer.setLayoutParams(lp);
        onHeightChanged(height);

        Log.d(TAG,"setVisibleHeight height:"+height);

        // Fires on every call that lands on 0, including each drag that bottoms out and the last
        // frame of every collapse, so the callback may run more than once.
        if(height <= 0 && mCallback != null) {
            mCallback.refreshActionStopped();
        }
    }
}
