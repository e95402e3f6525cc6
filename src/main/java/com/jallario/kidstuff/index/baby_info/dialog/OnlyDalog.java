package com.jallario.kidstuff.index.baby_info.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.OnResultLintener;

/**
 * 单一提示框
 * A one-message notice, shown as soon as it is constructed. With only a title, the title is the
 * message; with a content too, the title sits above it. The button closes it and then tells the
 * callback, when there is one.
 */
public class OnlyDalog {

    private Context mContext;
    private String title;
    private String content;
    private OnResultLintener callBack;

    public OnlyDalog(Context mContext, String title, String content, OnResultLintener callBack) {
        this.mContext = mContext;
        this.title = title;
        this.content = content;
        this.callBack = callBack;
        show();
    }

    private void show() {
        final Dialog mDialog = new Dialog(mContext, R.style.dialog_bg_transparent);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_only_notifiction, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        if (content != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            contentView.setText(content);
        } else {
            contentView.setText(title);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (callBack != null) {
                    callBack.result(title, content, null);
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
}
