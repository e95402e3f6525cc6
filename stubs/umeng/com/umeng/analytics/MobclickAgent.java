/*
 * Stand-in for Umeng analytics (com.umeng.analytics, not served by any registry): page-time
 * statistics would go to Umeng's server, which is not reachable; the calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
