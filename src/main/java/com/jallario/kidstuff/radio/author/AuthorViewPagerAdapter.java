/*
 * Pages a ViewPager through a caller-supplied list of ready-made views: each view is added to the
 * container when its page is created and removed when the page is released, and the view object
 * itself serves as the page key.
 */
package com.jallario.kidstuff.radio.author;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AuthorViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    /**
     * Keeps the list by reference; after changing it, call notifyDataSetChanged so the ViewPager
     * sees the change.
     */
    public AuthorViewPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position), 0);
        return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
