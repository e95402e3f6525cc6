/*
 * Builds the SDK user agent from the VM version, Android release, device model, build display id
 * and app tag, then appends the app id.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class UserAgentBuilder {

    private static String getVmVersion() {
        return System.getProperty("java.vm.version");
    }

    /**
     * 获取 sdk user agent
     *
     * @param context 当前上下文
     * @return user agent
     */
    private static String buildUserAgent(Context context) {
        String vmVersion = getVmVersion();
        String systemType = "Linux";
        String systemVersion = "Android";
        String buildVersion = Build.VERSION.RELEASE;
        String buildDisplay = Build.DISPLAY;
        String buildModel = Build.MODEL;
        String appTag = AppInfo.buildAppTag(context);

        // Shape: Dalvik/V (Linux; Android R; M Build/D; App/pkg_vX), followed by a space and the
        // app id; a failed tag lookup is printed as null.
        return String.format("Dalvik/%s (%s; %s %s; %s Build/%s; %s)", vmVersion, systemType, systemVersion,buildVersion, buildModel, buildDisplay, appTag);
    }

    public static String buildUserAgentWith(Context context, String appId) {
        return buildUserAgent(context) + " " + appId;
    }

}
