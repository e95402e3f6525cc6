/*
 * Shows a dialog where push reminders are switched on or off and, when on, given a time of day and
 * a set of weekdays, then reports the choice through PushSettingDialogFragmentListener.commit. The
 * time and the weekdays come from two child dialogs, PushTimeDialogFragment and
 * PushWeekDialogFragment, whose callbacks write back into tv_time and hasSelecteWeeks.
 * hasSelecteWeeks travels between the dialogs as Gson JSON under the "hasSelected" argument key.
 * toggleSwitch keeps isPush, the switch image and the visibility of the time and repeat rows in
 * step, and switching off wipes both choices. Arguments must be set before the dialog is shown,
 * because onViewCreated reads them without a null check.
 */
package com.jallario.kidstuff.radio;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.radio.entity.WeekEntry;
import com.jallario.kidstuff.util.ToastUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PushSettingDialogFragment extends DialogFragment {

    private int imageOffRes = R.drawable.ic_switch_on;//未被推送状态
    private int imageOnRes = R.drawable.ic_switch_off;//推送状态
    /**
     * Mirrors the switch state and is read by the confirm handler to decide whether a time and
     * weekdays are required and sent; it is set through toggleSwitch so the image and rows stay
     * consistent with it.
     */
    private boolean isPush = false;//是否推送

    private ImageView iv_close;
    private ImageView iv_push_switch;
    private RelativeLayout rl_push_layout;
    private LinearLayout ll_time_count_layout;
    private RelativeLayout rl_repeat_layout;
    private TextView tv_time;
    private TextView tv_repeat;
    private TextView tv_action_confirm;

    PushSettingDialogFragmentListener listener;
    /**
     * Weekdays chosen for repeating, in the order the week dialog returned them; replaced by a new
     * list in onViewCreated and refilled in place by the week dialog callback.
     */
    List<WeekEntry> hasSelecteWeeks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style_corner_10dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_push_setting_dialog, container);

        iv_close = v.findViewById(R.id.iv_close);
        iv_push_switch = v.findViewById(R.id.iv_push_switch);
        ll_time_count_layout = v.findViewById(R.id.ll_time_count_layout);
        rl_push_layout = v.findViewById(R.id.rl_push_layout);
        rl_repeat_layout = v.findViewById(R.id.rl_repeat_layout);
        tv_time = v.findViewById(R.id.tv_time);
        tv_repeat = v.findViewById(R.id.tv_repeat);
        tv_action_confirm = v.findViewById(R.id.tv_action_confirm);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_push_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPush) {
                    toggleSwitch(false);
                    ll_time_count_layout.setVisibility(View.GONE);
                } else {
                    toggleSwitch(true);
                    ll_time_count_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_action_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation applies only when pushing is on; with it off, confirm commits false
                // with an empty time and an empty days string, since toggleSwitch(false) already
                // cleared tv_time.
                if (isPush) {
                    if (TextUtils.isEmpty(tv_time.getText().toString())) {
                        ToastUtils.showToast(getContext(), "请选择推送时间", Toast.LENGTH_SHORT);

                        return;
                    } else if (hasSelecteWeeks.size() <= 0) {
                        ToastUtils.showToast(getContext(), "请选择重复推送时间", Toast.LENGTH_SHORT);

                        return;
                    }
                }
                if (listener != null) {

                    // Days go out as weekday numbers joined by commas, so Monday (1) and Wednesday
                    // (3) give "1,3"; the trailing comma is dropped by keeping all but the last
                    // character, which always exists because validation above ensured at least one
                    // weekday.
                    String days = "";
                    if (isPush) {
                        StringBuffer daysBff = new StringBuffer();
                        int SIZE = hasSelecteWeeks.size();
                        for (int i = 0; i < SIZE; i++) {
                            daysBff.append(hasSelecteWeeks.get(i).getNumber()).append(",");
                        }

                        String dd = daysBff.toString();
                        days = dd.subSequence(0, dd.length() - 1).toString();
                    }

                    // The shown time is HH:mm and is sent as HH:mm:ss, so "08:30" becomes
                    // "08:30:00"; an empty field gives an empty string.
                    String recontent = tv_time.getText().toString();
                    recontent = formatDate(recontent, HH_MM, TIME_HH_MM_SS);
                    // The third argument receives the comma-joined days string built above.
                    listener.commit(isPush, recontent, days);
                }

                // Dismisses even when no listener is set, so in that case the choice is not
                // delivered anywhere.
                dismiss();
            }
        });

        rl_push_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current time text so the time picker can start from it; its confirm
                // callback writes the picked text straight into tv_time, which the confirm handler
                // later parses as HH:mm.
                PushTimeDialogFragment dialog = new PushTimeDialogFragment();

                Bundle bundle = new Bundle();
                bundle.putString("time", tv_time.getText().toString());
                dialog.setArguments(bundle);

                dialog.setListener(new PushTimeDialogFragment.PushTimeDialogFragmentListener() {
                    @Override
                    public void onConfirm(String recontent) {
                        tv_time.setText(recontent);
                    }
                });
                dialog.show(getChildFragmentManager(), PushTimeDialogFragment.class.getSimpleName());
            }
        });

        rl_repeat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushWeekDialogFragment dialog = new PushWeekDialogFragment();

                Bundle bundle = new Bundle();
                // With no weekdays chosen the key is left out, and the week dialog then falls back
                // to its default of Monday to Friday.
                if (hasSelecteWeeks.size() > 0) {
                    Gson ps = new Gson();
                    String hasSelectedData = ps.toJson(hasSelecteWeeks);

                    bundle.putString("hasSelected", hasSelectedData);
                }
                dialog.setArguments(bundle);

                dialog.setListener(new PushWeekDialogFragment.PushWeekDialogFragmentListener() {
                    @Override
                    public void onWeekConfirm(ArrayList<WeekEntry> weekList) {
                        // Copies the elements into this fragment's own list rather than keeping
                        // the week dialog's list, so later changes inside that dialog's list don't
                        // reach this one.
                        hasSelecteWeeks.clear();
                        hasSelecteWeeks.addAll(weekList);

                        // Seven entries mean every day and are shown as the all-days label;
                        // otherwise names are joined with commas in list order, e.g. Monday and
                        // Friday show as their two names separated by one comma.
                        if (weekList.size() == 7) {
                            tv_repeat.setText("每天");
                        } else {
                            StringBuffer week = new StringBuffer();
                            int SIZE = weekList.size();
                            for (int i = 0; i < SIZE; i++) {
                                week.append(weekList.get(i).getName()).append(",");
                            }

                            String weekStr = week.toString();

                            tv_repeat.setText(weekStr.substring(0, weekStr.length() - 1));
                        }
                    }
                });
                dialog.show(getChildFragmentManager(), PushWeekDialogFragment.class.getSimpleName());
            }
        });


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Starts from the off state, which also empties any leftover time and weeks before the
        // arguments are applied.
        toggleSwitch(false);

        // The time and hasRss keys are only looked at when the hasSelected key is present, because
        // their checks sit inside this block.
        if (getArguments().containsKey("hasSelected")) {
            String hasSelected = getArguments().getString("hasSelected");
            if (!TextUtils.isEmpty(hasSelected)) {
                Gson ps = new Gson();
                Type type = new TypeToken<List<WeekEntry>>() {
                }.getType();

                // Replaces the field with the list Gson builds, so it is no longer the list
                // created with the fragment.
                hasSelecteWeeks = ps.fromJson(hasSelected, type);

                if (hasSelecteWeeks.size() == 7) {
                    tv_repeat.setText("每天");
                } else {
                    StringBuffer week = new StringBuffer();
                    int SIZE = hasSelecteWeeks.size();
                    for (int i = 0; i < SIZE; i++) {
                        week.append(hasSelecteWeeks.get(i).getName()).append(",");
                    }

                    String weekStr = week.toString();

                    tv_repeat.setText(weekStr.substring(0, weekStr.length() - 1));
                }
            }

            if (getArguments().containsKey("time")) {
                String time = getArguments().getString("time");
                if (!TextUtils.isEmpty(time)) {
                    // Parsing and reformatting with the same pattern normalises the text, for
                    // example "8:05" becomes "08:05"; an unparsable value yields an empty string.
                    String recontent = formatDate(time, HH_MM, HH_MM);
                    tv_time.setText(recontent);
                }
            }

            // When hasRss is missing or false, toggleSwitch(false) clears the time and weekdays
            // restored above; only hasRss true keeps them and shows the rows.
            if (getArguments().containsKey("hasRss")) {
                boolean hasRss = getArguments().getBoolean("hasRss");
                toggleSwitch(hasRss);
            } else {
                toggleSwitch(false);
            }
        }
    }


    /**
     * Switching off also resets the time, the weekdays and the repeat label, so switching on again
     * starts with nothing chosen and confirm will ask for both.
     */
    private void toggleSwitch(boolean flag) {
        if (flag) {
            iv_push_switch.setImageResource(imageOnRes);
            isPush = true;
            ll_time_count_layout.setVisibility(View.VISIBLE);
        } else {
            iv_push_switch.setImageResource(imageOffRes);
            tv_time.setText("");
            hasSelecteWeeks.clear();
            tv_repeat.setText("");
            isPush = false;
            ll_time_count_layout.setVisibility(View.GONE);
        }
    }


    public static final String TIME_HH_MM_SS = "HH:mm:ss";
    public static final String HH_MM = "HH:mm";



    /**
     * Parses timeIn with fromFormat, then reuses the same formatter switched to toFormat for
     * output. Empty input or a ParseException returns an empty string, so callers never receive
     * null.
     */
    public String formatDate(String timeIn, String fromFormat, String toFormat) {
        if (TextUtils.isEmpty(timeIn)) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(fromFormat);

        Date fromDate = null;
        String resultTime = "";

        try {
            fromDate = sdf.parse(timeIn);

            sdf.applyPattern(toFormat);

            resultTime = sdf.format(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public void setListener(PushSettingDialogFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to receive the outcome; commit runs at most once per confirm, just
     * before the dialog dismisses.
     */
    interface PushSettingDialogFragmentListener {
        void commit(boolean isRss, String recontent, String firstTime);
    }
}
