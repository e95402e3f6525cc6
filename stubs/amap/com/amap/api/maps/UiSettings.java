/*
 * Stand-in for the AMap SDK (not served by any registry): which map controls are shown; the
 * stand-in map draws none of them, so the switches are only kept.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButton, zoomControls = true, scaleControls, compass;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
