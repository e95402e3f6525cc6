/*
 * Shows a user's order history as paged lists in a ViewPager, either an album tab plus a recharge
 * tab or the recharge list alone. onCreate resolves cid, type and title from saved state, then
 * intent extras, then defaults. It then builds the fragment list, the pager and the tabs in that
 * order, since the adapter and the tab setup both read mTabFragments. Each page is an
 * OrderDetailFragment whose arguments tell it which list to load and which cid to filter by.
 */
package com.jallario.kidstuff.pay;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseToolbarActivity {

    /**
     * initFragments adds the album page only for TYPE_ALL; the recharge page is added for every
     * type.
     */
    public static final int TYPE_RECHARGE_ONLY = 1;

    public  static final int TYPE_ALL = 2;

    public static final String TYPE_REQUEST = "order-type-request";

    public static final String QUERY_CID = "order-query-cid";

    private String mCid;

    private int mType;

    private String mTitle;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    /**
     * Filled once by initFragments and read by position in the pager adapter, so list order fixes
     * page order: album first when present, recharge last.
     */
    private List<Fragment> mTabFragments = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);

        super.onCreate(savedInstanceState);

        Bundle initBundle;
        initBundle = getIntent().getExtras();

        // Saved state wins over the intent, so a recreated activity keeps the type it was opened
        // with; with no extras at all it falls back to type 2 (TYPE_ALL) and the default title.
        if (savedInstanceState != null) {
            mCid    = savedInstanceState.getString("cid");
            mType   = savedInstanceState.getInt("type");
            mTitle  = savedInstanceState.getString("title");
        } else if (initBundle != null) {
            mCid    = initBundle.getString(QUERY_CID);
            mType   = initBundle.getInt(TYPE_REQUEST, 2);
            mTitle  = initBundle.getString("base-title", "我的账单");
        } else {
            mType   = 2;
            mTitle  = "我的账单";
        }

        initToolBar(mTitle, -1, -1);
        mTabLayout  = (TabLayout) findViewById(R.id.tab);
        mViewPager  = (ViewPager) findViewById(R.id.pager);

        initFragments();
        initViewPager();
        initTabLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-null cid is stored; on restore the missing key reads back as null, which the
        // fragments treat as no cid filter.
        if (mCid != null)
            outState.putString("cid", mCid);
        outState.putInt("type",     mType);
        outState.putString("title", mTitle);

        super.onSaveInstanceState(outState);
    }

    private void initFragments() {

            String fragmentTag = OrderDetailFragment.class.getName();
            if (mType == TYPE_ALL) {
                Bundle showBundle = new Bundle();
                showBundle.putInt(OrderDetailFragment.SHOW_TYPE, OrderDetailFragment.TYPE_PAY_ALBUM);
                showBundle.putString(QUERY_CID, mCid);
                Fragment albumFragment = Fragment.instantiate(this, fragmentTag, showBundle);
                mTabFragments.add(albumFragment);
            }
            Bundle showBundle1 = new Bundle();
            showBundle1.putInt(OrderDetailFragment.SHOW_TYPE, OrderDetailFragment.TYPE_PAY_RECHARGE);
            showBundle1.putString(QUERY_CID, mCid);
            Fragment rechargeFragment = Fragment.instantiate(this, fragmentTag, showBundle1);
            mTabFragments.add(rechargeFragment);
    }

    private class OrderFragmentStatePagerAdapter extends  FragmentStatePagerAdapter  {


        OrderFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return mTabFragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the album title, which matches the list order when mType is
            // TYPE_ALL.
            return position == 0 ?
                    getString(R.string.order_tab_album) : getString(R.string.order_tab_recharge);
        }
    }

    private void initViewPager() {
        // FragmentStatePagerAdapter destroys pages beyond this limit; with one or two pages these
        // values keep every page alive while swiping.
        if (mType == TYPE_RECHARGE_ONLY)
            mViewPager.setOffscreenPageLimit(1);
        else
            mViewPager.setOffscreenPageLimit(2);

        mViewPager.setAdapter(new OrderFragmentStatePagerAdapter(getSupportFragmentManager()));
    }



    private void initTabLayout() {
        // Recharge-only has a single page, so the tab strip is hidden; otherwise
        // setupWithViewPager links tab selection to pager swipes and takes tab titles from
        // getPageTitle.
        if (mType == TYPE_RECHARGE_ONLY) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.order_tab_album))
            );
            mTabLayout.addTab(
                    mTabLayout.newTab().setText(getString(R.string.order_tab_recharge))
            );

            mTabLayout.setupWithViewPager(mViewPager);
        }
    }
}
