/*
 * Activity titled 修改信息 that takes its layout from the InLayer annotation and holds phone, relation
 * and relation_layout fields marked InView.
 */
package com.jallario.kidstuff.index.baby_info_v4.setting_info;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;

@InLayer(R.layout.activity_change_child_relation)
public class ChangeChildRelationActivity extends BaseActivity {
    @InView
    TextView phone;
    @InView
    TextView relation;
    @InView
    RelativeLayout relation_layout;

    @Override
    public String getMyTitle() {
        return "修改信息";

    }

    /**
     * The Init hook is empty, so these views show only what the layout itself defines.
     */
    @Init
    void initView() {
    }
}
