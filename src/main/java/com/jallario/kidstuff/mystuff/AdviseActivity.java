/*
 * Collects feedback text plus an optional phone number and QQ number, and posts them to the
 * server. The send button is enabled only while the content field holds text. onSend hides the
 * keyboard and runs Validator.verify. That calls the @InVaOK method when the required content
 * check passes, or the @InVaER method with the failing field. On success, length limits are
 * checked before add_suggestion is sent. The reply is delivered to result through the
 * ADD_SUGGESTION_KEY binding.
 */
package com.jallario.kidstuff.mystuff;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InVa;
import com.structureandroid.pc.annotation.InVaER;
import com.structureandroid.pc.annotation.InVaOK;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.validator.Validator;
import com.structureandroid.pc.validator.ValidatorCore;

import java.util.HashMap;

@InPLayer(value = R.layout.activity_advise)
public class AdviseActivity extends BaseActivity implements TextWatcher {
    @InView
    EditText phone_advise, qq_advise;
    /**
     * content_advise is the only validated field, and it fails validation when empty.
     */
    @InView
    @InVa(index = 1, empty = false, msg = "请填写您的建议")
    EditText content_advise;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onSend"))
    Button send_advise;

    InputMethodManager imm;

    @Init
    private void init() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The watcher changes the button's enabled state and background only after text changes in
        // this field.
        content_advise.addTextChangedListener(this);
    }

    @Override
    public String getMyTitle() {
        return "意见反馈";
    }

    public void onSend(View view) {
        // All three fields are cleared of the soft keyboard before validating, so error toasts are
        // not hidden by it.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(content_advise.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(qq_advise.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(phone_advise.getWindowToken(), 0);
        }
        Validator.verify(this);
    }

    @InVaOK
    private void onValidationSucceeded() {
        // The checks run in order: QQ, then phone, then content, and only the first failure is
        // shown. For example, a 21-character QQ entry stops here even if the content is too long
        // as well. Lengths are measured before trimming.
        int max_qq_phone = 20;
        int suggest_max = 200;
        if (qq_advise.getText().length() > max_qq_phone) {
            showToast("请输入正确的QQ号");
        } else if (phone_advise.getText().length() > max_qq_phone) {
            showToast("请输入正确的手机号");
        } else if (content_advise.getText().length() > suggest_max) {
            showToast("字数太多啦，红宝一下子承受不了那么多吐槽呢");
        } else {
            // Values are trimmed before sending, so leading and trailing spaces never reach the
            // server.
            HashMap<String, String> params = new HashMap<>();
            params.put("content", content_advise.getText().toString().trim());
            params.put("phone", phone_advise.getText().toString().trim());
            params.put("qq", qq_advise.getText().toString().trim());
            http(this).add_suggestion(params);
        }
    }

    @InVaER()
    public void onValidationFailed(ValidatorCore _core) {
        ((EditText) _core.getView()).requestFocus();
        showErrorToast(_core.getMsg());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty is false for text made only of spaces, so such text still enables the
        // button.
        if (TextUtils.isEmpty(s.toString())) {
            send_advise.setEnabled(false);
            send_advise.setBackgroundResource(R.drawable.shape_disable);
        } else {
            send_advise.setEnabled(true);
            send_advise.setBackgroundResource(R.drawable.white_corner_blue_bg_style);
        }
    }

    @InHttp(Constant.HttpUrl.ADD_SUGGESTION_KEY)
    public void result(App.Result result) {
        // The progress indicator is dismissed before any check, so it closes whether or not the
        // request succeeded.
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> jsonObject = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = jsonObject.get("msg").toString();
            // Success is judged by the reply's code field read as a string and compared with "0".
            // Any other code shows the server's msg and keeps the form open.
            if (jsonObject.get("code").toString().equalsIgnoreCase("0")) {
                showToast("您的建议我们已经收到，感谢您的支持");
                AdviseActivity.this.finish();
            } else {
                showErrorToast(msg);
            }
        }
    }
}
