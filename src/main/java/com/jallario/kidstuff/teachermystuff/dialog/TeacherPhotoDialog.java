/*
 * Shows a bottom-anchored choice dialog as soon as it is constructed and reports the pick through
 * one callback. The constructor inflates the layout, makes this object the click listener of all
 * three items and displays the dialog. The caller then registers an OnDialogOnClick with
 * setResultOnListener, and onClick dismisses the dialog before passing the result string on.
 */
package com.jallario.kidstuff.teachermystuff.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class TeacherPhotoDialog implements View.OnClickListener {
    private Context mContext;
    private static final int REQUEST_IMAGE = 0;
    private static final int REQUEST_PHOTOGRAPH = 1;

    private static final String IMAGE = "1";

    /**
     * Must be set through setResultOnListener before the user taps item_1 or item_2, because
     * onClick calls it without a null check.
     */
    private OnDialogOnClick callBcak;
    Dialog mDialog;
    private String result;

    private String mImageFileName;

    public interface OnDialogOnClick {
        public void OnDialogClick(String code);
    }

    public TeacherPhotoDialog(Context context) {
        mContext = context;
        show();
    }

    private void show() {
        mDialog = new Dialog(mContext, R.style.dialog_bg_transparent);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_baby_setting_info_gander, null);
        TextView tv_item1 = (TextView) mView.findViewById(R.id.item_1);
        TextView tv_item2 = (TextView) mView.findViewById(R.id.item_2);
        TextView tv_cancel = (TextView) mView.findViewById(R.id.cancel);

        // Only item_1 and cancel are relabelled here; item_2 keeps whatever text the layout gives
        // it.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_item1.setText("相册");
        tv_cancel.setText("取消");

        if (mView != null) {
            mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            mDialog.setContentView(mView);
            // Back presses and touches outside the window close the dialog without going through
            // onClick, so the callback does not run in those cases.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog. Cancel returns without the callback; any other click
        // reports result, which is only ever set to IMAGE here, so it carries either IMAGE or
        // null.
        switch (v.getId()) {
            case R.id.item_1:
                result = IMAGE;
                mDialog.dismiss();
                break;
            case R.id.cancel:
                mDialog.dismiss();
                return;
            default:
                mDialog.dismiss();
        }
        callBcak.OnDialogClick(result);
    }

    public void setResultOnListener(OnDialogOnClick callBcak) {
        this.callBcak = callBcak;
    }
}
