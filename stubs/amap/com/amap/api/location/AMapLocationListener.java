/*
 * Stand-in for the AMap location SDK (not served by any registry): hears each fix (or failure).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
