/*
 * Entry points: prepare clears stored credentials, and init sets the app id (with the kdtUnion_
 * prefix by default) and opens the token preferences.
 */
package unnamed;

import android.content.Context;

public final class SdkInitializer {
    public static boolean initialized = false;

    public static void prepare(Context context) {
        SdkConfigurator.setup(context);
    }

    public static void init(Context context, String appId) {
        init(context, appId, true);
    }

    public static void init(Context context, String appId, boolean appTag) {
        try {
            // Set before the work, so it stays true even if a later step throws; every Throwable
            // is printed and swallowed.
            initialized = true;
            SdkConfigurator.setAppId(context, appId, appTag);
            TokenStore.getInstance().open(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
