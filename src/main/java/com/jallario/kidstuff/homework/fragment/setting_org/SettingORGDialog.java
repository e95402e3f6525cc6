/*
 * Builds and shows a centred dialog with a transparent background style, a window animation and
 * the item_baby_info_list_item layout as its content; the user can dismiss it with the back key or
 * by touching outside it.
 */
package com.jallario.kidstuff.homework.fragment.setting_org;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.jallario.kidstuff.R;

public class SettingORGDialog {
    private Activity mActivity;

    private void firstDialog() {
        final Dialog mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_baby_info_list_item, null, false);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }
}
