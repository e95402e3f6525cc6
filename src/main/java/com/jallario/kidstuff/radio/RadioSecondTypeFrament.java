/*
 * Shows a horizontal strip of radio types above a paged, pull-to-refresh list of albums for the
 * selected type. onCreateView reuses one inflated layout, then initMessageType requests every type
 * for the current kid and initView wires the album list's refresh and load-more callbacks. When
 * the types arrive, resultOfRadioType fills the strip and calls list_radio.refresh(), which starts
 * onRefresh, then getData for page 1, then the album_list request, which result handles. The
 * selected type lives in RadioTypeListAdapter.radioTypeId, which getData reads on every request
 * and a type tap changes before refreshing the albums.
 */
package com.jallario.kidstuff.radio;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.radio.adapter.RadioListAdapter;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioSecondTypeFrament extends BaseFragment {

    private XRecyclerView list_radio;
    private RecyclerView list_type_radio;

    /**
     * Root view kept across view recreation, so the layout is inflated only once for this fragment
     * instance.
     */
    private View mapLayout;
    private RadioTypeListAdapter radioTypeListAdapter;
    private SpacesItemDecoration spacesItemDecoration;

    private List<HashMap<String, Object>> radioTypeList = new ArrayList<>();
    private RadioListAdapter radioListAdapter;

    /**
     * Paging state: limit is the page size sent as pageSize, and page is the last page requested
     * (reset to 1 on refresh, incremented on load-more).
     */
    private int limit = 10;
    private String sort = "default";
    private String order = "asc";
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapLayout == null) {
            mapLayout = inflater.inflate(R.layout.fragment_first_radio, null);
            list_type_radio = (RecyclerView) mapLayout.findViewById(R.id.list_type_radio);
            list_radio = (XRecyclerView) mapLayout.findViewById(R.id.list_radio);

        } else {
            // A reused view may still be attached to the previous container; a View can have only
            // one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) mapLayout.getParent();
            if (parent != null) {
                parent.removeView(mapLayout);
            }
        }
        // Both init methods run on every onCreateView, even for a reused layout, so fresh adapters
        // replace the old ones; initView sets the loading listener that the list_radio.refresh()
        // in resultOfRadioType relies on.
        initMessageType();
        initView();
        return mapLayout;
    }

    /**
     * Builds the album_list request; callers pass the page they want, and only page 1 writes back
     * to the page field because onLoadMore has already advanced it.
     */
    private void getData(int pageNo, int pageSize, String sort, String order) {

        if (pageNo == 1) {
            this.page = pageNo;
        }
        this.sort = sort;
        this.order = order;

        HashMap<String, String> data = new HashMap<>();
        data.put("pageNo", "" + pageNo);
        data.put("pageSize", pageSize + "");
        if (sort != null) {
            data.put("sort", sort);
        }
        if (order != null) {
            data.put("order", order);
        }
        // Fall back to the first radio type when none is selected yet
        String radioTypeId = radioTypeListAdapter.getRadioTypeId();
        // If no type is selected and the list is empty, radioTypeId is sent unchanged; with a list
        // such as [{id:5}, {id:7}] and no selection, radioId becomes "5".
        data.put("radioId", CommonUtils.isEmpty(radioTypeId) && radioTypeList.size() != 0 ? radioTypeList.get(0).get("id").toString() : radioTypeId);

        http(this).album_list(data);
    }

    /**
     * Sets up the type strip and asks for all radio types scoped to the current kid's
     * organAllCode.
     */
    private void initMessageType() {
        radioTypeListAdapter = new RadioTypeListAdapter(getContext(), radioTypeList);
        // One span with horizontal orientation gives a single row that scrolls sideways.
        list_type_radio.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // addItemDecoration stacks each time it is called, so the decoration is added only once
        // even though this runs on every onCreateView.
        if (spacesItemDecoration == null) {
            spacesItemDecoration = new SpacesItemDecoration(9);
            list_type_radio.addItemDecoration(spacesItemDecoration);
        }
        list_type_radio.setAdapter(radioTypeListAdapter);

        HashMap<String, String> radioTypeData = new HashMap<>();
        String currentKidInfo = CacheData.getCurrentKidInfo();
        // Missing kid info, or kid JSON without organAllCode, sends an empty organAllCode instead
        // of skipping the key.
        if (CommonUtils.isEmpty(currentKidInfo)) {
            radioTypeData.put("organAllCode", "");
        } else {
            HashMap data = (HashMap) JsonUtils.Handler_Json(currentKidInfo);
            radioTypeData.put("organAllCode", data.containsKey("organAllCode") ? data.get("organAllCode").toString() : "");
        }

        radioTypeData.put("pageNo", "" + 1);
        // A page size of 1000 fetches the whole type list in one request; no load-more exists for
        // the strip.
        radioTypeData.put("pageSize", "" + 1000);
        http(this, false).radio_list(radioTypeData);
    }

    private void initView() {
        radioListAdapter = new RadioListAdapter(getContext(), new ArrayList<HashMap<String, Object>>());
        list_radio.setLayoutManager(new LinearLayoutManager(getContext()));
        list_radio.setHasFixedSize(true);
        // onRefresh always restarts at page 1 with the stored sort and order; onLoadMore
        // increments first, so after page 1 the next request asks for page 2 with 10 items.
        list_radio.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(page, limit, sort, order);
            }

            @Override
            public void onLoadMore() {
                page++;
                getData(page, limit, sort, order);
            }
        });

        list_radio.setRefreshProgressStyle(3);
        list_radio.setLoadingMoreProgressStyle(17);
        list_radio.setAdapter(radioListAdapter);
    }

    /**
     * On code "0" with an array in data, replaces radioTypeList (which getData's fallback reads),
     * reloads the strip and triggers the first album fetch, so albums load only after the types
     * arrive.
     */
    @InHttp(Constant.HttpUrl.RADIO_LIST_KEY)
    public void resultOfRadioType(App.Result result) {
        if (checkResult(result)) {
            HashMap data = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = data.get("msg").toString();
            String code = data.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (data.containsKey("data")) {
                    Object codeJson = data.get("data");
                    if (codeJson instanceof ArrayList) {
                        radioTypeList = (ArrayList<HashMap<String, Object>>) codeJson;
                        radioTypeListAdapter.clear();
                        radioTypeListAdapter.addAll(radioTypeList);
                        list_radio.refresh();
                    }
                }
            } else if (code.equalsIgnoreCase("404")) {
                showErrorToast("电台类型获取失败");
            } else {
                showErrorToast(msg);
            }

        }
    }

    /**
     * The refresh or load-more indicator is stopped first, chosen by the pageNo echoed in
     * result.params, so it stops even when checkResult fails.
     */
    @InHttp(Constant.HttpUrl.ALBUM_LIST_KEY)
    public void result(App.Result result) {
        progressDismis();
        if ((result.params.get("pageNo").toString()).equalsIgnoreCase("1")) {
            list_radio.refreshComplete();
        } else {
            list_radio.loadMoreComplete();
        }
        if (checkResult(result)) {
            HashMap param = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = param.get("msg").toString();
            String code = param.get("code").toString();
            if (code.equalsIgnoreCase("0")) {
                if (param.containsKey("data")) {
                    // Page 1 replaces the list while later pages append; example: refresh with 10
                    // rows then load-more with 4 gives 14 rows.
                    if ((result.params.get("pageNo").toString()).equalsIgnoreCase("1")) {
                        radioListAdapter.clear();
                    }
                    Object codeJson = param.get("data");
                    if (codeJson instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> musicListArray = (ArrayList<HashMap<String, Object>>) codeJson;
                        radioListAdapter.addAll(musicListArray);

                        if ((result.params.get("pageNo").toString()).equalsIgnoreCase("1")) {
                            list_radio.refreshComplete();
                        } else {
                            list_radio.loadMoreComplete();
                        }
                    }
                }
            } else {
                // A non-zero code on page 1 empties the list, while on a later page the rows
                // already shown are kept.
                if ((result.params.get("pageNo").toString()).equalsIgnoreCase("1")) {
                    radioListAdapter.clear();
                }
                if ((result.params.get("pageNo").toString()).equalsIgnoreCase("1")) {
                    list_radio.refreshComplete();
                } else {
                    list_radio.loadMoreComplete();
                }
            }
        }
    }

    /**
     * Tracks the selected type by id; an empty string means nothing is selected yet.
     */
    public class RadioTypeListAdapter extends BaseAdapter<HashMap<String, Object>> {

        private String radioTypeId = "";
        private String radioType = "";

        public RadioTypeListAdapter(Context context, List<HashMap<String, Object>> data) {
            super(context, data);


        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.item_radio_types;
        }

        @Override
        protected void onItemClick(int position) {
            // Stores the tapped type, rebinds every row to move the highlight, then reloads the
            // albums from page 1 for that type.
            radioTypeId = mBeans.get(position).get("id").toString();
            radioType = mBeans.get(position).get("title").toString();
            notifyDataSetChanged();
            list_radio.refresh();
        }

        public String getRadioTypeId() {
            return radioTypeId;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder hld, HashMap<String, Object> bean, int position) {
            // The first bind of position 0 with no selection adopts that item's id, so the first
            // type is highlighted and later requests use it.
            if (radioTypeId.equalsIgnoreCase("") && position == 0) {
                radioTypeId = bean.get("id").toString();
            }

            ((SolidCommonViewHolder) hld).getView(R.id.title_item_radio_type).setBackgroundResource(R.drawable.radio_type_bg_unselected);
            // Ids are compared case-insensitively as strings to decide which row gets the selected
            // colour and background.
            if (bean.get("id").toString().equalsIgnoreCase(radioTypeId)) {
                ((TextView) ((SolidCommonViewHolder) hld).getView(R.id.title_item_radio_type)).setTextColor(mContext.getResources().getColor(R.color.main));
                ((TextView) ((SolidCommonViewHolder) hld).getView(R.id.title_item_radio_type)).setBackgroundResource(R.drawable.radio_type_bg_selected);
            } else {
                ((TextView) ((SolidCommonViewHolder) hld).getView(R.id.title_item_radio_type)).setTextColor(ContextCompat.getColor(mContext, R.color.md_blue_grey_400));
                ((TextView) ((SolidCommonViewHolder) hld).getView(R.id.title_item_radio_type)).setBackgroundResource(R.drawable.radio_type_bg_unselected);
            }
            ((SolidCommonViewHolder) hld).setText(R.id.title_item_radio_type, bean.get("title").toString());
        }

    }

    /**
     * Adds space pixels to the right and bottom of every item; outRect offsets are in pixels, so 9
     * is not scaled for screen density.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.bottom = space;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
