/*
 * Shows a teacher's organization radio stations as rows of three selectable titles above a paged,
 * pull-to-refresh album list for the selected station. On init, the station list is requested
 * once; its response groups the stations into rows, selects the first station's id as radioId and
 * starts a refresh. The refresh loads album page 1 for that id. Tapping a station replaces
 * radioId, recolors every row and reloads page 1, while load-more appends later pages. The shared
 * setting flag "refreshTeacherAlbumFragment" set to "1" makes the fragment reload page 1 the next
 * time it is resumed or unhidden.
 */
package com.jallario.kidstuff.teacherradio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.teacherbase.BaseTeacherFragment;
import com.jallario.kidstuff.teacherradio.adapter.AlbumListAdapter;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layout, views and click binding are injected through the framework annotations, so
 * button_send_teacher_album calls toSendActivity without any listener code here.
 */
@InLayer(R.layout.fragment_list_radio_teacher)
public class TeacherAlbumFragment extends BaseTeacherFragment {

    /**
     * Set in onAttach; result() uses it for the shared response check.
     */
    private BaseActivity mDependentActivity;
    @InView
    XRecyclerView list_album;
    @InView
    RecyclerView list_type_radio;
    @InView(binder = @InBinder(listener = OnClick.class, method = "toSendActivity"))
    PercentRelativeLayout button_send_teacher_album;

    private ArrayList<HashMap<String, Object>> data;
    private AlbumListAdapter albumListAdapter;

    private String radioId;

    private RadioTypeLineAdapter radioTypeLineAdapter;

    /**
     * limit is the album page size; page is the last page requested and is reset to 1 on every
     * refresh or station change.
     */
    private int limit = 10;
    private int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mDependentActivity = (BaseActivity) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged covers show/hide fragment switches and onResume covers returning to the
        // activity; the flag is reset to "0" after the request so one setting triggers one reload.
        if (!hidden && CacheData.getSettingData("refreshTeacherAlbumFragment").equalsIgnoreCase("1")) {
            getData(1, limit);
            CacheData.setSettingData("refreshTeacherAlbumFragment", "0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CacheData.getSettingData("refreshTeacherAlbumFragment").equalsIgnoreCase("1")) {
            getData(1, limit);
            CacheData.setSettingData("refreshTeacherAlbumFragment", "0");
        }
    }

    /**
     * Any request for page 1 also resets the page counter. Without a station id, the list is
     * cleared and its refresh spinner is stopped instead of sending a request.
     */
    private void getData(int pageNo, int pageSize) {
        if (pageNo == 1) {
            page = pageNo;
        }
        if (CommonUtils.isEmpty(radioId)) {
            showErrorToast("请先建立组织电台");
            albumListAdapter.clear();
            list_album.refreshComplete();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("pageNo", "" + pageNo);
            map.put("pageSize", "" + pageSize);
            map.put("radioId", radioId);
            http(this, false).teacher_album_list(map);
        }
    }

    /**
     * The station request asks for page 1 with size 1000, so all stations normally arrive in one
     * response handled by resultOfRadioType.
     */
    private void initRadio() {
        radioTypeLineAdapter = new RadioTypeLineAdapter(getContext(), new ArrayList<List<HashMap<String, Object>>>());
        list_type_radio.setLayoutManager(new LinearLayoutManager(getContext()));
        list_type_radio.setAdapter(radioTypeLineAdapter);

        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "1000");
        http(this, false).get_organ_radio_list(map);
    }

    /**
     * Holds the inner row adapters so notifyDataSetChangedAll can rebind every station title after
     * the selection changes.
     */
    private List<RadioTypeListAdapter> radioTypeListAdapterList = new ArrayList<>();

    /**
     * Called by the framework after the views are injected; the station request goes out first and
     * its response later triggers the first album refresh.
     */
    @Init
    private void initView() {
        initRadio();
        albumListAdapter = new AlbumListAdapter(getContext(), new ArrayList<HashMap<String, Object>>());
        list_album.setLayoutManager(new LinearLayoutManager(getContext()));
        Drawable divide = ContextCompat.getDrawable(getContext(), R.drawable.divider_onedp_gray);
        list_album.addItemDecoration(new XRecyclerView.DividerItemDecoration(divide));
        list_album.setRefreshProgressStyle(3);
        list_album.setLoadingMoreProgressStyle(17);
        list_album.setEmptyViewNeeded(true);
        list_album.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(1, getContext(), list_album, true));
        list_album.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(page, limit);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request and is rolled back in result() if the
                // request fails.
                page++;
                getData(page, limit);
            }
        });
        list_album.setAdapter(albumListAdapter);
    }

    /**
     * Only the inner adapters are notified, because the highlight color is computed in
     * RadioTypeListAdapter binding from radioId.
     */
    private void notifyDataSetChangedAll() {
        int size = radioTypeListAdapterList.size();
        for (int i = 0; i < size; i++) {
            radioTypeListAdapterList.get(i).notifyDataSetChanged();
        }
    }

    /**
     * Handles teacher_album_list responses. The request map is echoed in result.params, so its
     * pageNo tells a refresh reply from a load-more reply.
     */
    @InHttp(Constant.HttpUrl.TEACHER_ALBUM_LIST_KEY)
    public void result(App.Result result) {
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            list_album.refreshComplete();
        } else {
            list_album.loadMoreComplete();
        }

        // The page counter is stepped back only for a nonzero check on a page above 1 that is
        // still the current page, so a late reply for an older page leaves it alone.
        int check = mDependentActivity.checkResponseForXRecyclerViewEmptyError(list_album, result);
        if (check != 0 && !result.params.get("pageNo").toString().equalsIgnoreCase("1")
                && result.params.get("pageNo").toString().equals("" + page)) {
            page--;
        }
        if (check == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)) {
            HashMap<String, Object> infoMap = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = infoMap.get("msg").toString();
            String code = infoMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (infoMap.containsKey("data")) {
                    // Clearing only on page 1 lets load-more replies append to the existing rows.
                    if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                        albumListAdapter.clear();
                    }
                    Object obj = infoMap.get("data");
                    // When data is not a list, a later page also marks the list as having no more
                    // pages, and the empty view is shown.
                    if (obj instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) obj;
                        albumListAdapter.addAll(dataList);
                    } else {
                        if (!result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                            list_album.setNoMore(true);
                        }
                        list_album.showEmpty();
                    }
                }
            }
        }
    }

    /**
     * Handles the station list response; code "0" builds the rows, "404" shows a fixed failure
     * toast, and any other code shows the server's msg.
     */
    @InHttp(Constant.HttpUrl.GET_ORGAN_RADIO_LIST_KEY)
    public void resultOfRadioType(App.Result result) {
        if (checkResult(result)) {
            HashMap<String, Object> infoMap = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = infoMap.get("msg").toString();
            String code = infoMap.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (infoMap.containsKey("data")) {
                    Object obj = infoMap.get("data");
                    if (obj instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) obj;

                        // group the stations into rows of three
                        int num = dataList.size();
                        // Example with 7 stations: i=0 starts row one, i=3 stores it and starts
                        // row two, i=6 stores row two and starts row three, and because 6 is the
                        // last index row three is stored. The result is rows of 3, 3 and 1. With 0
                        // stations the loop is skipped and no rows are built.
                        List<HashMap<String, Object>> list = null;
                        List<List<HashMap<String, Object>>> totalList = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            if (i % 3 == 0) {
                                if (i / 3 > 0) {
                                    totalList.add(list);
                                }
                                list = new ArrayList<>();
                            }
                            list.add(dataList.get(i));
                            if (i == dataList.size() - 1) {
                                totalList.add(list);
                            }
                        }
                        // The list is reset before the rows are replaced, because binding each new
                        // row registers its inner adapter again.
                        radioTypeListAdapterList = new ArrayList<>();
                        radioTypeLineAdapter.clear();
                        radioTypeLineAdapter.addAll(totalList);
                        if (dataList.size() == 0) {
                            showErrorToast("所在组织机构还未创建电台");
                        } else {
                            // The first station becomes the default selection, so its title is
                            // highlighted when the rows bind.
                            radioId = dataList.get(0).get("id").toString();
                        }
                        // Starts the list's refresh, whose listener from initView loads album page
                        // 1 for the chosen radioId. With no stations, getData takes its empty-id
                        // branch.
                        list_album.refresh();
                    }
                }
            } else if (code.equalsIgnoreCase("404")) {
                showErrorToast("电台获取失败");
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * Opens the same AlbumRecordCenterActivity as toSendActivity.
     */
    public void toRecordActivity(View v) {
        Intent intent = new Intent(getActivity(), AlbumRecordCenterActivity.class);
        startActivity(intent);
    }

    public void toSendActivity(View v) {
        Intent intent = new Intent(getActivity(), AlbumRecordCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Outer vertical adapter in which each item is one row of up to three stations. Binding a row
     * gives it a fresh RadioTypeListAdapter on a one-span horizontal StaggeredGridLayoutManager
     * and records that adapter for later recoloring.
     */
    public class RadioTypeLineAdapter extends BaseAdapter<List<HashMap<String, Object>>> {
        private StaggeredGridLayoutManager staggeredGridLayoutManager;
        private RadioTypeListAdapter radioTypeListAdapter;

        public RadioTypeLineAdapter(Context mContext, List<List<HashMap<String, Object>>> mBeans) {
            super(mContext, mBeans);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.item_radio_types_line;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, List<HashMap<String, Object>> hashMaps, int position) {
            radioTypeListAdapter = new RadioTypeListAdapter(TeacherAlbumFragment.this.getContext(), hashMaps);
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            RecyclerView lineViewType = (RecyclerView) ((SolidCommonViewHolder) holder).getView(R.id.line_type_radio);
            lineViewType.setLayoutManager(staggeredGridLayoutManager);
            lineViewType.setAdapter(radioTypeListAdapter);
            radioTypeListAdapterList.add(radioTypeListAdapter);
        }
    }

    /**
     * Inner adapter for one row. It highlights the station whose id matches radioId, ignoring
     * case, in the main color and shows every other station in gray.
     */
    public class RadioTypeListAdapter extends BaseAdapter<HashMap<String, Object>> {
        public RadioTypeListAdapter(Context mContext, List<HashMap<String, Object>> mBeans) {
            super(mContext, mBeans);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.item_radio_types;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> hashMap, int position) {
            if (hashMap.get("id").toString().equalsIgnoreCase(radioId)) {
                ((TextView) ((SolidCommonViewHolder) holder).getView(R.id.title_item_radio_type)).setTextColor(mContext.getResources().getColor(R.color.main));
            } else {
                ((TextView) ((SolidCommonViewHolder) holder).getView(R.id.title_item_radio_type)).setTextColor(ContextCompat.getColor(mContext, R.color.black_666));
            }
            ((SolidCommonViewHolder) holder).setText(R.id.title_item_radio_type, hashMap.get("title").toString());
        }

        /**
         * Selecting a station switches radioId, recolors all rows and reloads the album list from
         * page 1 for the new station.
         */
        @Override
        protected void onItemClick(int p) {
            radioId = mBeans.get(p).get("id").toString();
            notifyDataSetChangedAll();
            page = 1;
            getData(page, limit);
        }
    }

}
