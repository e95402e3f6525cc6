package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Whether a page belongs to the shop, so that the shop's JS bridge may be put into it.
 */
public final class UrlChecker {

    private static final String[] HOSTS = {"youzan.com", "koudaitong.com", "kdt.im"};

    public static boolean isSupported(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        for (String shopHost : HOSTS) {
            if (host.equals(shopHost) || host.endsWith("." + shopHost)) {
                return true;
            }
        }
        return false;
    }
}
