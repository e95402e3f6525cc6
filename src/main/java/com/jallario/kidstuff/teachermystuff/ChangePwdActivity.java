/*
 * Lets a teacher reset their password with a phone number, an SMS verification code and a new
 * password. Tapping the code button checks the phone number, starts a 60-second cooldown and posts
 * send_vercode; timer events delivered to event() rewrite the button label with the time left.
 * Tapping submit hides the keyboard and runs the annotation-driven validator over the three fields
 * in their index order: success posts forget_password, and failure focuses the offending field and
 * shows its message. Responses arrive in the @InHttp methods, and a successful change closes the
 * screen.
 */
package com.jallario.kidstuff.teachermystuff;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.VaMobile;
import com.jallario.kidstuff.util.VaPassword;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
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
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;

@InPLayer(R.layout.activity_changepwd)
public class ChangePwdActivity extends BaseTeacherActivity {
    InputMethodManager imm;

    /**
     * The index values order the checks as phone, then code, then password.
     */
    @InVa(index = 0, msg = "请输入正确的手机号码", value = VaMobile.class)
    @InView
    EditText phone_changepwd;//手机号码

    @InVa(empty = false, index = 1, msg = "请输入验证码")
    @InView
    EditText rcode_changepwd;//验证码

    @InVa(index = 2, msg = "密码格式不正确", value = VaPassword.class)
    @InView
    EditText znew_password_changepwd;//新密码

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    PercentLinearLayout back_changepwd;//返回按钮

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    Button id_get_code_forget_changepwd;//发送验证码

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    Button send_changepwd;//提交前依次验证选项

    private Boolean showPassword = true;

    String username;
    String sms_code;

    String user_sms_code;

    /**
     * startTime and limitTime stay 0 until the first code request, so event() ignores timer ticks
     * before that.
     */
    long startTime = 0;
    long limitTime = 0;
    long current_time = 0;
    int count = 0;

    String nickname;
    String password;

    /**
     * 初始化
     */
    @Init
    private void init() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initTime() {
        startTime = Handler_Time.getInstance().getTimeInMillis();
        // 60 × 1000 = 60000 ms of cooldown.
        limitTime = 60 * 1000;// 1分钟毫秒
    }

    /**
     * @param mobiles
     * @return 是否为手机号码
     */
    public static boolean isMobile(String mobiles) {
        // Needs exactly 11 digits starting with 1: "1" followed by ten digits passes, while
        // "12345" or a number starting with 2 fails.
        return Regex.Regular(mobiles, "^(1[0-9])\\d{9}$");
    }

    @InVaOK
    private void onValidationSucceeded() {
        username = phone_changepwd.getText().toString().trim();
        user_sms_code = rcode_changepwd.getText().toString().trim();
        password = znew_password_changepwd.getText().toString().trim();
        HashMap<String, String> parms = new HashMap<>();
        parms.put("phoneNumber", username);
        parms.put("password", password);
        parms.put("verCode", user_sms_code);
        http(this, false).forget_password(parms);
    }

    /**
     * 计时器定时获取
     *
     * @param timeEntity
     */
    @Subscribe
    public void event(IocCountDownTimer.TimeEntity timeEntity) {
        if (startTime != 0 && limitTime != 0) {
            // Example: a request at time T gives startTime T and limitTime 60000; a tick at
            // T+45000 yields 15000 ms and the label shows that duration. Below 900 ms the label
            // resets before the value turns negative.
            current_time = (startTime + limitTime) - System.currentTimeMillis();
            if (current_time < 900L) {
                id_get_code_forget_changepwd.setText("获取验证码");
            } else {
                id_get_code_forget_changepwd.setText(Handler_Time.formatDuring(current_time) + "后重新获取");
            }
        }
    }

    /**
     * @param v
     * 点击事件
     */
    public void onClick(View v) {
        Object tag = v.getTag();
        // A null tag is read as "false", and Boolean.valueOf gives false for any string other than
        // "true", so each click flips the stored tag between true and false.
        tag = tag == null ? "false" : tag;
        switch (v.getId()) {
            //返回按钮
            case R.id.back_changepwd:
                finish();
                break;

            //提交信息
            case R.id.send_changepwd:
                // Validation runs only while count is 0.
                if (count == 0) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(phone_changepwd.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(rcode_changepwd.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(znew_password_changepwd.getWindowToken(), 0);
                    }
                    Validator.verify(this);
                }
                break;

            //获取验证码
            case R.id.id_get_code_forget_changepwd:
                username = phone_changepwd.getText().toString().trim();
                if (!Regex.StrisNull(username) && isMobile(username)) {
                    // current_time is set on each request and updated on timer events. It is 0 before the first request
                    // and becomes negative once the cooldown ends, so a tap during the cooldown
                    // sends nothing.
                    if(current_time <= 0) {
                        initTime();
                        // current_time is set right away so that a second tap before the first
                        // timer event is also blocked.
                        current_time = limitTime;
                        HashMap<String, String> parms = new HashMap<>();
                        parms.put("phoneNumber", username);
                        parms.put("smsChannel", "1");
                        http(this, false).send_vercode(parms);
                    }
                } else {
                    showErrorToast("请输入正确的手机号码");
                }
                break;

            default:
                break;
        }
        v.setTag(!Boolean.valueOf(tag.toString()));
    }

    /**
     * @param validatorCore
     * 验证失败
     */
    @InVaER
    public void onValidationFailed(ValidatorCore validatorCore) {
        EditText view = (EditText) validatorCore.getView();
        view.requestFocus();
        showErrorToast(validatorCore.getMsg());
        // Only the password field is cleared on failure; the phone number and code are kept for
        // correction.
        if (view.getId() == R.id.znew_password_changepwd) {
            view.setText("");
        }
    }

    @InHttp(Constant.HttpUrl.FORGET_PASSWORD_KEY)
    public void result(App.Result result) {
        // Code "0" with a data key shows the message and closes the screen; code "0" without data
        // does nothing; any other code shows the message as an error.
        if (checkResult(result)) {
            HashMap entity = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = entity.get("msg").toString();
            if (entity.get("code").toString().equalsIgnoreCase("0")) {
                if (entity.containsKey("data")) {
                    showToast(msg);
                    finish();
                }
            } else {
                showErrorToast(msg);
            }
        }
    }

    @InHttp(Constant.HttpUrl.SEND_VERCODE_KEY)
    public void sendVercodeResult(App.Result result) {
        // The progress indicator is dismissed first, whatever the outcome of the response.
        progressDismis();
        if (checkResult(result)) {
            HashMap entity = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = entity.get("msg").toString();
            if (entity.get("code").toString().equalsIgnoreCase("0")) {
                showToast(msg);
            } else {
                showErrorToast(msg);
            }
        }
    }
}
