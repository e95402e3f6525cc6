/*
 * Lets the user tick weekdays in a list and hands the ticked ones back through
 * PushWeekDialogFragmentListener.onWeekConfirm. The days already chosen arrive as Gson JSON under
 * "hasSelected", or Monday to Friday when the key is missing, and go into hasSelecteds, which
 * marks matching rows as checked, and into selecteds, the running selection. Each row tap flips
 * the WeekEntry's checked flag and adds it to or removes it from selecteds. Confirm is refused
 * while selecteds is empty.
 */
package com.jallario.kidstuff.radio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.message.divider.DividerItemDecoration;
import com.jallario.kidstuff.radio.entity.WeekEntry;
import com.jallario.kidstuff.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PushWeekDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    /**
     * Running selection handed back on confirm; it starts as a copy of the incoming days and grows
     * in tap order, so days ticked later go to the end rather than into weekday order.
     */
    private ArrayList<WeekEntry> selecteds = new ArrayList<>();
    /**
     * Incoming selection, used to pre-check rows; it must be filled before getFakeData runs.
     */
    private ArrayList<WeekEntry> hasSelecteds = new ArrayList<>();

    WeekListAdapter mAdapter;
    private PushWeekDialogFragmentListener listener;
    private TextView tv_action_cancel;
    private TextView tv_action_confirm;


    private HashMap<String, Object> genWeekBen(Object... objs) {
        HashMap<String, Object> ben = new HashMap<>();
        ben.put("name", objs[0]);
        ben.put("isChecked", objs[1]);
        ben.put("number", objs[2]);
        return ben;
    }

    /**
     * Default when no selection was passed in: Monday to Friday, all checked.
     */
    private ArrayList<WeekEntry> getDefaultFakeData() {
        ArrayList<WeekEntry> arrayList = new ArrayList<>();

        arrayList.add(new WeekEntry("周一", 1, true));
        arrayList.add(new WeekEntry("周二", 2, true));
        arrayList.add(new WeekEntry("周三", 3, true));
        arrayList.add(new WeekEntry("周四", 4, true));
        arrayList.add(new WeekEntry("周五", 5, true));

        return arrayList;
    }

    /**
     * Builds all seven rows as new objects, numbered 1 for Monday to 7 for Sunday, each checked
     * when its name appears among hasSelecteds.
     */
    private ArrayList<WeekEntry> getFakeData() {
        ArrayList<WeekEntry> arrayList = new ArrayList<>();

        arrayList.add(new WeekEntry("周一", 1, vefify("周一")));
        arrayList.add(new WeekEntry("周二", 2, vefify("周二")));
        arrayList.add(new WeekEntry("周三", 3, vefify("周三")));
        arrayList.add(new WeekEntry("周四", 4, vefify("周四")));
        arrayList.add(new WeekEntry("周五", 5, vefify("周五")));
        arrayList.add(new WeekEntry("周六", 6, vefify("周六")));
        arrayList.add(new WeekEntry("周日", 7, vefify("周日")));

        return arrayList;
    }

    /**
     * Matches by name, ignoring case, not by number; returns false when nothing was passed in.
     */
    private boolean vefify(String dayName) {
        if (hasSelecteds.size() > 0) {
            int SIZE = hasSelecteds.size();
            for (int i = 0; i < SIZE; i++) {
                if (hasSelecteds.get(i).getName().equalsIgnoreCase(dayName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean contains(HashMap<String, Object> o, ArrayList<HashMap<String, Object>> list) {
        boolean flag = false;

        String signStr = o.get("number").toString();

        int SIZE = list.size();
        for (int i = 0; i < SIZE; i++) {
            String tempStr = list.get(i).get("number").toString();

            if (signStr.equals(tempStr)) {
                flag = true;
                break;
            }
        }

        return flag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style_corner_10dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_push_pick_week_dialog, container);
        recyclerView = v.findViewById(R.id.list_radio);
        tv_action_cancel = v.findViewById(R.id.tv_action_cancel);
        tv_action_confirm = v.findViewById(R.id.tv_action_confirm);

        return v;
    }

    String result = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A present but empty hasSelected value leaves both lists empty, so no row starts checked.
        if (getArguments().containsKey("hasSelected")) {
            String hasSelected = getArguments().getString("hasSelected");
            if (!TextUtils.isEmpty(hasSelected)) {
                Gson ps = new Gson();
                Type type = new TypeToken<List<WeekEntry>>() {
                }.getType();

                // The row objects built later are separate instances from these, so adding or
                // removing rows in selecteds relies on WeekEntry's equals.
                hasSelecteds = (ArrayList<WeekEntry>) ps.fromJson(hasSelected, type);

                selecteds.addAll(hasSelecteds);
            }
        } else {
            hasSelecteds = getDefaultFakeData();
            selecteds.addAll(hasSelecteds);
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
                // Stays open with a toast on an empty selection; with no listener set, confirm
                // does nothing and the dialog stays open.
                if (selecteds.size() <= 0) {
                    ToastUtils.showToast(getActivity(), "未选择数据", Toast.LENGTH_SHORT);
                } else {
                    if (listener != null) {
                        // Hands over selecteds itself, not a copy.
                        listener.onWeekConfirm(selecteds);
                        dismiss();
                    }
                }
            }
        });

        // Must run after hasSelecteds is set above, because getFakeData reads it to mark rows.
        mAdapter = new WeekListAdapter(getContext(), getFakeData());

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_onedp_gray);

        recyclerView.addItemDecoration(new DividerItemDecoration(drawable));

        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 列表适配器
     */
    public class WeekListAdapter extends RecyclerView.Adapter<WeekListAdapter.ViewHolder> {
        private Context context;
        private List<WeekEntry> weeks;

        public WeekListAdapter(Context context, List<WeekEntry> weeks) {
            this.context = context;
            this.weeks = weeks;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rootView;
            private TextView tv_week;
            private ImageView iv_check;


            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.rl_root);
                tv_week = itemView.findViewById(R.id.tv_week);
                iv_check = itemView.findViewById(R.id.iv_check);
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_week_dialog, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The final bean is captured by this row's click listener, so each bound row toggles
            // the entry at its own position.
            final WeekEntry bean = weeks.get(position);

            holder.tv_week.setText(bean.getName());

            if (bean.isChecked()) {
                holder.iv_check.setVisibility(View.VISIBLE);
            } else {
                holder.iv_check.setVisibility(View.GONE);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the state before the flip: a checked row leaves selecteds and an
                    // unchecked one joins it, with contains guarding against duplicates.
                    boolean isChecked = bean.isChecked();

                    if (isChecked) {
                        if (selecteds.contains(bean)) {
                            selecteds.remove(bean);
                        }
                    } else {
                        if (!selecteds.contains(bean)) {
                            selecteds.add(bean);
                        }
                    }

                    bean.setChecked(!isChecked);

                    // Rebinds every row so the check marks follow the flipped flags.
                    notifyDataSetChanged();
                }
            });

        }


        @Override
        public int getItemCount() {
            return weeks == null ? 0 : weeks.size();
        }

    }

    public void setListener(PushWeekDialogFragmentListener listener) {
        this.listener = listener;
    }

    interface PushWeekDialogFragmentListener {
        public void onWeekConfirm(ArrayList<WeekEntry> selecteds);
    }
}
