/*
 * Shows one position on an AMap map, finds its address through reverse geocoding and can hand the
 * position to an external navigation app. onCreate reads the latitude and longitude from the
 * intent into target, wires the buttons and starts an asynchronous reverse-geocoding request. The
 * answer arrives in onRegeocodeSearched, which writes the address, moves the camera and only then
 * places the marker and the circle. The navigation button tries the AMap app first and the Baidu
 * map app second, and both route to target. Every activity lifecycle call is forwarded to the
 * MapView.
 */
package com.jallario.kidstuff.index.map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;

import java.io.File;
import java.net.URISyntaxException;

public class CurrentChildLocationActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private ImageButton back;
    private TextView current_location;
    private TextView navigation;
    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOption;
    /**
     * Point that is shown, recentred on and navigated to; it is set in onCreate before the
     * geocoding request that leads to its first use.
     */
    LatLng target;
    double googlelat;
    double googlelng;
    private ImageView back_current_location;

    private GeocodeSearch geocoderSearch;
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_child_location);
        // getDoubleExtra returns the given default when the extra is absent, so the map always has
        // a position even if the caller sends none.
        googlelat = getIntent().getDoubleExtra("googlelat", 24.989637);
        googlelng = getIntent().getDoubleExtra("googlelng", 102.721794);

        mapView = (MapView) findViewById(R.id.bmapView);
        // The MapView must receive onCreate with the saved state before getMap is called below.
        mapView.onCreate(savedInstanceState);
        back = (ImageButton) findViewById(R.id.back);
        current_location = (TextView) findViewById(R.id.current_location);
        navigation = (TextView) findViewById(R.id.navigation);
        back_current_location = (ImageView) findViewById(R.id.back_current_location);
        back.setOnClickListener(this);
        navigation.setOnClickListener(this);
        back_current_location.setOnClickListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // aMap starts null in every new instance, so setUpMap runs once per activity.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // This runs after setUpMap, so the built-in my-location button ends up disabled while the
        // my-location layer stays on; the back_current_location view recentres on target instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        target = new LatLng(googlelat, googlelng);
        LatLonPoint latLonPoint = new LatLonPoint(googlelat, googlelng);
        // The request is asynchronous; the text, camera move, marker and circle all wait for
        // onRegeocodeSearched.
        getAddress(latLonPoint);
    }

    /**
     * Draws a translucent, borderless disc with a 1000 m radius around target; it is called only
     * from addMarkersToMap.
     */
    private void addCircle() {
        CircleOptions options = new CircleOptions();
        options.center(target)
                .radius(1000)
                .fillColor(Color.parseColor("#26FF9990"))
                .strokeColor(Color.TRANSPARENT);
        aMap.addCircle(options);
    }

    private void addMarkersToMap() {
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_tag)).position(target).draggable(true);
        // Keeps the returned Marker in marker; the circle is drawn after the marker on each call.
        marker = aMap.addMarker(markerOption);
        addCircle();
    }

    /**
     * Chooses an app by install check: the AMap app first, the Baidu map app only when AMap is
     * absent, and otherwise a toast asking the user to install a navigation app. Exceptions thrown
     * while starting either app are caught here and only printed.
     */
    private void daohang() {
        try {
            if (isInstallByread("com.autonavi.minimap")) {
                openGaoDeNavi(target.latitude, target.longitude);
            } else if (isInstallByread("com.baidu.BaiduMap")) {
                openBaidu();
            } else {
                showErrorToast("请先安装手机导航软件");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInstallByread(String packageName) {
        // Returns true only when the package manager reports a package with this name as installed.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openBaidu() {
        try {
            // Repeats the install check so the method also works when it is called on its own.
            if (isInstallByread("com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                // With no origin the route starts from the phone's own position.
                intent.setData(Uri.parse("baidumap://map/direction?destination=" + target.latitude + "," + target.longitude + "&mode=transit&sy=0&index=0&target=1"));
                // setPackage limits resolution to the Baidu map app, so no other app can take this
                // URI.
                intent.setPackage("com.baidu.BaiduMap");
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "没有安装百度地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGaoDeNavi(double cMarket1Latitude, double cMarket1Longitude) {
        // With no start point the route starts from the phone's own position (我的位置).
        String uri = "androidamap://route?sourceApplication=" + getApplicationInfo().name
                + "&dlat=" + cMarket1Latitude + "&dlon=" + cMarket1Longitude + "&dname=&dev=0&m=2&t=2";
        Intent intent;
        try {
            // parseUri builds the intent from the app-scheme URI. A malformed URI is only printed,
            // and a failure in startActivity propagates to the catch in daohang.
            intent = Intent.parseUri(uri, Intent.URI_ANDROID_APP_SCHEME);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Each call's result goes to onRegeocodeSearched, which replaces the address text and, on
     * success, adds another marker and circle.
     */
    public void getAddress(LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.navigation:
                daohang();
                break;
            case R.id.back_current_location:
                float a = App.getWindosWinth() / 2.0F;
                Log.e("Rx", "位置是------------------>" + a);
                // Recentres on target at zoom 14, not on the phone's own position.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 14));
                break;
            default:
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding each lifecycle call keeps the MapView in step with the activity; the same
        // pattern repeats in the overrides below.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Only reverse lookups are sent, so this forward-geocoding callback has nothing to handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 counts as success; any other code is just logged and leaves the text,
        // camera and map unchanged.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                current_location.setText(result.getRegeocodeAddress().getFormatAddress() + "附近");
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 14));
                // The marker and circle appear only when an address was found, so a failed lookup
                // leaves the map without a marker.
                addMarkersToMap();
            } else {
                showErrorToast("对不起，没有搜索到相关数据！");
                current_location.setText("对不起，没有搜索到相关数据！");
            }
        } else {
            Log.e("Rx", "地图出错了------------------>" + rCode);
        }
    }

}
