/*
 * Lets the user pick their relation to a child from a fixed list, whose last entry opens a dialog
 * for a custom relation, then sends the choice with the child id from the intent. A successful
 * reply leads to settingFinish, which chooses how to leave based on the intent's type. It can
 * return to the main screen with a delayed refresh event, clear the tracked screen stack, or
 * simply finish. saveOrg sends a grade, class and name taken from the same intent, and its reply
 * also ends in settingFinish.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.index.baby_info_v4.TinyBusEvent;
import com.jallario.kidstuff.index.baby_info_v4.adapter.RelationAdapter;
import com.jallario.kidstuff.index.baby_info_v4.dialog.RelationUserDefindDalog;
import com.jallario.kidstuff.util.ActivityScreenManager;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.tinybus.TinyBus;

import java.util.HashMap;

/**
 * 设置与孩子的关系
 */
@InLayer(value = R.layout.activity_setting_baby_relation)
public class SettingBabyRelationActivity extends BaseActivity {


    private RelationAdapter mRelationAdapter;
    @InView
    ListView relation_list;
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    Button affirm;
    /**
     * The last entry is reserved for the custom relation and is rewritten in place when the dialog
     * returns, for example to "自定义(X)".
     */
    String[] relationArr = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "舅舅", "姑姑", "叔叔", "阿姨", "自定义"};

    /**
     * -1 means nothing has been chosen yet, which renewalData rejects with a toast.
     */
    private int select_position = -1;

    private RelationUserDefindDalog mUserDefindDalog;
    private String CID;
    private Intent mIntent;

    private int type = 1;


    @Override
    public String getMyTitle() {
        return "与孩子的关系";
    }

    @Init
    void init() {


        ActivityScreenManager.getActivityScreenManager().pushActivity(this);
        mIntent = getIntent();
        CID = getIntent().getStringExtra("CID");
        type = getIntent().getIntExtra("type", 1);


        mRelationAdapter = new RelationAdapter(this);
        relation_list.setAdapter(mRelationAdapter);
        mRelationAdapter.setArr(relationArr);

        mUserDefindDalog = new RelationUserDefindDalog(this);
        relation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            // Tapping the last entry does not select it directly. It opens the custom dialog, and
            // selection happens only once that dialog returns a value.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // 最后一项为自定义关系
                if (position == relationArr.length - 1) {
                    mUserDefindDalog.init();
                } else {
                    mRelationAdapter.setSelectPosition(position);
                    select_position = position;
                }

            }
        });

        mUserDefindDalog.setResultLintener(new OnResultLintener() {
            @Override
            public void result(String relation, String second, String third) {
                // Replaces the last entry's label with the custom text in brackets, pushes the
                // array back to the adapter and selects that row.
                relationArr[relationArr.length - 1] = "自定义(" + relation + ")";
                mRelationAdapter.setArr(relationArr);
                select_position = relationArr.length - 1;
                mRelationAdapter.setSelectPosition(select_position);
            }
        });

        // Sets the head-image refresh flag in the settings cache as soon as the screen opens,
        // whether or not the relation is later saved.
        CacheData.setSettingData("refreshCurrentHeadImage", "1");

    }


    private void click(View v) {

        switch (v.getId()) {

            case R.id.affirm:

                renewalData();

                break;

        }

    }

    private void renewalData() {

        if (select_position != -1) {

            // Strips the custom wrapper to recover the bare relation, so "自定义(X)" becomes "X";
            // fixed entries pass through unchanged. Any brackets typed into a custom relation are
            // removed too.
            String replace = relationArr[select_position].replace("自定义", "").replace("(", "").replace(")", "");

            HashMap<String, Object> params = new HashMap<>();
            params.put("relation", replace);
            params.put("cid", CID);
            http(this).renewal_icon(params);

        } else {
            showErrorToast("请选择你和孩子的关系");
        }

    }

    /**
     * Handles the reply from renewal_icon: success shows a completion toast and leaves through
     * settingFinish.
     */
    @InHttp(Constant.HttpUrl.RENEWAL_ICON_KEY)
    void renewalIconResult(App.Result result) {


        progressDismis();
        if (!checkResult(result)) return;

        HashMap json = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = json.get("msg").toString();
        if (json.get("code").toString().equalsIgnoreCase("0")) {

            ToastUtils.showToastCustom(getApplicationContext(), "信息已完善", 0, R.mipmap.icon_toast_finish);
            settingFinish();
        } else {
            showErrorToast(msg);
        }
    }

    /**
     * Type 1 returns to MainActivity with CLEAR_TOP and posts a delayed event asking it to refresh
     * the child info. Type 2 clears the screens held by the screen manager, and type 3 just
     * finishes. Any other type leaves the screen open.
     */
    private void settingFinish() {


        if (type == 1) {

            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            TinyBus.from(this).postDelayed(new TinyBusEvent(TinyBusEvent.STATE_REFRESH_KID_INFO_BY_SETTING_RELATION), TinyBusEvent.DELAY_MILLIS);
        } else if (type == 2) {
            ActivityScreenManager.getActivityScreenManager().clearStacks();
        } else if (type == 3) {
            finish();
        }

    }

    /**
     * Reads the grade code, class code and student name from the launching intent, so the screen
     * that starts this one must supply these extras.
     */
    private void saveOrg() {

        HashMap<String, String> params = new HashMap<>();
        params.put("cid", CID);
        params.put("gradeOrgCode", mIntent.getStringExtra("gradeOrgCode"));
        params.put("classOrgCode", mIntent.getStringExtra("classOrgCode"));
        params.put("stuName", mIntent.getStringExtra("name"));


        http(this).save_org(params);


    }


    /**
     * Handles the reply the same way as renewalIconResult but without the toast: success leaves
     * through settingFinish, and failure shows the server message.
     */
    @InHttp(Constant.HttpUrl.SAVE_ORG_KEY)
    void saveOrgResult(App.Result result) {

        progressDismis();
        if (!checkResult(result)) return;

        HashMap json = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = json.get("msg").toString();
        if (json.get("code").toString().equalsIgnoreCase("0")) {

            settingFinish();

        } else {

            showErrorToast(msg);

        }


    }


}
