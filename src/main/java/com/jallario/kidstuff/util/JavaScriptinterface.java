/*
 * Gives a WebView's JavaScript two calls through @JavascriptInterface: goFinish finishes the
 * activity passed in, and share hands its string to the listener set with setResult.
 */
package com.jallario.kidstuff.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JavaScriptinterface {
    private Activity mActivity;
    private OnShareResult mResult;

    public JavaScriptinterface(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void goFinish() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void share(String data) {
        // setResult has to run before the page calls share, since mResult starts null.
        mResult.result(data);
    }

    public void setResult(OnShareResult mResult) {
        this.mResult = mResult;
    }

    public interface OnShareResult {
        void result(String result);
    }
}
