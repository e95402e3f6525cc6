/*
 * Shows a device status screen. It first sets the battery gauge from the cached kid info, then
 * requests device info each time the screen resumes. The reply fills the capacity, power and wifi
 * fields, updates the storage and wifi labels, and restarts the gauge animation on a new thread.
 * These fields hold the latest reply, and the two row clicks forward them: the storage row passes
 * the five capacity floats to CapacityActivity, and the wifi row passes a wifi-open boolean to
 * WifiListActivity.
 */
package com.jallario.kidstuff.hardware;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.view.SpeedControlView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;

@InLayer(R.layout.activity_hardware)
public class HardwareActivity extends BaseActivity {

    @InView
    TextView tv_wifi_status;

    @InView
    TextView tv_storage;

    @InView
    SpeedControlView power_control;

    /**
     * Replaced only when a reply carries a non-empty name, so an empty name in a later reply keeps
     * the earlier one on screen.
     */
    String connectedWifiname;

    // 以下是用来传值的相关字段
    long powerCap;
    /**
     * Filled by resultDevice and forwarded as extras. They stay 0 until the first successful
     * reply.
     */
    float totalCap;//总容量
    float restCap;//可用容量
    float noticeCap;//通知容量
    float radioCap;//电台容量
    float elseCap;//其它容量

    private HashMap<String, Object> device;

    @InView(binder = @InBinder(listener = OnClick.class, method = "valHardware"))
    PercentLinearLayout val_hardware;

    @InView(binder = @InBinder(listener = OnClick.class, method = "wifiSet"))
    PercentLinearLayout wifi_set_hardware;
    int wifiStatus = 0;//无线网卡状态 1：打开，0：关闭


    @Override
    public String getMyTitle() {
        return "红卡信息";
    }

    /**
     * Multiplies dp by the screen density and adds 0.5 so that the int cast rounds to the nearest
     * pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Init
    private void init() {
        device = CacheData.getCurrentKidInfoCollection();
        // The cached map must contain battery, since calling toString on a missing value throws.
        // An empty value leaves the gauge unchanged.
        if (!TextUtils.isEmpty(device.get("battery").toString())) {
            power_control.setValue(Integer.parseInt(device.get("battery").toString()));
        }
    }

    private void request() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", CommonUtils.convertCid());
        http(this, false).water_get_device(paramsMap);
    }


    @InHttp(Constant.HttpUrl.WATER_GET_DEVICE_KEY)
    public void resultDevice(App.Result result) {
        if (checkResult(result)) {
            HashMap dataMap = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = dataMap.get("msg").toString();
            if (dataMap.get("code").toString().equalsIgnoreCase("0")) {
                HashMap dataMap2 = (HashMap) dataMap.get("data");

                // If total or free cannot be parsed, the previous value is kept. Notice, radio,
                // power and wifi status fall back to 0 instead.
                String tcap = dataMap2.get("toatlCap").toString();
                try {
                    totalCap = Float.parseFloat(tcap);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                tcap = dataMap2.get("restCap").toString();
                try {
                    restCap = Float.parseFloat(tcap);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                tcap = dataMap2.get("noticeCap").toString();
                try {
                    noticeCap = Float.parseFloat(tcap);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    noticeCap = 0F;
                }
                tcap = dataMap2.get("radioCap").toString();
                try {
                    radioCap = Float.parseFloat(tcap);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    radioCap = 0F;
                }
                // Other is the remainder; for example, total 16, free 6, notice 3 and radio 2 give
                // 5.
                elseCap = totalCap - restCap - noticeCap - radioCap;
                tcap = dataMap2.get("powerCap").toString();
                try {
                    powerCap = Long.parseLong(tcap);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    powerCap = 0L;
                }
                String wifiOpenStatus = dataMap2.get("wifiOpenStatus").toString();
                try {
                    wifiStatus = Integer.parseInt(wifiOpenStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    wifiStatus = 0;
                }
                String wifiName = dataMap2.get("connectedWifiName").toString();
                if (!CommonUtils.isEmpty(wifiName)) {
                    // Strips quote characters, so "Home" with quotes becomes Home.
                    connectedWifiname = wifiName.replace("\"", "");
                }

                //设置内存容量
                tv_storage.setText("已使用" + CommonUtils.getFormatSize(radioCap + noticeCap)
                        + "/" + CommonUtils.getFormatSize(totalCap));

                //设置Wifi连接情况
                if (!TextUtils.isEmpty(connectedWifiname) && !connectedWifiname.equals("<unknown ssid>")) {
                    // Reached only for a non-empty name other than the literal "<unknown ssid>".
                    // An empty or unknown name shows 未连接 instead.
                    tv_wifi_status.setText(connectedWifiname);
                } else {
                    tv_wifi_status.setText("未连接");
                }

                // The power value is cast to int for the gauge. The animation then restarts from
                // speed 0 on a new thread that runs the view as a Runnable.
                power_control.setValue((int) powerCap);
                power_control.setSpeed(0);
                power_control.setStart(true);
                new Thread(power_control).start();
            } else {
                showErrorToast(msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (power_control != null) {
            power_control.setSpeed(0);
            power_control.setStart(true);

        }
        new Thread(power_control).start();
        // Requesting on every resume refreshes storage and wifi after the user returns from
        // CapacityActivity or WifiListActivity.
        request();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (power_control != null) {
            power_control.setSpeed(0);
            power_control.setStart(false);
        }
    }

    /**
     * The keys must match what CapacityActivity.init reads with getFloat. The fields are float
     * primitives, so putExtra stores them as floats.
     */
    public void valHardware(View view) {
        Intent intent = new Intent(HardwareActivity.this, CapacityActivity.class);
        intent.putExtra("totalCap", totalCap);
        intent.putExtra("restCap", restCap);
        intent.putExtra("radioCap", radioCap);
        intent.putExtra("noticeCap", noticeCap);
        intent.putExtra("elseCap", elseCap);
        startActivity(intent);
    }

    public void wifiSet(View view) {
        Intent intent = new Intent(HardwareActivity.this, WifiListActivity.class);
        // Only status 1 counts as open; any other value, including one that failed to parse, sends
        // false.
        intent.putExtra("wifi_state", wifiStatus == 1 ? true : false);
        startActivity(intent);
    }
}
