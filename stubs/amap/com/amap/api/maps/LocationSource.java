/*
 * Stand-in for the AMap SDK (not served by any registry): where the map's my-location layer gets
 * the phone's position from.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
