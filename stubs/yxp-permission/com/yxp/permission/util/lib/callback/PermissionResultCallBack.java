/*
 * Stand-in for the yxp PermissionUtil library (not served by any registry): what a permission
 * request reports back.
 */
package com.yxp.permission.util.lib.callback;

public interface PermissionResultCallBack {
    /** Every permission asked for is granted. */
    void onPermissionGranted();

    /** Some of them were granted (the others are reported through the two methods below). */
    void onPermissionGranted(String... permissions);

    /** Denied, and the user may still be asked again. */
    void onPermissionDenied(String... permissions);

    /** Denied with "don't ask again": only the system settings can grant them now. */
    void onRationalShow(String... permissions);
}
