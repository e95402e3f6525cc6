/*
 * Pull-to-refresh header that swaps images as the header is dragged: below the refresh threshold
 * it shows the pull image, at or past it the one-shot "ready" animation, and during refresh a
 * looping animation. The base class owns the height, the drag and release logic and the callbacks.
 * This subclass only reacts to them, through the onMove, refreshAction and refreshComplete
 * overrides and the onHeightChanged hook, by switching AnimHeaderView drawables and the hint text.
 */
package com.jcodecraeer.xrecyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class AnimForKidstuffHeader extends SimpleRefreshHeader{

    TextView mTextView;
    AnimHeaderView animHeaderView;

    private Handler mHandler;

    private int textHeight;

    public AnimForKidstuffHeader(Context context) {
        super(context);
        init();
    }

    public AnimForKidstuffHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimForKidstuffHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimForKidstuffHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs after the base constructor has already inflated the container through createContainer
     * and measured it, so findViewById reaches the inflated views and their measured sizes are
     * already set.
     */
    private void init(){
        mHandler = new Handler();

        animHeaderView = (AnimHeaderView)findViewById(R.id.animView);
        mTextView = (TextView) findViewById(R.id.refreshText);

        textHeight = mTextView.getMeasuredHeight();

        Log.d(TAG,"init text height:"+textHeight);

        animHeaderView.setAnimDrawable(getResources().getDrawable(R.drawable.anim_pull_refresh));
        animHeaderView.setDrawChangeDrawable(getResources().getDrawable(R.mipmap.anim_pull_refresh_befroe));

        // One-shot means the ready animation plays through once and then stays on its last frame
        // instead of looping while the user holds the header past the threshold.
        AnimationDrawable animationDrawable =  (AnimationDrawable)getResources().getDrawable(R.drawable.anim_pull_r_show);
        animationDrawable.setOneShot(true);
        animHeaderView.setChangedOkDrawable(animationDrawable);

        // Uses the natural image height from the base class's measure pass, taken before the
        // header was collapsed to 0.
        animHeaderView.setMaxDeawHeight(animHeaderView.getMeasuredHeight());

        Log.d(TAG,"init image height:"+animHeaderView.getMeasuredHeight());

        animHeaderView.setUseMatrix(true);
        // Starts on the pull image with its animation not running.
        animHeaderView.changeToChangeDrawable(false);
    }

    @Override
    public View createContainer() {
        return LayoutInflater.from(getContext()).inflate(R.layout.view_layout_pull_refresh_anim_header,this,false);
    }

    @Override
    public View getRefreshingView() {
        return super.getRefreshingView();
    }

    @Override
    public void setProgressStyle(int style) {

    }

    @Override
    public void onMove(float delta) {
        super.onMove(delta);
        // Only sets the release hint at or past the threshold; below it, onHeightChanged clears
        // the text.
        if(getVisibleHeight()>=canRefreshHeight()){
            mTextView.setText(mTextView.getContext().getString(R.string.listview_header_hint_release));
        }
    }

    @Override
    public boolean releaseAction() {
        return super.releaseAction();
    }

    @Override
    public void refreshAction() {
        super.refreshAction();
        animHeaderView.changeToAnim();
        mTextView.setText(mTextView.getContext().getString(R.string.refreshing));
    }

    @Override
    protected void onHeightChanged(int height) {
        // The null check is needed because the base constructor calls setVisibleHeight(0), which
        // reaches this hook before init has assigned animHeaderView. While refreshing, the looping
        // animation is kept even as the header animates back to the threshold.
        if(animHeaderView!=null && !isRefreshing()) {
            if (height <canRefreshHeight() ) {
                animHeaderView.changeToChangeDrawable(true);
                mTextView.setText("");
            } else {
                // isMoving is true only during a drag, so the ready animation plays when the user
                // pulls past the threshold. AnimHeaderView ignores repeated calls while this
                // drawable is already shown, so only the first crossing decides whether it plays.
                animHeaderView.changeToChangeOkDrawable(isMoving);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void setVisibleHeight(int height) {
        super.setVisibleHeight(height);
    }

    @Override
    public void refreshComplete() {
        // super clears isRefreshing and starts the collapse. As the height then drops below the
        // threshold, onHeightChanged switches back to the pull image.
        super.refreshComplete();
        mTextView.setText(mTextView.getContext().getString(R.string.refresh_done));
        animHeaderView.changeToChangeOkDrawable(false);
    }
}
