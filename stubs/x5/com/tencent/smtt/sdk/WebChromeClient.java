/*
 * Stand-in for the Tencent X5 web view (not served by any registry): browser-chrome callbacks of
 * com.tencent.smtt.sdk.WebView, fed by the system WebView inside it.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }
}
