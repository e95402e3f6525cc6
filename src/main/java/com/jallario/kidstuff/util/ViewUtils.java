package com.jallario.kidstuff.util;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * 视图工具类
 */
public class ViewUtils {

    private static final HashMap<String, Fragment> fragments = new HashMap<>();

    /**
     * A Fragment of the named class: a new one when newInstance is true, otherwise the one made
     * before for that name (made now if there is none).
     */
    public static Fragment createFragment(String className, boolean newInstance) {
        if (!newInstance && fragments.containsKey(className)) {
            return fragments.get(className);
        }
        try {
            Fragment fragment = (Fragment) Class.forName(className).newInstance();
            fragments.put(className, fragment);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create fragment " + className, e);
        }
    }
}
