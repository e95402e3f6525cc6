/*
 * Holds the SDK app id and user agent in static fields. setup wipes stored cookies and tokens,
 * applyCredentials syncs the cookie and stores all three values, and setAppId derives the user
 * agent.
 */
package unnamed;

import android.content.Context;

public final class SdkConfigurator {

    public static String userAgent;
    public static String appId;

    public static void setup(Context context) {
        CookieHelper.Store.init(context);
        CookieHelper.Store.clear();
        TokenStore.Session.clear(context);
    }

    /**
     * 设置身份信息
     * <p>请确保 <b><code>authInfo</code></b> 不为空
     *
     * @param context  当前上下文
     * @param authInfo 身份信息对象
     */
    public static void applyCredentials(Context context, AuthInfo authInfo) {
        // A null authInfo throws NullPointerException here.
        CookieHelper.Auth.sync(context, authInfo.getCookieKey(), authInfo.getCookieValue());
        TokenStore.Session.setAccessToken(authInfo.getAccessToken());
        TokenStore.Session.setCookieKey(authInfo.getCookieKey());
        TokenStore.Session.setCookieValue(authInfo.getCookieValue());
    }

    public static void setAppId(Context context, String appId, boolean appTag) {
        // A null appId leaves both fields at their previous values.
        if (appId != null) {
            // The prefix check ignores case: abc becomes kdtUnion_abc, while KDTUNION_abc is kept
            // as it is.
            if (appTag && !appId.toLowerCase().startsWith("kdtUnion_".toLowerCase())) {
                appId = "kdtUnion_" + appId;
            }
            
            SdkConfigurator.appId = appId;
            SdkConfigurator.userAgent = UserAgentBuilder.buildUserAgentWith(context, appId);
        }
    }

}
