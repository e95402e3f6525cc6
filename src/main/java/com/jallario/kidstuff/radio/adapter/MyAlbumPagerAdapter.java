/*
 * Serves one fragment per page from the given list, with the title at the same index.
 */
package com.jallario.kidstuff.radio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jallario.kidstuff.base.BaseFragment;

import java.util.ArrayList;

/**
 * 儿童电台分类专辑页：第 i 页为 fragments[i]，标题为 titles[i]
 */
public class MyAlbumPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    /**
     * Both lists are kept by reference, so changes made later by the caller show through.
     */
    public MyAlbumPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles must have at least as many entries
        // or getPageTitle throws.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
