/*
 * Stand-in for the Udesk customer-service SDK (cn.udesk, not served by any registry): no
 * customer-service server is reachable, so the manager only keeps the user the app registered.
 */
package cn.udesk;

import java.util.HashMap;
import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    private final Map<String, String> userInfo = new HashMap<>();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    Map<String, String> userInfo() {
        return userInfo;
    }

    /** Forgets the registered user. */
    public void logoutUdesk() {
        userInfo.clear();
    }
}
