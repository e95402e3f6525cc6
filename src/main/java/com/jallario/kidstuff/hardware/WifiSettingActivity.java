/*
 * Shows a pull-to-refresh list of Wi-Fi scan results and sends a chosen network's SSID and
 * password to the server for the current kid's device. init wires everything: the toolbar action
 * opens the detail screen, the password dialog's callback builds and posts the set_wifi request,
 * and the list's refresh listener rescans through WifiAdmin into the shared wifilist that backs
 * the adapter. permissionGet runs last and calls refresh() on grant, which is what first fills the
 * list. The server reply arrives in result(), bound to SET_WIFI_KEY; code "0" closes the screen
 * after a short delay.
 */
package com.jallario.kidstuff.hardware;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.hardware.adapter.WifiAdmin;
import com.jallario.kidstuff.hardware.adapter.WifiInfoListAdapter;
import com.jallario.kidstuff.hardware.dialog.WifiPswDialog;
import com.jallario.kidstuff.runtimepermissions.PermissionsConstant;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.handler.Handler_Json;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InPLayer(R.layout.activity_wifi_setting)
public class WifiSettingActivity extends BaseActivity {

    private static final String TAG = WifiSettingActivity.class.getSimpleName();
    @InView
    XRecyclerView wifi_setting_list;
    /**
     * 查询到的wifi列表
     */
    List<ScanResult> wifilist;
    /**
     * 显示的列表
     */
    private WifiInfoListAdapter wifiInfoListAdapter;
    /**
     * Created in init and used only by onRefresh, to start a scan and read its results into
     * wifilist.
     */
    private WifiAdmin wiFiAdmin;

    /**
     * Created in init; its callback is where a chosen SSID and password turn into a set_wifi
     * request.
     */
    public WifiPswDialog pswDialog;

    @Override
    public String getMyTitle() {
        return "硬件自动连接Wi-Fi设置";
    }

    @Init
    private void init() {
        // The toolbar action is shown only on this screen and opens WifiSettingDetailActivity
        // through wifiSetting.
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText("设置");
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiSetting(tv_action);
            }

        });

        // This request through PermissionsManager only logs the outcome; the list refresh on grant
        // comes from permissionGet at the end of init.
        requestPermissions(PermissionsConstant.WIFI_PERMISSION);

        pswDialog = new WifiPswDialog(this, new WifiPswDialog.OnCustomDialogListener() {
            @Override
            public void back(String ssid, String pwd) {
                String wifiPassword = pwd;
                // A null password sends nothing and shows no progress, so the dialog can be
                // dismissed without a request.
                if (wifiPassword != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The device id sent as "cid" is the serial number of the kid currently
                    // selected in CacheData.
                    String cid = CacheData.getCurrentKidInfoCollection().get("serialNumber").toString();
                    params.put("cid", cid);
                    // The payload has the shape {"cid": serial, "wifis": [{"ssid": ssid, "psd":
                    // pwd}]}, with one entry in the list.
                    HashMap<String, String> wifi = new HashMap<>();
                    wifi.put("ssid", ssid);
                    wifi.put("psd", wifiPassword);
                    List<HashMap<String, String>> wifis = new ArrayList<>();
                    wifis.add(wifi);
                    params.put("wifis", wifis);
                    // The progress shown here is dismissed first thing in result(), whatever the
                    // reply.
                    progressLoading("设置wifi");
                    http(WifiSettingActivity.this, false).set_wifi(params);
                }
            }

        });

        wiFiAdmin = new WifiAdmin(this);

        wifi_setting_list.setLayoutManager(new LinearLayoutManager(this));
        /**
         * 设置默认添加的 ItemDecoration
         */
        Drawable dividerDrable = ContextCompat.getDrawable(this, R.drawable.divider_onedp_gray);
        wifi_setting_list.addItemDecoration(new XRecyclerView.DividerItemDecoration(dividerDrable));

        wifi_setting_list.setRefreshProgressStyle(3);// 设置刷新图样式
        wifi_setting_list.setLoadingMoreProgressStyle(7);// 设置加载更多样式
        wifi_setting_list.setArrowImageView(R.mipmap.iconfont_downgrey);
        wifi_setting_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //数据重置
                wifiInfoListAdapter.clear();
                wiFiAdmin.startScan();
                wifilist.addAll(wiFiAdmin.getWifiList());
                if (wifilist == null) {
                    showErrorToast("wifi未打开");
                }
                wifiInfoListAdapter.notifyDataSetChanged();
                // refreshComplete must be called, otherwise the pull-down header keeps showing its
                // loading state.
                wifi_setting_list.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // There is no paging; load-more is closed at once so the footer does not stay
                // stuck.
                wifi_setting_list.loadMoreComplete();
            }
        });
        // The list and adapter are created after the listener is registered; this works because
        // onRefresh cannot run before init returns, and the adapter keeps this same list instance,
        // so later addAll calls show up without a new adapter.
        wifilist = new ArrayList<>();
        wifiInfoListAdapter = new WifiInfoListAdapter(this, wifilist);
        wifi_setting_list.setAdapter(wifiInfoListAdapter);


        permissionGet();
    }

    /**
     * WIFI设置
     *
     * @param view
     */
    public void wifiSetting(View view) {
        startActivity(new Intent(WifiSettingActivity.this, WifiSettingDetailActivity.class));
    }

    /*************************************************************
     * HTTP REQUEST
     ************************************************************/
    @InHttp(Constant.HttpUrl.SET_WIFI_KEY)
    public void result(App.Result result) {
        // Dismissing first ensures the spinner closes even when checkResult fails and the method
        // returns early.
        progressDismis();
        if (!checkResult(result)) {
            return;
        }
        // The response body is expected to be a JSON object carrying "msg" and "code".
        HashMap<String, Object> http_data = (HashMap<String, Object>) Handler_Json.JsonToCollection(result.object);
        String message = http_data.get("msg").toString();
        String code = http_data.get("code").toString();
        // Only a code of "0" counts as success; any other code shows the server's msg as an error.
        if (code.equalsIgnoreCase("0")) {
            showToast("设备Wi-Fi成功");
            // The 500 ms ticks do nothing; the timer just waits 1.5 s so the success toast is
            // visible before finish().
            new CountDownTimer(1500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    finish();
                }
            }.start();
        } else {
            showErrorToast(message);
        }
    }

    /**
     * 申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (String p : permissions) {
            Logger.e(TAG, p);
        }
        Logger.e(TAG, "权限请求结束： ");


        // An empty permissions array, as when a request is cancelled, returns early without
        // notifying PermissionsManager or the base class.
        if (permissions.length == 0) {
            return;
        }
        // Forwarding the results lets PermissionsManager fire the callback registered in
        // requestPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestPermissions(String[] permission) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(WifiSettingActivity.this, permission, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Logger.e(TAG, "同意权限 PermissionsConstant.WIFI_PERMISSION");
            }

            @Override
            public void onDenied(String permission) {
                Logger.e(TAG, "拒绝权限 ");
            }
        });
    }

    /**
     * 请求WiFi权限，被拒绝时重新请求
     */
    private void permissionGet() {
        PermissionUtil.getInstance()
                .request(WifiSettingActivity.this, PermissionsConstant.WIFI_PERMISSION,
                        new PermissionResultCallBack() {
                            @Override
                            public void onPermissionGranted() {
                                // refresh() drives the list into onRefresh, which performs the
                                // scan; both grant overloads do the same.
                                wifi_setting_list.refresh();
                            }

                            @Override
                            public void onPermissionGranted(String... permissionName) {
                                wifi_setting_list.refresh();
                            }

                            @Override
                            public void onPermissionDenied(String... permissionName) {
                                StringBuilder stringBuilder = new StringBuilder();
                                boolean canAskAgain = false;
                                for (String name : permissionName) {
                                    // canAskAgain becomes true if any denied permission can still
                                    // show a rationale; with two denied permissions where one is
                                    // permanently denied, it stays true.
                                    canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(WifiSettingActivity.this, name);
                                    // Each name is shortened to the part after its last dot, e.g.
                                    // "android.permission.ACCESS_FINE_LOCATION" becomes
                                    // "ACCESS_FINE_LOCATION ".
                                    stringBuilder.append(name.substring(name.lastIndexOf(".") + 1) + " ");
                                }
                                // Each denial issues the same request again while the system still
                                // allows asking, so this screen keeps asking until the permission is
                                // granted or permanently denied.
                                if (canAskAgain) {
                                    permissionGet();
                                }
                            }

                            @Override
                            public void onRationalShow(String... permissionName) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String name : permissionName) {
                                    stringBuilder.append(name.substring(name.lastIndexOf(".") + 1) + " ");
                                }

                            }
                        });
    }

}
