/*
 * Shows a centered image and message for one of four error or empty states, and implements
 * EmptyErrorWare so its user can switch between them and get the view back through getMineView.
 * Each state has an image resource and a text that start at the constants below and can be
 * replaced through the set...Data methods. Those setters only store values. The screen changes
 * only when showError(int) next runs and copies the pair for the chosen state into the ImageView
 * and TextView found during init. getCurrentErrorState reports the last state passed to
 * showError(int).
 */
package com.jallario.kidstuff.widget.emptyview;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jcodecraeer.xrecyclerview.EmptyErrorWare;

public class SimpleEmptyErrorView extends RelativeLayout implements EmptyErrorWare {

    private static final int DEFALUT_NO_NETWORK_RES = R.mipmap.error_nonet_ico;
    private static final String DEFALUT_TIMEOUT_CONTENT = "(>﹏<)加载失败啦~";
    private static final int DEFAULT_TIME_OUT_RES = R.mipmap.error_loading_ico;
    private static final String DEFAULT_EMPTY_DATA_CONTENT = "没有数据";
    private static final int DEFAULT_EMPTY_RES = R.mipmap.error_loading_ico;
    private static final String DEFAULT_NO_NETWORK_CONTENT = "(～ o ～)~zZ网络这会睡觉了~";
    private static final String DEFAULT_REQUEST_ERROR_CONENT = "(>﹏<)加载失败啦~";
    private static final int DEFAULT_REQUEST_ERROR_RES = R.mipmap.error_loading_ico;

    private TextView emptyContent;
    private ImageView emptyImage;
    /**
     * Per-state image and text pairs read by showError(int); they begin at the defaults above and
     * change only through the matching setter.
     */
    private int mNoNetWorkResId = DEFALUT_NO_NETWORK_RES;
    private int mRequestErrorResId = DEFAULT_REQUEST_ERROR_RES;
    private int mTimoutErrorResId = DEFAULT_TIME_OUT_RES;
    private int mEmptyDataResId = DEFAULT_EMPTY_RES;
    private String mNoNetWorkContent = DEFAULT_NO_NETWORK_CONTENT;
    private String mTimeoutContent = DEFALUT_TIMEOUT_CONTENT;
    private String mRequestErrorContent = DEFAULT_REQUEST_ERROR_CONENT;
    private String mEmptyData = DEFAULT_EMPTY_DATA_CONTENT;

    // 1: no network, 2: timeout, 3: request error, 4: empty data
    private int mCurrentErrorState = SHOW_ERROR_REQUEST;

    ViewStub viewStub = null;

    public SimpleEmptyErrorView(Context context) {
        this(context, null);
    }

    public SimpleEmptyErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors funnel here, so init runs once for them; the API 21
     * constructor calls init itself.
     */
    public SimpleEmptyErrorView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public SimpleEmptyErrorView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root but unattached produces RelativeLayout.LayoutParams, which
        // makes the cast below valid and lets the content be centered; the image and text are
        // looked up only after addView so findViewById can reach them.
        View v = LayoutInflater.from(context).inflate(R.layout.view_recyclerview_empty_container,this,false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(v);
        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        emptyContent = (TextView) findViewById(R.id.emptyContent);
    }

    public int getCurrentErrorState() {
        return mCurrentErrorState;
    }

    @Override
    public View getMineView() {
        return this;
    }

    /**
     * Always replaces the image but keeps the previous text when content is null or empty, so
     * passing null changes only the image. Nothing is redrawn until showError(SHOW_ERROR_EMPTY)
     * runs.
     */
    public void setEmptyData(int emptyImgeResid, String content){
        mEmptyDataResId = emptyImgeResid;
        if (!TextUtils.isEmpty(content)) {
            mEmptyData = content;
        }
    }

    /**
     * Unlike setEmptyData, stores the text as given, null or empty included; it shows on the next
     * showError(SHOW_ERROR_NONETWORK).
     */
    public void setNoNetWorkErrorData(int noNetworkImageResid, String noNetworkContent) {
        mNoNetWorkResId = noNetworkImageResid;
        mNoNetWorkContent = noNetworkContent;
    }

    /**
     * Stored only; it shows on the next showError(SHOW_ERROR_REQUEST).
     */
    public void setRequestErrorData(int requestErrorImageResid,String requestErrorContent) {
        mRequestErrorResId = requestErrorImageResid;
        mRequestErrorContent = requestErrorContent;
    }

    /**
     * Stored only; it shows on the next showError(SHOW_ERROR_TIMEOUT).
     */
    public void setTimeoutErrorData(int timeoutErrorImageResid,String timeoutErrorContent) {
        mTimoutErrorResId = timeoutErrorImageResid;
        mTimeoutContent = timeoutErrorContent;
    }

    @Override
    public void showError(int errorState) {
        // The state is recorded before the switch, so a value matching no case still becomes the
        // current state while the displayed image and text stay as they were.
        mCurrentErrorState  = errorState;
        switch (errorState) {
            case SHOW_ERROR_NONETWORK:
                showError(mNoNetWorkResId, mNoNetWorkContent);
                break;
            case SHOW_ERROR_TIMEOUT:
                showError(mTimoutErrorResId, mTimeoutContent);
                break;
            case SHOW_ERROR_REQUEST:
                showError(mRequestErrorResId, mRequestErrorContent);
                break;
            case SHOW_ERROR_EMPTY:
                showError(mEmptyDataResId, mEmptyData);
                break;
        }
    }

    /**
     * Sets the image and text directly and leaves mCurrentErrorState alone, so after this call
     * getCurrentErrorState can disagree with what is displayed.
     */
    public void showError(int imageResid,String errorContent){
        emptyImage.setImageResource(imageResid);
        emptyContent.setText(errorContent);
    }

}
