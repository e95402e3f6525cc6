/*
 * Shows one album's programs in a pull-to-refresh list and hands them to the shared music player.
 * A refresh sends one of two HTTP list requests, chosen by the "KEY_FROM_WHERE" argument, and the
 * annotated callbacks pass each response to resolveResult. That method replaces programList and
 * the adapter rows and updates the count header. The fragment and its inner adapter share
 * programList, mNeedPay, needChangePlayList and mCurrentPlayPosition. The first item click after
 * any list or pay change rebuilds the player's playlist before PlayingActivity opens. The
 * arguments must be set before onCreateView, because initView reads them there.
 */
package com.jallario.kidstuff.radio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.message.divider.XDividerItemDecoration;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.presenter.player.PlayerModel;
import com.jallario.kidstuff.support.fresco.ThumbnailPostProcessor;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * Registers itself as a PlayBackListener on the host in onResume and removes itself in onStop, so
 * the hosting activity must be a BaseActivity.
 */
public class ProgramListFragment extends BaseFragment implements PlayBackListener {
    View rootView;
    XRecyclerView list_radio;
    RadioListAdapter mAdapter;
    /**
     * Adapter position of the row whose id matches the playing model, recorded while rows are
     * bound; -1 means no such row is known. onItemClick reads it to decide whether PlayingActivity
     * must start a new item.
     */
    private int mCurrentPlayPosition = -1;
    private String albumid;
    private TextView countView;
    private LinearLayout album_count_layout;
    /**
     * The page size is 1000 and requestData always asks for page 1, so a whole album arrives in
     * one response; loading more is disabled.
     */
    private int limit = 1000;
    private String sort = "default";
    private String order = "asc";
    /**
     * Only ever set to 1 here; emptyDispose reads it to choose between the empty view and the
     * no-more footer.
     */
    private int page = 1;
    public static final String EXTRA_KEY_PROGRAM_COUNT = "extra_key_program_count";
    private String albumTitle;
    /**
     * Starts from the arguments but is overwritten with the size of each fetched list; setupCount
     * reads programList, not this field.
     */
    private String programCount;
    /**
     * Rows of the latest successful response, assigned by reference in resolveResult, and the
     * source for initPlayData and for the id lookup in onItemClick.
     */
    ArrayList<HashMap<String, Object>> programList = new ArrayList<>();
    /**
     * Rebuilt together with playerModels by initPlayData; both match programList by index unless
     * the album is paid, when they hold only the first row.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    List<PlayerModel> playerModels = new ArrayList<>();
    private boolean mNeedPay;
    /**
     * True when the player's playlist must be rebuilt from programList before the next item click.
     * It is set on view creation, whenever the pay state changes and whenever a new list arrives.
     */
    private boolean needChangePlayList = true;
    // 1 和 2 决定请求哪种节目列表
    private int fromWhere = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a reused view is detached from its old
        // parent first, because Android refuses to add a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_progrom, null);
            list_radio = (XRecyclerView) rootView.findViewById(R.id.list_radio);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Runs on every onCreateView, including when the view is reused, so arguments are reread,
        // a new adapter is set and a refresh is started each time.
        initView();
        return rootView;
    }

    private void addProgramCountHeaderView() {
        // Inflated against list_radio without attaching, so its layout params resolve while
        // XRecyclerView adds it as a header.
        View  proramCountHeader=LayoutInflater.from(getContext()).inflate(R.layout.album_count_layout,list_radio,false);
        countView=(TextView) proramCountHeader.findViewById(R.id.tv_count_program);
        list_radio.addHeaderView(proramCountHeader);
    }

    private void initView() {
        needChangePlayList = true;
        // getArguments() must not be null here; a missing "KEY_FROM_WHERE" reads as 0, and
        // requestData then sends no request.
        albumid = getArguments().getString("albumId");
        albumTitle = getArguments().getString("albumTitle");
        programCount = getArguments().getString(EXTRA_KEY_PROGRAM_COUNT);
        fromWhere = getArguments().getInt("KEY_FROM_WHERE");
        assert albumid != null;
        mNeedPay = getArguments().getBoolean("needPay", false);
        // Starts with no rows; rows arrive only through resolveResult.
        mAdapter = new RadioListAdapter(getContext(), new ArrayList<HashMap<String, Object>>(), mNeedPay);
        list_radio.setRefreshProgressStyle(3);
        list_radio.setLoadingMoreProgressStyle(17);
        list_radio.setLayoutManager(new LinearLayoutManager(getContext()));
        // list_radio survives with rootView, so this guard adds the header and divider only once;
        // repeating it would stack duplicates on each recreation.
        if (countView == null) {
            addProgramCountHeaderView();
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_onedp_gray);
            list_radio.addItemDecoration(new XDividerItemDecoration(drawable));
        }
        list_radio.setAdapter(mAdapter);
        list_radio.setLoadingMoreEnabled(false);
        list_radio.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        setupCount();
        // Runs after the loading listener is set, so this initial refresh reaches requestData and
        // loads the list.
        list_radio.refresh();
    }

    /**
     * Returns the live list, not a copy; after a new response the field points at a different
     * list, so callers must call again to see it.
     */
    public ArrayList<HashMap<String, Object>> getProgramList() {
        return programList;
    }

    /**
     * fromWhere 1 sends program_list with sort and order, 2 sends children_program_list without
     * them; any other value sends nothing.
     */
    public void requestData() {
        if (fromWhere == 1) {
            getData(1, limit, sort, order);
        } else if (fromWhere == 2) {
            getData(1, limit);
        }
    }

    /**
     * The adapter is told every time, since it ignores an unchanged value. The playlist is flagged
     * for rebuild only on a real change, so the next click applies the new one-item trial limit.
     */
    public void changeNeedPay(boolean needPay) {
        if (mAdapter != null) {
            mAdapter.refreshNeedPay(needPay);
        }
        if (needPay != mNeedPay) {
            mNeedPay = needPay;
            needChangePlayList = true;
        }
    }

    /**
     * Used when fromWhere is 2; its response reaches result_program. The album id goes under
     * "abumId" and is left out when empty, and "cid" comes from CommonUtils.convertCid.
     */
    private void getData(int page, int limit) {
        // Only page 1 resets the page field; any other value leaves it unchanged.
        if (page == 1) this.page = page;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", page + "");
        params.put("pageSize", limit + "");
        params.put("searchName", "");
        if (!CommonUtils.isEmpty(albumid)) {
            params.put("abumId", albumid);
        }
        params.put("cid", CommonUtils.convertCid());
        http(this, false).children_program_list(params);
    }

    /**
     * Stores sort and order in fields before building the request; a null sort or order is left
     * out of the parameters.
     */
    private void getData(int page, int limit, String sort, String order) {
        if (page == 1) this.page = page;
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
        params.put("searchName", "");
        if (!CommonUtils.isEmpty(albumid)) {
            params.put("abumId", albumid);
        }
        params.put("cid", CommonUtils.convertCid());
        http(this, false).program_list(params);
    }

    /**
     * The annotation key routes the program_list response here; both list callbacks share
     * resolveResult.
     */
    @InHttp(Constant.HttpUrl.PROGRAM_LIST_KEY)
    public void result(App.Result result) {
        resolveResult(result);
    }

    @InHttp(Constant.HttpUrl.CHILDREN_PROGRAM_LIST_KEY)
    public void result_program(App.Result result) {
        resolveResult(result);
    }

    private void resolveResult(App.Result result) {
        // The progress dialog and refresh indicator are stopped first, so they end whatever the
        // response turns out to be.
        progressDismis();
        list_radio.refreshComplete();
        int code = checkResponseForXRecyclerViewEmptyError(list_radio, result);
        // Only transport codes meaning success or empty go on; then the body's own "code" must be
        // "0". Both "msg" and "code" must be present, or toString throws.
        if (code == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)
                || code == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
            HashMap<String, Object> obj = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = obj.get("msg").toString();
            String code_s = obj.get("code").toString();
            if (code_s.equalsIgnoreCase("0")) {
                if (obj.containsKey("data")) {
                    Object data = obj.get("data");
                    // Only a list-valued "data" replaces rows; any other value shows the empty
                    // state and leaves the old rows in place.
                    if (data instanceof ArrayList) {
                        // The adapter receives these same maps. The playlist is flagged stale
                        // because positions may now point at different programs.
                        programList = (ArrayList) data;
                        needChangePlayList = true;
                        // An empty list still clears the adapter below, so old rows disappear
                        // while the empty view shows.
                        if (programList.size() == 0) {
                            emptyDispose();
                        }
                        mAdapter.clear();
                        mAdapter.addAll(programList);
                        // For 12 returned rows, programCount becomes "12" and the header reads
                        // "共12集".
                        programCount = programList.size() + "";
                        setupCount();
                        int count = programList.size();
                    } else {
                        emptyDispose();
                    }
                }
            } else {
                emptyDispose();
            }
        }
    }

    private void emptyDispose() {
        // page is never anything but 1 in this class, so the empty view is what shows.
        if (page == 1) {
            list_radio.showEmpty();
        } else {
            list_radio.setNoMore(true);
        }
    }

    private void setupCount() {
        if (countView != null) {
            // Counts programList, so the initial call in initView, before any response, shows
            // "共0集".
            countView.setText("共" + programList.size() + "集");
        }
    }

    /**
     * For each row it builds a JsonObject of string fields, then uses Gson to turn it into both a
     * HashMap for dataList and a PlayerModel, and finally replaces the player manager's playlist.
     * Every key read below must be present in each row, or toString throws.
     */
    public void initPlayData() {
        dataList.clear();
        playerModels.clear();
        int count = programList.size();
        Gson serializer = new Gson();
        JsonParser codec = new JsonParser();
        for (int i = 0; i < count; i++) {
            JsonObject requestParams = new JsonObject();
            String id = programList.get(i).get("id").toString();
            String filePath = programList.get(i).get("filePath").toString();
            String url = CommonUtils.getMusicUrl(filePath);
            String name = programList.get(i).get("name").toString();
            String icon = programList.get(i).get("icon").toString();
            String icon_url = CommonUtils.getImageUrl(icon);
            String clickTimes = programList.get(i).get("clickTimes").toString();
            String timeLength = programList.get(i).get("timeLength").toString();
            String content = programList.get(i).get("content").toString();
            String sourceType = programList.get(i).get("sourceType").toString();
            String push = programList.get(i).get("push").toString();
            // id and sourceType are sent a second time as programId and programType.
            String programId = programList.get(i).get("id").toString();
            String programType = programList.get(i).get("sourceType").toString();
            requestParams.addProperty("id", id);
            requestParams.addProperty("url", url);
            requestParams.addProperty("title", name);
            requestParams.addProperty("image", icon_url);
            requestParams.addProperty("clickTimes", clickTimes);
            requestParams.addProperty("timeLength", timeLength);
            requestParams.addProperty("content", content);
            requestParams.addProperty("sourceType", sourceType);
            // Taken from the field at rebuild time, so a title set through updateAlbumTitle
            // reaches the player only when the playlist is next rebuilt.
            requestParams.addProperty("albumTitle", albumTitle);
            requestParams.addProperty("push", push);
            requestParams.addProperty("programId", programId);
            requestParams.addProperty("programType", programType);
            // tips are skipped when absent or equal to the string "null"; otherwise they are
            // serialized and reparsed, so nested data stays a JSON tree rather than becoming a
            // string.
            if (programList.get(i).containsKey("tips") && !programList.get(i).get("tips").equals("null")) {
                requestParams.add("tips", codec.parse(serializer.toJson(programList.get(i).get("tips"))));
            }
            Object object = serializer.fromJson(requestParams, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            PlayerModel model = serializer.fromJson(requestParams, PlayerModel.class);
            model.setNeedPay(mNeedPay);
            // An empty or "null" source type falls back to the fromWhere argument as text, for
            // example "2".
            if (TextUtils.isEmpty(model.getSourceType()) || "null".equals(model.getSourceType())) {
                model.setSourceType(String.valueOf(getArguments().getInt("KEY_FROM_WHERE")));
            }
            playerModels.add(model);
            dataList.add((HashMap<String, Object>) object);
            // For a paid album the loop stops after the first model, so the playlist holds one
            // entry, matching the adapter, which enables only row 0.
            if (mNeedPay && playerModels.size() >= 1) {
                break;// 付费专辑，只能试听其中一集
            }
        }
        // For a free album, playlist index equals adapter position, which is why onItemClick can
        // pass the position as "index".
        MusicPlayerManager.getManagerInstance().refreshPlayList(playerModels);
    }

    /**
     * Binds program rows and handles clicks. Its own needPay copy is kept in step with the
     * fragment by refreshNeedPay.
     */
    public class RadioListAdapter extends BaseAdapter<HashMap<String, Object>> {
        /**
         * Last clicked position, sent as the "index" extra.
         */
        private int currentPosition = -1;
        private Context context;
        private boolean needPay;

        public RadioListAdapter(Context mContext, List<HashMap<String, Object>> models, boolean needPay) {
            super(mContext, models);
            context = mContext;
            this.needPay = needPay;
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.list_item_progrom_list;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, final HashMap<String, Object> bean, final int pos) {
            // The row id is used both for matching the playing model and in the push request.
            final String id = bean.get("id").toString();
            final TextView textView = (TextView) ((SolidCommonViewHolder) holder).getView(R.id.tuisong_button_item_image_detail_radio);
            // A row is highlighted when the player is not stopped and the playing model's id
            // equals this row's id. Binding also records mCurrentPlayPosition, so that value is
            // only as fresh as the last bind.
            if (MusicPlayerManager.getManagerInstance().getPlayState() != MusicPlayerManager.PLAY_STOP
                    && MusicPlayerManager.getManagerInstance().getCurrentPlayModel().getId().equals(id)) {
                mCurrentPlayPosition = pos;
                //正在播放执行操作
                ((SolidCommonViewHolder) holder).setImage(R.id.image_item_detail_radio_play, R.mipmap.stop);
                ((SolidCommonViewHolder) holder).getView(R.id.divider_item_detail_radio).setVisibility(View.VISIBLE);
                ((TextView) ((SolidCommonViewHolder) holder).getView(R.id.title_item_detail_radio))
                        .setTextColor(ContextCompat.getColor(mContext, R.color.font_color_radio_favourite_on));
            } else {
                //不在播放执行的操作
                ((SolidCommonViewHolder) holder).setImage(R.id.image_item_detail_radio_play, R.mipmap.play_w);
                ((SolidCommonViewHolder) holder).getView(R.id.divider_item_detail_radio).setVisibility(View.INVISIBLE);
                ((TextView) ((SolidCommonViewHolder) holder).getView(R.id.title_item_detail_radio))
                        .setTextColor(ContextCompat.getColor(mContext, R.color.black_333));
            }
            ((SolidCommonViewHolder) holder).setText(R.id.title_item_detail_radio, bean.get("name").toString());
            String c = bean.get("times").toString();
            // A missing or "null" "times" shows "0次"; "15" shows "15次".
            String count = c.equalsIgnoreCase("null") || CommonUtils.isEmpty(c) ? "0次" : c + "次";
            ((SolidCommonViewHolder) holder).setText(R.id.count_item_detail_radio, count);
            int time_num = 0;
            String time = bean.get("timeLength").toString();
            // A non-empty timeLength must be integer text and is shown through convertTime; an
            // empty one shows the row's content text instead.
            if (!CommonUtils.isEmpty(time)) {
                time_num = Integer.parseInt(time);
                ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_radio, CommonUtils.convertTime(time_num));
            } else {
                ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_radio, bean.get("content").toString());
            }
            String size = bean.get("fileSize").toString();
            if (!CommonUtils.isEmpty(size)) {
                // fileSize is divided by 1024 before formatting, so "2048" is passed on as 2.0.
                double trueSize = Double.parseDouble(size) / 1024;
                ((SolidCommonViewHolder) holder).setText(R.id.size_item_detail_radio, CommonUtils.getFormatSize(trueSize));
            } else {
                ((SolidCommonViewHolder) holder).setText(R.id.size_item_detail_radio, "");
            }
            // The push button shows only when the user has a bound device, as cached at bind time.
            boolean isBind = CacheData.getUserBindStat();
            if (isBind) {
                View view = ((SolidCommonViewHolder) holder).getView(R.id.tuisong_button_item_image_detail_radio);
                view.setVisibility(View.VISIBLE);
            } else {
                ((SolidCommonViewHolder) holder).getView(R.id.tuisong_button_item_image_detail_radio).setVisibility(View.GONE);
            }

            String imageUrl = CommonUtils.getImageUrl(bean.get("icon").toString());
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ((SolidCommonViewHolder) holder).getView(R.id.image_item_detail_radio);
            // Each image goes through ThumbnailPostProcessor. Passing the old controller lets
            // Fresco reuse it when a recycled holder is rebound.
            ImageRequestBuilder loading = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setPostprocessor(new ThumbnailPostProcessor());
            DraweeController oldController = simpleDraweeView.getController();
            PipelineDraweeControllerBuilder draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(loading.build())
                    .setOldController(oldController);
            simpleDraweeView.setController(draweeController.build());
            String push = bean.get("push").toString();
            // An empty push value counts as "0". "2" means pushed, "1" pushing and "0" pushable;
            // any other value leaves the text and listener of a recycled holder as they were.
            push = CommonUtils.isEmpty(push) ? "0" : push;
            if (push.equalsIgnoreCase("2")) {
                ((SolidCommonViewHolder) holder).setText(R.id.tuisong_button_item_image_detail_radio, "已推送");
                PercentFrameLayout linearLayout = (PercentFrameLayout) ((SolidCommonViewHolder) holder).getView(R.id.tuisong_button_item_detail_radio);
                // This branch casts the context to AlbumDetailActivity, so it needs that activity
                // as host.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AlbumDetailActivity) mContext).showErrorToast("正在推送中或者已推送");
                    }
                });
                ((SolidCommonViewHolder) holder).setText(R.id.tuisong_button_item_image_detail_radio, "已推送");
                textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_pushing));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.pushing_text));
            } else if (push.equalsIgnoreCase("0")) {
                ((SolidCommonViewHolder) holder).setText(R.id.tuisong_button_item_image_detail_radio, "推送");
                PercentFrameLayout linearLayout = (PercentFrameLayout) ((SolidCommonViewHolder) holder).getView(R.id.tuisong_button_item_detail_radio);
                // Captured as finals so the click listener can build the request later.
                final String filePath = bean.get("filePath").toString();
                final String url = CommonUtils.getMusicUrl(filePath);
                final String type = bean.get("fileExt").toString();
                final String name = bean.get("name").toString();
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bound state is read again at click time, since it can change after
                        // the row was bound.
                        boolean isBind = CacheData.getUserBindStat();
                        if (isBind) {
                            ((BaseActivity) mContext).showToast("开始发送");
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            final Map<String, Object> collection = CacheData.getCurrentKidInfoCollection();
                            // The device is addressed by the current kid's "serialNumber", which
                            // must be present.
                            params.put("cid", collection.get("serialNumber").toString());
                            HashMap<String, Object> reqFiles = new HashMap<String, Object>();
                            reqFiles.put("id", id);
                            reqFiles.put("name", name);
                            reqFiles.put("url", url);
                            reqFiles.put("group", "0");
                            reqFiles.put("type", type);
                            reqFiles.put("programId", bean.get("id").toString());
                            reqFiles.put("programType", bean.get("sourceType").toString());
                            if (bean.containsKey("tips") && !bean.get("tips").equals("null")) {
                                reqFiles.put("tips", bean.get("tips"));
                            }
                            // The request carries a list holding exactly one file entry.
                            List<HashMap<String, Object>> lists = new ArrayList<>();
                            lists.add(reqFiles);
                            params.put("reqFiles", lists);
                            ((BaseActivity) mContext).http(mContext).download_device(params);
                        } else {
                            ((BaseActivity) mContext).showErrorToast("您还没有绑定硬件设备");
                        }
                    }
                });
                textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_push));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.push_text));
            } else if (push.equalsIgnoreCase("1")) {
                ((SolidCommonViewHolder) holder).setText(R.id.tuisong_button_item_image_detail_radio, "推送中");
                PercentFrameLayout linearLayout = (PercentFrameLayout) ((SolidCommonViewHolder) holder).getView(R.id.tuisong_button_item_detail_radio);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) mContext).showErrorToast("正在推送中或者已推送");
                    }
                });
                textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_pushing));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.pushing_text));

            }

            // For a paid album only row 0 stays enabled, and its push button becomes a "试听" trial
            // button; the other rows are disabled and their button hidden. A free album shows the
            // button on every row, with the text set by the push branch above.
            if (needPay) {
                if (pos == 0) {
                    holder.itemView.setEnabled(true);
                    textView.setText("试听");
                    //如果需要付费只能试听，所以试听的点击就设置监听并自己处理，不交由adapter扔到外层的item处理
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Calls onItemClick directly with 0, the only row a paid playlist
                            // contains.
                            RadioListAdapter.this.onItemClick(0);
                        }
                    });

                    textView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setEnabled(false);
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.VISIBLE);
                holder.itemView.setEnabled(true);
            }
        }

        @Override
        protected void onItemClick(int pos) {
            // The playlist is rebuilt lazily, only on the first click after a new list or a pay
            // change.
            if (needChangePlayList) {
                initPlayData();
                needChangePlayList = false;
            }
            currentPosition = pos;
            // The remembered position is cleared unless the tapped row is the one playing. If row
            // 3 is playing and row 3 is tapped, no extras are sent and playback continues; tapping
            // row 5 sends index 5 with preparePlay.
            if (MusicPlayerManager.getManagerInstance().getPlayState() == MusicPlayerManager.PLAY_STOP
                    || MusicPlayerManager.getManagerInstance().getCurrentPlayModel() == null
                    || !MusicPlayerManager.getManagerInstance().getCurrentPlayModel().getId().equals(programList.get(pos).get("id").toString())) {
                mCurrentPlayPosition = -1;
            }
            // Broadcasts the tapped position to any receiver of this action before the player
            // screen opens.
            mContext.sendBroadcast(new Intent("ACTION_MUSIC_PLAY_POSITION")
                    .putExtra("KEY_ACTION_MUSIC_PLAY_TO", pos));
            Intent playMusic = new Intent(getActivity(), PlayingActivity.class);
            if (mCurrentPlayPosition < 0 || mCurrentPlayPosition != pos) {
                playMusic.putExtra("index", currentPosition);
                playMusic.putExtra("preparePlay", true);
            }
            startActivity(playMusic);
        }

        /**
         * Rebinds all rows only when the value changes, since binding decides which rows are
         * enabled.
         */
        public void refreshNeedPay(boolean needPay) {
            if (needPay != this.needPay) {
                this.needPay = needPay;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        // Registration here pairs with removal in onStop, so playback callbacks arrive only
        // between those two calls.
        super.onResume();
        ((BaseActivity) getActivity()).addPlayBackListener(this);
        refreshUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity) getActivity()).removePlayBackListener(this);
    }

    /**
     * The click-count responses are accepted and ignored.
     */
    @InHttp(Constant.HttpUrl.PROGRAM_DO_CLICK_KEY)
    public void program_do_click(App.Result result) {
    }

    @InHttp(Constant.HttpUrl.TP_PROGRAM_DO_CLICK_KEY)
    public void tp_program_do_click(App.Result result) {
    }

    @Override
    public void refreshUI() {

    }

    /**
     * Sends a click with type "2". fromWhere 1 posts operaterId to program_do_click; any other
     * value posts uid to tp_program_do_click. The cached user info must contain "id".
     */
    private void commitClickTimes(String programId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("programId", programId);
        params.put("type", "2");
        HashMap<String, Object> userInfo = CacheData.getUserInfo();
        if (fromWhere == 1) {
            params.put("operaterId", userInfo.get("id").toString());
            http(this).program_do_click(params);
        } else {
            params.put("uid", userInfo.get("id").toString());
            http(this).tp_program_do_click(params);
        }
    }

    /**
     * Only stores the title; the playlist picks it up when initPlayData next runs.
     */
    public void updateAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }
}
