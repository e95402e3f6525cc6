/*
 * Asks for an 11-digit number starting with 1 in a dialog with a required title, optional
 * prefilled text and optional button captions. The factories put the texts in the arguments
 * bundle, onCreateView finds the views, and onViewCreated fills them and wires the buttons. Cancel
 * only dismisses and calls nothing. Confirm checks the trimmed input, keeps the dialog open when
 * the input is rejected, and on success dismisses and then passes the text to the listener.
 */
package com.jallario.kidstuff.hardware.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.util.ToastUtils;
import com.structureandroid.pc.validator.Regex;

public class InputDialogFragment extends DialogFragment {
    public static final String KEY_PARAM_TITLE = "KEY_PARAM_TITLE";
    public static final String KEY_PARAM_CONTEXT = "KEY_PARAM_CONTEXT";
    public static final String KEY_PARAM_CANCEL_BTN_TEXT = "KEY_PARAM_CANCEL_BTN_TEXT";
    public static final String KEY_PARAM_CONFIRM_BTN_TEXT = "KEY_PARAM_CONFIRM_BTN_TEXT";
    private TextView tv_title;
    private EditText et_context;
    private TextView tv_action_cancel;
    private TextView tv_action_confirm;
    /**
     * Held in a field rather than in the arguments, so a fragment created by the no-argument
     * constructor starts with no listener.
     */
    private OnConfirmListener listener;

    public InputDialogFragment() {
    }

    public static InputDialogFragment newInstance(String title, OnConfirmListener listener) {
        InputDialogFragment dialog = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM_TITLE, title);
        dialog.setArguments(args);
        dialog.setOnConfirmListener(listener);
        return dialog;
    }

    /**
     * Here the context argument is prefill text for the input field, not an Android Context.
     */
    public static InputDialogFragment newInstance(String title, String context, String cancelBtnText, String confirmBtnText, OnConfirmListener listener) {
        InputDialogFragment dialog = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM_TITLE, title);
        args.putString(KEY_PARAM_CONTEXT, context);
        args.putString(KEY_PARAM_CANCEL_BTN_TEXT, cancelBtnText);
        args.putString(KEY_PARAM_CONFIRM_BTN_TEXT, confirmBtnText);
        dialog.setArguments(args);
        dialog.setOnConfirmListener(listener);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(0, R.style.dialog_style_corner_10dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_input_confirm_cancle_dialog, container);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_context = (EditText) view.findViewById(R.id.et_context);
        tv_action_cancel = (TextView) view.findViewById(R.id.tv_action_cancel);
        tv_action_confirm = (TextView) view.findViewById(R.id.tv_action_confirm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Title is required; a null or empty one throws. The other texts are applied only when
        // non-empty, so null or "" keeps the layout defaults.
        String title = args.getString(KEY_PARAM_TITLE);
        if (TextUtils.isEmpty(title)) {
            throw new RuntimeException("title can not be empty!!!");
        }
        String context = args.getString(KEY_PARAM_CONTEXT);
        if (!TextUtils.isEmpty(context)) et_context.setText(context);
        String cancelBtnText = args.getString(KEY_PARAM_CANCEL_BTN_TEXT);
        if (!TextUtils.isEmpty(cancelBtnText)) tv_action_cancel.setText(cancelBtnText);
        String confirmBtnText = args.getString(KEY_PARAM_CONFIRM_BTN_TEXT);
        if (!TextUtils.isEmpty(confirmBtnText)) tv_action_confirm.setText(confirmBtnText);
        tv_title.setText(title);
        // Cancel gives the listener no callback, so a caller waiting for a result hears nothing on
        // cancel.
        tv_action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_action_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String context = et_context.getText().toString().trim();
                // Blank input is ignored silently: no toast, and the dialog stays open.
                if (TextUtils.isEmpty(context)) {
                    return;
                }
                // The pattern takes exactly 11 digits with a leading 1: "13812345678" passes,
                // while "2381234567" (wrong first digit, 10 digits) shows the toast and keeps the
                // dialog open.
                if (!Regex.Regular(context, "^(1[0-9])\\d{9}$")){
                    ToastUtils.showToast(App.getContext(), "请输正确的电话号码", Toast.LENGTH_SHORT);
                    return;
                }
                dismiss();
                // The text is read and trimmed again after dismiss, giving the same value that was
                // just validated.
                if (listener != null) listener.onConfirm(et_context.getText().toString().trim());
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String context);
    }
}
