/*
 * Form that sends a Wi-Fi SSID and password to the device through set_wifi. The fields and button
 * are bound by annotations. Tapping the button runs wifiSave, which validates both fields in index
 * order (SSID first, then password) and continues in onValidationSucceeded or onValidationFailed.
 * The button is enabled only while both fields have text. On a "0" reply the screen closes 1.5 s
 * after a success toast.
 */
package com.jallario.kidstuff.hardware;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InVa;
import com.structureandroid.pc.annotation.InVaER;
import com.structureandroid.pc.annotation.InVaOK;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.validator.Validator;
import com.structureandroid.pc.validator.ValidatorCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InPLayer(R.layout.activity_wifi_setting_detail)
public class WifiSettingDetailActivity extends BaseActivity implements TextWatcher {


    @InVa(empty = false, msg = "请输入Wi-Fi的连接密码", index = 2)
    @InView()
    EditText wifi_setting_pwd;
    @InVa(empty = false, msg = "请输入Wi-Fi的SSID", index = 1)
    @InView
    EditText wifi_setting_ssid;
    @InView(binder = @InBinder(listener = OnClick.class, method = "wifiSave"))
    Button operation_wifi_setting_detail;

    /**
     * Registers this activity as the watcher for both fields, so afterTextChanged sees edits to
     * either one.
     */
    @Init
    private void init() {
        wifi_setting_pwd.addTextChangedListener(this);
        wifi_setting_ssid.addTextChangedListener(this);
    }

    @InVaOK
    private void onValidationSucceeded() {
        // The SSID is trimmed but the password is not, so spaces in a password are kept.
        String SSIDStr = wifi_setting_ssid.getText().toString().trim();
        String wifi_setting_pwdStr = wifi_setting_pwd.getText().toString();
        HashMap<String, Object> requestParma = new HashMap<>();
        // cid comes from the current kid's cached serialNumber, prefixed with "" to force a
        // String.
        requestParma.put("cid", "" + CacheData.getCurrentKidInfoCollection().get("serialNumber").toString());
        HashMap<String, String> wifi = new HashMap<>();
        wifi.put("ssid", SSIDStr);
        wifi.put("psd", wifi_setting_pwdStr);
        // Even a single network is sent as a one-element "wifis" list.
        List<HashMap<String, String>> list=new ArrayList<>();
        list.add(wifi);
        requestParma.put("wifis",list);
        // The progress shown here is hidden at the top of result(), whatever the outcome.
        progressLoading("设置wifi");
        http(this,false).set_wifi(requestParma);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String ssidStr = wifi_setting_ssid.getText().toString();
        String pwdStr = wifi_setting_pwd.getText().toString();
        // The button is enabled only when both fields are non-empty. For example, SSID "x" with an
        // empty password stays disabled.
        boolean isEnable = !(TextUtils.isEmpty(ssidStr) || TextUtils.isEmpty(pwdStr));
        if (isEnable) {
            operation_wifi_setting_detail.setEnabled(true);
            operation_wifi_setting_detail.setBackgroundResource(R.drawable.white_corner_blue_bg_style);
        } else {
            operation_wifi_setting_detail.setEnabled(false);
            operation_wifi_setting_detail.setBackgroundResource(R.drawable.shape_disable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public String getMyTitle() {
        return "设置Wi-Fi";
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @InVaER
    public void onValidationFailed(ValidatorCore core) {
        ((EditText) core.getView()).requestFocus();
        showErrorToast(core.getMsg());
    }

    @InHttp(Constant.HttpUrl.SET_WIFI_KEY)
    public void result(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                showToast("设备Wi-Fi成功");
                // One 1500 ms tick with an empty onTick: the delay lets the toast be seen before
                // finish().
                new CountDownTimer(1500,1500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        WifiSettingDetailActivity.this.finish();
                    }
                }.start();
            } else {
                showErrorToast("设备Wi-Fi失败");
            }

        }
    }

    public void wifiSave(View v) {
        // Runs the @InVa checks, which route to onValidationSucceeded or onValidationFailed.
        Validator.verify(this);
    }
}
