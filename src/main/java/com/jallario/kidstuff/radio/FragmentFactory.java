/*
 * Hands out the radio section's top-level fragments by position and keeps each one in a static
 * map. Repeated calls for the same position return the same instance for the life of the process.
 */
package com.jallario.kidstuff.radio;

import com.jallario.kidstuff.base.BaseFragment;

import java.util.HashMap;

public class FragmentFactory {
    private static HashMap<Integer, BaseFragment> radioChildrenTypeFragments;

    public static BaseFragment getRadioChildrenTypeFragmentAt(int position) {
        if (radioChildrenTypeFragments == null) {
            radioChildrenTypeFragments = new HashMap<>();
        }
        BaseFragment fragment = radioChildrenTypeFragments.get(position);
        if (fragment == null) {
            // Only positions 0, 1 and 2 create a fragment; any other position stores and returns
            // null, so it goes through this switch on every call.
            switch (position) {
                case 0:
                    fragment = new ChidrenRadioRecommendFragment();
                    break;
                case 1:
                    fragment = new ChidrenRadioHotFragment();
                    break;
                case 2:
                    fragment = new ChidrenRadioCatsFragment();
                    break;
            }
            radioChildrenTypeFragments.put(position, fragment);
        }
        return fragment;
    }


}
