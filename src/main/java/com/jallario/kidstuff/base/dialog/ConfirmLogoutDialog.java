/*
 * Shows a confirmation dialog with a title, an optional message and an OK button, and reports the
 * tap to a callback supplied by the caller. The constructor builds the dialog and inflates its
 * layout once. show then fills in the text and displays it, and may be called again on the same
 * instance. A tap on OK first dismisses the dialog and then passes "OK", together with the
 * activity, to the callback.
 */
package com.jallario.kidstuff.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CommonUtils;

public class ConfirmLogoutDialog implements View.OnClickListener{

    private  boolean isFull =false;
    private Dialog mDialog;
    private View view;
    private Activity mActivity;
    private OnDialogOnClick callBcak;
    private String result;

    private TextView info_text_view;
    private TextView title;


    /**
     * Receives the hosting activity as the context, plus "OK" when the OK button was tapped or
     * null for any other view routed to onClick.
     */
    public interface OnDialogOnClick {
        void OnDialogClick(Context context, String results);
    }

    public ConfirmLogoutDialog(Activity activity, OnDialogOnClick callBcak) {
        this.callBcak=callBcak;
        mActivity=activity;
        initView();
    }

    private void initView(){
        mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_logout_confirm, null);
        info_text_view = (TextView) view.findViewById(R.id.info_text);
        title=(TextView)view.findViewById(R.id.title);
        ((TextView)view.findViewById(R.id.ok)).setOnClickListener(this);

        if (view != null) {

            Window window = mDialog.getWindow();
            // 设置显示动画
            window.setWindowAnimations(R.style.dialogWindowAnim);
            mDialog.setContentView(view);
            // Neither the back key nor a tap outside closes the dialog, so the user can leave it
            // only through OK, and OK always reaches the callback.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                result = "OK";
                break;
            default:
                result = null;
        }
        // The dialog is dismissed before the callback runs, so a callback that shows this dialog
        // again, or finishes the activity, finds it already closed.
        mDialog.dismiss();
        callBcak.OnDialogClick(mActivity, result);
    }

    /**
     * 显示对话框
     */
    public void show(String titleStr,String msgStr) {

        // An empty title keeps the title from the layout or from an earlier call. The message view
        // is made visible only for a non-empty message, and once shown it keeps its earlier text
        // when a later call passes an empty message.
        if (!CommonUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        if (!CommonUtils.isEmpty(msgStr)) {
            info_text_view.setText(msgStr);
            info_text_view.setVisibility(View.VISIBLE);
        }
        mDialog.show();
    }

}
