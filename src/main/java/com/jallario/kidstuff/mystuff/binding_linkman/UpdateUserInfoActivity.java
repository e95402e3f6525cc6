/*
 * Shows a bound contact's relation and phone number taken from the launching intent's extras, lets
 * the user type a new phone number in an input dialog, and returns the current phone and relation
 * to the caller as the activity result. onCreate sets the layout before initView, because initView
 * looks up the views and fills mUserId, mRelation and mPhone from the extras. The dialog callback
 * later overwrites mPhone, and goBack packs whatever mPhone and mRelation hold at that moment into
 * the result intent.
 */
package com.jallario.kidstuff.mystuff.binding_linkman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.hardware.dialog.InputDialogFragment;

public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys name the extras in both directions: the caller sends them in, and it reads the
     * phone and relation back under the same keys from the result.
     */
    public static final String EXTRAS_KEY_USER_PHONE="EXTRAS_KEY_USER_PHONE";
    public static final String EXTRAS_KEY_USER_ID="EXTRAS_KEY_USER_ID";
    public static final String EXTRAS_KEY_USER_RELATION="EXTRAS_KEY_USER_RELATION";
    private String mUserId;
    private ImageButton imb_back;
    private String mPhone,mRelation;
    private TextView tv_phone,tv_name;
    /**
     * Returns RESULT_OK with only the phone and relation; the user id is read on entry but not
     * sent back. setResult runs before finish so that the caller receives these values in
     * onActivityResult.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra(EXTRAS_KEY_USER_PHONE,mPhone);
        intent.putExtra(EXTRAS_KEY_USER_RELATION,mRelation);
        setResult(RESULT_OK,intent);
        finish();
    }


    private void initView() {
        imb_back = (ImageButton) findViewById(R.id.imb_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone =(TextView) findViewById(R.id.tv_phone);

       // Each extra is read only when its key is present. A missing key leaves the field null, and
       // the matching TextView keeps the text from its layout.
       Bundle bundle=getIntent().getExtras();
        if (bundle.containsKey(EXTRAS_KEY_USER_ID)){
            mUserId=bundle.getString(EXTRAS_KEY_USER_ID);
        }
        if (bundle.containsKey(EXTRAS_KEY_USER_RELATION)){
            mRelation=bundle.getString(EXTRAS_KEY_USER_RELATION);
            tv_name.setText(mRelation);
        }
        if (bundle.containsKey(EXTRAS_KEY_USER_PHONE)){
            mPhone=bundle.getString(EXTRAS_KEY_USER_PHONE);
            tv_phone.setText(mPhone);
        }

        tv_name.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        imb_back.setOnClickListener(this);
    }

    @Override
    public String getMyTitle() {
        return "修改信息";
    }

    @Override
    public void onClick(View v) {
        // Only the phone field opens the input dialog. The back button returns the result through goBack.
        switch (v.getId()){
            case R.id.tv_name:
                break;
            case R.id.tv_phone:
                showInputDialog();
                break;
            case R.id.imb_back:
                goBack();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_user_info);
        initView();

    }
    private void showInputDialog() {

        // The confirm callback only stores the entered text in mPhone. That text reaches the
        // caller when the back button runs goBack.
        InputDialogFragment fragment = InputDialogFragment.newInstance("输入新手机号", new InputDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(String phone) {
                mPhone = phone;
            }
        });
        fragment.show(getSupportFragmentManager(), InputDialogFragment.class.getSimpleName());
    }
}
