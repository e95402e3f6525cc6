/*
 * Shows the current child's photo, name, gender, birthday and grade path, and lets each field be
 * edited. Every onResume re-reads the child record from the cache and fetches details, and the
 * details response rebuilds the entity and refills all views. Name, gender and birthday edits, and
 * the icon id after an upload, all go through renewalData. Its success response sets two cache
 * flags and fetches details again. A gallery or camera photo is compressed on a single background
 * thread, posted back through the handler and uploaded, and the returned file id is then saved as
 * iconId. The pending photo path is kept across recreation through the saved instance state.
 */
package com.jallario.kidstuff.index.baby_info_v4.baby_info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseHanlder;
import com.jallario.kidstuff.index.baby_info.datepicker.view.TimePickerView;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.dialog.PhotoDialog;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoDEtailsEntity;
import com.jallario.kidstuff.index.baby_info_v4.dialog.InputStringDialong;
import com.jallario.kidstuff.util.BitmapUtil;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;

/**
 * 宝贝信息展示界面
 */
@InLayer(R.layout.activity_show_baby_info)
public class ShowBabyInfoActivity extends BaseActivity {
    /**
     * Request codes matched in onActivityResult: 0 selects the gallery branch, 1 the camera
     * branch.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_PHOTOGRAPH = 1;


    @InView
    SimpleDraweeView icon;  // 宝贝头像
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    PercentRelativeLayout icon_layout;

    @InView
    TextView name;  // 宝贝名字
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    PercentRelativeLayout name_layout;

    @InView
    TextView gender; // 宝贝性别
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    PercentRelativeLayout gender_layout;

    @InView
    TextView birthday; // 宝贝生日
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    PercentRelativeLayout birthday_layout;

    @InView
    TextView grade; // 宝贝年级
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    PercentRelativeLayout grade_layout;


    HashMap<String, Object> kidInfo;    // 当前孩子的缓存信息
    private String birthday_str;
    private String[] orgArr;
    private BabyInfoDEtailsEntity babyEntity;   // 宝贝信息
    /**
     * Path of the photo being handled. It is written by the photo dialog callback, the gallery
     * result and restored state, and read on the compression thread.
     */
    private volatile String mImageFileName;
    /**
     * A single worker, so compressions run one at a time in submission order. It is shut down in
     * onDestroy.
     */
    private ExecutorService mCompressTask = Executors.newSingleThreadExecutor();
    /**
     * Keeps a weak reference to this activity. Workers check that reference and skip posting once
     * it has been cleared.
     */
    private BaseHanlder<ShowBabyInfoActivity> mHandler = new BaseHanlder<>(this);


    @Override
    public String getMyTitle() {
        return "孩子信息";
    }

    private void click(View view){

        switch (view.getId()) {
            case R.id.icon_layout:
                PhotoDialog mPhotoDialog = new PhotoDialog(this);
                mPhotoDialog.setResultOnListener(new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String result) {
                        // Stores the path reported by the photo dialog. The camera branch of
                        // onActivityResult compresses whatever path is held here.
                        mImageFileName = result;
                    }
                });
                break;
            case R.id.name_layout:
                InputStringDialong mInputStringDialong = new InputStringDialong(this, "孩子姓名", name.getText().toString(),
                        new OnResultLintener() {
                            @Override
                            public void result(String result0, String result1, String result2) {
                                name.setText(result0);
                                // The label changes before the server replies. On success the
                                // details reload overwrites it with the stored value; on failure
                                // the typed text stays until the next reload.
                                renewalData("name", result0);
                            }
                        }, false);
                mInputStringDialong.show();
                break;
            case R.id.gender_layout:
                InfoDialog dialog = new InfoDialog(ShowBabyInfoActivity.this, "宝贝性别", new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String result) {
                        Logger.e("Rx","收到的结果----------------------->"+result);
                        // Null results are ignored, so nothing is sent.
                        if (result != null) {
                            gender.setText(result);
                            renewalData("sex",result);
                        }
                    }
                });
                break;
            case R.id.birthday_layout:
                // Passes the last loaded birthday so the picker can open on it.
                initDatePicker(birthday_str);
                break;
            case R.id.grade_layout:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ModificationBabySchoolInfoActivity.class);
                // Hands over the organisation names and the displayed name. The school screen uses
                // them for its grade label and as stuName when saving.
                intent.putExtra("orgArr",orgArr);
                intent.putExtra("name", name.getText().toString());
                startActivity(intent);
                break;
        }

    }


    @Init
    void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the pending photo path, so a camera result delivered after the activity was
        // recreated still has a file to compress.
        if (savedInstanceState != null) {
            mImageFileName = savedInstanceState.getString("fileName");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("fileName", mImageFileName);
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onDestroy() {
        mCompressTask.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so changes saved on the school screen appear when the user
        // returns here.
        kidInfo = CacheData.getCurrentKidInfoCollection();
        getBabyDetails();

    }

    private void getBabyDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", kidInfo.get("serialNumber").toString());
        http(this,true).get_baby_details(params);
    }

    private void getSchool() {
        HashMap<String,String> params = new HashMap<>();
        params.put("cid", kidInfo.get("serialNumber").toString());
        http(this).get_school(params);
    }

    private void initBabyInfo() {

        // The image URL is built from the stored icon id by CommonUtils.
        icon.setImageURI(Uri.parse(CommonUtils.getImageUrl(babyEntity.getData().getIconId())));
        name.setText(babyEntity.getData().getName());
        gender.setText(babyEntity.getData().getSex());
        birthday_str = babyEntity.getData().getBirthdayStr();
        birthday.setText(birthday_str);
        // The full organisation path is split on '/'. For "R/S/G/C", the grade label shows
        // "S/G/C", the last three parts; a path with fewer than three parts leaves the label
        // empty. The whole array is kept for the school screen.
        orgArr = babyEntity.getData().getOrganAllName().split("/");
        String temp = "";
        if (orgArr.length >= 3) {
            temp = orgArr[orgArr.length - 3] + ("/") +  orgArr[orgArr.length - 2] + ("/") + orgArr[orgArr.length - 1];
        }
        grade.setText(temp);
    }


    /**
     * 时间选择
     */
    private void initDatePicker(String date) {

        TimePickerView pvCustomTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        int currentYear = selectedDate.get(Calendar.YEAR);

        // 起始年份
        int startYear = currentYear - 12;
        int endYear = currentYear;
        // With current year N, the selectable years run from N-12 to N.
        pvCustomTime.setRange(startYear, endYear);
        // 默认选择的时间
        selectedDate.set(currentYear - 8, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        // 初始化开始time 如果有上次选择的时间，显示上次选择的时间
        Date startDate = selectedDate.getTime();
        // A stored birthday is parsed as "yyyy-MM-dd", the form the chosen date is sent back in.
        // If parsing fails the N-8 default stays.
        if (!CommonUtils.isEmpty(date)) {
            try {
                startDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        pvCustomTime.setTime(startDate);
        pvCustomTime.setCyclic(false);
        pvCustomTime.setCancelable(true);
        pvCustomTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen date is sent as birthday in yyyy-MM-dd form. The label only changes
                // when the details reload after a successful save.
                renewalData("birthday",getTime(date));
            }
        });
        pvCustomTime.show();
    }

    private void renewalData(String key, Object value) {

        // A null value sends nothing. Each update carries memberCode and cid from the cached
        // record plus the one changed key.
        if (value != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("memberCode", kidInfo.get("memberCode").toString());
            params.put("cid", kidInfo.get("serialNumber").toString());
            params.put(key, value);
            // Every field edit uses the renewal_icon request, so renewalIconResult handles all of
            // them, not only icon changes.
            http(this,true).renewal_icon(params);
        }
    }

    public static String getTime(Date date) {//可根据需要自行截取数据显示
        // Uses yyyy-MM-dd, the same pattern initDatePicker parses, so a saved birthday reopens the
        // picker on that day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }



    @InHttp(Constant.HttpUrl.RENEWAL_ICON_KEY)
    void renewalIconResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> getMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = getMap.get("msg").toString();
            String code = getMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                // After any successful field change, sets resetChildrenInfo and
                // refreshCurrentHeadImage to "1" and refetches details so the views show what the
                // server stored.
                CacheData.setSettingData("resetChildrenInfo", "1");
                getBabyDetails();
                CacheData.setSettingData("refreshCurrentHeadImage", "1");
                showToast("修改成功");
            } else {
                showErrorToast(msg);
            }
        }
    }

    @InHttp(Constant.HttpUrl.GET_BABY_DETAILS_KEY)
    void resultGetBabyInfo(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> getMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = getMap.get("msg").toString();
            String code = getMap.get("code").toString();
            // Gson reads the raw JSON string, while the parsed map is only used for code and msg.
            String json = result.object.toString();
            if (code.equalsIgnoreCase("0")) {
                babyEntity = new Gson().fromJson(json, BabyInfoDEtailsEntity.class);
                initBabyInfo();
            } else {
                showErrorToast(msg);
            }
        }
    }

    private void updataImage(File file) {
        HashMap<String,File> fileList = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // The file is sent under the fixed part key "123" with no other form fields. The response
        // arrives in httpResult.
        fileList.put("123",file);
        http(this).upload_file(params,fileList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册返回
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {

            // Only the first selected path is used. It is stored in mImageFileName before the
            // worker reads it.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            mImageFileName = images.get(0);

            mCompressTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread. BitmapUtil returns the path of the compressed
                    // file, and that file is what gets uploaded.
                    String path = BitmapUtil.compress(getBaseContext(), mImageFileName);
                    final File file = new File(path);

                    Logger.e("Rx", "相册照片压缩后的体积是-------------------------->" + file.length());

                    // If the activity has been collected, the compressed file is not uploaded.
                    if (mHandler == null || mHandler.aWeakReference.get() == null) return;

                    // 回到主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updataImage(file);
                        }
                    });
                }
            });

        }

        // 从拍照返回
        if (requestCode == REQUEST_PHOTOGRAPH && resultCode == RESULT_OK) {
            // Unlike the gallery branch, the intent supplies no path here. The worker compresses
            // the path already held, from the photo dialog or from restored state.
            mCompressTask.execute(new Runnable() {
                @Override
                public void run() {
                    String path = BitmapUtil.compress(getBaseContext(), mImageFileName);
                    final File file = new File(path);

                    Logger.e("Rx", "相册照片压缩后的体积是-------------------------->" + file.length());

                    if (mHandler == null || mHandler.aWeakReference.get() == null) return;

                    // 回到主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updataImage(file);
                        }
                    });

                }
            });

        }
    }


    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result){
        progressDismis();
        if (checkResult(result)){

            HashMap<String, Object> getMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = getMap.get("msg").toString();
            String code = getMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                // On success, data is expected to be a list of uploaded files. Only the first
                // fileId is used and saved as iconId through renewalData, which then reloads the
                // details and the photo. A data value that is not a list leaves the icon unchanged
                // without any message.
                if (getMap.containsKey("data")) {
                    Object object = getMap.get("data");
                    if (object instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> tempList = (ArrayList<HashMap<String, Object>>) object;
                        renewalData("iconId", tempList.get(0).get("fileId").toString());
                    }
                }
            } else {
                showErrorToast(msg);
            }
        }
    }



    @InHttp(Constant.HttpUrl.GET_SCHOOL_KEY)
    void get_school_result(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> getMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = getMap.get("msg").toString();
            String code = getMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                HashMap<String,Object> dataMap = (HashMap<String, Object>) getMap.get("data");
                // An empty name leaves the grade label as the details response set it. Otherwise
                // the school name replaces the grade path in that label.
                if (dataMap.get("name").toString().equals("") || TextUtils.isEmpty(dataMap.get("name").toString()) || dataMap.get("name") == null) {

                } else {
                    grade.setText(dataMap.get("name").toString());
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

}
