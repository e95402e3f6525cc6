/*
 * Stand-in for the youth banner library (not served by any registry): hears a tap on a banner
 * page; position counts from 0 in the list given to setImages/update.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
