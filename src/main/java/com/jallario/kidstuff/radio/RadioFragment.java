/*
 * Hosts two radio pages in a ViewPager with matching tabs: RadioFirstTypeFrament and
 * RadioChildrenFragment, supplied by RadioPagerAdapter. The annotations inject the layout and
 * views and run init, which builds the adapter and attaches it after an AsyncTask with an empty
 * background step. Showing the fragment again forwards the hidden state to the selected child, and
 * reattaches the adapter when the cached index has changed. onResume replaces the adapter and
 * shows the subscribe button only for a bound user.
 */
package com.jallario.kidstuff.radio;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.mystuff.RadioCollectTabActivity;
import com.jallario.kidstuff.radio.adapter.RadioPagerAdapter;
import com.jallario.kidstuff.util.CacheData;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;

/**
 * File descripition: 电台界面
 * <p>
 * * 电台fragment
 * 界面存在两个孩子Fragment
 */
@InLayer(value = R.layout.fragment_radio)
public class RadioFragment extends BaseFragment {

    //顶部tab和底部viewpager，标题
    @InView
    ViewPager view_page_radio;
    @InView
    TabLayout sliding_tabs;
    @InView
    ImageView iv_search;
    @InView
    ImageView subscribe;
    //每个tab的选中存储
    int current_tab_radio = 0;
    //标题
    private String[] mTitles;
    //页面名称
    private String[] mFragmentClassNames;
    //适配器
    private RadioPagerAdapter mAdapter;
    //设置适配器的任务
    private SetAdapterTask setAdapterTask;
    //当前索引
    private int currentIndex = -1;

    /**
     * 跳转到搜索界面
     */
    private void goSearchAct() {
        Intent intent = new Intent(getActivity(),
                AlbumSearchActivity.class);
        // The current page index is passed as the search model: 0 for the first tab and 1 for the
        // second.
        intent.putExtra("extra_key_search_model",
                view_page_radio.getCurrentItem());
        startActivity(intent);
    }

    /**
     * 初始化
     */
    @Init
    private void init() {
        //标题
        mTitles = new String[]{getString(R.string.type_1_red_scarf_radio_station),getString(R.string.type_2_red_card)};
        //所以标题中添加Title
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitles[0]));
        sliding_tabs.addTab(sliding_tabs.newTab().setText(mTitles[1]));
        //设置页面名称
        mFragmentClassNames = new String[]{RadioFirstTypeFrament.class.getName(),
                RadioChildrenFragment.class.getName()};
        //设置适配器
        mAdapter = new RadioPagerAdapter(getChildFragmentManager(), mTitles, mFragmentClassNames);
        //记录当前索引
        currentIndex = CacheData.getCurrentIndex();
        //新建，执行适配器设置
        setAdapterTask = new SetAdapterTask();
        // The background step does nothing, so the adapter is attached in onPostExecute on the
        // main thread after the task returns.
        setAdapterTask.execute();

        //订阅按钮，点击跳转
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RadioCollectTabActivity.class));
            }
        });

        //跳转搜索界面
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearchAct();
            }
        });

    }




    /**
     * 此Fragement可见、隐藏时执行
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //得到当前Fragment的索引，然后传入隐藏或可见标志
        mAdapter.getItem(sliding_tabs.getSelectedTabPosition()).onHiddenChanged(hidden);

        if (!hidden) {//显示
            //索引变化时重新设置适配器
            if (currentIndex != CacheData.getCurrentIndex()) {
                currentIndex = CacheData.getCurrentIndex();
                view_page_radio.setAdapter(mAdapter);
                sliding_tabs.setupWithViewPager(view_page_radio);
            }
        }
    }

    /**
     * 设置适配器的异步类
     */
    private class SetAdapterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mAdapter != null) {
                view_page_radio.setAdapter(mAdapter);
                sliding_tabs.setupWithViewPager(view_page_radio);
            }
        }
    }


    /**
     * 恢复时重建适配器并更新订阅按钮
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume replaces mAdapter through the two-argument constructor. Later
        // onHiddenChanged calls forward to and reattach this newer instance, not the one built in
        // init.
        mAdapter = new RadioPagerAdapter(getChildFragmentManager(), mTitles);
        // INVISIBLE hides the subscribe button but keeps its space in the layout.
        if (CacheData.getUserBindStat()) {
            subscribe.setVisibility(View.VISIBLE);
        } else {
            subscribe.setVisibility(View.INVISIBLE);
        }
    }


}
