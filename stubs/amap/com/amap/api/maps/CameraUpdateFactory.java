/*
 * Stand-in for the AMap SDK (not served by any registry): makes camera changes.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    /** Centres the box and zooms so that it fits with the padding (in pixels) around it. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, 0, bounds, padding);
    }
}
