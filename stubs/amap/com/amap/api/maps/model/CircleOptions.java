/*
 * Stand-in for the AMap SDK (not served by any registry): how a new circle looks and where it is.
 */
package com.amap.api.maps.model;

public class CircleOptions {
    LatLng center;
    double radius;
    int fillColor = 0xFF000000;
    int strokeColor = 0xFF000000;
    float strokeWidth = 10;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
