/*
 * Shows a list of cities grouped by initial letter, loaded from the server when the view is built,
 * and hands the tapped city up to SelectChildORGActivity. initView wires the back button, the side
 * letter index and the adapter, then starts the get_all_city request. resultGetCity receives the
 * reply, refills cityList and gives it to the adapter. The letter index and the adapter read the
 * same cityList object, so a position found in it is a valid ListView row.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.adapter.SelectCityAdapter;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity.SelectCityEntity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.view.LetterView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.GsonBuilder;

public class SelectChildCityFragment extends BaseFragment implements View.OnClickListener {

    private ImageButton back;
    private ListView list;
    private LetterView right_letter;
    private TextView dialog;
    private SelectCityAdapter mAdapter;
    /**
     * One entry per initial-letter group, shared by reference with mAdapter, so its indices are
     * the ListView row positions.
     */
    private List<SelectCityEntity.DataBean> cityList = new ArrayList<SelectCityEntity.DataBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_child_city_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        back = (ImageButton) view.findViewById(R.id.back);
        list = (ListView) view.findViewById(R.id.lv_contacts);
        right_letter = (LetterView) view.findViewById(R.id.right_letter);
        dialog = (TextView) view.findViewById(R.id.dialog);
        back.setOnClickListener(this);
        right_letter.setTextView(dialog);
        // Touching a letter in the side index scrolls the list to the group with that initial;
        // dialog is handed to the index view as well.
        right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mAdapter = new SelectCityAdapter(getActivity());
        list.setAdapter(mAdapter);
        // A tapped city arrives as (code, name, null); level 1 makes the activity store the city
        // and move on to the school step.
        mAdapter.setOnResultLintener(new OnResultLintener() {
            @Override
            public void result(String s, String s1, String s2) {
                ((SelectChildORGActivity) getActivity()).setValue(1, s, s1);
            }
        });

        // Sent each time the view is created, so returning from the school step reloads the
        // cities.
        http(this).get_all_city();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((SelectChildORGActivity) getActivity()).finish();
                break;
        }
    }

    private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // -1 means no group has the touched initial, and the list is not moved. The loop does
            // not stop early, so with several matches the last one wins; with groups A, B, C,
            // touching "B" gives position 1.
            int position = -1;
            for (int i = 0; i < cityList.size(); i++) {
                String letter = cityList.get(i).getInitial();
                if (s.equals(letter)) {
                    position = i;
                }
            }
            if (position != -1) {
                list.setSelection(position);
            }

        }
    }


    @InHttp(Constant.HttpUrl.GET_ALL_CITY_KEY)
    void resultGetCity(App.Result resulet) {
        progressDismis();
        if (checkResult(resulet)) {
            // Cleared before parsing so a repeated request replaces the groups instead of
            // appending to them.
            cityList.clear();
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(resulet.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            String json = resulet.object.toString();
            // A "code" of "0", in any letter case, is success; any other code shows the server's
            // msg as an error toast.
            if (code.equalsIgnoreCase("0")) {
                GsonBuilder gson = new GsonBuilder();
                // The whole response body is mapped again with Gson into SelectCityEntity, whose
                // data list is the grouped cities.
                SelectCityEntity module = gson.create().fromJson(json, SelectCityEntity.class);
                cityList.addAll(module.getData());
                mAdapter.setData(cityList);
            } else {
                showErrorToast(msg);
            }
        }
    }
}
