/*
 * Builds a confirmation dialog that cannot be cancelled and whose only exit is the ok view. A
 * click dismisses the dialog, then passes the creating activity and "OK" to the callback. The
 * dialog is built once in the constructor, so show can be called again on the same instance with
 * new text.
 */
package com.jallario.kidstuff.teacherbase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CommonUtils;

public class ConfirmLogoutDialog implements View.OnClickListener {
    private Dialog mDialog;
    private String result;
    private OnDialogOnClick callBcak;
    private Activity mActivity;
    private View view;
    private boolean isFull = false;
    private TextView info_text_view;
    private TextView title;

    public ConfirmLogoutDialog(Activity activity, OnDialogOnClick callBcak) {
        this.callBcak = callBcak;
        mActivity = activity;
        initView();
    }

    private void initView() {

        mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);

        view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_logout_confirm, null);
        info_text_view = (TextView) view.findViewById(R.id.info_text);
        title = (TextView) view.findViewById(R.id.title);

        ((TextView) view.findViewById(R.id.ok)).setOnClickListener(this);
        if (view != null) {
            mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            mDialog.setContentView(view);
            // Neither back nor a touch outside closes the dialog, leaving the ok click as the way
            // out.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }


    public Dialog getDialog() {
        return mDialog;
    }


    @Override
    public void onClick(View v) {
        // Only the ok view is registered with this listener, so result is "OK" on every click it
        // receives. The null branch would only apply to another view wired to this listener.
        switch (v.getId()) {
            case R.id.ok:
                result = "OK";
                break;
            default:
                result = null;
                break;
        }
        mDialog.dismiss();

        callBcak.OnDialogClick(mActivity, result);

    }

    /**
     * An empty title or info keeps the layout's own text. The info view is made visible only when
     * info is given, and it stays visible on later calls.
     */
    public void show(String mtitle, String mInfo) {
        if (!CommonUtils.isEmpty(mtitle)) {
            title.setText(mtitle);
        }
        if (!CommonUtils.isEmpty(mInfo)) {
            info_text_view.setText(mInfo);
            info_text_view.setVisibility(View.VISIBLE);
        }
        mDialog.show();
    }


    public interface OnDialogOnClick {
        void OnDialogClick(Context context, String result);
    }

}
