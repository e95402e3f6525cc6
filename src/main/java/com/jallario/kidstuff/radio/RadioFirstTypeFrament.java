/*
 * Shows the albums of one radio label in a three-column pull-to-refresh grid, under a header with
 * a banner and a collapsible description. onCreateView builds the header and requests the label
 * list for the current kid's organAllCode, and initView wires paging and tab selection.
 * resultOfRadioType turns the label reply into tabs. Selecting a tab stores its id in radioId,
 * refills the header through initBanner and asks getData for album page 1, and result appends or
 * replaces the grid items. onResume and onHiddenChanged re-read the cached kid and request the
 * labels again only when the organAllCode has changed.
 */
package com.jallario.kidstuff.radio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.radio.banner.BannerImageLoader;
import com.jallario.kidstuff.radio.entity.RadioLabelEntity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.GridItemDecoration;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

public class RadioFirstTypeFrament extends BaseFragment {
    private View mapLayout;
    private XRecyclerView list_radio;
    private RadioListAdapter radioListAdapter;
    private TabLayout lebel_tabs;
    /**
     * Header view fetched back from the XRecyclerView; the banner, title, details text and arrow
     * are all looked up inside it.
     */
    private View head;
    private Banner banner;
    private TextView radio_details_text;
    private TextView radio_title;
    private ImageView open_img;

    /**
     * Id of the selected label, sent as radioId with every album request; it stays "" until a tab
     * is selected.
     */
    private String radioId = "";
    /**
     * Whether the description is expanded; initBanner resets it to false each time a label is
     * shown.
     */
    private boolean isOpen;
    /**
     * Line count of the description measured after layout, which decides whether the expand arrow
     * appears.
     */
    int lineCount;
    /**
     * organAllCode of the kid the label request was sent for; resultOfRadioType compares each
     * reply's echoed parameter against it.
     */
    private String currentOrganAllCode = "";

    /**
     * True until the first label reply arrives; initMessageType passes it to http, and
     * resultOfRadioType calls progressDismis once and then clears it.
     */
    private boolean isFirst = true;
    /**
     * Page size for album requests; with three columns, a full page of 9 fills three rows.
     */
    private int limit = 9;
    private String sort = "default";
    private String order = "asc";
    /**
     * Current album page; refresh and tab selection reset it to 1 and load-more increments it
     * before requesting.
     */
    private int page = 1;

    /**
     * Builds the album_list request for the selected label. Null sort or order is left out of the
     * parameters, and the reply arrives in result through the ALBUM_LIST_KEY binding.
     */
    private void getData(int page, int limit, String sort, String order) {
        // Only page 1 is written back here; load-more has already incremented the field before
        // calling.
        if (page == 1) {
            this.page = page;
        }
        this.sort = sort;
        this.order = order;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", page + "");
        params.put("pageSize", limit + "");
        if (sort != null) {
            params.put("sort", sort);
        }
        if (order != null) {
            params.put("order", order);
        }
        // Before any tab has been selected this sends an empty radioId.
        params.put("radioId", radioId);
        params.put("cid", CommonUtils.convertCid());
        // Unlike initMessageType, which passes isFirst, the album request always passes false
        // here.
        http(this, false).album_list(params);

    }

    // 电台专辑列表返回值
    @InHttp(value = Constant.HttpUrl.ALBUM_LIST_KEY)
    public void result(App.Result result) {
        // The echoed pageNo tells a refresh reply from a load-more reply: "1" ends the refresh
        // animation, and "3" ends the load-more one.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            list_radio.refreshComplete();
        } else {
            list_radio.loadMoreComplete();
        }
        // The hosting activity is reached through the parent fragment and checks the response
        // against the list, which can put it into its empty or error state. Parsing goes on only
        // when that check returns the success code.
        if (((BaseActivity) getParentFragment().getActivity()).checkResponseForXRecyclerViewEmptyError(list_radio, result, true) == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)) {
            HashMap<String, Object> obj = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            obj.get("msg").toString();
            String stat = obj.get("code").toString();
            // A code of "0" marks success, and any other code goes to the error branch with a
            // toast.
            if (stat.equalsIgnoreCase("0")) {
                if (obj.containsKey("data")) {
                    // A page-1 reply replaces the grid instead of appending, so a refresh or a tab
                    // switch does not mix albums from different labels.
                    if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                        radioListAdapter.clear();
                    }
                    Object obj_data = obj.get("data");
                    if (obj_data instanceof ArrayList) {
                        @SuppressWarnings("unchecked")
                        ArrayList<HashMap<String, Object>> obj_data_arry = (ArrayList<HashMap<String, Object>>) obj_data;

                        // An empty array shows the empty page when the field page is 1, and
                        // otherwise marks the list as having no more pages so load-more stops.
                        if (obj_data_arry.size() == 0) {
                            if (page == 1) {
                                list_radio.showEmpty();
                            } else {
                                list_radio.setNoMore(true);
                            }
                        } else {
                            radioListAdapter.addAll(obj_data_arry);
                        }

                    } else {

                        // A data value that is not a list is handled the same way as an empty
                        // array.
                        if (page == 1) {
                            list_radio.showEmpty();
                        } else {
                            list_radio.setNoMore(true);
                        }
                    }

                }
            } else {
                // On a failed code, page 1 is cleared so the previous label's albums do not stay
                // on screen.
                if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                    radioListAdapter.clear();
                }
                if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                    list_radio.refreshComplete();
                } else {
                    list_radio.loadMoreComplete();
                }
                showErrorToast("网络连接错误");
            }
        }

    }


    /**
     * 电台类型返回值
     *
     * @param result
     */
    @InHttp(value = Constant.HttpUrl.RADIO_LIST_KEY)
    public void resultOfRadioType(App.Result result) {
        // The progress shown for the first request is dismissed before the stale-reply check, so
        // it also closes when that first reply is dropped.
        if (isFirst) {
            progressDismis();
            isFirst = false;
        }
        // A reply for an older organAllCode (sent before the kid's was known) must not win.
        if (!currentOrganAllCode.equals(String.valueOf(result.params.get("organAllCode")))) {
            return;
        }

        if (checkResult(result)) {
            HashMap<String, Object> obj = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = obj.get("msg").toString();
            String stat = obj.get("code").toString();
            if (stat.equalsIgnoreCase("0")) {
                if (obj.containsKey("data")) {
                    // Existing tabs are removed first, so a reply after a kid change rebuilds the
                    // tabs instead of adding duplicates.
                    lebel_tabs.removeAllTabs();
                    // The same reply is parsed again with Gson into RadioLabelEntity. Its list
                    // becomes radioLabel, which onTabSelected indexes by tab tag.
                    RadioLabelEntity entity = new Gson().fromJson(result.object.toString(), RadioLabelEntity.class);
                    radioLabel = entity.getData();
                    if (radioLabel.size() > 0) {
                        for (int index = 0; index < radioLabel.size(); index++) {
                            Log.e("Rxx", "标签----------------->" + radioLabel.get(index).getTitle());
                            String labelName = entity.getData().get(index).getTitle();
                            // Titles longer than 8 characters are cut to their first 8 plus "...".
                            // A 12-character one loses its last 4.
                            if (labelName.length() > 8) {
                                labelName = labelName.substring(0, 8) + "...";
                            }
                            // The tag is the index into radioLabel. TabLayout selects the first
                            // tab added to an empty layout, which fires onTabSelected and loads
                            // that label's albums.
                            lebel_tabs.addTab(lebel_tabs.newTab().setText(labelName).setTag(index));

                        }
                        // The header is filled again with the first label, matching the tab that
                        // was auto-selected.
                        initBanner(radioLabel.get(0));
                    }
                }
            } else {
                if (stat.equalsIgnoreCase("404")) {
                    showErrorToast("电台类型获取失败");
                } else {
                    showErrorToast(msg);
                }
            }
        }

    }

    /**
     * Fills the header from one label: each image id becomes a URI for the banner, and the
     * description is shown in full and measured after layout. It is clamped to two lines with an
     * expand arrow only when it is longer.
     */
    private void initBanner(RadioLabelEntity.DataBean item) {
        List<Uri> images = new ArrayList<>();

        for (int j = 0; j < item.getImgList().size(); j++) {
            images.add(Uri.parse(CommonUtils.getImageUrl(item.getImgList().get(j).getImgId())));
        }
        // A label without images leaves the banner showing whatever it had, which at startup is
        // the placeholder set from onCreateView.
        if (images != null && images.size() != 0) {
            banner.setImages(images);
            banner.start()         //开始调用的方法，启动轮播图。
            ;
        }

        isOpen = false;
        open_img.setImageResource(R.drawable.arrow_down);
        // Unlimited lines before layout make getLineCount report the full text length; the clamp
        // to two lines happens in the listener.
        radio_details_text.setMaxLines(Integer.MAX_VALUE);
        radio_details_text.setText(item.getContent());
        radio_title.setText(item.getTitle());
        radio_details_text.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {


                    @Override
                    public void onGlobalLayout() {
                        lineCount = radio_details_text.getLineCount();
                        // The listener removes itself only after a layout with at least one line,
                        // so passes that report zero lines keep it attached for the next one.
                        if (radio_details_text.getLineCount() > 0) {
                            radio_details_text.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }

                        // For example, a 5-line description gets the arrow and is clamped to 2
                        // lines, and a 2-line one hides the arrow.
                        if (lineCount > 2) {
                            open_img.setVisibility(View.VISIBLE);

                            radio_details_text.setMaxLines(2);
                        } else {
                            open_img.setVisibility(View.GONE);
                        }
                    }
                });
        // Each initBanner call replaces the click listener; it toggles the shared isOpen flag
        // between two lines and an expanded view.
        open_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) { //如果展开了


                    radio_details_text.setMaxLines(2);
                    open_img.setImageResource(R.drawable.arrow_down);
                    isOpen = false;
                } else {

                    // The expanded view is capped at 20 lines, so longer text still stays cut off.
                    radio_details_text.setMaxLines(20);
                    open_img.setImageResource(R.drawable.arrow_up);

                    isOpen = true;
                }

            }
        });

    }

    /**
     * Labels from the last successful label reply; null until then. Tab tags are indexes into this
     * list.
     */
    List<RadioLabelEntity.DataBean> radioLabel = null;

    /**
     * Requests every label in one page (pageSize 1000) for currentOrganAllCode; the reply goes to
     * resultOfRadioType through the RADIO_LIST_KEY binding.
     */
    private void initMessageType() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "1000");
        params.put("organAllCode", currentOrganAllCode);//当前孩子的organAllCode
        http(this, isFirst).radio_list(params);
    }


    /**
     * Creates the adapter and wires pull-to-refresh, load-more and tab selection. The tab listener
     * must be registered before resultOfRadioType adds tabs, or the auto-selected first tab would
     * load no albums.
     */
    private void initView() {
        radioListAdapter = new RadioListAdapter(getContext(), new ArrayList<HashMap<String, Object>>());
        list_radio.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and keeps the current radioId, sort and order.
                page = 1;
                getData(page, limit, sort, order);
            }

            @Override
            public void onLoadMore() {
                // The page is incremented before the request; result uses the echoed pageNo to end
                // the right animation.
                page++;
                getData(page, limit, sort, order);
            }
        });
        list_radio.setRefreshProgressStyle(3);
        list_radio.setLoadingMoreProgressStyle(17);
        list_radio.setAdapter(radioListAdapter);
        //标签选择器
        lebel_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The tag holds the index set in resultOfRadioType.
                int pos = (Integer) tab.getTag();

                radioId = radioLabel.get(pos).getId();
                // A new label restarts paging, and the page-1 reply clears the previous label's
                // albums.
                page = 1;


                initBanner(radioLabel.get(pos));
                getData(page, limit, sort, order);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * recyclerview 的Adapter
     */
    class RadioListAdapter extends BaseAdapter<HashMap<String, Object>> {
        public RadioListAdapter(Context mContext, List<HashMap<String, Object>> mBeans) {
            super(mContext, mBeans);
        }

        @Override
        public int getItemLayoutID(int viewType) {

            // Every album cell uses the same layout whatever the view type.
            return R.layout.radio_list_item;
        }

        /**
         * Opens the album detail screen, unless the album's programCount is the string "null" or
         * 0, in which case a toast is shown instead.
         */
        @Override
        protected void onItemClick(int position) {
            String s = mBeans.get(position).get("programCount").toString();
            if (s.equals("null")) {
                showErrorToast("专辑还没有节目呢!");
            } else {
                if (Integer.parseInt(s) == 0) {
                    showErrorToast("专辑还没有节目呢!");
                } else {
                    // Every extra is read with toString, so each of these keys must be present in
                    // the album map.
                    Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                    intent.putExtra("KEY_FROM_WHERE", 1);
                    //接传过去的值
                    intent.putExtra("id", mBeans.get(position).get("id").toString());
                    intent.putExtra("title", mBeans.get(position).get("title").toString());
                    intent.putExtra("icon", mBeans.get(position).get("icon").toString());
                    intent.putExtra("content", mBeans.get(position).get("content").toString());
                    intent.putExtra("status", mBeans.get(position).get("status").toString());
                    intent.putExtra("name", mBeans.get(position).get("author").toString());
                    intent.putExtra("times", mBeans.get(position).get("times").toString());
                    intent.putExtra("programCount", mBeans.get(position).get("programCount").toString());

                    intent.putExtra("typeName", mBeans.get(position).get("radioTitle").toString());

                    // need_pay starts true only when hasPay is present and is not "true". A
                    // present payStatus must also be "1", so hasPay "false" with payStatus "1"
                    // needs payment and with payStatus "0" does not.
                    boolean needPay = !(mBeans.get(position).get("hasPay") == null || Boolean.parseBoolean(mBeans.get(position).get("hasPay").toString()));
                    if (mBeans.get(position).get("payStatus") != null) {
                        needPay = needPay && "1".equals(mBeans.get(position).get("payStatus").toString());
                    }
                    intent.putExtra("need_pay", needPay);

                    if (needPay) {
                        // An absent price counts as 0 before
                        // AlbumDetailActivity.convertPercentToYuan formats it.
                        int pay_price = mBeans.get(position).get("price") != null ? Integer.parseInt(mBeans.get(position).get("price").toString()) : 0;
                        intent.putExtra("pay_price", AlbumDetailActivity.convertPercentToYuan(pay_price));
                        intent.putExtra("pay_url", String.valueOf(mBeans.get(position).get("payUrl")));
                    }

                    String hasRss = mBeans.get(position).get("hasRss").toString();
                    // hasRss is added only when not empty; Boolean.valueOf gives true only for
                    // "true", ignoring case.
                    if (!CommonUtils.isEmpty(hasRss)) {
                        intent.putExtra("hasRss", Boolean.valueOf(hasRss));
                    }
                    intent.putExtra("sourceType", mBeans.get(position).get("sourceType").toString());
                    mContext.startActivity(intent);
                }
            }
        }

        /**
         * Binds the title, a 200x200 icon and the click count; a times value of "null" or empty is
         * shown as "0".
         */
        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> bean, int position) {
            ((BaseAdapter.SolidCommonViewHolder) holder)
                    .setText(R.id.title_item_album, bean.get("title").toString());
            Utils.setImageUri((DraweeView) ((BaseAdapter.SolidCommonViewHolder) holder).getView(R.id.image_item_album), 200, 200, bean.get("icon").toString());

            String times = bean.get("times").toString();
            ((BaseAdapter.SolidCommonViewHolder) holder)
                    .setText(R.id.click_number, times.equalsIgnoreCase("null") || CommonUtils.isEmpty(times) ? "0" : times);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment returns the view itself.
        mapLayout = inflater.inflate(R.layout.fragment_first_radio, null);
        list_radio = (XRecyclerView) mapLayout.findViewById(R.id.list_radio);
        lebel_tabs = (TabLayout) mapLayout.findViewById(R.id.lebel_tabs);
        list_radio.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        list_radio.addItemDecoration(new GridItemDecoration());

        //如果没有数据显示该界面
        list_radio.setEmptyViewNeeded(true);
        // Installs the page that showEmpty displays when a label has no albums.
        list_radio.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(1,
                getContext(), list_radio, true));
        //加入xrecyclerview中header
        View view = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_first_radio_list_head, list_radio, false);
        list_radio.addHeaderView(view);
        // The header added above is fetched back by the banner position so its child views can be
        // found.
        head = list_radio.getHeaderViewByType(list_radio.getBannerPosition());

        banner = (Banner) head.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setIndicatorGravity(7);
        radio_details_text = (TextView) head.findViewById(R.id.radio_details_text);
        radio_title = (TextView) head.findViewById(R.id.radio_title);
        open_img = (ImageView) head.findViewById(R.id.open_img);

        // Placeholder images keep the banner filled until a label with images is shown.
        List<Uri> images = CommonUtils.fakeDefaultBannerData();
        banner.setImages(images);
        banner.start();
        // currentOrganAllCode is still "" here. onResume then sets the kid's code and asks again,
        // so this first reply is dropped by the echo check.
        initMessageType();
        initView();

        return mapLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Logger.e("RX", "" + hidden);
            String currentKidInfo = CacheData.getCurrentKidInfo();
            if (!currentKidInfo.equals("")) {
                HashMap<String, Object> obj = (HashMap<String, Object>) JsonUtils.Handler_Json(currentKidInfo);
                String organAllCode = obj.containsKey("organAllCode") ? obj.get("organAllCode").toString() : "";
                if (!currentOrganAllCode.equals(organAllCode)) {
                    currentOrganAllCode = organAllCode;
                    if (http(this, false) != null) {
                        initMessageType();
                    }
                }
            } else {
                if (!currentOrganAllCode.equals("")) {
                    currentOrganAllCode = "";
                    if (http(this, false) != null) {
                        initMessageType();
                    }
                }
            }
        } else {
            Logger.e("RX", "" + hidden);
        }
    }

    /**
     * Same check as onHiddenChanged, but here the whole comparison sits inside the http null
     * check. If http returns null, currentOrganAllCode stays unchanged and the next resume tries
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (http(this, false) != null) {
            String currentKidInfo = CacheData.getCurrentKidInfo();
            if (!currentKidInfo.equals("")) {
                HashMap<String, Object> obj = (HashMap<String, Object>) JsonUtils.Handler_Json(currentKidInfo);
                String organAllCode = obj.containsKey("organAllCode") ? obj.get("organAllCode").toString() : "";
                if (!currentOrganAllCode.equals(organAllCode)) {
                    currentOrganAllCode = organAllCode;
                    initMessageType();
                }
            } else {
                if (!currentOrganAllCode.equals("")) {
                    currentOrganAllCode = "";
                    initMessageType();
                }
            }
        }
    }
}
