/*
 * Shows four key slots, each with a relation label and a phone label, and opens
 * FamilyLinkmanActivity to pick a contact for the tapped key. Tapping key_1 to key_4 passes the
 * key number 1 to 4 as a string "position" extra and starts the picker with request code 123. A
 * successful server response is parsed into numberEntity and then passed to initLinkmanInfo.
 */
package com.jallario.kidstuff.mystuff.linkman;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyNumberEntity;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.util.HashMap;

import com.google.gson.Gson;

@InLayer(R.layout.activity_linkman_1)
public class LinkmanActivity_1 extends BaseActivity {

    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageButton back;

    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    RelativeLayout key_1, key_2, key_3, key_4;
    RelativeLayout[] key;

    @InView
    TextView ralation_1, ralation_2, ralation_3, ralation_4;
    TextView[] ralationTv;
    @InView
    TextView phone_1, phone_2, phone_3, phone_4;
    TextView[] phoneTv;


    @Override
    public String getMyTitle() {
        return "数字红卡通讯录";
    }

    private void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.key_1:
                setKeyInfo("1");
                break;
            case R.id.key_2:
                setKeyInfo("2");
                break;
            case R.id.key_3:
                setKeyInfo("3");
                break;
            case R.id.key_4:
                setKeyInfo("4");
                break;
        }
    }

    @Init
    void init() {
        // The arrays are built here, after the views are injected, so index i holds the views for
        // key i + 1; for example, index 0 holds key_1, ralation_1 and phone_1.
        key = new RelativeLayout[]{key_1, key_2, key_3, key_4};
        ralationTv = new TextView[]{ralation_1, ralation_2, ralation_3, ralation_4};
        phoneTv = new TextView[]{phone_1, phone_2, phone_3, phone_4};
        getQueryFamilyInfo();
    }

    private void getQueryFamilyInfo() {

    }

    private void setKeyInfo(String keyPosition) {
        Intent intent = new Intent();
        intent.putExtra("position", keyPosition);
        intent.setClass(this, FamilyLinkmanActivity.class);
        // The picker is started for a result with request code 123, so when it finishes Android
        // reports that code back to this activity.
        startActivityForResult(intent, 123);
    }

    @InHttp
    void httpResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String strTips = map.get("msg").toString();
            // Only a code of "0" replaces numberEntity; any other code leaves the previous value
            // in place and shows the server's msg as a toast.
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                numberEntity = new Gson().fromJson(result.object, FamilyNumberEntity.class);
                initLinkmanInfo();
            } else {
                showErrorToast(strTips);
            }
        }
    }

    /**
     * Holds the last successfully parsed response; it is null until one arrives.
     */
    private FamilyNumberEntity numberEntity;

    private void initLinkmanInfo() {
        for (int i = 0; i < 4; i++) {

        }
    }
}
