/*
 * Shows a confirm or cancel dialog with a required title, optional body text and optional button
 * captions. A newInstance factory stores the texts in the arguments bundle and sets the listener.
 * onCreateView inflates and finds the views, and onViewCreated fills them and wires the buttons.
 * Either button dismisses first and then reports true or false to the listener.
 */
package com.jallario.kidstuff.hardware.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jallario.kidstuff.R;

public class TitleAndContextDialogFragment extends DialogFragment {
    public static final String KEY_PARAM_TITLE = "KEY_PARAM_TITLE";
    public static final String KEY_PARAM_CONTEXT = "KEY_PARAM_CONTEXT";
    public static final String KEY_PARAM_CANCEL_BTN_TEXT = "KEY_PARAM_CANCEL_BTN_TEXT";
    public static final String KEY_PARAM_CONFIRM_BTN_TEXT = "KEY_PARAM_CONFIRM_BTN_TEXT";
    private TextView tv_title;
    private TextView tv_context;
    private TextView tv_action_cancel;
    private TextView tv_action_confirm;
    /**
     * Not saved in the arguments, so a fragment built by the no-argument constructor has no
     * listener until setConfirmListener is called.
     */
    private ConfirmListener listener;

    public TitleAndContextDialogFragment() {
    }

    /**
     * The context parameter is the body text shown under the title, not an Android Context.
     */
    public static TitleAndContextDialogFragment newInstance(String title, String context,ConfirmListener listener) {
        TitleAndContextDialogFragment dialog = new TitleAndContextDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM_TITLE, title);
        args.putString(KEY_PARAM_CONTEXT, context);
        dialog.setArguments(args);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    public static TitleAndContextDialogFragment newInstance(String title, String context, String cancelBtnText, String confirmBtnText, ConfirmListener listener) {
        TitleAndContextDialogFragment dialog = new TitleAndContextDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAM_TITLE, title);
        args.putString(KEY_PARAM_CONTEXT, context);
        args.putString(KEY_PARAM_CANCEL_BTN_TEXT, cancelBtnText);
        args.putString(KEY_PARAM_CONFIRM_BTN_TEXT, confirmBtnText);
        dialog.setArguments(args);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 selects the normal dialog style, with the theme giving the rounded-corner
        // background.
        this.setStyle(0, R.style.dialog_style_corner_10dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_tips_context_confirm_cancle_dialog, container);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_context = (TextView) view.findViewById(R.id.tv_context);
        tv_action_cancel = (TextView) view.findViewById(R.id.tv_action_cancel);
        tv_action_confirm = (TextView) view.findViewById(R.id.tv_action_confirm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null, so one of the factories has to create the fragment; a
        // missing or empty title throws.
        String title = args.getString(KEY_PARAM_TITLE);
        if (TextUtils.isEmpty(title)) {
            throw new RuntimeException("title can not be empty!!!");
        }
        String context = args.getString(KEY_PARAM_CONTEXT);
        // Unlike ConfirmDialogFragment, which applies a caption whenever its key exists, these
        // texts are applied only when non-empty, so null or "" keeps the layout's defaults.
        if (!TextUtils.isEmpty(context)) tv_context.setText(context);
        String cancelBtnText = args.getString(KEY_PARAM_CANCEL_BTN_TEXT);
        if (!TextUtils.isEmpty(cancelBtnText)) tv_action_cancel.setText(cancelBtnText);
        String confirmBtnText = args.getString(KEY_PARAM_CONFIRM_BTN_TEXT);
        if (!TextUtils.isEmpty(confirmBtnText)) tv_action_confirm.setText(confirmBtnText);
        tv_title.setText(title);
        tv_action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told false after dismiss, so a null listener still lets the
                // dialog close.
                dismiss();
                if (listener != null) listener.onConfirm(false);
            }
        });
        tv_action_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports true after dismissing, in the same order as cancel.
                dismiss();
                if (listener != null) listener.onConfirm(true);
            }
        });
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(boolean isYes);
    }
}
