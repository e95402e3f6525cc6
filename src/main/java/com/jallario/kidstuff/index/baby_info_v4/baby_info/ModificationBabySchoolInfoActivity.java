/*
 * Shows and edits the current child's school, grade and class. On start, init reads the
 * organisation names passed by the caller, loads the child record from the cache and requests the
 * school. That response fills the school label and, from the last two organisation names, the
 * grade label. Tapping grade fetches the organisation tree and opens a two-level picker, and the
 * choice sets the label and the grade and class codes. Confirm sends those codes with the cid and
 * the caller's name extra; on success it sets the resetChildrenInfo cache flag and closes. Every
 * request takes its cid from the cached record, so init must have run first.
 */
package com.jallario.kidstuff.index.baby_info_v4.baby_info;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.homework.entity.OrgEntity;
import com.jallario.kidstuff.index.baby_info.datepicker.view.GradePickerView;
import com.jallario.kidstuff.index.baby_info_v4.dialog.BabyInfoSchoolTipsDialog;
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

import java.util.HashMap;

import com.google.gson.Gson;

@InLayer(R.layout.activity_modification_baby_school_info)
public class ModificationBabySchoolInfoActivity extends BaseActivity {

    @InView
    TextView school;  // 学校
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    TextView grade;  // 年级/班级
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    Button affirm;  // 确认
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageButton school_tips;

    /**
     * Cached record of the current child, set in init. Its serialNumber is sent as cid on every
     * request from this screen.
     */
    private HashMap<String, Object> kidInfo;
    /**
     * gradeOrgCode and classOrgCode stay null until the picker listener assigns them from a chosen
     * node.
     */
    private String gradeOrgCode;
    private String classOrgCode;
    /**
     * Organisation names from the orgArr extra. ShowBabyInfoActivity builds this array by
     * splitting the full organisation path on '/'.
     */
    private String[] orgArr;

    private BabyInfoSchoolTipsDialog mSchoolTipsDialog;


    private void click(View view) {
        switch (view.getId()){
            case R.id.grade:
                getOrgList();
                break;
            case R.id.affirm:
                // Nothing is saved while the grade label is empty, that is, before either the
                // school response or the picker has filled it.
                if (!TextUtils.isEmpty(grade.getText().toString()) ) {
                    saveOrg();
                }
                break;
            case R.id.school_tips:
                // Uses the dialog built in init, whose result listener opens the dialer.
                mSchoolTipsDialog.init();
                break;
        }
    }

    @Override
    public String getMyTitle() {
        return "校园信息";
    }

    @Init
    void init(){
        orgArr = getIntent().getStringArrayExtra("orgArr");

        kidInfo = CacheData.getCurrentKidInfoCollection();

        mSchoolTipsDialog = new BabyInfoSchoolTipsDialog(this);
        mSchoolTipsDialog.setResultLintener(new OnResultLintener() {
            @Override
            public void result(String result0, String result1, String result2) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. All three result strings are ignored.
                Intent phone_intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:400-000-0000"));
                phone_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phone_intent);
            }
        });

        getSchool();
    }

    private void getOrgList() {
        HashMap<String,String> params = new HashMap<>();
        // If the cached record has no serialNumber, toString on the missing value throws here.
        params.put("cid", kidInfo.get("serialNumber").toString());
        http(this).get_org_list(params);
    }

    private void getSchool() {
        HashMap<String,String> params = new HashMap<>();
        params.put("cid", kidInfo.get("serialNumber").toString());
        http(this).get_school(params);
    }

    private void initGradeSelect(final OrgEntity mOrgEntity) {
        //获取选择器
        GradePickerView gpv = new GradePickerView(this, mOrgEntity);
        gpv.setCyclic(false);
        gpv.show();
        gpv.setOnTimeSelectListener(new GradePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String result) {
                // The picker reports its choice as "group,child" indexes. For "1,2", the label
                // becomes group 1's name followed by the name of its child 2, and both organ codes
                // are read from those same two nodes.
                String[] temp = result.split(",");
                int groupPosition = Integer.parseInt(temp[0]);
                int childPosition = Integer.parseInt(temp[1]);
                grade.setText(mOrgEntity.getData().get(groupPosition).getName() + mOrgEntity.getData().get(groupPosition).getChildren().get(childPosition).getName());
                gradeOrgCode = mOrgEntity.getData().get(groupPosition).getAttr().getOrganCode();
                classOrgCode = mOrgEntity.getData().get(groupPosition).getChildren().get(childPosition).getAttr().getOrganCode();
            }
        });
    }

    @InHttp(Constant.HttpUrl.GET_SCHOOL_KEY)
    void get_school_result(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            // The response is parsed into a map. A code of "0" means success; any other code shows
            // msg as an error toast.
            HashMap<String, Object> getMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = getMap.get("msg").toString();
            String code = getMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                HashMap<String,Object> dataMap = (HashMap<String, Object>) getMap.get("data");
                // A missing or empty school name leaves both labels untouched. Only when a name is
                // present are the school and the orgArr grade shown.
                if (dataMap.get("name") == null || dataMap.get("name").toString().equals("") || TextUtils.isEmpty(dataMap.get("name").toString())) {

                } else {
                    school.setText(dataMap.get("name").toString());

                    if (orgArr != null && orgArr.length >= 2) {
                        // With orgArr ["A","B","C"], the grade label becomes "BC": the last two
                        // entries joined with no separator.
                        grade.setText(orgArr[orgArr.length - 2] + (orgArr[orgArr.length - 1]));
                    }
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

    @InHttp(Constant.HttpUrl.GET_ORG_LIST_KEY)
    void getOrgResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {

            HashMap<String, Object> getMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = getMap.get("msg").toString();
            String code = getMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                // The same JSON is deserialised a second time into OrgEntity for the picker, and
                // that entity's own success flag is checked as well.
                OrgEntity mOrgEntity = new Gson().fromJson(result.object, OrgEntity.class);
                if (mOrgEntity.isSucceed()) {
                    initGradeSelect(mOrgEntity);
                } else {
                    showErrorToast(msg);
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * stuName is the name extra set by the caller. This screen never edits it.
     */
    private void saveOrg() {
        HashMap<String,String> params = new HashMap<>();
        params.put("cid", kidInfo.get("serialNumber").toString());
        params.put("gradeOrgCode", gradeOrgCode);
        params.put("classOrgCode", classOrgCode);
        params.put("stuName",getIntent().getStringExtra("name"));

        http(this).save_org(params);
    }

    @InHttp(Constant.HttpUrl.SAVE_ORG_KEY)
    void saveOrgResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> getMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = getMap.get("msg").toString();
            String code = getMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                // Sets resetChildrenInfo to "1" in the cached settings, the same flag
                // ShowBabyInfoActivity sets after its own edits, then closes this screen.
                CacheData.setSettingData("resetChildrenInfo", "1");
                ToastUtils.showToastCustom(getApplicationContext(),"修改成功 !",0,R.mipmap.icon_toast_finish);
                finish();
            } else {
                showErrorToast(msg);
            }
        }
    }
}
