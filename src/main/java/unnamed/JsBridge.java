/*
 * Routes a JS method call to its registered handler and runs it on the main thread against the
 * bound WebView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class JsBridge extends EventDispatcher {
    private final WebView webView;

    public JsBridge(WebView webView) {
        super();
        this.webView = webView;
    }

    public boolean dispatch(String method, String arg) {
        JsEventHandler handler = this.findHandler(method);

        if(handler != null) {
            // For getUserInfo the page's argument is replaced by {"need_login":true}, so a
            // UserInfoHandler receives needLogin true here.
            if("getUserInfo".equals(method)) {
                arg = "{\"need_login\":true}";
            }

            // Only dispatch while hosted by a live Activity
            Context context = webView.getContext();
            if(context instanceof Activity) {
                if(((Activity) context).isFinishing()) {
                    return false;
                }
            } else {
                return false;
            }

            this.post(new EventTask(handler, webView, arg));
        } else if("webReady".equals(method) || "getUserInfo".equals(method) || "returnShareData".equals(method)) {
            return true;
        } else {
            return false;
        }
        return true;
    }
}
