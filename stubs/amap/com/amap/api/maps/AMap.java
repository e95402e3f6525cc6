/*
 * Stand-in for the AMap SDK (com.amap.api, not served by any registry): the map of a MapView. It
 * keeps the camera (centre and zoom), the markers and circles, the info window and the listeners,
 * and feeds the my-location layer from the LocationSource it is given. There are no map tiles.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, markers, circles and listeners for one MapView and asks that view to redraw
 * after each change. Markers and circles call back through the Marker.Host methods, and the
 * my-location dot is fed from the LocationSource only while the layer is enabled.
 */
public class AMap implements Marker.Host {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    LatLng target = new LatLng(39.908823, 116.397470);
    float zoom = 10;
    Location myLocation;
    InfoWindowAdapter infoWindowAdapter;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            invalidateMap();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Switches the my-location layer; it is fed by the LocationSource, when one is set. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
                myLocation = null;
            }
        }
        invalidateMap();
    }

    void destroy() {
        setMyLocationEnabled(false);
    }

    /**
     * The camera jumps to its new centre and zoom at once, with no animation, unlike the real
     * AMap's animateCamera.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds != null) {
            int width = mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
            int height = mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
            LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            // The box's size in pixels at zoom 0, then the largest zoom that fits it.
            Projection unit = new Projection(target, 0, width, height, mapView.density());
            android.graphics.Point a = unit.toScreenLocation(sw), b = unit.toScreenLocation(ne);
            double spanX = Math.max(1e-9, Math.abs(b.x - a.x)), spanY = Math.max(1e-9, Math.abs(b.y - a.y));
            double fit = Math.min(Math.max(1, width - 2 * update.padding) / spanX, Math.max(1, height - 2 * update.padding) / spanY);
            zoom = (float) Math.max(3, Math.min(19, Math.log(fit) / Math.log(2)));
        } else {
            target = update.target;
            zoom = Math.max(3, Math.min(19, update.zoom));
        }
        invalidateMap();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidateMap();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        invalidateMap();
        return circle;
    }

    /** Removes every marker, circle and the info window. */
    public void clear() {
        markers.clear();
        circles.clear();
        mapView.hideInfoWindow();
        invalidateMap();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, mapView.getWidth(), mapView.getHeight(), mapView.density());
    }

    public void reloadMap() {
        invalidateMap();
    }

    @Override
    public void invalidateMap() {
        mapView.refresh();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        mapView.showInfoWindow(marker);
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return mapView.infoMarker == marker;
    }
}
