/*
 * Shows a paged list of attendance records in a pull-to-refresh list and loads the pages over
 * HTTP. initView wires the list's refresh and load-more callbacks, which set pageNo and call
 * getAttends. The reply arrives in httpResult, which flattens each dated group into rows, flags
 * the first row of each new date with isShow "1", and hands the whole accumulated list to the
 * adapter. pageNo, attendList and attendDate are shared across these steps. When the fragment
 * becomes visible and the cached count for "attence_red_point" is positive, it reloads the list
 * and calls CacheData.isShownRedPoint for that key.
 */
package com.jallario.kidstuff.homework.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.homework.fragment.adapter.WorkManangeFragmentAdapter_1;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkManageFragment_1 extends BaseFragment {


    private XRecyclerView checking_in_list;

    private WorkManangeFragmentAdapter_1 mAdapter;

    private ArrayList<HashMap<String, Object>> attendList = new ArrayList<HashMap<String, Object>>();

    private int pageNo = 1;
    private int pageSize = 10;
    private List<String> attendDate = new ArrayList<String>();

    /**
     * Requests page pageNo, of size pageSize, for the id from CommonUtils.convertCid. httpResult
     * later reads pageNo back from result.params.
     */
    private void getAttends() {
        CacheData.getCurrentKidInfoCollection();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", CommonUtils.convertCid());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        http(this, false).get_attends(params);
    }

    @InHttp
    void httpResult(App.Result result) {

        // The spinner is stopped before the staleness check, so it also ends for a discarded
        // reply. Page "1" means a refresh finished; any other page means a load-more finished.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            checking_in_list.refreshComplete();
        } else {
            checking_in_list.loadMoreComplete();
        }

        // A response for a page other than the current one is outdated and is ignored.
        if (Integer.parseInt(result.params.get("pageNo").toString()) != pageNo) {
            return;
        }

        if (checkResult(result)) {

            // Page 1 starts the list over, so rows and seen dates from earlier pages are dropped.
            if (pageNo == 1) {
                attendList.clear();
                attendDate.clear();
            }

            HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = hashMap.get("msg").toString();
            String code = hashMap.get("code").toString();

            if (code.equalsIgnoreCase("0")) {
                Object data = hashMap.get("data");

                // A Boolean data value yields no new rows, and the adapter just gets the current
                // list again. For page 1 that list is now empty.
                if (data instanceof Boolean) {
                    mAdapter.setData(attendList);
                }

                // For example, data [{date:d1, attendList:[a,b]}, {date:d2, attendList:[c]}] gives
                // rows a(d1, isShow 1), b(d1, 0) and c(d2, 1). If d1 already came on an earlier
                // page, a gets isShow 0 as well.
                if (data instanceof ArrayList) {
                    ArrayList usuallyList = (ArrayList) data;

                    int size = usuallyList.size();

                    ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

                    for (int i = 0; i < size; i++) {
                        HashMap<String, Object> usuallyItem = (HashMap<String, Object>) usuallyList.get(i);
                        String date = usuallyItem.get("date").toString();

                        ArrayList<HashMap<String, Object>> dataMaps = (ArrayList<HashMap<String, Object>>) usuallyItem.get("attendList");
                        int size2 = dataMaps.size();
                        for (int j = 0; j < size2; j++) {
                            HashMap<String, Object> item = dataMaps.get(j);
                            item.put("date", date);
                            // attendDate persists across load-more, so a date that is split over
                            // two pages is flagged only once.
                            if (j == 0 && !attendDate.contains(date)) {
                                attendDate.add(date);
                                item.put("isShow", "1");
                            } else {
                                item.put("isShow", "0");
                            }
                            datas.add(item);
                        }
                    }
                    attendList.addAll(datas);

                    mAdapter.setData(attendList);
                }
            } else {
                showErrorToast(msg);
                // A failed load-more page is rolled back, so the next load-more asks for the same
                // page again. Page 1 is never decremented.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } else if (pageNo > 1) {
            pageNo--;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_work_manage_fragment_1, container, false);
        checking_in_list = (XRecyclerView) view.findViewById(R.id.checking_in_list);

        initView();

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list reloads only when the fragment is attached, visible, and the cached count is
        // above zero.
        if (getActivity() != null && isVisibleToUser) {//如果可见

            boolean isShowRedPoint = CacheData.isShowRedPoint("attence_red_point") > 0;
            if (isShowRedPoint) {

                if (checking_in_list != null) {
                    // When the view exists, refresh goes through onRefresh, which resets pageNo to
                    // 1. Otherwise getAttends runs directly with the current pageNo.
                    checking_in_list.refresh();
                } else {
                    //请求网络
                    getAttends();
                }

                CacheData.isShownRedPoint("attence_red_point");

            }
        }
    }

    /**
     * 初始化ui
     */
    void initView() {
        checking_in_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        checking_in_list.setHasFixedSize(true);

        checking_in_list.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // pageNo is reset before the request, so httpResult treats the reply as page 1 and
                // clears the old rows.
                pageNo = 1;
                getAttends();
            }

            @Override
            public void onLoadMore() {
                // pageNo is incremented before the request; httpResult undoes this if the page
                // fails.
                pageNo++;
                getAttends();
            }
        });
        checking_in_list.setRefreshProgressStyle(3);
        checking_in_list.setLoadingMoreProgressStyle(17);
        checking_in_list.setEmptyStyle("暂时没有考勤", Utils.getDrawable(R.mipmap.emtpy_children_dynamic_ico));

        mAdapter = new WorkManangeFragmentAdapter_1(getActivity());
        checking_in_list.setAdapter(mAdapter);
        // The adapter is bound to the shared attendList, the same list object that httpResult
        // keeps filling and passing back.
        mAdapter.setData(attendList);

        // Starts the first load through onRefresh.
        checking_in_list.refresh();
    }
}
