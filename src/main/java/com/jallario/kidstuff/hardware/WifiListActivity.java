/*
 * Lists the Wi-Fi networks a remote device can see, and lets the user join one with a password or
 * add one by hand. Requests go out over HTTP (wifi_list, set_wifi, wifi_open_or_close), but those
 * replies only say whether the command was accepted. The network list and the connect outcomes
 * arrive later as ACTION_WIFI_CMD broadcasts, which the receiver routes by cmdCode.
 * currentPosition is the shared cursor: onConnect and onStateShow set it, and the password result,
 * setWifi, the error dialog and the broadcast handlers all read the adapter item at that index.
 * The receiver lives from onCreate to onDestroy.
 */
package com.jallario.kidstuff.hardware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.ease_ui.controller.EaseUI;
import com.jallario.kidstuff.hardware.adapter.WifiInfoListAdapter;
import com.jallario.kidstuff.hardware.bean.WifiStateBean;
import com.jallario.kidstuff.hardware.dialog.TitleAndContextDialogFragment;
import com.jallario.kidstuff.radio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.hyphenate.chat.EMClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiListActivity extends BaseActivity implements WifiInfoListAdapter.WifiCallback, XRecyclerView.LoadingListener {

    private static final String TAG = "WifiListActivity";
    /**
     * Reset to 0 by onRefresh and passed to adapter.refresh as page != 0; nothing shown here
     * increments it.
     */
    private int page;
    private static final int limit = 10;
    private WifiInfoListAdapter adapter;
    private XRecyclerView xRecyclerView;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private static final int REQUEST_PASSWORD= 10010;
    private static final int REQUEST_DETAIL = 10011;
    private static final int REQUEST_SSID_PASSWORD = 10012;
    /**
     * Label of the synthetic last row. onConnect compares ssid against it to pick the manual-add
     * screen, so a real network with exactly this name would be treated as that row.
     */
    private static final String UNKONW_SSID = "手动添加网络";
    private ConfirmDialog confirmDialog;
    /**
     * Index of the adapter item the current password or connect flow acts on; it must stay put
     * until the device replies.
     */
    private int currentPosition;
    /**
     * The delayed fallback refresh is scheduled and cancelled under this what value.
     */
    private static final int MESSAGE_REQUEST_WIFI_LIST = 100;
    /**
     * Value of the "wifi_state" extra: whether the device's Wi-Fi is already on when the screen
     * opens.
     */
    private boolean status;


    /**
     * The first call creates and attaches the adapter with the list. Later calls hand the new list
     * to the existing adapter.
     */
    private void fillData(List<WifiStateBean> data) {
        if (adapter == null) {
            adapter = new WifiInfoListAdapter(data, this);
            xRecyclerView.setAdapter(adapter);
            return;
        }
        adapter.refresh(page != 0, data);
    }

    private void initViews() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        // The whole list comes in one broadcast, so paging is off and onLoadMore only clears the
        // indicator.
        xRecyclerView.setLoadingMoreEnabled(false);
        initRecyclerView(xRecyclerView, new LinearLayoutManager(this), Utils.dip2px(1));
        xRecyclerView.setLoadingListener(this);
        // The starting Intent must carry extras, because getExtras() is dereferenced directly.
        status = this.getIntent().getExtras().getBoolean("wifi_state", false);
        // If Wi-Fi is already on, refresh() goes through onRefresh to requestData. Otherwise the
        // device is first asked to switch Wi-Fi on, and the list is loaded after it answers.
        if (status) {
            xRecyclerView.refresh();
        } else {
            //打开wi-fi开关
            openOrCloseWifi("1");
        }

    }

    /**
     * 登录环信
     */
    private void loginEase(){
        // Logs in only when no earlier login is remembered, using ids cached elsewhere under these
        // keys.
        if(!EMClient.getInstance().isLoggedInBefore()){
            String ease_code=CacheData.getData("EXTRA_GLOBLE_EASE_CODE");
            String userId=CacheData.getData("EXTRA_GLOBLE_USER_ID");
            EaseUI.getInstance().loginEase(ease_code,userId);
        }
    }

    /**
     * HTTP reply to wifi_open_or_close. On code "0" it schedules a list refresh 10 s later (10 *
     * 1000 = 10000 ms) as a fallback. resolveSetupWifi cancels that refresh if the device's
     * broadcast arrives first. Any other code only hides the progress.
     */
    @InHttp(Constant.HttpUrl.WIFI_OPEN_OR_CLOSE_KEY)
    private void openOrCloseResult(App.Result result) {

        if (checkResult(result)) {
            Object ent = JsonUtils.Handler_Json(result.object);
            HashMap<String, Object> hashMap = (HashMap<String, Object>) ent;
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                Logger.d(TAG, msg);
                Message message = Message.obtain();
                message.what = MESSAGE_REQUEST_WIFI_LIST;
                _handler.sendMessageDelayed(message, 10 * 1000);
            } else {
                progressDismis();
            }
        }
    }

    /**
     * status is sent as wifiOpenStatus. "1" is the only value passed in this class.
     */
    private void openOrCloseWifi(String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("wifiOpenStatus", status);
        map.put("cid", CommonUtils.convertCid());
        http(this, true).wifi_open_or_close(map);
    }

    private void openPasswordInputAct() {
        Intent intent = new Intent(this, WifiPasswordActivity.class);
        startActivityForResult(intent, REQUEST_PASSWORD);
    }

    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter("ACTION_WIFI_CMD");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(receiver, filter);
    }

    private void requestData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cid", CommonUtils.convertCid());
        http(this, false).wifi_list(map);
    }

    /**
     * Handles the device's answer to the open request. The answer is nested JSON: "params" is a
     * string that is parsed again.
     */
    private void resolveSetupWifi(JSONObject jb) throws JSONException {
        progressDismis();
        String params = jb.optString("params");
        JSONObject jsonObject = new JSONObject(params);
        String msg = jsonObject.optString("msg");
        boolean success = jsonObject.optInt("code") == 200;
        String wifiStatus = jsonObject.optString("wifiStatus");
        // Drops the pending 10 s fallback so the list is not refreshed a second time.
        _handler.removeMessages(MESSAGE_REQUEST_WIFI_LIST);
        if (success) {
            showErrorToast(msg);
            //打开所有的
            if (wifiStatus.equals("1")) {
                xRecyclerView.refresh();
            }

        } else {
            // A non-200 code offers a retry through the shared confirm dialog.
            showSetUpWifiErrorDialog(msg);
        }
    }

    /**
     * Stops both loading indicators first, so the spinner ends even when the device reports an
     * error.
     */
    private void resolveWifiList(JSONObject jb) throws JSONException {
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();

        // Like the other broadcasts, "params" holds a JSON string and is parsed a second time.
        String params = jb.optString("params");
        JSONObject jsonObject = new JSONObject(params);
        int code = jsonObject.optInt("code");
        boolean success = code == 200;

        if (success) {
            JSONObject object = jsonObject.optJSONObject("data");
            JSONArray jsonArray = object.optJSONArray("wifiList");
            String connectedWiFi=object.optString("connectedWiFi");
            List<WifiStateBean> data = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                WifiStateBean bean = WifiStateBean.getBean(jsonArray.optJSONObject(i));
                data.add(bean);
            }
            //信号排序
            Collections.sort(data, new Comparator<WifiStateBean>() {
                @Override
                public int compare(WifiStateBean t1, WifiStateBean t2) {
                    return Math.abs(t1.strength)-Math.abs(t2.strength);
                }
            });

            //判断连接上那个wifi
            if(!TextUtils.isEmpty(connectedWiFi)){
                String con_ssid=connectedWiFi.replace("\"", "");
                for (WifiStateBean bean : data) {
                        if(bean.ssid.equals(con_ssid)){
                            bean.state=0;
                        }else{
                            bean.state=2;
                        }
                }
            }


            // The manual-add row is appended after sorting, so it is always last. It has strength
            // 0 and disPlayRight false.
            WifiStateBean b = new WifiStateBean();
            b.ssid = UNKONW_SSID;
            b.state= 2;
            b.disPlayRight=false;
            b.strength = 0;
            data.add(b);

            fillData(data);
        } else {
            Utils.showToast(jsonObject.optString("msg"),Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds {cid, wifis:[{ssid, psd}]} from the item at currentPosition. bean.psd must already be
     * set. The HTTP reply lands in result(), and the connect outcome arrives later as a 1101/1104
     * broadcast.
     */
    private void setWifi() {
        WifiStateBean bean = adapter.getItem(currentPosition);
        List<HashMap<String, String>> list = new ArrayList<>();
        HashMap<String, String> wifi = new HashMap<String, String>();
        wifi.put("ssid", bean.ssid);
        wifi.put("psd", bean.psd);
        list.add(wifi);
        HashMap<String, Object> map = new HashMap<>();
        map.put("wifis", list);
        map.put("cid", CommonUtils.convertCid());
        http(this, false).set_wifi(map);
    }

    private void showErrorDialog() {
        // Confirm reopens password entry. currentPosition is unchanged, so the retry targets the
        // same network. Cancel sets that entry, and every other, to state 2.
        TitleAndContextDialogFragment dialogFragment = TitleAndContextDialogFragment.newInstance("连接失败", "未能连接至该无线网络\n可能因为密码错误", "取消连接", "重新输入密码", new TitleAndContextDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean areBothConfirm) {
                if (areBothConfirm) {
                    openPasswordInputAct();
                } else {
                    WifiStateBean bean = adapter.getItem(currentPosition);
                    updateItemAndThenRefreshUi(bean, 2);
                }
            }
        });
        dialogFragment.show(getSupportFragmentManager(), TitleAndContextDialogFragment.class.getSimpleName());
    }



    /**
     * The dialog is created once and reused. OK retries switching Wi-Fi on with "1"; cancel does
     * nothing.
     */
    private void showSetUpWifiErrorDialog(String msg) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
                @Override
                public void OnDialogCancleClick() {
                }

                @Override
                public void OnDialogOKClick() {
                    openOrCloseWifi("1");
                }
            });
        }
        confirmDialog.show("打开或关闭WiFi失败", msg);
    }

    private void updateCurrentWifiState(int state) {
        WifiStateBean bean = adapter.getItem(currentPosition);
        bean.state = state;
        adapter.refresh(bean, currentPosition);
    }



    /**
     * 更新列表使连接的wifi处于连接中，其他的都和连接中断
     */
    private void updateItemAndThenRefreshUi(WifiStateBean wifiBean, int state){
        List<WifiStateBean> data = adapter.getData();
        if (data != null && data.size() > 0) {
            for (WifiStateBean bean : data) {
                if (bean.ssid.equals(wifiBean.ssid)) {
                    bean.state = state;
                } else {
                    bean.state = 2;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the fallback refresh on the main thread: it hides the progress, then refresh()
     * re-enters onRefresh.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_REQUEST_WIFI_LIST) {
                progressDismis();
                xRecyclerView.refresh();
            }
        }
    };

    @Override
    public String getMyTitle() {
        return "红卡Wifi设置";
    }

    /**
     * HTTP reply to wifi_list. Success needs no action because the rows come from the 1121
     * broadcast. A failed result, or a code other than "0", stops the indicators; only the latter
     * also toasts msg.
     */
    @InHttp(Constant.HttpUrl.WIFI_LIST_KEY)
    void initData(App.Result result) {
        if (!checkResult(result)) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            return;
        }
        Object ent = JsonUtils.Handler_Json(result.object);
        HashMap<String, Object> hashMap = (HashMap<String, Object>) ent;
        String msg = hashMap.get("msg").toString();
        String code = hashMap.get("code").toString();
        if (!code.equalsIgnoreCase("0")) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            Utils.showToast(msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so backing out of a child screen changes nothing.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case REQUEST_DETAIL:
                    xRecyclerView.refresh();
                    break;
                case REQUEST_PASSWORD:
                    // The password must be stored on the bean before setWifi reads it. State 1
                    // marks this row as in progress and the others as 2.
                    String psd = data.getExtras().getString("password");
                    WifiStateBean bean = adapter.getItem(currentPosition);
                    bean.psd = psd;
                    updateItemAndThenRefreshUi(bean, 1);
                    setWifi();
                    break;
                case REQUEST_SSID_PASSWORD:
                    // The new entry is inserted at currentPosition, which is the manual-add row's
                    // index. With 5 networks, it goes in at 5 and the placeholder moves to 6.
                    // setWifi then reads index 5, the new entry.
                    psd=data.getExtras().getString("password");
                    String e_ssid=data.getExtras().getString("ssid");
                    WifiStateBean b = new WifiStateBean();
                    b.psd = psd;
                    b.ssid=e_ssid;
                    List<WifiStateBean> list = new ArrayList<>(adapter.getData());
                    list.add(currentPosition, b);
                    adapter.refresh(false, list);
                    updateItemAndThenRefreshUi(b,1);
                    setWifi();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnect(int position) {
        currentPosition = position;
        WifiStateBean bean = adapter.getItem(currentPosition);
       if(bean.ssid.equals(UNKONW_SSID)){ //未知wifi
           startActivityForResult(new Intent(this,ManualAddNetworkActivity.class),REQUEST_SSID_PASSWORD);
       }else{
           openPasswordInputAct();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        initViews();
        loginEase();
        registerMyReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending refresh so the handler does not touch views after destroy. The
        // receiver is nulled so it is unregistered only once.
        _handler.removeMessages(MESSAGE_REQUEST_WIFI_LIST);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Always restarts from page 0. The request only triggers the device; rows arrive by
        // broadcast.
        page = 0;
        requestData();
    }

    @Override
    public void onStateShow(int position) {
        // Goes straight to password entry, without the manual-add check onConnect makes.
        currentPosition = position;
        openPasswordInputAct();
    }


    @InHttp(Constant.HttpUrl.SET_WIFI_KEY)
    public void result(App.Result result) {
        if (checkResult(result)) {
            Object ent = JsonUtils.Handler_Json(result.object);
            HashMap<String, Object> hashMap = (HashMap<String, Object>) ent;
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                Logger.d(TAG, msg);
            } else {
                Logger.e(TAG, msg);
                showErrorDialog();
            }
        }
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if("ACTION_WIFI_CMD".equals(intent.getAction())){

                Bundle b = intent.getExtras();
                // "content" is a JSON string carrying cmdCode and a nested "params" string.
                String json = b.getString("content");

                try {
                    JSONObject jb = new JSONObject(json);
                    String cmdCode = jb.optString("cmdCode");
                    // Dispatches on cmdCode; codes other than these four are ignored.
                    switch (Integer.parseInt(cmdCode)) {
                        case 1121:
                            resolveWifiList(jb);
                            break;
                        case 1111:
                            resolveSetupWifi(jb);
                            break;
                        // 1101 and 1104 are handled alike. Code 200 marks the row at
                        // currentPosition as 0 and resets the others to 2; anything else shows the
                        // password-error dialog.
                        case 1101:
                        case 1104:
                            String params = jb.optString("params");
                            JSONObject object = new JSONObject(params);
                            boolean success = object.optInt("code") == 200;
                            if (success) {
                                // adapter is null until the first list has been shown, so an early
                                // success is ignored.
                                if (adapter != null) {
                                    WifiStateBean bean = adapter.getItem(currentPosition);
                                    updateItemAndThenRefreshUi(bean, 0);
                                }
                            }else{
                                showErrorDialog();
                            }
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };
}
