/*
 * Stand-in for the AMap SDK (not served by any registry): turns map points into view pixels and
 * back, with the Web Mercator projection at the map's current camera.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double centerX, centerY, worldSize;
    private final int viewWidth, viewHeight;

    Projection(LatLng target, float zoom, int viewWidth, int viewHeight, float density) {
        worldSize = 256 * Math.pow(2, zoom) * density;
        centerX = worldX(target.longitude);
        centerY = worldY(target.latitude);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(worldX(point.longitude) - centerX + viewWidth / 2.0),
                (int) Math.round(worldY(point.latitude) - centerY + viewHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - viewWidth / 2.0 + centerX;
        double y = point.y - viewHeight / 2.0 + centerY;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    /** Pixels per metre at the given latitude. */
    float pixelsPerMetre(double latitude) {
        return (float) (worldSize / (40075016.686 * Math.cos(Math.toRadians(latitude))));
    }
}
