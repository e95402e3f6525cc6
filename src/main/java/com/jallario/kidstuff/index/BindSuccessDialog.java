/*
 * A bind-success dialog whose confirm and cancel buttons report to optional listeners. The
 * constructor stores the device name before init builds the view, so the message can include it.
 * Cancel dismisses the dialog and then reports CANCEL_NEXT. Confirm reports CONFIRM_NEXT and
 * leaves the dialog open.
 */
package com.jallario.kidstuff.index;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class BindSuccessDialog extends Dialog implements View.OnClickListener {

    private String mDeviceName;
    private OnButtonClickListener confirmClickListener;
    private OnButtonClickListener cancelClickListener;

    public BindSuccessDialog(Context context, String deviceName) {
        super(context);
        mDeviceName = deviceName;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_bind_success);
        TextView messageView = (TextView) findViewById(R.id.bindSuccessContent);
        // With a null name, the message keeps whatever text the layout gives it.
        if (mDeviceName != null) {
            messageView.setText(getContext()
                    .getString(R.string.bind_device_success_content, mDeviceName));
        }
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                if (confirmClickListener != null) {
                    confirmClickListener.onButtonClick(OnButtonClickListener.CONFIRM_NEXT);
                }
                break;
            case R.id.cancelBtn:
                dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onButtonClick(OnButtonClickListener.CANCEL_NEXT);
                }
                break;
        }
    }
    //监听器
    public BindSuccessDialog setOnButtonClickListener(
            OnButtonClickListener confirmClickListener,
            OnButtonClickListener cancelClickListener
    ) {
        // Either listener may be null. Then cancel still dismisses the dialog, and confirm does
        // nothing.
        this.confirmClickListener = confirmClickListener;
        this.cancelClickListener = cancelClickListener;

        // Returns this so the call can be chained after construction.
        return this;
    }

    //监听回调
    public interface OnButtonClickListener {
        int CONFIRM_NEXT = 1;
        int CANCEL_NEXT = 2;

        void onButtonClick(int action);
    }
}
