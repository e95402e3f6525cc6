/*
 * Keeps the shop's cookies in the WebView's shared CookieManager: Store turns cookies on and
 * expires each cookie the store returns for the shop URL, and Auth writes or expires a single key.
 * Removals go through expired(), which sets an empty value with Max-Age=0 on the shop domain and
 * root path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * The shop's cookies in the WebView cookie store.
 */
public final class CookieHelper {

    /** The shop's cookie domain. */
    private static final String DOMAIN = ".youzan.com";
    private static final String URL = "https://youzan.com";

    public static final class Store {

        public static void init(Context context) {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        /** Expires every cookie of the shop's domain. */
        public static void clear() {
            CookieManager manager = CookieManager.getInstance();
            String cookies = manager.getCookie(URL);
            if (TextUtils.isEmpty(cookies)) {
                return;
            }
            // The header reads like "a=1; b=2", so splitting on ';' and trimming gives the names
            // "a" and "b".
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                String name = (eq >= 0 ? cookie.substring(0, eq) : cookie).trim();
                // Empty pieces, such as one after a trailing ';', are skipped.
                if (!name.isEmpty()) {
                    manager.setCookie(URL, expired(name));
                }
            }
            manager.flush();
        }
    }

    public static final class Auth {

        /** Stores key=value as a shop cookie; a null key or value removes it. */
        public static void sync(Context context, String key, String value) {
            // A null or empty key writes nothing.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            // For key "token" and value "abc" this stores "token=abc; domain=.youzan.com; path=/";
            // an empty value is not null, so it stores "token=".
            manager.setCookie(URL, value == null ? expired(key)
                    : key + "=" + value + "; domain=" + DOMAIN + "; path=/");
            manager.flush();
        }
    }

    private static String expired(String name) {
        return name + "=; domain=" + DOMAIN + "; path=/; Max-Age=0";
    }
}
