/*
 * Shows a 24-hour time picker preset from the optional "time" argument, and reports the chosen
 * time through the listener. The views are found in onCreateView, and the presetting and click
 * wiring happen in onViewCreated, which runs after them. Cancel only closes the dialog. Confirm
 * sends the formatted time and then closes it.
 */
package com.jallario.kidstuff.radio;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jallario.kidstuff.R;

import java.util.Locale;

/**
 * 推送时间选择：参数 "time" 为 "HH:mm"（可为空），确认时以 "HH:mm" 回传
 */
public class PushTimeDialogFragment extends DialogFragment {

    private TimePicker time_picker;
    private TextView tv_action_cancel;
    private TextView tv_action_confirm;

    private PushTimeDialogFragmentListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the dialog's theme. It must run in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style_corner_10dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title bar is removed here, before the layout is inflated into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_push_pick_time_dialog, container);
        time_picker = v.findViewById(R.id.time_picker);
        tv_action_cancel = v.findViewById(R.id.tv_action_cancel);
        tv_action_confirm = v.findViewById(R.id.tv_action_confirm);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The picker is switched to 24-hour mode before it is preset, so an hour such as 18 shows
        // as it is.
        time_picker.setIs24HourView(true);
        // 已选时间则从该时间开始
        String time = getArguments() == null ? null : getArguments().getString("time");
        // "07:30" sets hour 7 and minute 30. An empty value, or one without a colon such as
        // "0730", leaves the picker at its default time.
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] hm = time.split(":");
            try {
                time_picker.setCurrentHour(Integer.parseInt(hm[0].trim()));
                time_picker.setCurrentMinute(Integer.parseInt(hm[1].trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        tv_action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_action_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, confirm only dismisses.
                if (listener != null) {
                    // Locale.US keeps the digits ASCII. Hour 7 and minute 5 give "07:05", the same
                    // form the argument is read in.
                    listener.onConfirm(String.format(Locale.US, "%02d:%02d",
                            time_picker.getCurrentHour(), time_picker.getCurrentMinute()));
                }
                dismiss();
            }
        });
    }

    /**
     * The listener lives only in this field, not in the arguments. So a fragment the system
     * recreates starts with none, and confirm then only dismisses.
     */
    public void setListener(PushTimeDialogFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * This interface is package-private, so only classes in the radio package can implement it.
     */
    interface PushTimeDialogFragmentListener {
        void onConfirm(String recontent);
    }
}
