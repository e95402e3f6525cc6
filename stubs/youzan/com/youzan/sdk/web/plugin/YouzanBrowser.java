/*
 * Stand-in for the Youzan shop web SDK (com.youzan.sdk, not served by any registry): a WebView
 * that shows the shop page given to it, wired to the SDK copy already in the app (package
 * unnamed): sync() hands the shop token and cookie to SdkConfigurator; on shop pages
 * JsBridgeInjector puts in the "androidJS" bridge, whose prompt() calls (JsCallMessage) are
 * dispatched by JsBridge to the handlers registered with subscribe(). Nothing is paid here:
 * whatever the page does, no order is settled on the device.
 */
package com.youzan.sdk.web.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.AuthInfo;
import unnamed.JsBridge;
import unnamed.JsBridgeInjector;
import unnamed.JsCallMessage;
import unnamed.JsEventHandler;
import unnamed.SdkConfigurator;

public class YouzanBrowser extends WebView {
    private final JsBridge jsBridge = new JsBridge(this);

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        if (SdkConfigurator.userAgent != null) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + SdkConfigurator.userAgent);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                JsBridgeInjector.inject(view, url, true);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                JsCallMessage call = new JsCallMessage(message);
                if (call.isValid() && jsBridge.dispatch(call.getMethod(), call.getFirstArg())) {
                    result.confirm();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /** Gives the shop's token and cookie to the page. */
    public void sync(AuthInfo authInfo) {
        SdkConfigurator.applyCredentials(getContext(), authInfo);
    }

    /** Registers a handler for the page's bridge calls of its method name. */
    public void subscribe(JsEventHandler handler) {
        jsBridge.register(handler);
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
