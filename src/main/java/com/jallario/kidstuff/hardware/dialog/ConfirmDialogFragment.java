/*
 * Shows a yes/no dialog with a required title and optional button captions. A newInstance factory
 * puts the texts in the arguments bundle and sets the listener. onCreateView inflates the layout
 * and finds the views, and onViewCreated then fills them from the arguments and wires both
 * buttons. Each button dismisses the dialog before it reports true or false to the listener.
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

public class ConfirmDialogFragment extends DialogFragment {
    public static final String KEY_PARAM_TITLE = "KEY_PARAM_TITLE";
    public static final String KEY_PARAM_CANCEL_TEXT = "KEY_PARAM_CANCEL_TEXT";
    public static final String KEY_PARAM_CONFIRM_TEXT = "KEY_PARAM_CONFIRM_TEXT";
    private TextView tv_title;
    private TextView tv_action_cancel;
    private TextView tv_action_confirm;
    /**
     * Kept only in a field, unlike the texts in the arguments bundle, so it must be set again
     * whenever the fragment is built by its no-argument constructor.
     */
    private ConfirmListener listener;

    public ConfirmDialogFragment() {
    }

    public static ConfirmDialogFragment newInstance(String title, ConfirmListener listener) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ConfirmDialogFragment.KEY_PARAM_TITLE, title);
        dialog.setArguments(args);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    /**
     * Always stores both caption keys, even for null values, so onViewCreated's containsKey checks
     * pass and the layout's default captions are replaced.
     */
    public static ConfirmDialogFragment newInstance(String title, String cancel, String confirm, ConfirmListener listener) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ConfirmDialogFragment.KEY_PARAM_TITLE, title);
        args.putString(ConfirmDialogFragment.KEY_PARAM_CANCEL_TEXT, cancel);
        args.putString(ConfirmDialogFragment.KEY_PARAM_CONFIRM_TEXT, confirm);
        dialog.setArguments(args);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is the normal dialog style; the theme supplies the 10dp rounded-corner look.
        this.setStyle(0, R.style.dialog_style_corner_10dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the content view is returned, while the dialog window can still accept
        // features.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        View view = inflater.inflate(R.layout.dialog_confirm_cancle_dialog, container);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_action_cancel = (TextView) view.findViewById(R.id.tv_action_cancel);
        tv_action_confirm = (TextView) view.findViewById(R.id.tv_action_confirm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null, so the fragment has to come from a newInstance factory; a
        // null or empty title throws.
        String title = getArguments().getString(KEY_PARAM_TITLE);
        if (TextUtils.isEmpty(title)) {
            throw new RuntimeException("title can not be empty!!!");
        }
        tv_title.setText(title);
        Bundle args = getArguments();
        // The key's presence decides, not the value, so an empty caption stored with the key still
        // overwrites the layout default.
        if (args.containsKey(KEY_PARAM_CANCEL_TEXT)) {
            String cancel = getArguments().getString(KEY_PARAM_CANCEL_TEXT);
            tv_action_cancel.setText(cancel);
        }
        if (args.containsKey(KEY_PARAM_CONFIRM_TEXT)) {
            String confirm = getArguments().getString(KEY_PARAM_CONFIRM_TEXT);
            tv_action_confirm.setText(confirm);
        }
        tv_action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs after the dialog has started to close,
                // so it can open another dialog.
                dismiss();
                if (listener != null) listener.onConfirm(false);
            }
        });
        tv_action_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
