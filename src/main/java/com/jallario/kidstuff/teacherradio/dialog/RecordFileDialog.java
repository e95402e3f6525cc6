/*
 * Asks for a recording name in an editable dialog and passes the result to
 * OnCustomDialogListener.back. Cancel reports null and closes the dialog. Confirm reports the text
 * only when it is non-empty; otherwise it shows an error toast and leaves the dialog open for
 * correction.
 */
package com.jallario.kidstuff.teacherradio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.teacherradio.AlbumRecordActivity;
import com.jallario.kidstuff.util.CommonUtils;

/**
 * @see: 录音文件配置对话框
 */

public class RecordFileDialog {
    private Context mContext;
    private Dialog mDialog;
    private View view;
    private TextView cancelButton,okButton;
    private EditText textEdit;
    private OnCustomDialogListener customDialogListener;

    public interface OnCustomDialogListener {
        public void back(String test);
    }

    private View.OnClickListener buttonDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text is read on every click, including cancel, where it is discarded.
            String title = textEdit.getText().toString();
            int id = v.getId();
            if (id == R.id.recordDialogCancel) {
                customDialogListener.back(null);
                mDialog.cancel();
            } else {
                // This branch casts mContext to AlbumRecordActivity, so the dialog must be built
                // with that activity as its context, or an empty confirm throws
                // ClassCastException.
                if (CommonUtils.isEmpty(title)) {
                    ((AlbumRecordActivity)mContext).showErrorToast("请填写名称");
                }else {
                    customDialogListener.back(textEdit.getText().toString());
                    mDialog.dismiss();
                }
            }
        }
    };
    public RecordFileDialog(Context context,OnCustomDialogListener customDialogListener) {
        this.customDialogListener = customDialogListener;
        this.mContext = context;
        initView();
    }

    private void initView() {
        mDialog = new Dialog(mContext, R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mContext).inflate(R.layout.record_file_config_dialog, null);
        this.textEdit = (EditText) view.findViewById(R.id.recordDialogText);
        this.cancelButton = (TextView) view.findViewById(R.id.recordDialogCancel);
        this.okButton = (TextView) view.findViewById(R.id.recordDialogCertain);

        this.cancelButton.setOnClickListener(this.buttonDialogListener);
        this.okButton.setOnClickListener(this.buttonDialogListener);
        if (this.view != null) {
            this.mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            this.mDialog.setContentView(this.view);
            this.mDialog.setCancelable(true);
            // A back press or an outside touch cancels without calling back, so the listener gets
            // nothing in that case, not even null.
            this.mDialog.setCanceledOnTouchOutside(true);
        }
    }
    /**
     * Prefills the field with the given text, so confirming without edits returns it as the name.
     */
    public void show(String title) {
        textEdit.setText(title);
        mDialog.show();
    }
}
