/*
 * Collects a new password on one screen. A text watcher enables the next button only while the
 * input matches the password pattern, an eye toggle switches between masked and plain text, and
 * the next button hands the text to resetPassword.
 */
package com.jallario.kidstuff.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseToolbarActivity;
import com.jallario.kidstuff.util.ToastUtils;
import com.structureandroid.pc.validator.Regex;

public class ResetPasswdActivity extends BaseToolbarActivity implements View.OnClickListener {
    
    private EditText mRestEditText;
    private Button mNextButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_paswwd);
        inflateViewAndBackToolbar();
        initToolBar(null, -1, -1);
        mToolbar.setBackground(null);
        super.onCreate(savedInstanceState);
        mRestEditText = (EditText) findViewById(R.id.restPwdEdit);
        mNextButton = (Button) findViewById(R.id.nextBtn);
        
        findViewById(R.id.showOrHidePasswd).setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        
        mRestEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Requires 6 to 12 letters or digits containing both kinds: abc123 passes, while
                // 123456, abcdef and any input with another character fail.
                boolean isOk = Regex.Regular(s.toString(), "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$");
                mNextButton.setEnabled(isOk);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showOrHidePasswd:
                // The selected state records visibility: selected shows plain text and unselected
                // masks it. The selection is reset to the end after each change so the cursor
                // stays after the last character.
                v.setSelected(!v.isSelected());
                if (!v.isSelected()) {
                    mRestEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Selection.setSelection(mRestEditText.getText(), mRestEditText.getText().length());
                } else {
                    mRestEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Selection.setSelection(mRestEditText.getText(), mRestEditText.getText().length());
                }
                break;
            case R.id.nextBtn:
                resetPassword(mRestEditText.getText().toString());
                break;
        }
    }
    
    private void resetPassword(String text) {
    }
    
    /**
     * Reposts itself to the UI thread when called from another thread, then shows the custom short
     * toast.
     */
    @Override
    public void showToast(final String text) {
        if (!isUIThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
            return;
        }
        ToastUtils.showToastCustom(this, text, Toast.LENGTH_SHORT, 0);
    }
}
