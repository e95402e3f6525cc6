/*
 * Contract for a panel that shows either a loading indicator or an error message with a retry
 * action, where retry is delivered to a caller-supplied RetryListener.
 */
package com.jallario.kidstuff.widget.requesterror;

import android.view.View;

public interface RequestErrorBase {

    public static interface RetryListener{
        void retry();
    }

    void setNetWrokErrorStyle(int textColor);

    void setServerErroryStyle(int textColor);

    void setLoadingStyle(int textColor);

    void setRetryListener(RetryListener retryListener);

    boolean isShown();

    void retry();

    void showError(CharSequence errorTextTip,int errorState);

    void startLoading();

    void show();

    void dissmiss();

    View getView();

}
