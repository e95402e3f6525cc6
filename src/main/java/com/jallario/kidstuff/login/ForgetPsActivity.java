/*
 * Drives a password reset screen: the user enters a phone number, requests an SMS code, then sends
 * the code with a new password. Views are injected and their clicks routed to onClick by
 * annotations, and one TextWatcher keeps validity flags, of which the phone and code flags decide
 * whether Next is enabled. Tapping Next runs the annotated validators; the success handler posts
 * the reset request and the failure handler focuses the bad field. Timer events delivered to
 * event() drive both the 60-second resend countdown on the code button and a period after each
 * error toast during which Next is held disabled.
 */
package com.jallario.kidstuff.login;

import android.content.Context;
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

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.Constant;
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

import java.util.HashMap;

import android.transition.TransitionManager;

@InLayer(R.layout.activity_forget_pwd)
public class ForgetPsActivity extends BaseActivity {


    @InView
    PercentFrameLayout id_main_forget_password;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    PercentLinearLayout id_back_forget_password;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    TextView id_title_forget_password;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView imb_clear_phone;


    /**
     * The index values set the order in which the validator checks the three fields: phone, then
     * code, then password.
     */
    @InVa(index = 0,msg = "请输入正确的手机号码", value = VaMobile.class)
    @InView
    EditText id_name_forget_password;
    @InVa(index = 1,empty = false,msg = "请输入验证码")
    @InView
    EditText id_ocode_forget_password;
    @InVa(index = 2,msg = "密码格式不正确", value = VaPassword.class)
    @InView
    EditText id_password_forget_password;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    Button id_get_code_forget_password;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    DrawableLoadingView id_next_forget_password;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView id_view_button_forget_password;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView imb_clear_password;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageView imb_clear_verification;
    /**
     * Runs after view injection. Next starts disabled until the watcher sees a valid phone number
     * and a non-empty code, and the single watcher and focus listener are shared by all three
     * fields, which their callbacks tell apart.
     */
    @Init
    private void init() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        id_next_forget_password.setEnabled(false);
        id_name_forget_password.addTextChangedListener(mTextConfirmForPasswd);
        id_ocode_forget_password.addTextChangedListener(mTextConfirmForPasswd);
        id_password_forget_password.addTextChangedListener(mTextConfirmForPasswd);

        id_name_forget_password.setOnFocusChangeListener(mFocusChangeListener);
        id_ocode_forget_password.setOnFocusChangeListener(mFocusChangeListener);
        id_password_forget_password.setOnFocusChangeListener(mFocusChangeListener);
    }

    /**
     * True while the password is masked, so the next tap on the eye icon reveals it.
     */
    private Boolean showPassword = true;

    InputMethodManager imm;

    /**
     * Set by the text watcher from the current field contents; only isMobile and isVercode gate
     * the Next button.
     */
    private boolean isMobile = false;
    private boolean isVercode = false;
    private boolean isPasswd = false;

    /**
     * Opens a 60 000 ms resend window; event() derives the remaining time as startTime + limitTime
     * minus the current time.
     */
    private void initTime() {
        startTime = Handler_Time.getInstance().getTimeInMillis();
        limitTime = 60 * 1000;
    }

    /**
     * Shows a field's clear button only while that field has focus and text; for an empty field
     * nothing changes here, because the watcher has already hidden its button.
     */
    View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.id_name_forget_password:
                    if (id_name_forget_password.getText().length() > 0) {
                        toggleImageButton(imb_clear_phone, hasFocus);
                    }
                    break;
                case R.id.id_ocode_forget_password:
                    if (id_ocode_forget_password.getText().length() > 0) {
                        toggleImageButton(imb_clear_verification, hasFocus);
                    }
                    break;
                case R.id.id_password_forget_password:
                    if (id_password_forget_password.getText().length() > 0) {
                        toggleImageButton(imb_clear_password, hasFocus);
                    }
                    break;
                default:
                    break;
            }
        }

        private void toggleImageButton(ImageView button, boolean hasFocus) {
            button.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public String getMyTitle() {
        return "";
    }

    /**
     * Accepts exactly 11 digits starting with 1: the group matches the first two characters and
     * \d{9} the other nine, so 12345678901 passes and a 10-digit number fails.
     */
    public static boolean isMobile(String number) {
        return Regex.Regular(number, "^(1[0-9])\\d{9}$");
    }

    /**
     * Set by set_error_style and cleared by event() after eight ticks; while it is true, ticks
     * keep Next disabled.
     */
    private boolean first_b_TM = false;
    private TextWatcher mTextConfirmForPasswd = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each EditText owns its own Editable, so comparing by reference tells which field
            // changed.
            if (s == id_name_forget_password.getText()) {
                imb_clear_phone.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                isMobile = !Regex.StrisNull(s.toString()) && Regex.Regular(s.toString(), "^(1[0-9])\\d{9}$");
            } else if (s == id_ocode_forget_password.getText()) {
                imb_clear_verification.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                isVercode = !TextUtils.isEmpty(s.toString());
            } else if (s == id_password_forget_password.getText()) {
                imb_clear_password.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                isPasswd = VaPassword.checkPwd(s);
            }
            // Runs after every edit, so Next follows the latest phone and code state; the password
            // is only checked when Next runs the validators.
            id_next_forget_password.setEnabled(isMobile && isVercode);
        }
    };


    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj == null) {
            obj = "false";
        }
        switch (v.getId()) {
            case R.id.id_back_forget_password://返回
                finish();
                break;
            case R.id.imb_clear_phone://手机号
                id_name_forget_password.setText("");
                break;
            case R.id.id_get_code_forget_password:
                username = id_name_forget_password.getText().toString().trim();
                // Checked directly rather than through isMobile, so the code button works whatever
                // state Next is in.
                if ((Regex.StrisNull(username) || !isMobile(username))) {
                    showErrorToast("请输入正确的手机号码");
                    break;
                }
                // current_time is set here and in event(), so this gate opens and closes on
                // timer ticks. Before any code has been sent it stays 0, so the first tap sends.
                if (current_time <= 0) {
                    initTime();
                    current_time = limitTime;
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("phoneNumber", username);
                    maps.put("smsChannel", "1");
                    // The countdown starts before the reply arrives, so a failed send still leaves
                    // the button locked for the full window.
                    http(this, false).send_vercode(maps);
                }
                break;
            case R.id.imb_clear_verification://验证码
                id_ocode_forget_password.setText("");
                break;
            case R.id.imb_clear_password://密码
                id_password_forget_password.setText("");
                break;
            case R.id.id_view_button_forget_password:
                if (showPassword) { // 可见
                    showPassword = !showPassword;
                    id_view_button_forget_password.setBackgroundResource(R.mipmap.icon_psdisplay);
                    id_password_forget_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method is followed by moving the cursor to the
                    // end of the text, so typing continues after the last character.
                    id_password_forget_password.setSelection(id_password_forget_password.getText().toString().length());
                } else {
                    showPassword = !showPassword;
                    id_view_button_forget_password.setBackgroundResource(R.mipmap.icon_pshide);
                    id_password_forget_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    id_password_forget_password.setSelection(id_password_forget_password.getText().toString().length());
                }
                break;
            case R.id.id_next_forget_password://下一步

                // count is non-zero only during the post-error cycle in event(), so taps in that
                // window do nothing even if the watcher has re-enabled the button.
                if (count == 0) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(id_name_forget_password.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(id_ocode_forget_password.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(id_password_forget_password.getWindowToken(), 0);
                    }
                    Validator.verify(this);
                }
                break;

        }
        v.setTag(!Boolean.valueOf(obj.toString()));
    }

    /**
     * 验证失败
     *
     * @param errors 错误返回，自己设置的, 里面有各种变量
     */
    @InVaER
    public void onValidationFailed(ValidatorCore errors) {
        // The failing rule's view is one of the three annotated EditTexts. Only the password is
        // cleared; the phone and code keep their text for correction, and showErrorToast also
        // starts the Next-disable cycle.
        EditText ed = (EditText) errors.getView();
        ed.requestFocus();
        showErrorToast(errors.getMsg());
        if (ed.getId() == R.id.id_password_forget_password)
            ed.setText("");
    }


    String user_sms_code, sms_code, username, nickname, password;

    /**
     * 验证成功，提交重置密码请求
     */
    @InVaOK
    private void onValidationSucceeded() {
        // Fields are read again and trimmed here rather than taken from the watcher, so the
        // request carries exactly what was validated.
        username = id_name_forget_password.getText().toString().trim();
        user_sms_code = id_ocode_forget_password.getText().toString().trim();
        password = id_password_forget_password.getText().toString().trim();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("phoneNumber", username);
        maps.put("password", password);
        maps.put("verCode", user_sms_code);
        http(this, false).forget_password(maps);
        // Shows the progress drawable on Next; result() turns it off whatever the reply.
        id_next_forget_password.controlNextBtnProgressDrawable(true);
    }

    @InHttp(Constant.HttpUrl.FORGET_PASSWORD_KEY)
    public void result(App.Result result) {
        id_next_forget_password.controlNextBtnProgressDrawable(false);
        // Success needs code "0" and a data key, which shows msg and closes the screen. Code "0"
        // without data only stops the spinner and leaves the screen open, while any other code
        // shows msg and, through showErrorToast, starts the disable cycle.
        if (checkResult(result)) {
            HashMap<String, Object> stringStringHashMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = stringStringHashMap.get("msg").toString();
            if (stringStringHashMap.get("code").toString().equalsIgnoreCase("0")) {
                if (stringStringHashMap.containsKey("data")) {
                    showToast(msg);
                    finish();
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * 发送验证码的，回调
     */
    @InHttp(Constant.HttpUrl.SEND_VERCODE_KEY)
    public void sendVercodeResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> stringStringHashMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);

            String msg = stringStringHashMap.get("msg").toString();
            // Only a toast is shown here; the resend countdown already started in onClick and is
            // not reset on failure.
            if (stringStringHashMap.get("code").toString().equalsIgnoreCase("0")) {
                showToast(msg);
            } else {
                showErrorToast(msg);
            }
        }
    }


    /**
     * 事件
     */
    long startTime = 0, limitTime = 0, current_time = 0;
    int count = 0;

    @Subscribe
    public void event(IocCountDownTimer.TimeEntity timeRev) {

        // Both stay zero until the first code request, so before that the label is left alone.
        // Example: 59 200 ms after the request current_time is 800, so the label already reads
        // retry while the onClick gate, which needs current_time <= 0, stays closed for another
        // 800 ms.
        if (startTime != 0 && limitTime != 0) {
            current_time = startTime + limitTime - System.currentTimeMillis();
            if (current_time < 900) {
                id_get_code_forget_password.setText("重新获取");
            } else {

                id_get_code_forget_password.setText(Handler_Time.formatDuring(current_time) + "后重新获取");
            }
        }

        // Error cycle: the first tick after set_error_style disables Next with an animated
        // transition, and ticks count up to 8, which clears first_b_TM. The next tick takes the
        // else branch with count 8, restores Next from the watcher flags and resets count to 0, so
        // Next comes back on the ninth tick.
        if (first_b_TM) {
            if (count == 0) {
                TransitionManager.beginDelayedTransition(id_main_forget_password);
                id_next_forget_password.setEnabled(false);
            }
            count += 1;
            if (count == 8) {
                first_b_TM = !first_b_TM;
            }
        } else {
            if (count == 8) {
                TransitionManager.beginDelayedTransition(id_main_forget_password);
                id_next_forget_password.setEnabled(isMobile && isVercode);
                count = 0;
            }
        }
    }

    /**
     * Called on every error toast; the actual disabling happens on the next timer tick, not here.
     */
    public void set_error_style() {
        // This starts the cycle only when none is running, so calls during a cycle are ignored.
        if (count == 0) {
            first_b_TM = true;
        }
    }

    /**
     * Error toasts shown through this activity, from input checks, validation or server replies,
     * also request the disable cycle on Next.
     */
    @Override
    public void showErrorToast(String msg) {
        super.showErrorToast(msg);
        set_error_style();
    }
}
