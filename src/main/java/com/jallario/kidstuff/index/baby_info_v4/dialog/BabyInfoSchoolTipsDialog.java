/*
 * Shows a centred tip dialog with cancel and ok buttons, and on ok tells the caller through a
 * result listener. Create it with a context, call setResultLintener, then call init, which builds,
 * wires and shows the dialog in one step. The listener must be set before the user taps ok,
 * because the ok handler calls it without a null check.
 */
package com.jallario.kidstuff.index.baby_info_v4.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.OnResultLintener;

public class BabyInfoSchoolTipsDialog {
    private Context mContext;
    private OnResultLintener mResultLintener;

    public BabyInfoSchoolTipsDialog(Context context) {

        mContext = context;

    }

    public void init() {

        // A new Dialog is built on every init call, so calling init twice stacks two dialogs.
        final Dialog mDialog = new Dialog(mContext, R.style.dialog_bg_transparent);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_baby_info_school_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // All three arguments are null, so the callback only signals that ok was pressed.
                mResultLintener.result(null, null, null);
            }
        });
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.setContentView(view);
        // Back and outside touches close the dialog without calling the listener, the same as
        // cancel.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public void setResultLintener(OnResultLintener mResultLintener) {
        this.mResultLintener = mResultLintener;
    }

}
