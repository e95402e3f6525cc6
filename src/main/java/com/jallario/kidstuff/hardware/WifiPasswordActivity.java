/*
 * Collects a Wi-Fi password and returns it to the caller as the "password" extra with RESULT_OK.
 * The connect button is enabled only while the field is non-empty.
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

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;

public class WifiPasswordActivity extends BaseActivity {


    private Button btnConnect;
    private EditText etPassword;

    @Override
    public String getMyTitle() {
        return "输入密码";
    }

    private void initViews(){
        btnConnect=(Button)findViewById(R.id.btn_connect);
        etPassword=(EditText)findViewById(R.id.et_pwd);
        // Starts disabled because the field is empty on entry.
        setButtonStatus(btnConnect,false);
        etPassword.addTextChangedListener(watcher);
    }

    public void onClick(View view){
        switch (view.getId()){
            // The text is sent exactly as typed, with no trimming, and the screen closes.
            case R.id.btn_connect:
                Intent data=new Intent();
                data.putExtra("password",etPassword.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_password);
        initViews();
    }


    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s=editable.toString();
            boolean b=TextUtils.isEmpty(s);
            setButtonStatus(btnConnect,!b);
        }
    };

}
