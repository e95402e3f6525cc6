/*
 * Shows a paged list of DiscoverEntry items in an XRecyclerView. Pull-to-refresh resets pageNo to
 * 1, while load-more keeps it. Both send pageNo and pageSize through activity_list, and the reply
 * comes back to result_activity by its @InHttp key. The refreshing flag, set before each request,
 * tells the reply handler which spinner to stop and whether an empty first page should clear the
 * list. pageNo moves forward only after a full page arrives, so a short or empty page ends paging
 * instead.
 */
package com.jallario.kidstuff.discover;

import android.view.View;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.LazyFragment;
import com.jallario.kidstuff.discover.entity.DiscoverEntry;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class DiscoverFragment extends LazyFragment implements XRecyclerView.LoadingListener {


    private XRecyclerView xRecyclerView;
    private Items items = new Items();
    private SimpleAdapter simpleAdapter;

    /**
     * 1-based page to request next. onRefresh resets it, and result_activity advances it only
     * after a full page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * True when the latest request came from onRefresh and false when it came from onLoadMore.
     * result_activity reads it to stop the matching spinner.
     */
    private boolean refreshing;


    /**
     * Called only when a reply fills a whole page, so a short or empty page leaves pageNo
     * unchanged.
     */
    private void calculatePageOffset() {
        pageNo++;
    }


    /**
     * Sends the current pageNo and pageSize as strings, and the reply is delivered to
     * result_activity.
     */
    private void fetchData() {
        HashMap hashMap = new HashMap();
        hashMap.put("pageNo", "" + pageNo);
        hashMap.put("pageSize", "" + pageSize);
        http(this, false).activity_list(hashMap);
    }

    @Override
    protected void onFirstUserVisible() {


    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initViewsAndEvents(View inflate) {
        xRecyclerView = (XRecyclerView) inflate.findViewById(R.id.recyclerview);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setEmptyViewNeeded(true);
        View emptyPage = SimpleEmptyFactory.createEmptyPageWithState(16,getContext(),xRecyclerView,true);
        xRecyclerView.changeEmptyView(emptyPage);


        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(3);
        xRecyclerView.setLoadingMoreProgressStyle(17);

        simpleAdapter = new SimpleAdapter(getActivity(), items);
        simpleAdapter.register(DiscoverEntry.class, new DiscoverEntryItemViewProvider());
        xRecyclerView.setAdapter(simpleAdapter);
        // The listener is set before refresh() so the refresh started on the next line reaches
        // this fragment. With onFirstUserVisible empty, this is where the list first loads.
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        pageNo = 1;
        fetchData();
    }

    @Override
    public void onLoadMore() {
        // pageNo is not touched here because it already names the next page, having been advanced
        // by the last full page.
        refreshing = false;
        fetchData();

    }

    /**
     * The spinner is stopped first, before any early return, so it never keeps spinning. The
     * refreshing flag tells whether this answers a refresh or a load-more.
     */
    @InHttp(Constant.HttpUrl.ACTIVITY_LIST_KEY)
    void result_activity(App.Result result) {
        if (refreshing) {
            xRecyclerView.refreshComplete();
        } else {
            xRecyclerView.loadMoreComplete();
        }
        int code = checkResponseForXRecyclerViewEmptyError(xRecyclerView,result);

        if (code == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS) || code == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
        } else {
            return;
        }
        // An empty reply past page 1 just ends paging. On page 1 it falls through, so the list and
        // the toast are handled below.
        if (code == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
            if (pageNo > 1) {
                xRecyclerView.setNoMore(true);
                return;
            }
        }
        try {
            JSONObject responseJsonObject = new JSONObject(result.object);
            String respDesc = responseJsonObject.optString("msg");
            responseJsonObject.optString("code");
            // A missing or non-array data field throws JSONException, which is only printed and
            // leaves the list as it was.
            String respData = responseJsonObject.getJSONArray("data").toString();
            List<DiscoverEntry> entitiesRaw = JsonUtils.fromJson(respData, new TypeToken<List<DiscoverEntry>>() {
            });
            if (entitiesRaw != null && !entitiesRaw.isEmpty()) {
                // Page 1 replaces the adapter's rows, and later pages append to them.
                if (pageNo == 1) {
                    simpleAdapter.addNewData(new Items(entitiesRaw));
                } else {
                    simpleAdapter.addMoreData(new Items(entitiesRaw));
                }
                // For example, with 23 items and pageSize 10, pages 1 and 2 return 10 each and
                // move pageNo to 2, then 3. Page 3 returns 3, which is fewer than 10, so paging
                // stops with pageNo still at 3.
                if (entitiesRaw.size() < pageSize) {
                    xRecyclerView.setNoMore(true);
                } else {
                    calculatePageOffset();
                }
            } else {
                if (pageNo > 1) {
                    xRecyclerView.setNoMore(true);
                } else if (refreshing) {
                    simpleAdapter.addNewData(new Items());
                }
                showToast(respDesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
