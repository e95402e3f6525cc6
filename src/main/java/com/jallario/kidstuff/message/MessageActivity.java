/*
 * Shows a paged list of notification messages and lets the user clear them all or run per-message
 * actions. init wires an XRecyclerView whose pull-to-refresh resets page to 1 and whose load-more
 * increments it; each then calls getData, which sends the list request, and the framework routes
 * the reply to result, which replaces the adapter rows on page 1 and appends them on later pages.
 * The clear button goes through a confirm dialog to a delete request handled by resultDelete,
 * while item buttons post to server-supplied action URLs through MessageAsyncTask; both paths end
 * by refreshing the list from page 1.
 */
package com.jallario.kidstuff.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.ease_ui.controller.EaseUI;
import com.jallario.kidstuff.radio.dialog.ConfirmDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.plug.net.FastHttp;
import com.structureandroid.pc.plug.net.InternetConfig;
import com.structureandroid.pc.plug.net.ResponseEntity;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The layout is bound through the framework annotation; tv_action, http, checkResult and the
 * progress helpers used below are inherited, not declared in this class.
 */
@InPLayer(R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    private static final String TAG = MessageActivity.class.getSimpleName();

    private MessageListAdapter messageListAdapter;
    /**
     * Holds the last page of messages parsed from a list reply; it starts as the list handed to
     * the adapter and is later reassigned to each parsed page before that page is appended.
     */
    private ArrayList<HashMap<String, Object>> messageList;

    private ArrayList<HashMap<String, Object>> data;
    private ConfirmDialog clearDialog;

    /**
     * Page size sent as pageSize with every list request; sort and order below are sent only when
     * non-null, and with these defaults both are sent.
     */
    private int limit = 10;
    private String sort = "default";
    private String order = "asc";

    /**
     * Current page number: onRefresh sets it to 1 and onLoadMore increments it before asking for
     * data, so after a refresh the first load-more requests page 2.
     */
    int page = 1;
    int current_tab_radio = -1;

    @InView
    XRecyclerView list_message;

    @Init
    private void init() {
        // The title-bar action serves as the clear-all button, and it only opens the confirmation
        // dialog.
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText("清空");
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClear(v);
            }
        });
        list_message.setLayoutManager(new LinearLayoutManager(this));
        Drawable dra = ContextCompat.getDrawable(this, R.drawable.divider_onedp_gray);
        list_message.addItemDecoration(new XRecyclerView.DividerItemDecoration(dra));
        // Enabling the empty view is what lets result call showEmpty when the first page has no
        // list.
        list_message.setEmptyViewNeeded(true);
        list_message.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(2048, this, list_message, true));
        //设置刷新样式
        list_message.setRefreshProgressStyle(3);
        list_message.setLoadingMoreProgressStyle(17);
        list_message.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(page, limit, sort, order);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the call, so the request asks for the next page; for example,
                // page 2 becomes pageNo 3.
                page++;
                getData(page, limit, sort, order);

            }


        });

        messageList = new ArrayList<>();
        messageListAdapter = new MessageListAdapter(this, messageList);
        list_message.setAdapter(messageListAdapter);
        // Triggers onRefresh from code, so the first page is loaded as soon as the screen opens.
        list_message.refresh();

    }

    /**
     * Maps a message type label to an icon resource by case-insensitive comparison: "位置信息" gets
     * the address icon and every other value, including "系统消息", gets the message icon. A null type
     * throws NullPointerException from equalsIgnoreCase.
     */
    public int getMessageType(String type) {
        if (type.equalsIgnoreCase("系统消息")) {
            return R.mipmap.mes;
        } else if (type.equalsIgnoreCase("位置信息")) {
            return R.mipmap.address;
        } else {
            return R.mipmap.mes;
        }
    }

    @Override
    public String getMyTitle() {
        return "通知";
    }

    public void onClear(View view) {
        // The dialog is built once and reused on later taps; only its title and text are set on
        // each show.
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
                @Override
                public void OnDialogOKClick() {
                    HashMap<String, String> params = new HashMap<>();
                    // The delete request is sent with an empty parameter map, and the framework
                    // routes its reply to resultDelete.
                    http(MessageActivity.this).message_delete(params);
                }

                @Override
                public void OnDialogCancleClick() {

                }
            });
        }
        String content = "是否要清空所有消息?";
        clearDialog.show("提示", content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first open, so the EaseUI notifier
        // is reset each time the message screen is shown.
        EaseUI.getInstance().getNotifier().reset();

        CacheData.isShownRedPoint("message_red_point");
    }

    /**
     * 执行消息操作的请求
     */
    private class MessageAsyncTask extends AsyncTask<String, Void, App.Result> {
        /**
         * Optional callback run after resultWherePost; it stays null unless setExecuteListener is
         * called, and a null listener is skipped.
         */
        ExecuteListener executeListener;
        @Override
        protected App.Result doInBackground(String... params) {
            // Runs off the main thread; it builds a fresh config with a 60-second timeout and a
            // JSON content type for this single request.
            InternetConfig cfg = InternetConfig.defaultConfig();
            cfg.setTimeout(60000);
            cfg.setContent_type_web("application/json;charset=utf-8");
            // 日志中隐藏 token
            Logger.e("Rx", "请求url：" + params[0].replaceAll("token=[^&]*", "token=***"));
            Logger.e("Rx", "拦截请求：" + cfg);
            // An empty map is posted as the body; the target and the token come from the URL in
            // params[0].
            LinkedHashMap<String, Object> mps = new LinkedHashMap<>();
            ResponseEntity entity = FastHttp.postJson(params[0],
                    mps,cfg);
            // Status and raw body are copied into an App.Result so that resultWherePost can run
            // the same checkResult and JSON parsing used for other replies.
            App.Result result = new App.Result();
            result.status = entity.getStatus();
            result.object = entity.getContentAsString();
            Logger.e("Rx", "拦截结果：" + result);
            return result;
        }

        @Override
        protected void onPostExecute(App.Result result) {
            // onPostExecute runs on the main thread, so resultWherePost may update views; the
            // listener is called only after the result has been handled.
            resultWherePost(result);
            if (executeListener != null) {
                executeListener.onPostExecute();
            }
        }

        public void setExecuteListener(ExecuteListener executeListener) {
            this.executeListener = executeListener;
        }
    }

    public void resultWherePost(App.Result result) {

        // Dismisses the spinner started by the item button click before checking the reply, so the
        // spinner closes on failure too.
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> maps = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = maps.get("msg").toString();
            // A code of "0" reloads the list from page 1, and any other code shows the server's
            // msg. A reply without code or msg keys throws NullPointerException on toString.
            if (maps.get("code").toString().equalsIgnoreCase("0")) {

                list_message.refresh();
            } else {
                showErrorToast(msg);
            }

        }
    }

    interface ExecuteListener {
        public void onPostExecute();
    }

    /**
     * 请求数据从后台
     */
    private void getData(int page, int limit, String sort, String order) {
        // Only a page-1 request writes back to the page field; for later pages the loading
        // listener has already updated it.
        if (page == 1) {
            this.page = page;
        }
        this.sort = sort;
        this.order = order;
        HashMap<String, String> params = new HashMap<>();
        // All values are sent as strings; for example, page 3 with limit 10 gives pageNo "3" and
        // pageSize "10".
        params.put("pageNo", page + "");
        params.put("pageSize", limit + "");

        if (sort != null) {
            params.put("sort", sort);
        }
        if (order != null) {
            params.put("order", order);
        }
        // Sends the list request; the framework routes its reply to result by MESSAGE_LIST_KEY.
        http(this, false).message_list(params);
    }


    @InHttp(Constant.HttpUrl.MESSAGE_LIST_KEY)
    public void result(App.Result result) {
        // Both success and empty replies stop the loading indicator; any other response code only
        // logs.
        int response = checkResponseForXRecyclerViewEmptyError(list_message, result);
        if (response == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS) || response == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {
            // The echoed pageNo parameter, not the page field, decides whether the refresh
            // indicator or the load-more indicator is stopped, so the right one stops even if page
            // changed while the request was in flight.
            if (result.params.get("pageNo").toString()
                    .equalsIgnoreCase("1")) {
                list_message.refreshComplete();
            } else {
                list_message.loadMoreComplete();
            }
            if (checkResult(result)) {
                HashMap<String, Object> maps = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
                String msg = maps.get("msg").toString();
                if (maps.get("code").toString().equalsIgnoreCase("0") && maps.containsKey("data")) {
                    if (result.params.get("pageNo").toString()
                            .equalsIgnoreCase("1")) {
                        // Page 1 clears the old rows before adding, so a refresh replaces the list
                        // while later pages append.
                        messageListAdapter.clear();
                    }
                    Object obj = maps.get("data");
                    // Only an ArrayList counts as data; any other data value leaves the rows
                    // unchanged, and it shows the empty view when the page field is 1.
                    if (obj instanceof ArrayList) {
                        messageList = (ArrayList<HashMap<String, Object>>) obj;
                        messageListAdapter.addAll(messageList);
                    } else if (page == 1) {
                        list_message.showEmpty();
                    }
                }
            }
        } else {
            Log.e("Rx", "么么哒");
        }
    }


    @InHttp(Constant.HttpUrl.MESSAGE_DELETE_KEY)
    public void resultDelete(App.Result result) {
        progressDismis();
        int response = checkResponseForXRecyclerViewEmptyError(list_message, result);
        if (response == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS) || response == Integer.valueOf(Constants.HTTP_REQUEST_EMPTY)) {

                // Unlike result, this parses the JSON without a checkResult call, so an
                // empty-response code also reaches parsing.
                HashMap<String, Object> maps = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
                String msg = maps.get("msg").toString();
                if (maps.get("code").toString().equalsIgnoreCase("0")) {
                    // Rows are cleared at once, so the list empties before the refresh reply
                    // arrives.
                    messageListAdapter.clear();
                    list_message.refresh();
                } else {
                    showErrorToast(msg);
                }
        } else {
            Log.e("Rx", "么么哒");
        }
    }


    public class MessageListAdapter extends BaseAdapter<HashMap<String, Object>> {

        /**
         * A SparseBooleanArray returns false for positions it does not hold, so isItemChecked
         * returns false for any position never stored.
         */
        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

        public MessageListAdapter(Context context, List<HashMap<String, Object>> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.message_type_one_list_item;
        }

        @Override
        public int getItemViewType(int position) {
            // The type value must be a numeric string, since parseInt throws NumberFormatException
            // otherwise; the result only travels on to onCreateViewHolder.
            return Integer.parseInt(mBeans.get(position).get("type").toString());
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder viewHolder, HashMap<String, Object> messageData, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the single item layout without attaching it to parent, which leaves
            // attaching to the RecyclerView.
            return getItemViewHoder(LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false), viewType);
        }

        private RecyclerView.ViewHolder getItemViewHoder(View view, int viewType) {
            // viewType is accepted, but an ItemOneViewHolder is built for every type.
            return new ItemOneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is done here directly rather than in onBindDataToView; each row reads name,
            // content, title, createTime, type and opertions from its map, and a missing key
            // throws NullPointerException on toString.
            if(holder instanceof ItemOneViewHolder) {
                ((ItemOneViewHolder) holder).title.setText(mBeans.get(position).get("name").toString());
                ((ItemOneViewHolder) holder).content.setText(mBeans.get(position).get("content").toString());
                // The title value fills the state view, which is hidden when CommonUtils.isEmpty
                // reports it empty, so it takes no space in the row.
                String state = mBeans.get(position).get("title").toString();
                if (CommonUtils.isEmpty(state)) {
                    ((ItemOneViewHolder) holder).state.setVisibility(View.GONE);
                }else {
                    ((ItemOneViewHolder) holder).state.setText(state);
                    ((ItemOneViewHolder) holder).state.setVisibility(View.VISIBLE);
                }

                // createTime is epoch milliseconds stored as text; it is formatted as month, day
                // and full weekday name in the device's default locale and time zone.
                long milliseconds = Long.parseLong(mBeans.get(position).get("createTime").toString());
                Date d = new Date(milliseconds);
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 EEEE");
                ((ItemOneViewHolder) holder).time.setText(sdf.format(d));
                ((ItemOneViewHolder) holder).image.setBackgroundResource(
                        getMessageType(mBeans.get(position).get("type").toString()));



                // Anything other than an ArrayList under opertions counts as no operations and
                // hides the button row.
                Object opertionsObject = mBeans.get(position).get("opertions");
                ArrayList<HashMap<String, Object>> operationsArrayList = null;
                if (opertionsObject instanceof ArrayList) {
                    operationsArrayList = (ArrayList<HashMap<String, Object>>)opertionsObject;
                }
                if (operationsArrayList == null || operationsArrayList.size() == 0) {
                    ((ItemOneViewHolder) holder).buttonsView.setVisibility(View.GONE);
                } else {
                    ((ItemOneViewHolder) holder).buttonsView.setVisibility(View.VISIBLE);
                    String token = CacheData.getData("token");
                    // Each button URL is the operation's action with the cached token appended as
                    // the query string; for example, action "/msg/ok" becomes "/msg/ok?token="
                    // followed by the token.
                    final String url1 = operationsArrayList.get(0).get("action").toString() + "?token=" + token;
                    // Only the first two operations are used; with exactly one, url2 is null and
                    // the second button is hidden.
                    final String url2 = operationsArrayList.size() > 1 ? operationsArrayList.get(1).get("action").toString() + "?token=" + token : null;
                    ((ItemOneViewHolder) holder).twoB.setVisibility(url2 == null ? View.GONE : View.VISIBLE);
                    ((ItemOneViewHolder) holder).oneB.setOnClickListener(new View.OnClickListener() {
                        // Each listener keeps its own task; this first one is never executed and
                        // only serves as a PENDING placeholder, so the first click passes the
                        // check.
                        private MessageAsyncTask task = new MessageAsyncTask();
                        @Override
                        public void onClick(View view) {
                            // A task that is still RUNNING blocks another request from the same
                            // button; otherwise a new task is made, because an AsyncTask instance
                            // can execute only once.
                            if(task.getStatus() != AsyncTask.Status.RUNNING) {
                                task = new MessageAsyncTask();
                                task.execute(url1);
                                // The spinner shown here is dismissed in resultWherePost when the
                                // task finishes.
                                progressLoading("", false);
                            }
                        }
                    });

                    ((ItemOneViewHolder) holder).twoB.setOnClickListener(new View.OnClickListener() {
                        private MessageAsyncTask task = new MessageAsyncTask();
                        @Override
                        public void onClick(View view) {
                            if(task.getStatus() != AsyncTask.Status.RUNNING) {
                                task = new MessageAsyncTask();
                                task.execute(url2);
                                progressLoading("", false);
                            }
                        }
                    });
                }
            }else if(holder instanceof ItemThreeViewHolder) {
                ((ItemThreeViewHolder) holder).title.setText(mBeans.get(position).get("title").toString());
                ((ItemThreeViewHolder) holder).content.setText(mBeans.get(position).get("content").toString());
                ((ItemThreeViewHolder) holder).state.setText(mBeans.get(position).get("state").toString());
                ((ItemThreeViewHolder) holder).time.setText(mBeans.get(position).get("time").toString());
                ((ItemThreeViewHolder) holder).image.setBackgroundResource(R.mipmap.mes);
            } else if (holder instanceof ItemTwoViewHolder){
                ((ItemTwoViewHolder) holder).title.setText(mBeans.get(position).get("title").toString());
                ((ItemTwoViewHolder) holder).content.setText(mBeans.get(position).get("content").toString());
                ((ItemTwoViewHolder) holder).time.setText(mBeans.get(position).get("time").toString());
                ((ItemTwoViewHolder) holder).image.setBackgroundResource(R.mipmap.address);
            }
        }

        /**
         * Row taps do nothing; actions come only from the operation buttons.
         */
        @Override
        protected void onItemClick(int position) {
        }

        private boolean isItemChecked(int position) {
            return mSelectedPositions.get(position);
        }

        @Override
        public int getItemCount() {
            return mBeans.size();
        }

    }

    /**
     * Caches the views of the one item layout that onCreateViewHolder inflates; they are looked up
     * once by id, so binding does not search the view tree again.
     */
    public class ItemOneViewHolder extends RecyclerView.ViewHolder{

        TextView title, state, time, content;
        Button oneB, twoB;
        SimpleDraweeView image;
        PercentLinearLayout buttonsView;

        ItemOneViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_item_message_one);
            state = (TextView) view.findViewById(R.id.content_state_item_message_one);
            time = (TextView) view.findViewById(R.id.time_item_message_one);
            image = (SimpleDraweeView) view.findViewById(R.id.image_item_message_one);
            content = (TextView) view.findViewById(R.id.content_item_message_one);
            oneB = (Button) view.findViewById(R.id.operation_one_item_message_button_one);
            twoB = (Button) view.findViewById(R.id.operation_two_item_message_button_one);
            buttonsView = (PercentLinearLayout) view.findViewById(R.id.operation_item_message_buttons);
        }

    }

    /**
     * Holds the title, time, content and image views of a separate layout, looked up by id;
     * onBindViewHolder fills them and sets the address icon when it receives this holder.
     */
    public class ItemTwoViewHolder extends RecyclerView.ViewHolder{

        TextView title, time, content;
        SimpleDraweeView image;

        ItemTwoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_item_message_two);
            time = (TextView) view.findViewById(R.id.time_item_message_two);
            image = (SimpleDraweeView) view.findViewById(R.id.image_item_message_two);
            content = (TextView) view.findViewById(R.id.content_item_message_two);
        }

    }

    /**
     * Like ItemTwoViewHolder but with an added state view; onBindViewHolder fills it from the
     * title, content, state and time keys and sets the message icon.
     */
    public class ItemThreeViewHolder extends RecyclerView.ViewHolder{

        TextView title, state, time, content;
        SimpleDraweeView image;

        ItemThreeViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_item_message_three);
            state = (TextView) view.findViewById(R.id.content_state_item_message_three);
            time = (TextView) view.findViewById(R.id.time_item_message_three);
            image = (SimpleDraweeView) view.findViewById(R.id.image_item_message_three);
            content = (TextView) view.findViewById(R.id.content_item_message_three);
        }

    }


}
