/*
 * Stand-in for the AMap SDK (com.amap.api.maps, not served by any registry): a FrameLayout that
 * draws a plain grid instead of map tiles, with the map's circles, markers, the my-location dot and
 * the info window of the chosen marker at their projected places. A drag pans the map; a tap on a
 * marker goes to the marker listener (by default it shows the marker's info window), a tap on the
 * info window to the info-window listener. The camera survives onSaveInstanceState/onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Owns one AMap, made lazily by getMap, and shows it. refresh moves the info window over its
 * marker and then invalidates. onDraw projects circles, the location dot and markers through a
 * Projection of the current camera. A touch that stays within the touch slop counts as a tap,
 * which is hit-tested against markers from the last added down within 24 dp. A tap on no marker
 * hides the info window.
 */
public class MapView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;
    Marker infoMarker;
    private View infoWindow;
    private float downX, downY;
    private boolean panning;
    private LatLng panStart;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            getMap().target = new LatLng(savedInstanceState.getDouble("amap.lat"), savedInstanceState.getDouble("amap.lng"));
            getMap().zoom = savedInstanceState.getFloat("amap.zoom");
        }
    }

    public void onResume() {
        refresh();
    }

    /**
     * Does nothing here, unlike the real MapView, whose onPause pauses map drawing.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putDouble("amap.lat", map.target.latitude);
            outState.putDouble("amap.lng", map.target.longitude);
            outState.putFloat("amap.zoom", map.zoom);
        }
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    void refresh() {
        placeInfoWindow();
        invalidate();
    }

    void showInfoWindow(Marker marker) {
        hideInfoWindow();
        AMap.InfoWindowAdapter adapter = getMap().infoWindowAdapter;
        View view = adapter == null ? null : adapter.getInfoWindow(marker);
        if (view == null && adapter != null) view = adapter.getInfoContents(marker);
        if (view == null) return;
        infoMarker = marker;
        infoWindow = view;
        final Marker shown = marker;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMap().infoWindowClickListener != null) {
                    getMap().infoWindowClickListener.onInfoWindowClick(shown);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = null;
        infoMarker = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    /** Puts the info window just above its marker's picture. */
    private void placeInfoWindow() {
        if (infoWindow == null || infoMarker == null) return;
        Point p = getMap().getProjection().toScreenLocation(infoMarker.getPosition());
        Bitmap icon = infoMarker.getIconBitmap(getContext());
        int iconHeight = icon == null ? (int) (16 * density()) : icon.getHeight();
        infoWindow.setTranslationX(p.x - infoWindow.getWidth() / 2f);
        infoWindow.setTranslationY(p.y - iconHeight - infoWindow.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AMap aMap = getMap();
        Projection projection = aMap.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFDDD8CE);
        float step = 64 * density();
        for (float x = step; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = step; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        for (Circle circle : aMap.circles) {
            if (circle.getCenter() == null) continue;
            Point c = projection.toScreenLocation(circle.getCenter());
            float r = (float) circle.getRadius() * projection.pixelsPerMetre(circle.getCenter().latitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        if (aMap.myLocation != null) {
            Point me = projection.toScreenLocation(new LatLng(aMap.myLocation.getLatitude(), aMap.myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(me.x, me.y, 8 * density(), paint);
            paint.setColor(0xFF2E7CF6);
            canvas.drawCircle(me.x, me.y, 6 * density(), paint);
        }
        for (Marker marker : aMap.markers) {
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIconBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y - 8 * density(), 8 * density(), paint);
            }
        }
    }

    /**
     * Only a one-finger drag and a tap are handled. There is no pinch or double-tap zoom as in the
     * real MapView, so the zoom changes only through animateCamera or a restored state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                panning = false;
                panStart = getMap().target;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    panning = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (panning) {
                    Projection start = new Projection(panStart, getMap().zoom, getWidth(), getHeight(), density());
                    getMap().target = start.fromScreenLocation(new Point((int) (getWidth() / 2 - (event.getX() - downX)),
                            (int) (getHeight() / 2 - (event.getY() - downY))));
                    refresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!panning) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        AMap aMap = getMap();
        Projection projection = aMap.getProjection();
        float reach = 24 * density();
        for (int i = aMap.markers.size() - 1; i >= 0; i--) {
            Marker marker = aMap.markers.get(i);
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIconBitmap(getContext());
            float centreY = icon == null ? p.y - reach / 3 : p.y - icon.getHeight() / 2f;
            if (Math.abs(x - p.x) <= reach && Math.abs(y - centreY) <= reach) {
                boolean handled = aMap.markerClickListener != null && aMap.markerClickListener.onMarkerClick(marker);
                if (!handled) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        hideInfoWindow();
    }
}
