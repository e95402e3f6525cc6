/*
 * Shows the two subscription lists as pages of a ViewPager, with tabs linked to the pages. The
 * fragments and titles are built as parallel lists, so the title at each position labels the
 * fragment at that position.
 */
package com.jallario.kidstuff.mystuff;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.radio.adapter.MyAlbumPagerAdapter;

import java.util.ArrayList;

/**
 * 我的订阅（自动推送）：红领巾电台 / 儿童电台 两个标签页
 */
public class RadioCollectTabActivity extends BaseActivity {

    @Override
    public String getMyTitle() {
        return "我的订阅";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_children_album);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager vp = findViewById(R.id.vp);

        // The order matters: position 0 is RadioCollectFragment01 under the red-scarf title, and
        // position 1 is RadioCollectFragment02 under the second title.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new RadioCollectFragment01());
        fragments.add(new RadioCollectFragment02());
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.type_1_red_scarf_radio_station));
        titles.add(getString(R.string.type_2_red_card));
        vp.setAdapter(new MyAlbumPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Runs after the adapter is set, because the tabs are created from the adapter's pages and
        // their titles.
        tabLayout.setupWithViewPager(vp);
    }
}
