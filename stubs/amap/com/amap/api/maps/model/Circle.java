/*
 * Stand-in for the AMap SDK (not served by any registry): a circle of a radius in metres on a
 * MapView.
 */
package com.amap.api.maps.model;

public class Circle {
    private final Marker.Host host;
    private LatLng center;
    private final double radius;
    private final int fillColor, strokeColor;
    private final float strokeWidth;

    public Circle(Marker.Host host, CircleOptions options) {
        this.host = host;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        host.invalidateMap();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
