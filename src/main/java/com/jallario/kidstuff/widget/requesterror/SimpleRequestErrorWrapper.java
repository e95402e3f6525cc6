/*
 * Drives an error-or-loading panel inside a host view, switching between a spinner and an error
 * image with text and a retry button. The constructor inflates the panel layout into the host's
 * ViewStub and keeps references to its children. showError and startLoading first make the host
 * visible, then show one of the two child areas and hide the other. Both the retry button and
 * retry() end in the optional RetryListener.
 */
package com.jallario.kidstuff.widget.requesterror;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallario.kidstuff.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SimpleRequestErrorWrapper implements RequestErrorBase {

    private Drawable mErrorNetWorkDrawable;
    private Drawable mErrorFromServerDrawable;
    private ProgressBar mLoadingBar;
    private ImageView mErrorImage;
    private TextView mErrorContent;
    private View mErrorContainer;
    private View mErrorView;
    private Button mRetryButton;

    private RetryListener mRetryListener;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Errorstate {
    }

    public static final int STATE_NETWORK_ERROR = 0;
    public static final int STATE_SERVER_ERROR = 1;

    private View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retry();
        }
    };

    /**
     * targetView must contain a ViewStub with id container that has not been inflated yet, because
     * the child lookups below find views only after inflate().
     */
    public SimpleRequestErrorWrapper(View targetView) {
        mErrorView = targetView;
        ViewStub containerStub = (ViewStub) mErrorView.findViewById(R.id.container);
        containerStub.setLayoutResource(R.layout.view_request_error_container);
        containerStub.inflate();
        mErrorImage = (ImageView) mErrorView.findViewById(R.id.errorImage);
        mErrorContent = (TextView) mErrorView.findViewById(R.id.errorConttent);
        mLoadingBar = (ProgressBar) mErrorView.findViewById(R.id.loadingBar);
        mErrorContainer = mErrorView.findViewById(R.id.errorContainer);
        mRetryButton = (Button) mErrorView.findViewById(R.id.retryButton);
        mErrorFromServerDrawable = targetView.getResources().getDrawable(R.mipmap.error_loading_ico);
        mErrorNetWorkDrawable = targetView.getResources().getDrawable(R.mipmap.error_nonet_ico);
        mRetryButton.setOnClickListener(mRetryClickListener);
    }

    @Override
    public void setNetWrokErrorStyle(int textColor) {

    }

    @Override
    public void setServerErroryStyle(int textColor) {

    }

    @Override
    public void setLoadingStyle(int textColor) {

    }

    @Override
    public void setRetryListener(RetryListener retryListener) {
        this.mRetryListener = retryListener;
    }

    @Override
    public boolean isShown() {
        // Checks only the host view's own visibility flag, unlike View.isShown, which also looks
        // at ancestors.
        return getView().getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void retry() {
        // With no listener set, tapping retry does nothing.
        if (mRetryListener != null) {
            mRetryListener.retry();
        }
    }

    @Override
    public void showError(CharSequence errorTextTip, int errorState) {

        if (!isShown()) {
            show();
        }
        mLoadingBar.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.VISIBLE);

        // Any other errorState keeps whatever image was shown before; for example, showError(text,
        // 2) replaces only the text.
        switch (errorState) {
            case STATE_NETWORK_ERROR:
                mErrorImage.setImageDrawable(mErrorNetWorkDrawable);
                break;
            case STATE_SERVER_ERROR:
                mErrorImage.setImageDrawable(mErrorFromServerDrawable);
                break;
        }

        mErrorContent.setText(errorTextTip);
    }

    @Override
    public void startLoading() {
        if (!isShown()) {
            show();
        }
        // Hiding the error container here keeps loading and error content from showing together.
        mErrorContainer.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // show and dissmiss change only the host view, so the spinner and error container keep
        // whatever visibility they were last given.
        if (getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dissmiss() {
        if (getView().getVisibility() != View.GONE) {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return mErrorView;
    }
}
