/*
 * Pages a ViewPager through fragments built from class-name strings, one page per title. getItem
 * asks ViewUtils.createFragment for the class name at the same index, and getPageTitle returns the
 * matching title. Because both arrays are static, every instance shares the arrays set by the most
 * recent constructor call.
 */
package com.jallario.kidstuff.radio.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.ViewUtils;

public class RadioPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static field, so a new adapter replaces the class names and titles seen by any adapter still
     * alive.
     */
    private static String[] mFragmentClassNames;
    private static String TAG = "RadioPagerAdapter";
    private static String[] mTitles;


    public RadioPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        mTitles = titles;
    }

    public RadioPagerAdapter(FragmentManager fm, String[] titles, String[] classNames) {
        super(fm);
        mTitles = titles;
        mFragmentClassNames = classNames;
    }

    /**
     * The level arrays are accepted but not stored. Only the titles change, and the class names
     * stay as a previous constructor left them.
     */
    public RadioPagerAdapter(FragmentManager fm, String[] titles, String[] firstLevels, String[] secondLevels, String[] thirdLevels) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so the class-name array must be at least as long
        // for getItem to stay in range.
        return mTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return ViewUtils.createFragment(mFragmentClassNames[position], true);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);

        // Logs after the superclass has restored the saved fragment states.
        Logger.i(TAG, "restoreState");
    }
}
