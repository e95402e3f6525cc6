/*
 * Stand-in for the AMap SDK (not served by any registry): a marker on a MapView; it can show an
 * info window above itself and run a TranslateAnimation.
 */
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    /** What a marker needs from its map: a redraw, and showing its info window. */
    public interface Host {
        void invalidateMap();

        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String snippet;
    private final boolean visible;
    private Animation animation;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.position;
        icon = options.icon;
        snippet = options.snippet;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.invalidateMap();
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.invalidateMap();
    }

    public Bitmap getIconBitmap(Context context) {
        return icon == null ? null : icon.getBitmap(context);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Moves the marker along the animation, from where it is towards the animation's target. */
    public boolean startAnimation() {
        if (animation == null) return false;
        final LatLng start = position;
        final LatLng target = animation.getTarget();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animation.getDuration());
        if (animation.getInterpolator() != null) {
            animator.setInterpolator(animation.getInterpolator());
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (float) a.getAnimatedValue();
                setPosition(new LatLng(start.latitude + (target.latitude - start.latitude) * f,
                        start.longitude + (target.longitude - start.longitude) * f));
            }
        });
        animator.start();
        return true;
    }
}
