/*
 * Wraps a plain Dialog that shows an SSID and a password field. The constructor builds the dialog
 * once, and each show call sets the SSID and displays the same dialog again. Either button passes
 * the SSID back to the listener, with the typed password on OK and null on cancel, and then closes
 * the dialog.
 */
package com.jallario.kidstuff.hardware.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class WifiPswDialog {

    private OnCustomDialogListener customDialogListener;

    private EditText pswEdit;
    private TextView ssidEdit;
    private TextView cancelButton, okButton;
    private Context mContext;
    /**
     * Built once and reused, so the password field keeps the text typed on the previous show.
     */
    private Dialog mDialog;
    private View view;

    public WifiPswDialog(Context context, OnCustomDialogListener onCustomDialogListener){
        customDialogListener = onCustomDialogListener;
        mContext = context;
        initView();
    }

    private void initView(){
        // Field initializers run before the constructor body, so buttonDialogListener is already
        // set when initView attaches it here.
        mDialog = new Dialog(mContext,R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mContext).inflate(R.layout.wifi_config_dialog, null);
        pswEdit = (EditText) view.findViewById(R.id.wifiDialogPsw);
        ssidEdit = (TextView) view.findViewById(R.id.wifiDialogSsid);
        cancelButton = (TextView) view.findViewById(R.id.wifiDialogCancel);
        okButton = (TextView) view.findViewById(R.id.wifiDialogCertain);
        //设置监听
        cancelButton.setOnClickListener(buttonDialogListener);
        okButton.setOnClickListener(buttonDialogListener);
        if (view != null) {
            mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            mDialog.setContentView(view);
            // The dialog can also close by the back key or an outside touch; neither goes through
            // the button listener, so back is not called then.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }
    }

    public void show(String ssid){
        ssidEdit.setText(ssid);
        mDialog.show();
    }

    /**
     * One listener serves both buttons: the cancel id sends a null password, and any other view id
     * is treated as OK.
     */
    private View.OnClickListener buttonDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.wifiDialogCancel){
                customDialogListener.back(ssidEdit.getText().toString(), null);
                mDialog.cancel();
            }else{
                customDialogListener.back(ssidEdit.getText().toString(), pswEdit.getText().toString());
                mDialog.dismiss();
            }
        }
    };

    public interface OnCustomDialogListener{
        void back(String ssid, String psw);
    }
}
