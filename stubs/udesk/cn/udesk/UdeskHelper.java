/*
 * Stand-in for the Udesk customer-service SDK (cn.udesk, not served by any registry): the static
 * entry the app uses. The user is remembered, the chat cannot be opened (a short notice says so)
 * and there are never unread messages.
 */
package cn.udesk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class UdeskHelper {
    public static void entryChat(Activity activity) {
        Toast.makeText(activity, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }

    public static void setUserInfo(Context context, String sdkToken, String phone, String name, String avatarUrl) {
        UdeskSDKManager.getInstance().userInfo().put("sdk_token", sdkToken);
        UdeskSDKManager.getInstance().userInfo().put("cellphone", phone);
        UdeskSDKManager.getInstance().userInfo().put("nick_name", name);
        UdeskSDKManager.getInstance().userInfo().put("avatar", avatarUrl);
    }

    public static void updateUserIcon(String avatarUrl) {
        UdeskSDKManager.getInstance().userInfo().put("avatar", avatarUrl);
    }

    public static int getUnReadMsgCount() {
        return 0;
    }

    public static void logout() {
        UdeskSDKManager.getInstance().logoutUdesk();
    }
}
