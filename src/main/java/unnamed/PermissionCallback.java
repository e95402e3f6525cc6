/*
 * Receives permission results split into allowed, denied and neverTip lists of a entries.
 */
package unnamed;

import java.util.List;

public interface PermissionCallback {

    public void onPermissionsResult(List<com.yxp.permission.util.lib.a> allowed, List<com.yxp.permission.util.lib.a> denied, List<com.yxp.permission.util.lib.a> neverTip);
}
