/*
 * Stand-in for the AMap SDK (not served by any registry): converts coordinates into AMap's frame.
 * Google's map coordinates in China already are in that frame (GCJ-02), so GOOGLE points come back
 * unchanged.
 */
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GOOGLE
    }

    private LatLng point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
