/*
 * The dialog is built and shown inside the constructor, so callers keep no handle to it. One
 * listener serves both buttons and reports yes only for the R.id.ok view.
 */
package com.jallario.kidstuff.index.baby_info.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;

/**
 * 确认对话框
 * A question with a yes and a no button, shown as soon as it is constructed. Either button closes
 * it and tells the callback which one was chosen. A null message leaves only the title.
 */
public class YesOrNoDialong {

    public interface YesOrNo {
        void yes_no(boolean yesOrNo);
    }

    public YesOrNoDialong(Context context, String title, String msg, YesOrNo callBack) {
        // Uses "确定" and "取消" as the button labels.
        this(context, title, msg, "确定", "取消", callBack);
    }

    public YesOrNoDialong(Context context, String title, String msg, String yes, String no, final YesOrNo callBack) {
        final Dialog mDialog = new Dialog(context, R.style.dialog_bg_transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes_or_no, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView content = (TextView) view.findViewById(R.id.content);
        if (msg == null) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(msg);
        }
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        ok.setText(yes);
        cancel.setText(no);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, and the callback may be null.
                mDialog.dismiss();
                if (callBack != null) {
                    callBack.yes_no(v.getId() == R.id.ok);
                }
            }
        };
        ok.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        mDialog.setContentView(view);
        // Closing with the back key goes through no listener, so the callback is not called in
        // that case.
        mDialog.setCancelable(true);
        mDialog.show();
    }
}
