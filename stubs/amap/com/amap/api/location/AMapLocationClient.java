/*
 * Stand-in for the AMap location SDK (not served by any registry): no AMap location server is
 * reachable, so each report is the phone's newest last-known position from Android's
 * LocationManager (error 12 without the location permission, 13 when no provider has a position).
 * Reports go to the listener on the main thread, once or every interval until stopLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000, option.interval));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation("lbs");
            failure.setErrorCode(12);
            failure.setErrorInfo("缺少定位权限");
            return failure;
        }
        if (best == null) {
            AMapLocation failure = new AMapLocation("lbs");
            failure.setErrorCode(13);
            failure.setErrorInfo("定位失败，没有可用的位置");
            return failure;
        }
        return new AMapLocation(best);
    }
}
