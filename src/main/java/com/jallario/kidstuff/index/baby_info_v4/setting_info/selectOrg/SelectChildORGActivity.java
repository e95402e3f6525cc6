/*
 * Hosts a two-step picker, first a city and then a school in that city, shown one at a time in the
 * fagment_layout container. init puts the city fragment in place. Each fragment reports a tap
 * through setValue. Level 1 swaps in the school fragment with the city code as its "cityId"
 * argument, and level 2 returns all four values to the caller and closes. Both fragment instances
 * are created once and reused, so moving back and forth replaces views instead of building new
 * fragments.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info.selectOrg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.Init;

import java.util.HashMap;

@InLayer(R.layout.activity_select_child_org)
public class SelectChildORGActivity extends BaseActivity {
    private SelectChildCityFragment cityFragment = new SelectChildCityFragment();
    private SelectChildSchoolFragment schoolFragment = new SelectChildSchoolFragment();
    private FragmentTransaction mCurTransaction;
    private FragmentManager mFragmentManager;
    /**
     * The city pair stays set during the school step so that it can be included in the final
     * result.
     */
    private String cityCode = null, schoolCode = null;
    private String cityName = null, schoolName = null;
    /**
     * Result code passed to setResult together with the selection Intent.
     */
    public static final int RESULT_CODE=1234;

    /**
     * Arguments are set before commit so that the school fragment's initView can read "cityId" and
     * request that city's schools.
     */
    private void next() {
        mFragmentManager = getSupportFragmentManager();
        mCurTransaction = mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityCode);
        schoolFragment.setArguments(bundle);
        mCurTransaction.replace(R.id.fagment_layout, schoolFragment);
        mCurTransaction.commit();
    }

    /**
     * Swaps the city fragment back in; the school fragment's back button and system Back both call
     * it.
     */
    public void back() {
        mFragmentManager = getSupportFragmentManager();
        mCurTransaction = mFragmentManager.beginTransaction();
        mCurTransaction.replace(R.id.fagment_layout, cityFragment);
        mCurTransaction.commit();
    }


    public void pageFinish() {
        this.finish();
    }

    @Init
    void init() {
        mFragmentManager = getSupportFragmentManager();
        mCurTransaction = mFragmentManager.beginTransaction();
        mCurTransaction.replace(R.id.fagment_layout, cityFragment);
        mCurTransaction.commit();
    }

    /**
     * Level 1 stores the city and advances. Level 2 stores the school and finishes with an Intent
     * holding cityCode, cityName, schoolCode and schoolName. Any other level is ignored, and a
     * null id or name leaves the page where it is.
     */
    public void setValue(int level, String id, String name) {
        switch (level) {
            case 1:
                cityCode = id;
                cityName = name;
                if (cityCode != null && cityName != null) {
                    next();
                }
                break;
            case 2:
                schoolCode = id;
                schoolName = name;
                if (schoolCode != null && schoolName != null) {
                    Intent i=new Intent();
                    i.putExtra("cityCode",cityCode);
                    i.putExtra("cityName",cityName);
                    i.putExtra("schoolCode",schoolCode);
                    i.putExtra("schoolName",schoolName);
                    setResult(RESULT_CODE,i);
                    finish();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // On the school step, system Back returns to the city list instead of closing the picker.
        if (schoolFragment.isVisible()) {
            back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles replies tagged 99. Success is only logged, and a non-"0" code shows msg.
     */
    @InHttp(99)
    void resultGetCity(App.Result resulet) {
        progressDismis();
        if (checkResult(resulet)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(resulet.object);
            String msg = map.get("msg").toString();
            String code = map.get("code").toString();
            String json = resulet.object.toString();
            if (code.equalsIgnoreCase("0")) {
                Logger.e("Rx", "mmmmp");
            } else {
                showErrorToast(msg);
            }
        }
    }
}
