/*
 * Form for entering a wifi name and password by hand and returning them to the calling screen. The
 * connect button starts disabled; a watcher on the password field enables it whenever the field
 * holds text. A click checks both fields and, when both are filled, finishes with RESULT_OK and
 * the values as extras; otherwise it shows a toast for the missing field. The back button finishes
 * with RESULT_CANCELED.
 */
package com.jallario.kidstuff.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;

//activity_manual_add_netwrok
public class ManualAddNetworkActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_pwd, et_ssid;

    private Button btn_connect;

    private ImageButton imb_back;
    private TextView tv_title;

    /**
     * Unchecked cast: the target type at each call must match the view with that id, or the
     * assignment throws ClassCastException.
     */
    private <T extends View> T findV(int id){
        return (T) findViewById(id);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd = s.toString();
            setButtonStatus(btn_connect, !TextUtils.isEmpty(pwd));
        }
    };

    private void initListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_add_netwrok);
        initView();
    }

    public void initView() {
        et_pwd = findV(R.id.et_pwd);
        et_ssid = findV(R.id.et_ssid);
        btn_connect = findV(R.id.btn_connect);
        imb_back = findV(R.id.imb_back);
        tv_title = findV(R.id.tv_title);
        tv_title.setText("手动添加网络");
        imb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Disabled at first because the password field starts empty.
        setButtonStatus(btn_connect, false);
        et_pwd.addTextChangedListener(watcher);
        initListener(btn_connect);
    }

    public void connectBtnClick() {
        String pwd = et_pwd.getText().toString();
        // Only the SSID is trimmed; the password is kept exactly as typed, spaces included.
        String ssid = et_ssid.getText().toString().trim();
        if (!TextUtils.isEmpty(ssid)) {
            if (!TextUtils.isEmpty(pwd)) {
                Intent intent = new Intent();
                intent.putExtra("password", pwd);
                intent.putExtra("ssid", ssid);
                // Returns the trimmed "ssid" and the "password" as typed to the caller with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }else {
                showToast("请输入密码");
            }
        }else {
            showToast("请输入WiFi名称");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_connect:
                connectBtnClick();
                break;
        }
    }

    @Override
    public String getMyTitle() {
        return "手动添加网络";
    }
}
