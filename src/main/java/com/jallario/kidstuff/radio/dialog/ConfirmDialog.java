/*
 * Wraps an Android Dialog that shows a title, a message line and two buttons, all built once from
 * a layout when the object is constructed, and passes each button press to a callback supplied by
 * the caller before dismissing. Setters that return this change outside-touch cancellation and
 * hide a button when given empty text. The two show overloads fill in the title and message and
 * then display the dialog. Views are reused across show calls, so a visibility set by one call
 * carries into the next unless that overload resets it.
 */
package com.jallario.kidstuff.radio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.CommonUtils;

public class ConfirmDialog implements View.OnClickListener {


    /**
     * Created once in initView and reused for every show and dismiss.
     */
    private Dialog mDialog;
    private View view;
    private TextView info_text_view;
    private TextView title;
    private Button cancel;
    private Button ok;
    private String result;
    /**
     * Called from onClick on every button press, so it must be non-null before a button can be
     * tapped.
     */
    private OnDialogOnClick callBcak;
    private boolean isFull = false;

    /**
     * Each click runs exactly one of these two methods, and the dialog is dismissed afterwards.
     */
    public interface OnDialogOnClick {

        void OnDialogCancleClick();

        void OnDialogOKClick();
    }

    private Activity mActivity;


    /**
     * Views are inflated right away, so the activity must already be able to inflate layouts.
     */
    public ConfirmDialog(Activity activity, OnDialogOnClick callBcak) {
        this.callBcak = callBcak;
        this.mActivity = activity;
        initView();
    }


    /**
     * Both buttons route to onClick. Closing the dialog by touching outside it does not go through
     * onClick, so neither callback runs then; only a dismiss listener sees that case.
     */
    private void initView() {
        mDialog = new Dialog(mActivity, R.style.dialog_bg_transparent);
        view = LayoutInflater.from(mActivity).inflate(R.layout.custom_dialog_confirm, null);
        info_text_view = (TextView) view.findViewById(R.id.info_text);
        title = (TextView) view.findViewById(R.id.title);
        cancel = (Button) view.findViewById(R.id.cancel);
        ok = (Button) view.findViewById(R.id.ok);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        if (view != null) {
            mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(true);
        }
    }


    /**
     * Any id other than ok counts as cancel. Dismiss comes after the callback, so the callback
     * runs while the dialog is still showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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


    /**
     * Replaces the true set in initView.
     */
    public ConfirmDialog setCancelOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }


    /**
     * The text only decides visibility and is never set as the button label: null or "" hides the
     * button, and "No" shows it with the layout's own label.
     */
    public ConfirmDialog setNagtiveBtn(CharSequence sequence) {
        cancel.setVisibility(TextUtils.isEmpty(sequence) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The dialog dismisses itself after every click, so this listener fires after either callback
     * and also after an outside-touch close.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public ConfirmDialog setPostiveBtn(CharSequence sequence) {
        ok.setVisibility(TextUtils.isEmpty(sequence) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Always clears and hides the message. An empty title leaves the title's earlier text and
     * visibility as they were.
     */
    public void show(String title) {
        if (!CommonUtils.isEmpty(title)) {
            this.title.setText(title);
            this.title.setVisibility(View.VISIBLE);
        }
        info_text_view.setText("");
        info_text_view.setVisibility(View.GONE);
        mDialog.show();
    }


    /**
     * Both the title and the message are either set and shown or hidden, so nothing from an
     * earlier call stays on screen.
     */
    public void show(String title, String msg) {
        if (!CommonUtils.isEmpty(title)) {
            this.title.setText(title);
            this.title.setVisibility(View.VISIBLE);
        } else {
            this.title.setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(msg)) {
            info_text_view.setText(msg);
            info_text_view.setVisibility(View.VISIBLE);
        } else {
            info_text_view.setVisibility(View.GONE);
        }
        mDialog.show();
    }
}
