/*
 * Drives phone-number sign-up. Three text fields share one watcher, and that watcher enables the
 * next button once the phone, SMS code and password all pass their checks. A timer event relabels
 * the code button for 60 seconds after each code request. Tapping next hides the keyboard and runs
 * the annotation-based field checks; on success the register request is sent. A successful
 * register response stores the credentials and at once sends a login request as a parent, whose
 * response caches profile, token and child data before opening the main screen. Each error toast
 * also starts a short sequence, driven by the same timer events, that disables the next button and
 * later restores it.
 */
package com.jallario.kidstuff.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.index.baby_info.dialog.YesOrNoDialong;
import com.jallario.kidstuff.teacherindex.TeacherMainActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.util.VaMobile;
import com.jallario.kidstuff.util.VaPassword;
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
import com.structureandroid.pc.handler.Handler_Time;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.tinybus.Subscribe;
import com.structureandroid.pc.validator.Regex;
import com.structureandroid.pc.validator.Validator;
import com.structureandroid.pc.validator.ValidatorCore;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import android.transition.TransitionManager;

@InLayer(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @InView
    TextView id_title_register;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView id_view_button_register, id_view_reset_register;
    @InView
    PercentFrameLayout id_main_register;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    PercentLinearLayout id_back_register;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    DrawableLoadingView id_next_register;
    @InVa(index = 1, value = VaMobile.class, msg = "请输入正确的手机号码")
    @InView
    EditText id_name_register;
    @InVa(index = 2, msg = "请输入验证码", empty = false)
    @InView
    EditText id_ocode_register;
    @InVa(index = 3, value = VaPassword.class, msg = "密码格式不正确")
    @InView
    EditText id_password_register;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    Button id_get_code_register;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView imb_clear_name, imb_clear_password, imb_clear_verification;
    
    
    /**
     * True while the password is masked; the eye button flips it and swaps the transformation
     * method.
     */
    private Boolean showPassword = true;
    InputMethodManager imm;
    /**
     * startTime and limitTime stay 0 until the first code request, which keeps the timer handler
     * from relabelling the code button. current_time holds the milliseconds left in the 60-second
     * wait and goes negative once the wait ends.
     */
    long startTime = 0, limitTime = 0, current_time = 0;
    
    
    /**
     * Set by the text watcher from each field's content; the next button is enabled only when all
     * three are true.
     */
    private boolean isInputPhoneOk;
    private boolean isPasswdOk;
    private boolean isVericodeOk;
    /**
     * Counts timer events during the error sequence. While it is nonzero, clicks on the next
     * button do nothing, and reaching 8 ends the sequence.
     */
    int count = 0;
    
    /**
     * Shows a field's clear icon only while that field has focus, and only if it has text. An
     * empty field leaves the icon as the text watcher set it.
     */
    View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            switch (view.getId()) {
                case R.id.id_name_register:
                    if (id_name_register.getText().length() > 0) {
                        imb_clear_name.setVisibility(!b ? View.GONE : View.VISIBLE);
                    }
                    break;
                case R.id.id_password_register:
                    if (id_password_register.getText().length() > 0) {
                        imb_clear_password.setVisibility(!b ? View.GONE : View.VISIBLE);
                    }
                    break;
                case R.id.id_ocode_register:
                    if (id_ocode_register.getText().length() > 0) {
                        imb_clear_verification.setVisibility(!b ? View.GONE : View.VISIBLE);
                    }
                    break;
            }
        }
    };
    /**
     * Set by set_error_style to start the error sequence in the timer event handler, and cleared
     * there after 8 events.
     */
    private boolean first_b_TM = false;
    
    /**
     * One watcher is shared by all three fields; afterTextChanged tells them apart by comparing
     * the Editable's identity with each field's getText().
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == id_name_register.getText()) {
                imb_clear_name.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                imb_clear_name.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                // Accepts 11 digits starting with 1, such as 13800000000; input with 12 digits or
                // with letters fails.
                isInputPhoneOk = Regex.Regular(editable.toString(), "^(1[0-9])\\d{9}$");
            } else if (editable == id_password_register.getText()) {
                imb_clear_password.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                isPasswdOk = VaPassword.checkPwd(editable);
            } else if (editable == id_ocode_register.getText()) {
                imb_clear_verification.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                isVericodeOk = !TextUtils.isEmpty(editable.toString());
            }
            // Recomputed after every edit, so clearing any one field disables the button again.
            id_next_register.setEnabled((!isInputPhoneOk || !isPasswdOk || !isVericodeOk) ? false : true);
        }
    };
    String username;
    String user_sms_code;
    String password;
    
    @Init
    private void init() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{ContextCompat.getColor(this, R.color.color_buttonn_login), ContextCompat.getColor(this, R.color.login_error_buttonn_color)}
        );
        // Starts disabled; the watcher enables the button once all three validity flags are true.
        id_next_register.setEnabled(false);
        // Registers the shared watcher and focus listener on each of the three input fields.
        id_name_register.addTextChangedListener(mTextWatcher);
        id_password_register.addTextChangedListener(mTextWatcher);
        id_ocode_register.addTextChangedListener(mTextWatcher);
        id_name_register.setOnFocusChangeListener(mFocusChangeListener);
        id_password_register.setOnFocusChangeListener(mFocusChangeListener);
        id_ocode_register.setOnFocusChangeListener(mFocusChangeListener);
    }
    
    /**
     * Marks the start of a 60000 ms wait before another SMS code may be requested.
     */
    private void initTime() {
        startTime = Handler_Time.getInstance().getTimeInMillis();
        limitTime = 1000L * 60;
    }
    
    /**
     * Same 11-digit pattern the watcher applies to the phone field; used here when a code is
     * requested.
     */
    public static boolean isMobile(String number) {
        return Regex.Regular(number, "^(1[0-9])\\d{9}$");
    }
    
    /**
     * Runs for each timer event from the bus. It first relabels the code button: after a request
     * at time T, an event at T+15000 gives current_time 45000 and a countdown label, and below 900
     * ms the retry label shows. It then steps the error sequence.
     */
    @Subscribe
    public void event(IocCountDownTimer.TimeEntity entity) {
        if (startTime != 0L && limitTime != 0L) {
            current_time = startTime + limitTime - System.currentTimeMillis();
            if (current_time < 900L) {
                id_get_code_register.setText("重新获取");
            } else {
                id_get_code_register.setText(Handler_Time.formatDuring(current_time) + "后重新获取");
            }
        }
        // Error sequence: the first event disables the button with an animated transition, and
        // later events are counted. The eighth clears first_b_TM and leaves count at 8.
        if (first_b_TM) {
            if (count == 0) {
                TransitionManager.beginDelayedTransition(id_main_register);
                id_next_register.setEnabled(false);
            }
            if ((++count) == 8) {
                //闪烁8次结束
                first_b_TM = first_b_TM ? (false) : (true);
                return;
            }
            
            return;
        }
        // The event after the sequence restores the button from the three validity flags and
        // resets count to 0, which lets clicks on next through again.
        if (count == 8) {
            TransitionManager.beginDelayedTransition(id_main_register);
            id_next_register.setEnabled(isInputPhoneOk && isPasswdOk && isVericodeOk);
            count = 0;
            
        }
        
    }
    
    @Override
    public String getMyTitle() {
        return "";
    }
    
    /**
     * Reposts itself to the UI thread when called from another thread, such as a network callback.
     * Role "2" opens the teacher screen and any other value opens the parent main screen; this
     * activity then finishes.
     */
    public void gotoView(final String role) {
        if (!isUIThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoView(role);
                }
            });
            return;
        }
        Class clazz;
        if (role.equalsIgnoreCase("2")) {
            clazz = TeacherMainActivity.class;
        } else if (role.equalsIgnoreCase("1")) {
            clazz = MainActivity.class;
        } else {
            clazz = MainActivity.class;
            
        }
        
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }
    
    public void onClick(View v) {
        // Each click flips a Boolean kept in the view's tag. A missing tag counts as false, so the
        // first click stores true.
        Object object = v.getTag();
        if (object == null) {
            object = "false";
        }
        switch (v.getId()) {
            case R.id.imb_clear_name:
                id_name_register.getText().clear();
                break;
            case R.id.imb_clear_password:
                id_password_register.setText("");
                break;
            case R.id.imb_clear_verification:
                id_ocode_register.setText("");
                break;
            case R.id.id_view_button_register:
                // While masked, this reveals the text and shows the display icon; otherwise it
                // masks the text again. Moving the selection to the end keeps the cursor after the
                // last character once the transformation changes.
                if (showPassword) {
                    showPassword = !showPassword;
                    id_view_button_register.setBackgroundResource(R.mipmap.icon_psdisplay);
                    
                    id_password_register.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    id_password_register.setSelection(id_password_register.getText().toString().length());
                } else {
                    id_view_button_register.setBackgroundResource(R.mipmap.icon_pshide);
                    showPassword = !showPassword;
                    id_password_register.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    id_password_register.setSelection(id_password_register.getText().toString().length());
                }
                
                break;
            case R.id.id_view_reset_register:
                id_title_register.setText("注册");
                id_password_register.setText("");
                
                break;
            case R.id.id_back_register:
                finish();
                break;
            case R.id.id_get_code_register:
                username = id_name_register.getText().toString().trim();
                
                if (!Regex.StrisNull(username) && isMobile(username)) {
                    // Sends only when no wait is running. Setting current_time to the full limit
                    // at once blocks a second tap before the next timer event recomputes it.
                    if (current_time <= 0) {
                        initTime();
                        current_time = limitTime;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phoneNumber", username);
                        params.put("smsChannel", "7");
                        http(this, false).send_vercode(params);
                    }
                    
                } else {
                    showErrorToast("请输入正确的手机号码");
                }
                break;
            case R.id.id_next_register:
                // Ignored while the error sequence is running or not yet restored, that is, while
                // count is nonzero.
                if (count == 0) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(id_name_register.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(id_ocode_register.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(id_password_register.getWindowToken(), 0);
                    }
                    
                    // Runs the @InVa checks declared on the three fields, with indexes 1 to 3.
                    Validator.verify(this);
                }
                
                break;
            default:
                break;
        }
        v.setTag(!Boolean.valueOf(object.toString()));
    }
    
    /**
     * Reads the trimmed field values into username, user_sms_code and password, which resultLogin
     * later reuses. It then starts the next button's progress drawable before sending the register
     * request.
     */
    @InVaOK
    private void onValidationSucceeded() {
        username = id_name_register.getText().toString().trim();
        user_sms_code = id_ocode_register.getText().toString().trim();
        password = id_password_register.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", username);
        params.put("password", password);
        params.put("verCode", user_sms_code);
        id_next_register.controlNextBtnProgressDrawable(true);
        http(this, false).register(params);
    }
    
    /**
     * Focuses the failing field and shows its message, and also clears the password field when
     * that field failed. The toast starts the error sequence through showErrorToast.
     */
    @InVaER
    public void onValidationFailed(ValidatorCore core) {
        EditText view = (EditText) core.getView();
        view.requestFocus();
        showErrorToast(core.getMsg());
        if (view.getId() == R.id.id_password_register) {
            view.setText("");
        }
    }
    
    @InHttp(Constant.HttpUrl.REGISTER_KEY)
    public void result(App.Result result) {
        // Stops the progress drawable started when the register request was sent, whatever the
        // outcome.
        id_next_register.controlNextBtnProgressDrawable(false);
        if (checkResult(result)) {
            HashMap hashMap = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();
            // Code "0" with a data key stores the phone and password from the request params. It
            // then logs in with the same credentials as a parent, type "1".
            if (code.equalsIgnoreCase("0")) {
                if (hashMap.containsKey("data")) {

                        CacheData.saveData("user_phone", result.params.get("phoneNumber").toString());
                        CacheData.saveData("user_dwp", result.params.get("password").toString());
                        CacheData.setSettingData("user_phone", result.params.get("phoneNumber").toString());
                        CacheData.setSettingData("user_dwp", result.params.get("password").toString());
                    showToast(msg);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("phoneNumber", username);
                    params.put("password", password);
                    //1家长,2老师
                    params.put("type", "1");
                    http(this, false).login(params);
                }
            } else if (code.equalsIgnoreCase("500")) {
                if (msg.contains("已存在")) {

                    new YesOrNoDialong(this, "该手机号已注册", null, "去登录",
                            "取消", new YesOrNoDialong.YesOrNo() {
                        @Override
                        public void yes_no(boolean isOk) {
                            if (isOk) {
                                finish();
                            }
                        }
                    });
                } else {
                    
                    showErrorToast(msg);
                }
                
            } else {
                showErrorToast(msg);
            }
        }
    }
    
    /**
     * Handles the login sent after registration. On code "0" it caches the phone, password and
     * first-run flag. For type "1" it also stores the parent data as JSON, the token from
     * additionalProperties, the user id and the phone, and marks the user as bound when childList
     * is a non-empty list. It then opens the main screen.
     */
    @InHttp(Constant.HttpUrl.LOGIN_KEY)
    public void resultLogin(App.Result result) {
        id_next_register.controlNextBtnProgressDrawable(false);
        if (checkResult(result)) {
            HashMap hashMap = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                CacheData.setSettingData(CacheData.PHONE, username);
                CacheData.setSettingData(CacheData.USER_DWP, password);
                CacheData.setSettingData(CacheData.isFirst, "1");

                    // The role comes from the request params, not from the response, so it is the
                    // "1" that result sent.
                    String index = result.params.get("type").toString();
                    CacheData.saveData(CacheData.USER_CURRENT_ROLE, index);
                    
                    if (index.equalsIgnoreCase("1")) {
                        if (hashMap.containsKey("data")) {
                            HashMap data = (HashMap) hashMap.get("data");
                            if (data != null && data.size() != 0) {
                                CacheData.saveData(CacheData.USER_PARENT_INFO, new JSONObject(data).toString());
                                HashMap hashMap1 = (HashMap) hashMap.get("additionalProperties");
                                CacheData.saveData("token", hashMap1.get("token").toString());
                                CacheData.saveData("user_id", data.get("id").toString());
                                CacheData.saveData("user_phone", data.get("code").toString());
                                CacheData.saveData("user_dwp", result.params.get("password").toString());
                                
                                if (hashMap1.containsKey("childList")) {
                                    
                                    // A childList value that is not an ArrayList is treated as
                                    // empty.
                                    ArrayList<HashMap> childList = (hashMap1.get("childList") instanceof ArrayList<?> ? (ArrayList<HashMap>) hashMap1.get("childList") : new ArrayList<HashMap>());
                                    if (childList.size() > 0) {
                                        CacheData.setUserBindStat(true);
                                        CacheData.saveAllDevicesInfo(childList);
                                    }
                                }
                                gotoView(index);
                            } else {
                                showErrorToast("登录失败");
                            }
                        } else {
                            showErrorToast("数据错误");
                        }
                        
                    } else {
                        showErrorToast("登录失败");
                    }
            } else {
                showErrorToast("用户名或密码错误");
            }
        }
    }
    
    /**
     * Shows the server message for a code request. A nonzero code goes through showErrorToast, so
     * it also starts the error sequence.
     */
    @InHttp(Constant.HttpUrl.SEND_VERCODE_KEY)
    public void sendVercodeResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap hashMap = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                showToast(msg);
            } else {
                
                showErrorToast(msg);
            }
        }
    }
    
    /**
     * Restarts the error sequence from its first step on the next timer event.
     */
    public void set_error_style() {
        first_b_TM = true;
        count = 0;
    }
    
    /**
     * Reposts itself to the UI thread when needed; every error toast in this screen also calls
     * set_error_style.
     */
    @Override
    public void showErrorToast(final String text) {
        if (!isUIThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorToast(text);
                }
            });
            return;
        }
        ToastUtils.showToastCustom(this, text, Toast.LENGTH_SHORT, 0);
        set_error_style();
    }
}
