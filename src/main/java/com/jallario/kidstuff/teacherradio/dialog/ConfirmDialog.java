/*
 * Wraps a reusable confirmation dialog whose title, optional message and one or two buttons are
 * set on each show call; it reports the choice through OnDialogOnClick. The view is built once in
 * the constructor, so later show calls only adjust the existing widgets. restoreButtons undoes
 * what showSingleConfrim hides or relabels.
 */
package com.jallario.kidstuff.teacherradio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CommonUtils;

/**
 * @see: 通用对话框
 */

public class ConfirmDialog implements View.OnClickListener{
    private Activity mActivity;
    private Dialog mDialog;
    private View view;
    private OnDialogOnClick callBcak;
    private String result;
    private boolean isFull = false;
    private TextView info_text_view,title;
    private CharSequence okLabel;

    public ConfirmDialog(Activity acty, OnDialogOnClick callBcak) {
    this.callBcak = callBcak;
    this.mActivity = acty;
    initView();
    }

    private void initView() {
        mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mActivity).inflate(R.layout.custom_dialog_confirm, null);
        info_text_view = (TextView) view.findViewById(R.id.info_text);
        title = (TextView) view.findViewById(R.id.title);

        Button cancel = (Button) view.findViewById(R.id.cancel);
        Button ok = (Button) view.findViewById(R.id.ok);
        // Saves the layout's ok text so restoreButtons can put it back after showSingleConfrim
        // overwrites it.
        okLabel = ok.getText();
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        if (view != null) {
            mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            // Closing the dialog by touching outside it goes through neither callback, since only
            // button clicks reach onClick.
            mDialog.setCanceledOnTouchOutside(true);
        }

    }

    /**
     * Cancel and any unexpected id both report cancel; in every case the dialog is dismissed after
     * the callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                callBcak.OnDialogCancleClick();
                break;
            case R.id.ok:
                callBcak.OnDialogOKClick();
                break;
            default:
                callBcak.OnDialogCancleClick();
                break;
        }
        mDialog.dismiss();
    }
    public interface OnDialogOnClick {
        public void OnDialogOKClick();
        public void OnDialogCancleClick();
    }

    /**
     * info to show
     * @param infoText
     */
    public void show(String title,String infoText) {
    if (!CommonUtils.isEmpty(title)) {
        this.title.setText(title);
    }
    // An empty message leaves the previous message text and visibility in place, so a message from
    // an earlier call can reappear.
    if (!CommonUtils.isEmpty(infoText)) {
        info_text_view.setText(infoText);
        info_text_view.setVisibility(View.VISIBLE);
    }
    restoreButtons();

    mDialog.show();
    }
    /**
     * Unlike the two-argument show, this always clears and hides the message.
     */
    public void show(String title) {
        if (!CommonUtils.isEmpty(title)) {
            this.title.setText(title);
        }
        info_text_view.setText("");
        info_text_view.setVisibility(View.GONE);
        restoreButtons();

        mDialog.show();
    }

    /**
     * The single button still reports through OnDialogOKClick. An empty title likewise keeps the
     * previous one.
     */
    public void showSingleConfrim(String title,String infoText,String okTxt) {
    if (!CommonUtils.isEmpty(title)) {
        this.title.setText(title);
    }
    if (!CommonUtils.isEmpty(infoText)) {
        info_text_view.setText(infoText);
        info_text_view.setVisibility(View.VISIBLE);
    }
    // The other show calls restore the cancel button and the ok label.
    view.findViewById(R.id.cancel).setVisibility(View.GONE);
        Button ok_button=  (Button) view.findViewById(R.id.ok);
    ok_button.setText(okTxt);
    mDialog.show();
    }

    private void restoreButtons() {
        view.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(R.id.ok)).setText(okLabel);
    }
}
