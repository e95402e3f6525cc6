/*
 * Drives the login screen. Two text watchers keep the login button enabled only while the phone
 * field holds 11 digits starting with 1 and the password field is non-empty, and a click on that
 * button runs the annotation-driven validator. A successful validation sends a role lookup.
 * resultRole then either logs in directly with the single returned role or asks the user through
 * RoleDialog, and result caches the session data and opens the teacher or parent home screen.
 * Every error toast arms a short lockout that event counts down on timer ticks, disabling the
 * button and ignoring login presses until it ends.
 */
package com.jallario.kidstuff.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.login.dialog.RoleDialog;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.VaMobile;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jallario.kidstuff.widget.support.DrawableLoadingView;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InVa;
import com.structureandroid.pc.annotation.InVaER;
import com.structureandroid.pc.annotation.InVaOK;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.countdown.IocCountDownTimer;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.tinybus.Subscribe;
import com.structureandroid.pc.validator.Regex;
import com.structureandroid.pc.validator.VaPassword;
import com.structureandroid.pc.validator.Validator;
import com.structureandroid.pc.validator.ValidatorCore;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.transition.TransitionManager;

@InLayer(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * The click bindings in this class all name onClick, so its switch must handle the id of each
     * bound view.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    TextView id_registe;

    @InView
    PercentFrameLayout id_main_login;


    /**
     * The phone check is given index 1 and the password check index 2. A failing check is reported
     * to onValidationFailed with its field and this message.
     */
    @InVa(index = 1, msg = "请输入正确的手机号码", value = VaMobile.class)
    @InView
    EditText id_name_login;


    @InVa(index = 2, msg = "请输入密码", value = VaPassword.class)
    @InView
    EditText id_password_login;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView id_view_button_login;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView imb_clear_name;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView imb_clear_password;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    DrawableLoadingView id_button_login;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    TextView id_find_password_login;
    /**
     * True while the password is masked. The eye button in onClick flips it and swaps the
     * transformation method to match.
     */
    private Boolean showPassword = true;
    /**
     * Set by the text watchers. validateInput and the end of a lockout enable the login button
     * only when both flags are true.
     */
    private boolean isPhoneInputOk;
    private boolean isPasswdInputOk;
    /**
     * Obtained in init and used on a login press to hide the soft keyboard.
     */
    InputMethodManager imm;

    /**
     * Registers both text watchers and the shared focus listener. onDestroy later removes only the
     * two text watchers.
     */
    @Init
    private void init() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        id_name_login.addTextChangedListener(mLoginPhoneInputWatcher);
        id_password_login.addTextChangedListener(mLoginPasswdInputWatcher);
        id_name_login.setOnFocusChangeListener(mFocusChangeListener);
        id_password_login.setOnFocusChangeListener(mFocusChangeListener);
    }

    /**
     * Runs after both checks pass. The trimmed input is copied into the phoneNumber and password
     * fields, which result writes to the cache after a successful login. The button shows its
     * progress drawable until one of the response handlers turns it off.
     */
    @InVaOK
    private void onValidationSucceeded() {
        phoneNumber = id_name_login.getText().toString().trim();
        password = id_password_login.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        id_button_login.controlNextBtnProgressDrawable(true);
        http(this, false).login_get_role(params);
    }

    /**
     * 判断手机号和密码是否符合要求，若符合，设置登录按钮可点
     */
    private void validateInput() {
        id_button_login.setEnabled(isPasswdInputOk && isPhoneInputOk);
        // The password field's drawable state values are joined into one string, each preceded by
        // a comma, and logged.
        String des="";
        int[]sss=id_password_login.getDrawableState();
        for(int aa:sss){
            des+=","+aa;
        }
        Logger.d("LoginActivity","id_button_login state:"+des);
    }


    /**
     * The edit field that last gained focus. onResume compares it with the phone field to decide
     * whether the clear-name button is shown.
     */
    private EditText current_ed;
    /**
     * Shows a field's clear button only while that field has both focus and text. When the field
     * is empty, its visibility is left as the text watcher set it.
     */
    View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean b) {
            switch (v.getId()) {
                case R.id.id_name_login:
                    if (id_name_login.getText().length() > 0) {
                        imb_clear_name.setVisibility(b ? View.VISIBLE : View.GONE);
                    }
                    if (b) {
                        current_ed = id_name_login;
                    }
                    break;
                case R.id.id_password_login:
                    if (id_password_login.getText().length() > 0) {
                        imb_clear_password.setVisibility(b ? View.VISIBLE : View.GONE);
                    }
                    if (b) {
                        current_ed = id_password_login;
                    }
                    break;
            }
        }
    };
    /**
     * Set by set_login_error_style to start a lockout, and cleared by event once eight ticks have
     * been counted.
     */
    private boolean first_b_TM = false;


    /**
     * Counts ticks during a lockout. While it is nonzero, onClick ignores login presses and
     * set_login_error_style ignores new errors.
     */
    int count = 0;

    /**
     * Handles each timer tick from the bus. When a lockout is armed and count is 0, the first tick
     * animates the layout and disables the button. count then rises by one per tick, and the tick
     * that brings it to 8 clears first_b_TM. The following tick takes the else branch: it animates
     * again, restores the button from the two input flags and resets count to 0. When no lockout
     * is armed and count is 0, a tick does nothing.
     */
    @Subscribe
    public void event(IocCountDownTimer.TimeEntity time) {
        if (first_b_TM) {
            if (count==0){
                TransitionManager.beginDelayedTransition(id_main_login);
                id_button_login.setEnabled(false);
            }
            count++;
            if (count == 8) {
                // first_b_TM is always true inside this branch, so this line sets it to false.
                first_b_TM = !first_b_TM ? true : false;
            }
        } else {
            if (count == 8) {
                TransitionManager.beginDelayedTransition(id_main_login);
                id_button_login.setEnabled(isPasswdInputOk && isPhoneInputOk);
                count = 0;
            }
        }

    }


    /**
     * Only afterTextChanged acts. Any non-empty password counts as valid, and the clear button is
     * shown whenever there is text.
     */
    private TextWatcher mLoginPasswdInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            imb_clear_password.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            isPasswdInputOk = !TextUtils.isEmpty(s.toString()) ? true : false;
            validateInput();
        }
    };
    /**
     * Only afterTextChanged acts. It sets the phone flag and the clear-name button, then updates
     * the login button.
     */
    private TextWatcher mLoginPhoneInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Accepts exactly 11 digits starting with 1. For example, 13812345678 passes, while
            // 1381234567 (10 digits) and 23812345678 fail.
            isPhoneInputOk = Regex.Regular(s.toString(),
                    "^(1[0-9])\\d{9}$");
            imb_clear_name.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            validateInput();
        }
    };

    @Override
    public String getMyTitle() {
        return "";
    }

    /**
     * Stores the ease code and user id in CacheData. It then opens the teacher home for role "2"
     * and the main home for any other role. finish() removes this screen, so going back does not
     * return to login.
     */
    public void gotoView(String easeCode, String s, String userId) {
        CacheData.saveData("EXTRA_GLOBLE_EASE_CODE", easeCode);
        CacheData.saveData("EXTRA_GLOBLE_USER_ID",userId);

        if (s.equalsIgnoreCase("2")) {
            startActivity(new Intent(this, TeacherMainActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public void onClick(View v) {
        // A view with no tag is treated as false. After the switch, the tag is replaced with the
        // negation of its string form, so a missing tag becomes true and each later click flips
        // it.
        Object object = v.getTag() == null ? false : v.getTag();
        switch (v.getId()) {
            case R.id.imb_clear_password:
                id_password_login.setText("");
                break;
            case R.id.imb_clear_name:
                id_name_login.setText("");
                break;
            case R.id.id_view_button_login:
                // Toggles masking. After each swap, the cursor is placed back at the end of the
                // text.
                if (showPassword) {
                    showPassword = !showPassword;
                    id_view_button_login.setBackgroundResource(R.mipmap.icon_psdisplay);
                    id_password_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    id_password_login.setSelection(id_password_login.getText().toString().length());
                } else {
                    showPassword = !showPassword;
                    id_view_button_login.setBackgroundResource(R.mipmap.icon_pshide);
                    id_password_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    id_password_login.setSelection(id_password_login.getText().toString().length());
                }
                break;
            case R.id.id_button_login:
                // Login presses are ignored while a lockout is counting. Otherwise the keyboard is
                // hidden and the validator runs, which ends in onValidationSucceeded or
                // onValidationFailed.
                if (count==0) {
                    if(imm.isActive()) {
                        imm.hideSoftInputFromWindow(id_password_login.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(id_name_login.getWindowToken(), 0);
                    }
                    Validator.verify(this);
                }
                break;
            case R.id.id_find_password_login:
                startActivity(new Intent(this, ForgetPsActivity.class));
                break;
            case R.id.id_registe:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
        v.setTag(!Boolean.valueOf(object.toString()));
    }

    @Override
    protected void onDestroy() {
        id_name_login.removeTextChangedListener(mLoginPhoneInputWatcher);
        id_password_login.removeTextChangedListener(mLoginPasswdInputWatcher);
        super.onDestroy();
    }

    /**
     * Credentials of the current attempt. They are filled from the cache in onResume and from the
     * input fields in onValidationSucceeded, and result saves them back on success.
     */
    String phoneNumber = "";
    String password = "";

    /**
     * Prefills both fields from cached settings. setText fires the text watchers, so the clear
     * buttons and the login button's enabled state follow the restored values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        phoneNumber = CacheData.getSettingData(CacheData.PHONE);
        password = CacheData.getSettingData(CacheData.USER_DWP);

        if (!CommonUtils.isEmpty(phoneNumber) && id_name_login != null)
            id_name_login.setText(phoneNumber);
        if (!CommonUtils.isEmpty(password))
            id_password_login.setText(password);

        // Clear-name visibility then depends on which field last had focus, overriding what the
        // phone watcher just set.
        if (id_name_login == current_ed) {
            imb_clear_name.setVisibility(View.VISIBLE);
        } else {
            imb_clear_name.setVisibility(View.GONE);
        }
    }

    /**
     * Focuses the failing field and shows its message. Going through showErrorToast also arms the
     * lockout.
     */
    @InVaER
    public void onValidationFailed(ValidatorCore core) {
        EditText ew = (EditText) core.getView();
        ew.requestFocus();
        showErrorToast(core.getMsg());
    }

    /**
     * Handles the login response. A failed check or a nonzero code turns off the progress
     * drawable. Code 0 caches the credentials, sets isFirst to "1" and stores the role taken from
     * the request's type parameter, then branches on that role.
     */
    @InHttp(Constant.HttpUrl.LOGIN_KEY)
    public void result(App.Result result) {
        if (!checkResult(result)) {
            id_button_login.controlNextBtnProgressDrawable(false);
        } else {
            Map<String, Object> map_ = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map_.get("msg").toString();
            String code = map_.get("code").toString();

            if (code.equalsIgnoreCase("0")) {
                CacheData.setSettingData(CacheData.PHONE, phoneNumber);
                CacheData.setSettingData(CacheData.USER_DWP, password);
                CacheData.setSettingData(CacheData.isFirst, "1");
                String type = result.params.get("type").toString();
                CacheData.saveData(CacheData.USER_CURRENT_ROLE, type);

                if (type.equalsIgnoreCase("2")) {
                    // Teacher role: caches the data object as JSON, the token and radioId from
                    // additionalProperties, and the user id. It then derives the ease code from
                    // the mobile number.
                    if (map_.containsKey("data")) {

                        Map<String, Object> data_user_info = (HashMap<String, Object>) map_.get("data");
                        CacheData.saveData(CacheData.USER_TEACHER_INFO, new JSONObject(data_user_info).toString());

                        Map<String, Object> teacher_info = (HashMap<String, Object>) map_.get("additionalProperties");

                        CacheData.saveData("token", teacher_info.get("token").toString());
                        CacheData.saveData("radioId", teacher_info.get("radioId").toString());
                        CacheData.saveData("user_id", data_user_info.get("id").toString());

                        String easeCode = CommonUtils.getTeacherEaseCode(data_user_info.get("mobile").toString());

                        gotoView(easeCode, "2", data_user_info.get("id").toString());
                    } else {
                        id_button_login.controlNextBtnProgressDrawable(false);
                    }

                } else if (type.equalsIgnoreCase("1")) {
                    // Parent role: an absent or empty data map fails the login. Otherwise it
                    // caches the token and id, the code (stored as user_phone and also passed as
                    // the ease code) and the password from the request.
                    if (map_.containsKey("data")) {
                        Map<String, Object> data_user_info = (HashMap<String, Object>) map_.get("data");

                        if (data_user_info == null || data_user_info.size() == 0) {
                            showErrorToast("登录失败");
                            id_button_login.controlNextBtnProgressDrawable(false);
                        } else {
                            CacheData.saveData(CacheData.USER_PARENT_INFO, new JSONObject(data_user_info).toString());
                            Map<String, Object> additionalProperties = (HashMap<String, Object>) map_.get("additionalProperties");
                            CacheData.saveData("token", additionalProperties.get("token").toString());
                            CacheData.saveData("user_id", data_user_info.get("id").toString());
                            CacheData.saveData("user_phone", data_user_info.get("code").toString());
                            CacheData.saveData("user_dwp", result.params.get("password").toString());
                            if (additionalProperties.containsKey("childList")) {
                                Object childList =  additionalProperties.get("childList");
                                ArrayList<Map<String, Object>> list_children;
                                // childList is used only if it is an ArrayList; anything else
                                // counts as no children. With at least one child, the user is
                                // marked as bound, index 0 becomes the current child and all
                                // children are stored.
                                if (childList instanceof ArrayList)
                                    list_children = (ArrayList<Map<String, Object>>) childList;
                                else
                                    list_children = new ArrayList<Map<String, Object>>();
                                if (list_children.size() > 0) {
                                    CacheData.setUserBindStat(true);
                                    CacheData.saveData("currentKidIndex", "0");
                                    CacheData.saveAllDevicesInfo(list_children);
                                }
                            }
                            gotoView(data_user_info.get("code").toString(), "1", data_user_info.get("id").toString());
                        }
                    } else {
                        id_button_login.controlNextBtnProgressDrawable(false);
                    }


                } else {
                    // Any role other than "1" or "2" fails the login.
                    id_button_login.controlNextBtnProgressDrawable(false);
                    showErrorToast("登录失败");
                }


            } else {
                id_button_login.controlNextBtnProgressDrawable(false);
                showErrorToast(msg);
            }


        }
    }

    /**
     * Handles the role lookup sent by onValidationSucceeded. The phone number and password are
     * read back from the request parameters rather than from the fields.
     */
    @InHttp(Constant.HttpUrl.LOGIN_GET_ROLE_KEY)
    public void resultRole(App.Result result) {
        if (!checkResult(result)) {
            id_button_login.controlNextBtnProgressDrawable(false);
        } else {
            Map<String, Object> map_ = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = map_.get("msg").toString();
            String code = map_.get("code").toString();

            if (code.equalsIgnoreCase("0")) {
                final String phoneNumber = result.params.get("phoneNumber").toString().trim();
                final String password = result.params.get("password").toString().trim();
                if (map_.containsKey("data")) {


                    // The raw role list is cached before its type is checked. If data is not an
                    // ArrayList, the spinner is stopped and nothing more happens.
                    CacheData.saveData("user_roles", JsonUtils.toJson(map_.get("data")));
                    Object user_roles = map_.get("data");
                    ArrayList<HashMap<String, Object>> mapArrayList;
                    if (user_roles instanceof ArrayList)
                        mapArrayList = (ArrayList<HashMap<String, Object>>) user_roles;
                    else {
                        id_button_login.controlNextBtnProgressDrawable(false);
                        return;
                    }

                    // A single role logs in right away with its type. Several roles open
                    // RoleDialog: OK sends the same login request with the chosen role, and cancel
                    // stops the spinner. An empty list only stops the spinner.
                    if (mapArrayList.size() == 1) {
                        HashMap<String, String> params = new HashMap<>();
                        String role = mapArrayList.get(0).get("type").toString();

                        params.put("phoneNumber", phoneNumber);
                        params.put("password", password);
                        params.put("type", role);
                        http(this, false).login(params);
                    } else if (mapArrayList.size() > 1) {
                        new RoleDialog(this, new RoleDialog.OnDialogOnClick() {


                            @Override
                            public void OnDialogCancleClick() {
                                id_button_login.controlNextBtnProgressDrawable(false);
                            }

                            @Override
                            public void OnDialogOKClick(String role) {
                                // An empty choice is rejected with a toast, which also arms the
                                // lockout.
                                if (!CommonUtils.isEmpty(role)) {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("phoneNumber", phoneNumber);
                                    params.put("password", password);
                                    params.put("type", role);
                                    http(LoginActivity.this, false).login(params);
                                    id_button_login.controlNextBtnProgressDrawable(true);
                                } else {
                                    id_button_login.controlNextBtnProgressDrawable(false);
                                    showErrorToast("请选择登录角色");
                                }
                            }
                        });

                    } else {
                        id_button_login.controlNextBtnProgressDrawable(false);
                    }

                } else {
                    id_button_login.controlNextBtnProgressDrawable(false);
                    showErrorToast(msg);
                }

            } else {
                id_button_login.controlNextBtnProgressDrawable(false);
                showErrorToast(msg);
            }


        }
    }

    /**
     * Arms the lockout only when none is counting, so errors raised during a lockout do not extend
     * it.
     */
    public void set_login_error_style() {
        if (count == 0) {
            first_b_TM = true;
        }

    }

    /**
     * Every error toast shown by this screen, including validation failures, passes through here
     * and arms the lockout.
     */
    @Override
    public void showErrorToast(String msg) {
        super.showErrorToast(msg);
        set_login_error_style();
    }
}
