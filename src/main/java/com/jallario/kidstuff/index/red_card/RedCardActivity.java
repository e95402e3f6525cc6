/*
 * Builds the settings list for the currently selected card device and lets the user unbind it.
 * Each onResume starts a chain: the details reply, when its code is "0", is parsed into babyEntity
 * and triggers the hardware request. The hardware handler turns capacity, Wi-Fi and battery values
 * into display strings and calls initBabyInfo, which fills the adapter and shows binding_layout.
 * Unbinding goes from a confirmation dialog to a request whose handler removes the device from the
 * cached device list, pulls back the current index if needed and returns the remaining count to
 * the caller. kidInfo, read once in init, supplies the serial number for the details and unbind
 * requests.
 */
package com.jallario.kidstuff.index.red_card;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.entity.CustomResponseEntity;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.hardware.CapacityActivity;
import com.jallario.kidstuff.hardware.WifiListActivity;
import com.jallario.kidstuff.http.HttpRequest;
import com.jallario.kidstuff.index.baby_info.EquipmentRQCodeActovity;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoDEtailsEntity;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoEntity;
import com.jallario.kidstuff.index.baby_info_v4.baby_info.ShowBabyInfoActivity;
import com.jallario.kidstuff.index.red_card.adapter.RedCardAdapter;
import com.jallario.kidstuff.mystuff.binding_linkman.BindingLinkmanActivity;
import com.jallario.kidstuff.mystuff.linkman.ContactsActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 红卡信息
 */
@InLayer(R.layout.activity_red_card)
public class RedCardActivity extends BaseActivity {

    /**
     * The annotation names click as the handler for this button's clicks.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    Button relieve_binding;
    /**
     * Made visible only at the end of initBabyInfo.
     */
    @InView
    LinearLayout binding_layout;

    @InView
    RecyclerView info_list;
    /**
     * Cached entries of the current device. serialNumber must be present, because the details and
     * unbind requests call toString on it.
     */
    HashMap<String, Object> kidInfo;
    private RedCardAdapter infoAdapter;
    private BabyInfoDEtailsEntity babyEntity;
    private String wifiInfo;
    private long powerCap;
    private String cellInfo;
    private String storeInfo;
    private int wifiStatus;
    /**
     * The capacity figures come from the hardware reply; elseCap is derived from the other four,
     * and all five are passed on in the capacity row's intent.
     */
    private float totalCap;
    private float restCap;
    private float radioCap;
    private float noticeCap;
    private float elseCap;

    @Override
    public String getMyTitle() {
        return "红卡";
    }

    private void click(View v) {
        switch (v.getId()) {
            case R.id.relieve_binding:
                new InfoDialog(RedCardActivity.this, "解除绑定", "是否解除绑定", "解除绑定后将无法获取宝贝定位,也不能和宝贝聊天", new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String button) {
                        // Any button other than "OK", including null, closes without unbinding.
                        if (button == null || !button.equals("OK")) {
                            return;
                        }
                        relieveBinding();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Init
    void init() {
        // The adapter starts empty; its rows are supplied later by initBabyInfo.
        info_list.setLayoutManager(new LinearLayoutManager(this));
        infoAdapter = new RedCardAdapter(this);
        info_list.setAdapter(infoAdapter);
        kidInfo = CacheData.getCurrentKidInfoCollection();
        Log.e("Rx", "孩子信息------------->" + kidInfo.toString());
    }

    private void getBabyDetails() {
        HashMap<String, String> data = new HashMap<>();
        // Sends the device serial number as cid; the reply is handled by resultGetBabyInfo.
        data.put("cid", kidInfo.get("serialNumber").toString());
        http(this, true).get_baby_details(data);
        HashMap<String, Object> data1 = new HashMap<>();
        data1.put("cid", kidInfo.get("serialNumber").toString());
    }

    /**
     * 消息返回
     */
    @InHttp(Constant.HttpUrl.GET_BABY_DETAILS_KEY)
    void resultGetBabyInfo(App.Result r) {
        progressDismis();
        // Only a code of "0" maps the raw reply to BabyInfoDEtailsEntity, and the hardware request
        // is sent only after babyEntity has been set.
        if (checkResult(r)) {
            HashMap<String, Object> resp = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = resp.get("msg").toString();
            String code = resp.get("code").toString();
            String baby = r.object.toString();
            if (code.equalsIgnoreCase("0")) {
                babyEntity = new Gson().fromJson(baby, BabyInfoDEtailsEntity.class);
                getHardwareInfo();
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * 消息返回
     */
    @InHttp(24)
    void relieveBindingResult(App.Result r) {
        // Handles the unbind reply. babyEntity must already be loaded, because its id selects the
        // cached device to remove.
        progressDismis();
        if (checkResult(r)) {
            HashMap<String, Object> resp = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = resp.get("msg").toString();
            String code = resp.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                showToast(msg);
                // Flags the children info for a reset; onPause sets the same flag.
                CacheData.setSettingData("resetChildrenInfo", "1");
                Intent back_arg = new Intent();
                List<DeviceInfo> kidInfoList = CacheData.getAllDevicesInfo();
                if (!kidInfoList.isEmpty()) {
                    for (Iterator<DeviceInfo> iterator = kidInfoList.iterator(); iterator.hasNext(); ) {
                        DeviceInfo next = iterator.next();
                        // Removes only the first device with a matching id. Removing through the
                        // iterator and then breaking avoids a concurrent-modification failure.
                        if (next.getId().equals(babyEntity.getData().getId())) {
                            iterator.remove();
                            break;
                        }
                    }
                    CacheData.saveAllDevicesInfos(kidInfoList);
                    int index = CacheData.getCurrentIndex();
                    // When the saved index now points past the end, it moves back by one. For
                    // example, with three devices and index 2, two devices remain; 2 > 1, so index
                    // 1 is saved.
                    if (index > kidInfoList.size() - 1) {
                        CacheData.saveData(CacheData.CURRENT_DEVICE_INFO_INDEX, String.valueOf(--index));
                    }
                }
                // The caller receives the size after removal, which is 2 in the example above.
                back_arg.putExtra("originChildrenSize", kidInfoList.size());
                setResult(Activity.RESULT_OK, back_arg);
                finish();
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * 得到硬件信息
     */
    private void getHardwareInfo() {
        HashMap<String, String> data1 = new HashMap<>();
        // The cid here comes from CommonUtils.convertCid, not from kidInfo.
        data1.put("cid", CommonUtils.convertCid());
        http(this, false).water_get_device(data1);
    }

    /**
     * 硬件信息返回
     */
    @InHttp(Constant.HttpUrl.WATER_GET_DEVICE_KEY)
    public void resultDevice(App.Result r) {
        if (checkResult(r)) {
            HashMap<String, Object> resp = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = resp.get("msg").toString();
            String code = resp.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                HashMap<String, Object> info = (HashMap<String, Object>) resp.get("data");
                String str = info.get("toatlCap").toString();
                // If parsing fails, totalCap and restCap keep their previous values (0 on first
                // load), while noticeCap, radioCap and wifiStatus fall back to 0.
                try {
                    totalCap = Float.parseFloat(str);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                str = info.get("restCap").toString();
                try {
                    restCap = Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                str = info.get("noticeCap").toString();
                try {
                    noticeCap = Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    noticeCap = 0;
                }
                str = info.get("radioCap").toString();
                try {
                    radioCap = Float.parseFloat(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    radioCap = 0;
                }
                // Whatever is neither free nor notice or radio data. For example, total 100, rest
                // 40, notice 10 and radio 20 give elseCap 30.
                elseCap = totalCap - restCap - noticeCap - radioCap;
                // Used space counts only radio plus notice data; with the numbers above it shows
                // 30 of 100, each formatted by CommonUtils.getFormatSize.
                storeInfo = "已使用" + CommonUtils.getFormatSize(radioCap + noticeCap) + "/" + CommonUtils.getFormatSize(totalCap);
                str = info.get("wifiOpenStatus").toString();
                try {
                    wifiStatus = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    wifiStatus = 0;
                }
                str = info.get("connectedWifiName").toString();
                if (!CommonUtils.isEmpty(str)) {
                    // Strips double quotes from the network name, so a value of "Home" wrapped in
                    // quotes becomes Home.
                    str = str.replace("\"", "");
                } else {
                    str = null;
                }
                // An empty name and the placeholder "<unknown ssid>" both display as the
                // not-connected text.
                if (TextUtils.isEmpty(str) || str.equals("<unknown ssid>")) {
                    str = "未连接";
                }
                wifiInfo = str;
                // A powerCap of 85 becomes "85%". A value whose text is "null" becomes "null%",
                // which initBabyInfo blanks.
                cellInfo = info.get("powerCap").toString() + '%';
                initBabyInfo();
            } else {
                showErrorToast(msg);
            }
        }
    }


    private void relieveBinding() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("serialNumber", kidInfo.get("serialNumber").toString());
        http(this).relieve_binding(hashMap);
    }

    /**
     * 加入数据
     */
    private void initBabyInfo() {
        List<BabyInfoEntity> infoList = new ArrayList<>();
        // Rows are added in display order, so later code that updates by position depends on this
        // sequence; the first row carries the full details entity.
        BabyInfoEntity tempInfo = new BabyInfoEntity().setBabyInfoDEtails(babyEntity.getData()).setmClass(ShowBabyInfoActivity.class);
        infoList.add(tempInfo);
        tempInfo = new BabyInfoEntity().setTitle("红卡手机号").setDispayOpen(false).setSubTitle(babyEntity.getData().getMobile());
        infoList.add(tempInfo);
        tempInfo = new BabyInfoEntity().setTitle("红卡设备码").setmClass(EquipmentRQCodeActovity.class).setDispayDiv(true);
        infoList.add(tempInfo);
        tempInfo = new BabyInfoEntity().setTitle("家庭成员").setmClass(BindingLinkmanActivity.class);
        infoList.add(tempInfo);
        tempInfo = new BabyInfoEntity().setTitle("红卡通讯录").setDispayDiv(true).setmClass(ContactsActivity.class);
        infoList.add(tempInfo);
        // Any battery text containing "null" is shown as an empty subtitle.
        if (cellInfo.contains("null")) {
            cellInfo = "";
        }
        tempInfo = new BabyInfoEntity().setTitle("电量").setSubTitle(cellInfo).setDispayOpen(false);
        infoList.add(tempInfo);
        Intent tempIntent = new Intent();
        // wifi_state is true only when wifiOpenStatus parsed to 1.
        tempIntent.putExtra("wifi_state", wifiStatus == 1);
        tempInfo = new BabyInfoEntity().setTitle("wifi设置").setSubTitle(wifiInfo).setmClass(WifiListActivity.class).setIntent(tempIntent);
        infoList.add(tempInfo);
        tempIntent = new Intent();
        tempIntent.putExtra("totalCap", totalCap);
        tempIntent.putExtra("restCap", restCap);
        tempIntent.putExtra("radioCap", radioCap);
        tempIntent.putExtra("noticeCap", noticeCap);
        tempIntent.putExtra("elseCap", elseCap);
        tempInfo = new BabyInfoEntity().setTitle("内存容量").setSubTitle(storeInfo).setmClass(CapacityActivity.class).setIntent(tempIntent).setShowBottomDiv(false);
        infoList.add(tempInfo);
        infoAdapter.setData(infoList);
        binding_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Matches an integer or a decimal, such as 12 or 12.50.
     */
    Pattern mAmountPattern = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * Keeps the last highlighted balance text after the row has been updated.
     */
    private CharSequence mSubForAmount = null;

    /**
     * 红卡余额请求，成功后高亮金额并刷新列表项
     */
    private HttpRequest<CustomResponseEntity<String, Void>, RedCardActivity> mAmountRequest = new HttpRequest<CustomResponseEntity<String, Void>, RedCardActivity>(this,
            new TypeToken<CustomResponseEntity<String, Void>>() {}) {
        @Override
        public void onFailed(CustomResponseEntity<String, Void> entity, String error, int code) {
            RedCardActivity.this.showErrorToast("获取红卡余额失败：" + error);
        }

        @Override
        public void onSuccess(App.Result result, CustomResponseEntity<String, Void> entity) {
            HashMap<String, Object> payload = new HashMap<>();
            // Formats the string resource with the balance from entity.data, then colours only the
            // first number found. For example, if the text contains 30.5, just those characters
            // are coloured; with no digits the text stays plain.
            SpannableStringBuilder builder = new SpannableStringBuilder(RedCardActivity.this.getString(R.string.month_useful_balance, entity.data));
            Matcher matcher = RedCardActivity.this.mAmountPattern.matcher(builder);
            if (matcher.find()) {
                builder.setSpan(new ForegroundColorSpan(-372670), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            payload.put("subTitle", builder);
            RedCardActivity.this.mSubForAmount = builder;
            // Updates only the row at position 2 and passes the new text as a payload under
            // subTitle instead of rebinding the whole list.
            RedCardActivity.this.infoAdapter.notifyItemChanged(2, payload);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are requested on every resume, so the whole list is rebuilt each time the
        // activity comes back to the front.
        getBabyDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reset flag is set whenever the activity leaves the foreground, not only after an
        // unbind.
        CacheData.setSettingData("resetChildrenInfo", "1");
    }
}
