/*
 * Injects the bridge script into a WebView, skipping a URL already injected with caching on, then
 * sets the page flag isReadyForYouZanJSBridge.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.WebView;

public class JsBridgeInjector {

    /**
     * Last URL injected with cache on; a repeat call for it is skipped until reset clears it.
     */
    private static String lastUrl;
    private static String script;

    public static void reset() {
        lastUrl = null;
    }

    public static void inject(WebView view, String url, boolean cache) {
        if (TextUtils.equals(url, lastUrl)) return;
        if (!UrlChecker.isSupported(url)) {
            return;
        }

        if (cache) {
            lastUrl = url;
        } else {
            // With cache off the marker is cleared, so the next call injects again even for the
            // same URL.
            lastUrl = null;
        }

        // The script is built once and reused for every later injection.
        if (script == null) {
            script = new AndroidJsBridge().buildScript();
        }

        view.loadUrl(script);
        view.loadUrl("javascript:var isReadyForYouZanJSBridge=true;");
    }

}
