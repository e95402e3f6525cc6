/*
 * Collects a contact's name and mobile number for the current kid and submits them to the server.
 * init fills the fields from intent extras when they are given, and the confirm button stays
 * disabled until the name field has text. On confirm, click chooses addLinkman when either
 * prefilled value is missing; addLinkman validates both fields before sending the request.
 * httpResult reads the reply, and on code "0" returns RESULT_OK so the opening screen can reload
 * its list.
 */
package com.jallario.kidstuff.mystuff.linkman;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.VaMobile;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InVa;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.validator.Regex;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@InLayer(R.layout.activity_add_linkman)
public class AddDiverLinkmanActivity extends BaseActivity {
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    Button affirm;
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageButton back;
    /**
     * These are set only from intent extras in init, and when both are non-empty the confirm
     * button takes the edit path instead of adding. The locals of the same names in addLinkman are
     * separate variables.
     */
    String phone;
    String name;
    /**
     * Public extra keys that a caller uses to prefill the name and phone fields before the form
     * opens.
     */
    public static final String KEY_PARAMS_CONTACTS_NAME = "KEY_PARAMS_CONTACTS_NAME";
    public static final String KEY_PARAMS_CONTACTS_PHONE = "KEY_PARAMS_CONTACTS_PHONE";


    @InView
    EditText relation_ed;

    @InView
    @InVa(value = VaMobile.class, msg = "请输入正确的手机号码")
    EditText phone_ed;


    @Override
    public String getMyTitle() {
        return "手动添加红卡联系人";
    }

    /**
     * Back returns RESULT_CANCELED, and ContactsActivity reloads only on RESULT_OK, so cancelling
     * leaves its list as it was.
     */
    private void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.affirm:
                // When the screen is opened without both extras, as the manual-add entry in
                // ContactsActivity does, this goes to addLinkman. When both a name and a phone
                // extra were passed, it goes to editLinkman.
                if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(name))
                addLinkman(); else editLinkman();
                break;
        }
    }

    private void editLinkman() {
        Toast.makeText(this,"改方法未实现，差接口",Toast.LENGTH_SHORT).show();
    }


    private void addLinkman() {
        // The current kid's cached info, whose serialNumber becomes the cid sent with the request.
        HashMap<String, Object> children = CacheData.getCurrentKidInfoCollection();

        String phone = phone_ed.getText().toString().trim();

        // Accepts exactly 11 digits starting with 1. "13812345678" passes, while "1381234567" (10
        // digits) or "23812345678" fails, and then nothing is sent.
        if (!Regex.Regular(phone, "^(1[0-9])\\d{9}$")) {
            showErrorToast("请输格式正确的电话号码");
        } else {
            // The name is checked only after the phone passes, so each tap shows at most one error
            // toast.
            String name = relation_ed.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showErrorToast("请请输入姓名");
                return;
            }

            //验证联系人姓名不能有特殊字符
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(name);
            // find() flags the name if any single character from the bracketed set appears
            // anywhere in it. That set holds ASCII and full-width punctuation, so "Mom" passes and
            // "Mom!" is rejected.
            boolean containSpecialStr = m.find();
            if (containSpecialStr) {
                showErrorToast("姓名不允许输入特殊字符");
                return;
            }


            HashMap<String, String> params = new HashMap<>();
            params.put("cid", children.get("serialNumber").toString());
            params.put("relation", name);
            params.put("phone", phone);
            // The reply is processed in httpResult below.
            http(this).add_linkman(params);
        }
    }


    @InHttp
    void httpResult(App.Result r) {
        // Dismissed before any check, so the progress indicator closes on a failed reply too.
        progressDismis();
        if (checkResult(r)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(r.object);
            String msg = map.get("msg").toString();
            // The server's code field decides success, and its msg is shown either way. Only
            // success finishes with RESULT_OK, which makes ContactsActivity reload.
            if (map.get("code").toString().equalsIgnoreCase("0")) {

                showToast(msg);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                showErrorToast(msg);
            }
        }
    }

    @Init
    void init() {
        // The watcher is registered before the extras are applied, so setText on a passed-in name
        // fires it and enables the button.
        relation_ed.addTextChangedListener(watcher);

        // The button starts disabled, and only a non-empty name field enables it; the phone field
        // has no watcher.
        setButtonStatus(affirm, false);
        Bundle extras = getIntent().getExtras();
        if (extras !=null ) {
            if (extras.containsKey(KEY_PARAMS_CONTACTS_NAME)) {
               name = extras.getString(KEY_PARAMS_CONTACTS_NAME);
                relation_ed.setText(name);
            }
            if (extras.containsKey(KEY_PARAMS_CONTACTS_PHONE)) {
                phone = extras.getString(KEY_PARAMS_CONTACTS_PHONE);
                phone_ed.setText(phone);
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String contacts = s.toString();
            // Any text, even spaces, enables confirm, because trimming and the empty-name check
            // happen later in addLinkman.
            if (!TextUtils.isEmpty(contacts)) { //有关系名
                setButtonStatus(affirm, true);
            } else {
                setButtonStatus(affirm, false);
            }
        }
    };

    @Override
    public void setButtonStatus(Button button, boolean enable) {
        button.setBackgroundResource(enable ? R.drawable.white_corner_blue_bg_style : R.drawable.shape_disable);
        button.setClickable(enable);
        button.setEnabled(enable);
    }


}
