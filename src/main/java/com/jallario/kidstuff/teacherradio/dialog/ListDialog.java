/*
 * Builds a list picker anchored to the bottom of the screen and shows it at once from the
 * constructor, so creating an instance displays it and there is no separate show step. Item labels
 * fill the list through RelationListAdapter. Tapping row n returns the value at index n of the
 * values array through OnDialogOKClick and closes the dialog. The cancel control reports
 * OnDialogCancleClick.
 */
package com.jallario.kidstuff.teacherradio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.index.baby_info.dialog.RelationListAdapter;

/**
 * @see: 通用上弹列表选择
 */

public class ListDialog implements View.OnClickListener{
    private Activity mActivity;
    private String title;
    private String subTitle;
    private Dialog mDialog;
    private View view;
    private OnDialogOnClick callBcak;
    private String result;
    private boolean isFull = false;
    /**
     * The two arrays run in parallel: a tap at position p reads ItmeValue[p], so values must be at
     * least as long as the labels, or the tap throws ArrayIndexOutOfBoundsException.
     */
    String[] ItemText = new String[0];
    String[] ItmeValue = new String[0];

    public ListDialog(Activity acty, String title, String[] DataText, String[] values, OnDialogOnClick callBcak) {
    this.callBcak = callBcak;
    this.mActivity = acty;
    this.ItemText = DataText;
    this.ItmeValue = values;
    this.title = title;
    initView();
    }

    private void initView() {

        itemChoose();
        if (view != null) {
            mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            mDialog.setContentView(view);
            // A back press or an outside touch closes the dialog without calling either callback,
            // since only onClick and the item listener report.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }
        if (isFull) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            layoutParams.width = display.getWidth();
            mDialog.getWindow().setAttributes(layoutParams);
        }
    }
    private void itemChoose() {
        mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_mudlix_choose, null);

        ListView listView = (ListView) view.findViewById(R.id.ll_center_container);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        // A null or empty title hides the title view instead of showing blank text.
        if (title != null&&!title.equalsIgnoreCase("")) {
            tvTitle.setText(title);
        }else {
            tvTitle.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(this);
            final RelationListAdapter adapter = new RelationListAdapter(mActivity, ItemText);
            listView.setAdapter(adapter);
            /**
             * 监听事件
             */
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The highlight is updated and the callback runs before dismiss, so the
                    // callback sees the dialog still open.
                    adapter.setSelectItem(position);
                    adapter.notifyDataSetChanged();
                    result = ItmeValue[position];
                    callBcak.OnDialogOKClick(result);
                    mDialog.dismiss();
                }
            });
            // Applied to the window of the dialog just created, so it sits at the bottom edge of
            // the screen.
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Both branches do the same thing, so any clicked view wired to this listener reports
        // cancel and closes the dialog.
        switch (v.getId()) {
            case R.id.cancel:
                callBcak.OnDialogCancleClick();
                mDialog.dismiss();
                break;

            default:
                callBcak.OnDialogCancleClick();
                mDialog.dismiss();
                break;
        }


    }
    public interface OnDialogOnClick {
        public void OnDialogOKClick(String value);
        public void OnDialogCancleClick();
    }
}
