/*
 * Gives empty bodies for the scroll callbacks, so a subclass of this abstract listener has to
 * implement only onPageSelected.
 */
package com.jallario.kidstuff.radio.author;

import android.support.v4.view.ViewPager;

public abstract class AuthorPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
