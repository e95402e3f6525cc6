/*
 * Collects a contact's name and phone number on a screen whose layout, views and click handlers
 * are wired by the structureandroid annotations. The method annotated @InVaOK checks that the
 * phone is a mobile number. It then gathers it with the username, SMS code, password and device
 * code passed in the launching intent. The failure path turns the screen to its error style and
 * focuses the offending field. The @InHttp method handles server replies by showing the returned
 * message or a network prompt.
 */
package com.jallario.kidstuff.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.InitUtil;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InVa;
import com.structureandroid.pc.annotation.InVaER;
import com.structureandroid.pc.annotation.InVaOK;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.validator.Regex;
import com.structureandroid.pc.validator.VaPassword;
import com.structureandroid.pc.validator.ValidatorCore;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.HashMap;

@InLayer(R.layout.activity_add_contact)
public class AddContactActivity extends BaseActivity {

    @InView(binder = @InBinder(method = "onClick", listener = OnClick.class))
    ImageView id_back_add_contact;

    @InView
    PercentFrameLayout id_main_add_contact;

    @InVa(value = VaPassword.class, index = 2, msg = "请输入联系电话")
    @InView
    EditText id_phone_add_contact;//电话

    @InVa(index = 1, msg = "请输入联系人的称谓", empty = false)
    @InView
    EditText id_name_add_contact;//名称

    @InView(binder = @InBinder(method = "onClick", listener = OnClick.class))
    Button id_next_add_contact;

    @Override
    public String getMyTitle() {
        return "";
    }

    @Init
    private void init() {
    }

    /**
     * Handles the back button. It also flips a Boolean kept in the clicked view's tag on every
     * click.
     */
    public void onClick(View view) {

        Object tag = view.getTag();
        if (tag == null) {
            tag = "false";
        }

        switch (view.getId()) {
            case R.id.id_back_add_contact:
                finish();
                break;
        }

        // A missing tag counts as "false", so the first click stores true and the next stores
        // false. Any tag text other than "true" also reads as false.
        view.setTag(!Boolean.valueOf(tag.toString()));

    }

    @InHttp
    public void result(App.Result result) {

        // On a failed request, a missing connection triggers InitUtil.setNetworkMethod; otherwise
        // a "weak network" toast is shown.
        if (!result.isOk()) {
            if (!InitUtil.isConn(getApplicationContext())) {
                InitUtil.setNetworkMethod(this);
            } else
                Toast.makeText(this, "网络不给力，稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // The response body is parsed to a map, and its "message" field is shown. This expects
        // that key to be present.
        showToast(((HashMap) JsonUtils.Handler_Json(result.object)).get("message").toString());

    }

    @InVaOK
    private void onValidationSucceeded() {

        String contact_name = id_name_add_contact.getText().toString().trim();
        String contact_phone = id_phone_add_contact.getText().toString().trim();
        // These four extras come from the launching intent under these exact keys. Any missing one
        // reads as null.
        String phone_number = getIntent().getStringExtra("username");
        String user_sms_code = getIntent().getStringExtra("user_sms_code");
        String password = getIntent().getStringExtra("password");
        String device_code = getIntent().getStringExtra("device_code");

        // The phone must be non-empty and match Regex.isMobile. Otherwise an error toast is shown
        // and the error style applied.
        if (!Regex.StrisNull(contact_phone) && Regex.isMobile(contact_phone)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("phoneNumber", phone_number);
            params.put("password", password);
            params.put("verCode", user_sms_code);
            params.put("serialNumber", device_code);
            params.put("contactNumber", contact_phone);

        } else {
            showErrorToast("请输入正确的手机号码");
            set_login_error_style();
        }

    }

    /**
     * Receives the failing validator, focuses its view as an EditText, and shows that validator's
     * message.
     */
    @InVaER
    public void onValidationFailed(ValidatorCore vc) {
        set_login_error_style();
        ((EditText) vc.getView()).requestFocus();
        showToast(vc.getMsg());
    }

    //网络错误或者验证错误时登陆界面的样式
    public void set_login_error_style() {
        // The red background and button text color mark either a network failure or a validation
        // failure.
        id_main_add_contact.setBackgroundResource(R.drawable.background_login_error);
        id_next_add_contact.setTextColor(getResources().getColor(R.color.login_error_buttonn_color));
    }

}
