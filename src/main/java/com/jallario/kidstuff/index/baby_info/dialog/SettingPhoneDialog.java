/*
 * Shows a centered, cancelable dialog with one text field as soon as the object is built, and
 * hands a phone number back through the listener. The constructor stores the context and listener
 * before calling show, because the click handlers read both fields later. On OK the raw text must
 * match the pattern below. A failing input leaves the dialog open and shows an error toast. A
 * passing input dismisses the dialog and sends the trimmed text as the listener's first argument,
 * with null for the other two.
 */
package com.jallario.kidstuff.index.baby_info.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.OnResultLintener;
import com.structureandroid.pc.validator.Regex;

public class SettingPhoneDialog {

    private Context mContext;
    private OnResultLintener mOnResultLintener;

    /**
     * Callers only need to construct this; the dialog appears at once. The context must be a
     * BaseActivity, because a rejected input casts it to show the toast.
     */
    public SettingPhoneDialog(Context mContext, OnResultLintener mOnResultLintener) {
        this.mContext = mContext;
        this.mOnResultLintener = mOnResultLintener;
        show();
    }

    private void show() {
        // Declared final so both anonymous click listeners can capture it and dismiss it.
        final Dialog mDialog = new Dialog(mContext, R.style.dialog_bg_transparent);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_text_dalog, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        final EditText ed_text = (EditText) view.findViewById(R.id.ed_text);
        TextView okView = (TextView) view.findViewById(R.id.ok);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        titleView.setText("设置电话号码");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern accepts "1", any digit, then nine digits, 11 in all. So
                // "13800000000" passes, while "1380000000" (10 digits) and "23800000000" fail and
                // return early.
                if (!Regex.Regular(ed_text.getText().toString(), "^(1[0-9])\\d{9}$")) {
                    ((BaseActivity) mContext).showErrorToast("请输正确的电话号码");
                    return;
                }
                mDialog.dismiss();
                mOnResultLintener.result(ed_text.getText().toString().trim(), null, null);
            }
        });
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.setContentView(view);
        // Back and tapping outside close the dialog the same way cancel does, without calling the
        // listener.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }
}
