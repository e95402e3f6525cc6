/*
 * Dialog for typing a custom relation name, returned through a result listener. The caller sets
 * the listener, then calls init, which builds, wires and shows the dialog. Tapping ok always
 * closes it; the trimmed text goes to the listener only if it is not empty.
 */
package com.jallario.kidstuff.index.baby_info_v4.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.util.ToastUtils;

/*******************************************************************************
 * desc: 家人设置自定义亲属关系界面
 * <p/>
 ******************************************************************************/

public class RelationUserDefindDalog {
    private Context mContext;
    private OnResultLintener mResultLintener;

    public RelationUserDefindDalog(Context context) {

        mContext = context;

    }

    public void init() {

        // A new Dialog is built each time init runs.
        final Dialog mDialog = new Dialog(mContext, R.style.dialog_bg_transparent);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_relation_user_defind_dialog, null);
        final EditText ed_name = (EditText) view.findViewById(R.id.ed_name);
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
                // Dismissing comes first, so empty input also closes the dialog and the user has
                // to open it again.
                mDialog.dismiss();
                // Both checks test the same trimmed text, so whitespace-only input counts as empty
                // and shows a toast instead of a callback.
                if (ed_name.getText().toString().trim().equals("") && TextUtils.isEmpty(ed_name.getText().toString().trim())) {
                    ToastUtils.showToastCustom(mContext, "你还没有填写内容", 0);

                } else {
                    // The listener gets the trimmed name and null for the other two arguments, and
                    // it must be set before this runs.
                    mResultLintener.result(ed_name.getText().toString().trim(), null, null);
                }

            }
        });
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public void setResultLintener(OnResultLintener mResultLintener) {
        this.mResultLintener = mResultLintener;
    }

}
