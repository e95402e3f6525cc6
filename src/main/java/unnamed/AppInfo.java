/*
 * Process-wide helpers: a lock-free rotating source of request codes, and a builder for the
 * App/package_vVersion tag used in the SDK user agent.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public final class AppInfo {

    /**
     * Holds the next code to hand out; starting at 255 makes the first call return 255.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(255);

    /**
     * 获取 requestCode
     *
     * @return requestCode, 0x000000ff <= request < 0x0000ffff
     */
    public static int nextRequestCode() {
        int result;
        int limit = 65535;
        int offset = 255;
        int old;
        // Compare-and-set loop: if another thread moved the counter between get and set, the set
        // fails and the loop retries with the fresh value.
        while(true) {
            old = requestCounter.get();
            result = old + 1;
            // Wraps to 255 before reaching 65535, so returned codes stay in 255..65534; e.g. old
            // 65534 gives result 65535, which becomes 255.
            if(result >= limit) {
                result = offset;
            }
            if(requestCounter.compareAndSet(old, result)) {
                break;
            }
        }

        // Returns the value before the increment, which is the code this call reserved.
        return old;
    }

    /**
     * 生成 app tag
     *
     * @param context Context对象
     * @return %AppTag%, 一般为 App/packageName_vVersionName
     */
    static String buildAppTag(Context context) {
        String tag = null;
        try {
            String packageName = context.getPackageName();
            String appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            tag = "App/" + packageName + "_v" + appVersion;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return tag;
    }

}
