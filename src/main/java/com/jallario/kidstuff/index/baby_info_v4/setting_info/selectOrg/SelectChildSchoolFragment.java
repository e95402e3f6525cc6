/*
 * Lists the schools of the city given in the "cityId" argument, grouped by initial letter, and
 * reports the tapped school to SelectChildORGActivity. initView builds the list, the side letter
 * index and the adapter, then requests get_all_school for that city. resultGetCity fills cityList
 * from the reply and gives it to the adapter. Despite its name, cityList holds school groups here.
 * The adapter shares that list, so an index found in it is a ListView row.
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
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.adapter.SelectSchoolAdapter;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg.entity.SelectSchoolEntity;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.OnResultLintener;
import com.jallario.kidstuff.view.LetterView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.GsonBuilder;

public class SelectChildSchoolFragment extends BaseFragment implements View.OnClickListener {

    private ImageButton back;
    private ListView list;
    private LetterView right_letter;
    private TextView dialog;
    private SelectSchoolAdapter mAdapter;
    /**
     * One entry per initial-letter group of schools, shared by reference with mAdapter.
     */
    private List<SelectSchoolEntity.DataBean> cityList = new ArrayList<SelectSchoolEntity.DataBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_child_school_fragment, container, false);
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
        right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mAdapter = new SelectSchoolAdapter(getActivity());
        list.setAdapter(mAdapter);
        // A tapped school arrives as (code, name, null); level 2 makes the activity return the
        // full selection and close.
        mAdapter.setOnResultLintener(new OnResultLintener() {
            @Override
            public void result(String s, String s1, String s2) {
                ((SelectChildORGActivity)getActivity()).setValue(2,s,s1);
            }
        });

        // getArguments() is read without a check, so the fragment relies on being shown through
        // the activity's next(), which sets a bundle each time. A null cityId sends no request,
        // and the list stays empty.
        String cityId = getArguments().getString("cityId");
        if (cityId != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("cityId", cityId);
            http(this).get_all_school(map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((SelectChildORGActivity) getActivity()).back();
                break;
        }
    }

    private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Same lookup as in the city picker: it picks the last group whose initial equals the
            // touched letter, and does not scroll when none match.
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

    /**
     * Keyed by GET_ALL_SCHOOL_KEY, so only replies to get_all_school arrive here.
     */
    @InHttp(Constant.HttpUrl.GET_ALL_SCHOOL_KEY)
    void resultGetCity(App.Result resulet) {
        progressDismis();
        if (checkResult(resulet)) {
            // Emptied first so that a reload replaces the previous city's schools.
            cityList.clear();
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(resulet.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            String json = resulet.object.toString();
            // "0" is success; the body is then mapped with Gson to SelectSchoolEntity, and its
            // data list becomes the new content.
            if (code.equalsIgnoreCase("0")) {
                GsonBuilder gson = new GsonBuilder();
                SelectSchoolEntity module = gson.create().fromJson(json, SelectSchoolEntity.class);
                cityList.addAll(module.getData());
                mAdapter.setData(cityList);
            } else {
                showErrorToast(msg);
            }
        }
    }
}
