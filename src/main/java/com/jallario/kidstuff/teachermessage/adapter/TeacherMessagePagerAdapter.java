/*
 * Backs a ViewPager of fragments built by reflection from class names, one page per title. The
 * pager asks getItem only when no fragment exists yet for a position, but every page passes
 * through instantiateItem, which records the instance actually shown so that getFragment can reach
 * it, also after the framework restores fragments.
 */
package com.jallario.kidstuff.teachermessage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pages of the add-notice screen: one fragment per class name, titled by the matching entry of
 * titles. getFragment returns the instance the pager currently holds for a position.
 */
public class TeacherMessagePagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles;
    private String[] mFragmentClassNames;
    /**
     * Filled by instantiateItem; a position not yet created reads as null.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();

    public TeacherMessagePagerAdapter(FragmentManager fm, String[] titles, String[] fragmentClassNames) {
        super(fm);
        mTitles = titles;
        mFragmentClassNames = fragmentClassNames;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Needs a public no-argument constructor; any failure becomes a RuntimeException
            // naming the class.
            return (Fragment) Class.forName(mFragmentClassNames[position]).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not create fragment " + mFragmentClassNames[position], e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
