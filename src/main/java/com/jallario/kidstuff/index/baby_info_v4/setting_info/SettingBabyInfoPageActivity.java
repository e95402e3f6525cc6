/*
 * Collects a child's avatar, gender, name, birthday, school and class, then submits them as a new
 * child record. The avatar flows from a photo dialog that records a file path, to an activity
 * result that compresses the image on a single background thread, then through a handler post back
 * to the main thread into an upload whose reply supplies the file id kept in child_icon. The
 * school comes back from a separate picker activity as orgCode, which must be set before the grade
 * list can be requested and a grade and class picked. The confirm button checks the fields in
 * order and then posts the add-child request, whose success closes the screen.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseHanlder;
import com.jallario.kidstuff.index.baby_info.datepicker.view.TimePickerView;
import com.jallario.kidstuff.index.baby_info.datepicker.view.sprint9_new.SelectGradePickerView;
import com.jallario.kidstuff.index.baby_info.dialog.InfoDialog;
import com.jallario.kidstuff.index.baby_info.dialog.OnlyDalog;
import com.jallario.kidstuff.index.baby_info.dialog.PhotoDialog;
import com.jallario.kidstuff.index.baby_info.entity.BabyInfoDEtailsEntity;
import com.jallario.kidstuff.index.baby_info_v4.dialog.BabyInfoSchoolTipsDialog;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.SelectChildORGActivity;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity.SelectGradeEntity;
import com.jallario.kidstuff.util.ActivityScreenManager;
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
 * 补全宝宝信息
 */
@InLayer(R.layout.activity_setting_baby_info_page)
public class SettingBabyInfoPageActivity extends BaseActivity {


    /**
     * Every view bound with the click binder routes its taps to click(View).
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageButton school_tips;
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    Button next;
    @InView
    RadioGroup gender_radio_group;
    @InView
    RadioButton boy, gril;
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    TextView organization, birthday, grade;
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    SimpleDraweeView icon;
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageView setting_icon;
    @InView
    EditText name;

    private OnlyDalog mOnlyDalog;

    private BabyInfoDEtailsEntity babyEntity;

    private String icon_url;

    private BabyInfoSchoolTipsDialog mSchoolTipsDialog;

    /**
     * These hold the values that get submitted. child_sex is set by the gender radio group,
     * child_icon by the upload reply, gradeOrgCode and classOrgCode by the grade picker, and
     * orgCode by the school picker. Each stays null until its step completes, which the null
     * checks in click rely on.
     */
    private String child_sex = null;
    private String child_icon = null;
    private String gradeOrgCode = null;
    private String classOrgCode = null;
    private String orgCode = null;


    /**
     * Read from the launching intent's "type" extra, default 1. It is also saved and restored
     * across recreation.
     */
    private int type = 1;

    /**
     * Request codes for the gallery and camera results handled in onActivityResult; the school
     * picker uses 1234.
     */
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_PHOTOGRAPH = 1;
    /**
     * Path of the image to compress, set by the photo dialog callback. It is saved in the instance
     * state so that a camera result arriving after the activity was recreated can still find the
     * file.
     */
    private String mImageFileName;
    /**
     * A single thread, so compressions run one after another in the order requested; it is shut
     * down in onDestroy.
     */
    private ExecutorService mCompressTask = Executors.newSingleThreadExecutor();

    /**
     * Its weak reference to the activity is checked before compressed results are posted back.
     */
    private BaseHanlder<SettingBabyInfoPageActivity> mHandler = new BaseHanlder<>(this);

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, SettingBabyInfoPageActivity.class);
        context.startActivity(intent);
    }


    @Override
    public String getMyTitle() {
        return "孩子信息";
    }


    @Init
    void init() {

        // Stores "1" as the user bind state in the cache each time the screen opens.
        CacheData.saveData(CacheData.USER_BIND_STAT, "1");
        // Registers with the screen manager so that a later clearStacks call can close this screen
        // too.
        ActivityScreenManager.getActivityScreenManager().pushActivity(this);
        // Type 3 only changes the button label to confirm here; next() finishes the screen for
        // every type.
        type = getIntent().getIntExtra("type", 1);
        if (type == 3) {
            next.setText("确认");

        }


        mSchoolTipsDialog = new BabyInfoSchoolTipsDialog(this);
        // The callback ignores the values the dialog reports and opens the phone dialer with a
        // fixed number, using NEW_TASK on the dial intent.
        mSchoolTipsDialog.setResultLintener(new OnResultLintener() {
            @Override
            public void result(String first, String second, String third) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }
        });

        // Only the two known radio ids set child_sex, so it stays null until one is checked and
        // the submit check blocks saving.
        gender_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.boy) {
                    child_sex = "男";
                }
                if (i == R.id.gril) {
                    child_sex = "女";
                }

            }
        });


        // Caps the name at eight characters; see mTextWatcher.
        name.addTextChangedListener(mTextWatcher);

    }


    /**
     * Handles all bound views; the icon and setting_icon cases behave the same.
     */
    private void click(View v) {
        switch (v.getId()) {
            case R.id.school_tips:
                mSchoolTipsDialog.init();
                break;
            case R.id.icon:
                // The dialog only reports the chosen file name here; the image itself arrives
                // later through onActivityResult with REQUEST_IMAGE or REQUEST_PHOTOGRAPH.
                new PhotoDialog(this).setResultOnListener(new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String fileName) {
                        mImageFileName = fileName;
                    }
                });
                break;
            case R.id.setting_icon:
                new PhotoDialog(this).setResultOnListener(new InfoDialog.OnDialogOnClick() {
                    @Override
                    public void OnDialogClick(String fileName) {
                        mImageFileName = fileName;
                    }
                });
                break;

            case R.id.grade:
                // Grades belong to a school, so the grade list is requested only after the school
                // picker has returned an orgCode.
                if (orgCode != null) {
                    getOrgList();
                } else {

                    showToast("请选择孩子学校");
                }
                break;

            case R.id.birthday:
                // The current birthday text, if it parses, becomes the picker's starting date.
                initDatePicker(birthday.getText().toString());
                break;

            case R.id.organization:
                Intent intent = new Intent();
                intent.setClass(this, SelectChildORGActivity.class);
                // The result comes back in onActivityResult under request code 1234, carrying the
                // school name and code.
                startActivityForResult(intent, 1234);
                break;
            case R.id.next:

                // The checks run in this order and stop at the first failure, so each tap shows at
                // most one toast. child_icon is set only after a successful upload, not when a
                // photo is merely picked.
                if (child_icon == null) {
                    showToast("请上传孩子头像");
                    return;
                }

                if (child_sex == null) {
                    showToast("请选择孩子性别");
                    return;
                }

                if (TextUtils.isEmpty(name.getText().toString())) {
                    showToast("请填写孩子姓名");
                    return;
                }


                // Both codes come from the same grade picker selection, so a missing code means no
                // class has been picked yet, even though the message asks for the school.
                if (classOrgCode == null || gradeOrgCode == null) {

                    showToast("请选择孩子学校");
                    return;
                }


                if (TextUtils.isEmpty(grade.getText().toString())) {
                    showToast("请选择孩子班级");
                    return;
                }


                // Sends the fields as collected; the reply is handled by saveOrgResult.
                saveChild();


                break;

        }
    }


    /**
     * Requests the grade and class list for the selected school; the reply reaches getOrgResult
     * through GET_GRADE_LIST_KEY.
     */
    private void getOrgList() {


        HashMap<String, String> params = new HashMap<>();
        params.put("orgCode", orgCode);
        http(this).get_grade_list(params);
    }


    @InHttp(Constant.HttpUrl.GET_GRADE_LIST_KEY)
    void getOrgResult(App.Result result) {

        progressDismis();
        // checkResult decides whether the reply is usable. Past that point the body is parsed as a
        // map holding "code" and "msg", and code "0" means success.
        if (!checkResult(result)) return;

        HashMap json = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = json.get("msg").toString();
        if (json.get("code").toString().equalsIgnoreCase("0")) {


            // The same body is parsed again into a typed entity for the picker. An empty grade
            // list shows the server message instead of an empty picker.
            SelectGradeEntity mOrgEntity = new Gson().fromJson(result.object, SelectGradeEntity.class);

            if (mOrgEntity.getData().size() > 0) {
                initGradeSelect(mOrgEntity);
            } else {
                showErrorToast(msg);
            }
        } else {
            showErrorToast(msg);
        }
    }


    /**
     * Shows a two-level grade and class picker over the fetched entity, then writes the chosen
     * pair back into the grade text and the two codes.
     */
    private void initGradeSelect(SelectGradeEntity mOrgEntity) {

        SelectGradePickerView pvTime = new SelectGradePickerView(this, mOrgEntity);
        pvTime.setCyclic(false);
        pvTime.show();
        pvTime.setOnTimeSelectListener(new SelectGradePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String selection) {
                // 选择结果格式为 "年级下标,班级下标"
                String[] split = selection.split(",");
                // The selection holds two indices. For example, "1,0" picks the second grade and
                // its first class, so the text becomes that grade's name followed by the class
                // name, and both codes are stored for submission.
                int gradeIndex = Integer.parseInt(split[0]);
                int classIndex = Integer.parseInt(split[1]);

                grade.setText(mOrgEntity.getData().get(gradeIndex).getGradeName() + mOrgEntity.getData().get(gradeIndex).getClasses().get(classIndex).getClassName());
                gradeOrgCode = mOrgEntity.getData().get(gradeIndex).getGradeCode();
                classOrgCode = mOrgEntity.getData().get(gradeIndex).getClasses().get(classIndex).getClassCode();

            }
        });
    }

    /**
     * Formats as year-month-day, the same pattern initDatePicker parses, so a chosen date
     * round-trips through the birthday text.
     */
    private static String getTime(Date date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }

    private void initDatePicker(String dateText) {

        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // The year range covers the current year and the twelve before it; with current year Y,
        // the picker allows Y-12 through Y.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 12, calendar.get(Calendar.YEAR));

        // With no usable birthday text, the picker starts eight years before today, on the same
        // month and day.
        calendar.set(calendar.get(Calendar.YEAR) - 8, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        Date time = calendar.getTime();

        // A malformed birthday text only logs the parse error and keeps the eight-years-ago
        // default.
        if (!CommonUtils.isEmpty(dateText)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                time = formatter.parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        //设置初始时间
        pvTime.setTime(time);
        //是否循环滚动
        pvTime.setCyclic(false);
        //是否可取消
        pvTime.setCancelable(true);
        //时间选择后回调

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {


                birthday.setText(getTime(date));
            }
        });
        pvTime.show();
    }


    /**
     * Fills the avatar, name, gender and birthday views from babyEntity. A sex value other than
     * the two known ones checks the boy button, which in turn sets child_sex through the radio
     * listener.
     */
    private void initBabyInfo() {

        icon_url = CommonUtils.getImageUrl(babyEntity.getData().getIconId());
        Logger.e("Rx", "头像图片地址----------------->" + icon_url);
        icon.setImageURI(Uri.parse(icon_url));
        name.setText(babyEntity.getData().getName());
        String sex = babyEntity.getData().getSex();
        if (sex.equals("男")) {
            boy.setChecked(true);
        } else if (sex.equals("女")) {
            gril.setChecked(true);
        } else {
            boy.setChecked(true);
        }
        birthday.setText(babyEntity.getData().getBirthdayStr());

    }

    /**
     * The gallery and camera branches differ only in where the path comes from. The gallery
     * returns it as the first entry of the "select_result" list, while the camera branch relies on
     * the path already stored by the photo dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            mImageFileName = data.getStringArrayListExtra("select_result").get(0);
            // Compression runs off the main thread, and the upload is posted back through the
            // handler only while its weak reference still holds the activity.
            mCompressTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (mImageFileName != null) {
                        String cps = BitmapUtil.compress(getBaseContext(), mImageFileName);
                        File file = new File(cps);
                        Logger.e("Rx", "相册照片压缩后的体积是-------------------------->" + file.length() + "");

                        if (mHandler.aWeakReference.get() != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    updataImage(file);
                                }
                            });
                        }
                    }

                }
            });
        }

        if (requestCode == REQUEST_PHOTOGRAPH && resultCode == RESULT_OK) {
            mCompressTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (mImageFileName != null) {
                        String cps = BitmapUtil.compress(getBaseContext(), mImageFileName);
                        File file = new File(cps);
                        Logger.e("Rx", "相册照片压缩后的体积是-------------------------->" + file.length() + "");

                        if (mHandler.aWeakReference.get() != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updataImage(file);


                                }
                            });
                        }
                    }

                }
            });
        }

        // The school picker result is accepted whenever data is present, without checking
        // resultCode; the logged city name is not otherwise used.
        if (requestCode == 1234 && data != null) {

            Logger.e("Rx", "设置baby信息的收到的返回值------------>" + data.getStringExtra("cityName"));

            organization.setText(data.getStringExtra("schoolName"));
            // Setting orgCode enables the grade case in click.
            orgCode = data.getStringExtra("schoolCode");

        }

    }

    /**
     * Uploads the compressed file under a fixed key with no extra text parameters; the reply
     * reaches httpResult through UPLOAD_FILE_KEY.
     */
    private void updataImage(File file) {
        HashMap<String, File> maps = new HashMap<>();
        HashMap<String, String> hhm = new HashMap<>();
        maps.put("123", file);
        http(this).upload_file(hhm, maps);
    }


    /**
     * Only classOrgCode is sent, under the orgCode key; gradeOrgCode is checked before submitting
     * but is not included.
     */
    private void saveChild() {

        HashMap<String, String> params = new HashMap<>();
        params.put("sex", child_sex);
        params.put("name", name.getText().toString());
        params.put("iconId", child_icon);
        params.put("birthday", birthday.getText().toString());
        params.put("orgCode", classOrgCode);
        http(this).add_child(params);

    }


    /**
     * On success, the first entry of the data array supplies the file id. It becomes child_icon,
     * which the submit check requires, and the avatar is reloaded from its image URL. If data is
     * missing or not a list, nothing changes.
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {

        progressDismis();
        if (!checkResult(result)) return;

        HashMap json = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = json.get("msg").toString();
        if (json.get("code").toString().equalsIgnoreCase("0")) {


            if (json.containsKey("data")) {

                Object object = json.get("data");
                if (object instanceof ArrayList) {

                    ArrayList<HashMap> array = (ArrayList<HashMap>) object;

                    child_icon = array.get(0).get("fileId").toString();

                    icon.setImageURI(Uri.parse(CommonUtils.getImageUrl(child_icon)));

                }
            }

        } else {

            showErrorToast(msg);

        }

    }

    /**
     * On success, sets the children-info reset flag in the settings cache and passes the returned
     * serial number to next(); a non-zero code shows nothing.
     */
    @InHttp(Constant.HttpUrl.ADD_CHILD_KEY)
    void saveOrgResult(App.Result result) {

        progressDismis();
        if (!checkResult(result)) return;

        HashMap json = (HashMap) JsonUtils.Handler_Json(result.object);
        String msg = json.get("msg").toString();
        if (json.get("code").toString().equalsIgnoreCase("0")) {
            CacheData.setSettingData("resetChildrenInfo", "1");
            next(((HashMap) json.get("data")).get("serialNumber").toString());
        }
    }


    @Override
    protected void onDestroy() {
        // Interrupts any running compression and drops queued ones.
        mCompressTask.shutdownNow();//释放资源
        super.onDestroy();
    }


    /**
     * Restores type and the pending image path before super.onCreate runs; init later reads type
     * again from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if(savedInstanceState!=null){


            type=savedInstanceState.getInt("type",1);
            mImageFileName=savedInstanceState.getString("fileName");
        }


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("fileName", mImageFileName);
        outState.putInt("type",type);

        super.onSaveInstanceState(outState);


    }

    /**
     * Keeps the name to at most eight characters: ten characters become their first eight through
     * delete(8, 10), and a dialog explains the limit. The delete triggers this watcher again, but
     * the length is then eight, so it stops there.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 8) {

                new OnlyDalog(SettingBabyInfoPageActivity.this, "太长了,请在8个汉字以内", null, null);

                editable.delete(8, editable.length());

            }


        }
    };


    /**
     * Both branches just finish, so the serial number is not used and type makes no difference
     * here.
     */
    private void next(String code) {

        if (type == 3) {
            finish();
        } else {
            finish();
        }


    }
}
