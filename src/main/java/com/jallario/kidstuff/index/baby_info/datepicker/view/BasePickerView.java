/*
 * Shows a bottom picker inside the current Activity's content frame rather than in a separate
 * window. The dimmed layer rootView holds contentContainer, and show() adds it to the content
 * frame. dismiss() plays the exit animation, removes the layer after the animation's duration, and
 * then notifies the OnDismissListener. The dismissing flag and isShowing() keep show() and
 * dismiss() from running twice. Subclasses inflate their own layout into contentContainer and look
 * up its views through findViewById.
 */
package com.jallario.kidstuff.index.baby_info.datepicker.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.jallario.kidstuff.index.baby_info.datepicker.listener.OnDismissListener;
import com.jallario.kidstuff.index.baby_info.datepicker.utils.PickerViewAnimateUtil;

/**
 * 底部弹出的选择器基类
 * The picker is laid over the activity's content view: a dimmed full-screen layer with the
 * content container at the bottom. Subclasses inflate their layout into contentContainer.
 */
public class BasePickerView {
    /**
     * Full width and content height, pinned to the bottom, so the content sits at the foot of the
     * full-screen layer.
     */
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    protected Context context;
    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    private ViewGroup rootView;

    private OnDismissListener onDismissListener;
    /**
     * True from the start of dismiss() until the delayed removal runs; during that time
     * isShowing() still reports true.
     */
    private boolean dismissing;

    private Animation outAnim;
    private Animation inAnim;
    /**
     * Field initializers run before the constructor body, so initAnim() always sees Gravity.BOTTOM
     * here.
     */
    private int gravity = Gravity.BOTTOM;

    public BasePickerView(Context context) {
        this.context = context;
        // initViews() must run first: it creates rootView, which setCancelable() needs, and the
        // views the animations are later started on.
        initViews();
        initAnim();
    }

    protected void initViews() {
        // The context must be an Activity, or this cast throws; the picker is attached to the
        // android.R.id.content frame.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(0x60000000);
        // 背景层吃掉点击, 下面的界面收不到
        rootView.setClickable(true);
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(params);
        contentContainer.setBackgroundColor(0xFFFFFFFF);
        // 内容区域吃掉点击, 不传给背景层
        contentContainer.setClickable(true);
        rootView.addView(contentContainer);
        // By default, touching the dimmed area does not close the picker until a caller enables
        // it.
        setCancelable(false);
    }

    protected void initAnim() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }

    /**
     * 添加到Activity的内容视图上并播放进入动画
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        // The isShowing() guard matters because adding a view that already has a parent throws.
        decorView.addView(rootView);
        if (inAnim != null) {
            contentContainer.startAnimation(inAnim);
        }
    }

    /**
     * 检测该View是不是已经添加到根视图
     */
    public boolean isShowing() {
        // Counting the exit animation as showing makes show() a no-op until removal has finished.
        return rootView.getParent() != null || dismissing;
    }

    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // With no exit animation the delay stays 0, so removal happens on the next posted run.
        long duration = 0;
        if (outAnim != null) {
            contentContainer.startAnimation(outAnim);
            duration = outAnim.getDuration();
        }
        // 退出动画结束后从根视图移除
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                // The flag is reset only after removal, so a following show() can attach the layer
                // again.
                dismissing = false;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        }, duration);
    }

    public Animation getInAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, true);
        // A result of -1 means no animation for this gravity; show() and dismiss() then skip
        // animating.
        return res == -1 ? null : AnimationUtils.loadAnimation(context, res);
    }

    public Animation getOutAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, false);
        return res == -1 ? null : AnimationUtils.loadAnimation(context, res);
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * 点击选择器以外的区域是否关闭选择器
     */
    public BasePickerView setCancelable(boolean isCancelable) {
        // Touches inside contentContainer are consumed by that clickable child, so this listener
        // reacts only to the dimmed area.
        rootView.setOnTouchListener(isCancelable ? onCancelableTouchListener : null);
        return this;
    }

    private final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN dismisses, once per gesture; returning false lets the clickable
            // layer still consume the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    public View findViewById(int id) {
        // Searches only contentContainer, so ids resolve within the subclass's inflated layout.
        return contentContainer.findViewById(id);
    }
}
