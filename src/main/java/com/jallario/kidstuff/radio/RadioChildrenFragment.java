/*
 * Hosts three tabs whose tags 0, 1 and 2 pick which child fragment from FragmentFactory fills
 * R.id.container, and loads the current one again when the page becomes visible to the user.
 */
package com.jallario.kidstuff.radio;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;

public class RadioChildrenFragment extends BaseFragment {
    private TabLayout lebel_tabs;
    /**
     * Kept across view recreation so onCreateView builds the tabs once and returns the same view
     * afterwards.
     */
    private View rootView;
    /**
     * Tag of the last selected tab; 0 until a tab is selected, and 1 once initData adds the
     * preselected tab.
     */
    private int position;

    private void initData() {
        lebel_tabs.addTab(lebel_tabs.newTab().setText("推荐").setTag(0));
        // Adding this tab as selected fires onTabSelected, so the listener must already be
        // attached; onCreateView calls initViews before initData for that reason.
        lebel_tabs.addTab(lebel_tabs.newTab().setText("热门").setTag(1), true);
        lebel_tabs.addTab(lebel_tabs.newTab().setText("分类").setTag(2));
    }

    private void initViews() {
        lebel_tabs = rootView.findViewById(R.id.lebel_tabs);

        lebel_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are the Integers set in initData, so the unboxing cast holds for all three
                // tabs.
                position = (Integer) tab.getTag();

                getChildFragmentManager().beginTransaction().replace(R.id.container, FragmentFactory.getRadioChildrenTypeFragmentAt(position)).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_radio_children, null);

            initViews();
            initData();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may show this page before it is attached; onCreateView's tabs then load it.
        if (isVisibleToUser && isAdded()) {
            // Uses replace rather than add, so repeated visibility changes leave a single child in
            // the container.
            getChildFragmentManager().beginTransaction().replace(R.id.container, FragmentFactory.getRadioChildrenTypeFragmentAt(position)).commit();
        }
    }
}
