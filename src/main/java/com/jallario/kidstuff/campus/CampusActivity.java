/*
 * Shows a child's campus screen: four tiles open the notice, attendance, medal and growth-record
 * screens, and a paged list mixes voice, text, attendance, medal and growth-record notices from
 * the server. getData sends each request and result handles the reply: page-1 and pull-down
 * replies are inserted at the head of the list, and later pages are appended at the tail. Before a
 * head insert, shiftItemStates moves the position-keyed play and expand states down by the number
 * of new rows. One shared MediaPlayer plays the voice notices. playVoice, the player listeners and
 * the bubble click listener share adapterPosition and mVoicePlayState, and they redraw rows
 * through the adapter. onCreate sets the player listeners before initViews builds the adapter and
 * starts the first load; onStop pauses playback and onDestroy releases the player.
 */
package com.jallario.kidstuff.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.hardware.dialog.TitleAndContextDialogFragment;
import com.jallario.kidstuff.index.baby_info.GrowUpRecordActivity;
import com.jallario.kidstuff.index.baby_info.medal.MedalActivity;
import com.jallario.kidstuff.index.baby_info.medal.dialog.MedalShareDialog;
import com.jallario.kidstuff.login.ScanDeviceActivity;
import com.jallario.kidstuff.photo.HugePhotoActivity;
import com.jallario.kidstuff.photo.MultipleImageItemProvider;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.TimeUtil;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.widget.adapter.Items;
import com.jallario.kidstuff.widget.adapter.SimpleAdapter;
import com.jallario.kidstuff.widget.emptyview.SimpleEmptyFactory;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;

/**
 * Serves as the click listener for the four tiles and as the audio-focus listener that
 * requestAudioFocus and removeAudioFocus hand to AudioManager.
 */
public class CampusActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener,View.OnClickListener {

    private String cid;
    private LinearLayout campus_notice;
    private LinearLayout campus_attendance;
    private LinearLayout campus_medals;
    private LinearLayout campus_growup;
    /**
     * Starts true, but onCreate overwrites it from EXTRA_KEY_CHILDREN_IS_VIRTUAL with a default of
     * false, so a launch without that extra unlocks every tile.
     */
    private boolean isVirtual = true;
    private CampusListAdapter campusListAdapter;
    private XRecyclerView campus_list;
    /**
     * Read from EXTRA_KEY_CHILDREN_MEMBER_CODE in onCreate and handed to ScanDeviceActivity when
     * the user confirms the bind dialog; it is null if the extra is absent.
     */
    private String memberCode = "";
    public static final String EXTRA_KEY_CHILDREN_IS_VIRTUAL = "extra_key_children_is_virtual";
    public static final String EXTRA_KEY_CHILDREN_MEMBER_CODE = "extra_key_children_member_code";
    /**
     * Backing list given to the adapter at construction. playVoice looks up a row's voice data
     * here by adapter position, so the adapter must show this same list in the same order.
     */
    private ArrayList<HashMap<String,Object>> campusList;
    /**
     * Page size, sent as pageSize with every request from the pull-down and load-more listeners.
     */
    private int limit = 10;
    /**
     * Current load-more page. onLoadMore increments it before requesting, and getData sets it back
     * to 1 whenever page 1 is requested, so after a pull-down the next load-more asks for page 2.
     */
    private int page = 1;
    private String sort = "default";
    private String order = "asc";
    /**
     * Cursor copied from additionalProperties.timeFlag of each page-1 reply and sent only with
     * load-more requests. It is empty until the first page-1 reply arrives, so a load-more before
     * that omits it.
     */
    private String timeFlag = "";
    /**
     * Cursor copied from additionalProperties.latestTime whenever a reply arrives while
     * downRefresh is true, and sent only with later pull-down requests. The first pull-down goes
     * without it because it is still empty.
     */
    private String latestTime = "";
    /**
     * Formats a voice length in seconds as minutes and seconds by treating the seconds as a time
     * since the epoch. The UTC zone set in the initializer below keeps the local zone offset out
     * of the result, so 75 seconds shows as 01:15. The pattern has no hour field, so 3725 seconds
     * also shows as 02:05.
     */
    private SimpleDateFormat mMinuteSecondFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
    { mMinuteSecondFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }

    /**
     * True after a pull-down starts and false after a load-more starts. result uses it to finish
     * the header instead of the footer and to save latestTime; getData uses it to choose between
     * sending latestTime and timeFlag.
     */
    private boolean downRefresh = false;
    /**
     * icon_url and name both come from the launching intent and are passed unchanged to
     * MedalActivity when the medal tile is tapped.
     */
    private String icon_url;
    private String name;

    @Override
    public String getMyTitle() {
        return "校园";
    }

    @Override
    public void onClick(View v) {

        // For a child with isVirtual set, any tile except the notice tile opens the bind dialog
        // instead of its screen. The notice tile opens in either case, so a virtual child can
        // still read notices.
        if (v.getId() != R.id.campus_notice && isVirtual){
            showBindDialog();
        }else {
            switch (v.getId()) {
                case R.id.campus_notice:
                    Intent intent = new Intent(this, CampusNoticeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.campus_attendance:
                    Intent intent2 = new Intent(this, CampusAttendanceActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.campus_medals:
                    Intent intent3 = new Intent(this, MedalActivity.class);
                    intent3.putExtra("icon_url",icon_url);
                    intent3.putExtra("name",name);
                    startActivity(intent3);
                    break;
                case R.id.campus_growup:
                    Intent intent4 = new Intent(this, GrowUpRecordActivity.class);
                    startActivity(intent4);
                    break;

                default:

                    break;
            }
        }
    }
    /**
     * Filled on the first requestAudioFocus call and kept afterwards. While it is still null,
     * removeAudioFocus reports success without calling the system.
     */
    private AudioManager audioManager;
    /**
     * Registered as the focus listener in requestAudioFocus, but it does nothing with the change
     * it receives. Playback is paused or stopped only by the click, completion, error and onStop
     * paths below.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * 利用SparseIntArray保存播放语音的状态: 0 默认, 1 已设置数据源, 4 播放, 8 暂停, 16 错误, 32 播放完成
     * <p>
     * 播放过程为 0->1->4->8->4->8
     */
    private SparseIntArray mVoicePlayState = new SparseIntArray(0);
    /**
     * 正在播放的item position
     */
    private int adapterPosition = -1;
    /**
     * 语音播放动画
     */
    private AnimationDrawable mVoiceAnimation;

    /**
     * Handles replies to the notice-list request sent by getData. The request parameters come back
     * in result.params, so pageNo tells whether this reply answers a page-1 request or a
     * load-more.
     */
    @InHttp(Constant.HttpUrl.CAMPUS_NOTICE_LIST_KEY)
    public void result(App.Result result) {
        // A page-1 or pull-down reply ends the header's refresh animation; any other reply ends
        // the footer's load-more animation. This runs before the success check, so the spinners
        // stop even when the reply failed.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1") || downRefresh) {
            campus_list.refreshComplete();
        } else {
            campus_list.loadMoreComplete();
        }
        // Continues only when checkResponseForXRecyclerViewEmptyError returns the success code;
        // otherwise nothing below runs.
        if (checkResponseForXRecyclerViewEmptyError(campus_list, result) == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)) {
            HashMap<String, Object> responseMessage = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String respmsg = responseMessage.get("msg").toString();
            String code = responseMessage.get("code").toString();
            // A code other than "0" is dropped without a message. A success reply that has no data
            // key shows its msg as an error toast.
            if (code.equalsIgnoreCase("0")) {
                if (responseMessage.containsKey("data")) {
                    Object object = responseMessage.get("data");
                    if (object instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) object;
                        HashMap<String, Object> additionalPropertiesMap = (HashMap<String, Object>) responseMessage.get("additionalProperties");
                        // Page-1 replies, from the first load and from every pull-down, go to the
                        // head of the list; later pages are appended at the tail.
                        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                            // The empty view appears only when nothing came back and the list was
                            // already empty. An empty pull-down over an existing list changes
                            // nothing, because it shifts by 0 and prepends nothing.
                            if (dataList.size() == 0 && campusListAdapter.getItemCount() == 0) {
                                campus_list.showEmpty();
                            } else {
                                // Shifting must happen before the insert, so that position-keyed
                                // play and expand states keep following their rows once the new
                                // rows push them down.
                                shiftItemStates(dataList.size());
                                campusListAdapter.addAllToHead(dataList);
                            }
                            // additionalProperties must be present and must carry timeFlag on
                            // every page-1 reply, because it is read on each one.
                            timeFlag = additionalPropertiesMap.get("timeFlag").toString();
                        } else {
                            campusListAdapter.addAll(dataList);
                        }
                        // latestTime is saved from any reply received while downRefresh is true,
                        // including the first load when it arrives through the list's refresh
                        // listener.
                        if (downRefresh) {
                            latestTime = additionalPropertiesMap.get("latestTime").toString();
                        }
                    } else {
                        // A data value that is not a list counts as no results. On page 1 the
                        // empty view is shown; on later pages the footer is told there is nothing
                        // more to load.
                        if (!result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                            campus_list.setNoMore(true);
                        } else {
                            campus_list.showEmpty();
                        }
                    }
                } else {
                    showErrorToast(respmsg);
                }
            }
        }
    }

    /**
     * Re-keys every position-indexed state after count rows are inserted at the head. Voice
     * states, fold states and both playback positions move down by count, while -1 stays -1.
     * Example: with a voice playing at row 2 and an expanded text at row 5, inserting 3 rows moves
     * the voice to row 5 and the text to row 8. New arrays are built because adding count to keys
     * in place could overwrite entries that have not been moved yet.
     */
    private void shiftItemStates(int count) {
        SparseIntArray voiceStates = new SparseIntArray(mVoicePlayState.size());
        for (int i = 0; i < mVoicePlayState.size(); i++) {
            voiceStates.put(mVoicePlayState.keyAt(i) + count, mVoicePlayState.valueAt(i));
        }
        mVoicePlayState = voiceStates;
        SparseBooleanArray foldStates = new SparseBooleanArray();
        for (int i = 0; i < campusListAdapter.mSelectedPositions.size(); i++) {
            foldStates.put(campusListAdapter.mSelectedPositions.keyAt(i) + count, campusListAdapter.mSelectedPositions.valueAt(i));
        }
        campusListAdapter.mSelectedPositions = foldStates;
        // adapterPosition is how the player listeners and stopAnimation find the playing row, so
        // it must move with the rows. A negative value means no voice was started and is left
        // unchanged.
        if (adapterPosition >= 0) {
            adapterPosition += count;
        }
        if (mPosition >= 0) {
            mPosition += count;
        }
    }

    /**
     * Builds and sends one notice-list request, whose reply arrives in result. It sets this.page
     * only for page 1, because onLoadMore has already advanced it before calling. sort and order
     * are stored, and each is sent only when it is non-null.
     */
    private void getData(int page, int pageSize, String sort, String order) {
        if (page == 1) {
            this.page = page;
        }
        this.sort = sort;
        this.order = order;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("pageNo", "" + page);
        requestParams.put("pageSize", "" + pageSize);
        if (sort != null) {
            requestParams.put("sort", sort);
        }
        if (order != null) {
            requestParams.put("order", order);
        }
        // The receiver organisation code comes from the current child's cached info, so that cache
        // must hold organAllCode before any load starts.
        requestParams.put("receiverOrgCode", CacheData.getCurrentKidInfoCollection().get("organAllCode").toString());
        requestParams.put("cid",CommonUtils.convertCid());
        // At most one cursor is sent: latestTime with a pull-down and timeFlag with a load-more,
        // each only once it is non-empty.
        if (!latestTime.equalsIgnoreCase("") && downRefresh){
            requestParams.put("latestTime",latestTime);
        }
        if (!timeFlag.equalsIgnoreCase("") && !downRefresh){
            requestParams.put("timeFlag",timeFlag);
        }
        // The reply is handled by result, which is annotated with the same notice-list key.
        http(this, false).campus_notice_list(requestParams);
    }

    /**
     * Wires the four tiles to onClick, then builds the list with its adapter, divider, empty view
     * and paging listeners. It ends by triggering the list's refresh, which starts the first load.
     */
    private void initViews() {
        campus_notice = (LinearLayout)findViewById(R.id.campus_notice);
        campus_attendance = (LinearLayout)findViewById(R.id.campus_attendance);
        campus_medals = (LinearLayout)findViewById(R.id.campus_medals);
        campus_growup = (LinearLayout)findViewById(R.id.campus_growup);
        campus_notice.setOnClickListener(this);
        campus_attendance.setOnClickListener(this);
        campus_medals.setOnClickListener(this);
        campus_growup.setOnClickListener(this);

        campus_list = (XRecyclerView) findViewById(R.id.campus_list);
        campusList = new ArrayList<>();
        // Creating the adapter replaces the player's error listener, set in onCreate, with a
        // wrapper that forwards to the same mVoiceErrorListener.
        campusListAdapter = new CampusListAdapter(this, campusList);
        campus_list.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_onedp_gray);
        campus_list.addItemDecoration(new XRecyclerView.DividerItemDecoration(drawable));
        campus_list.setRefreshProgressStyle(3);
        campus_list.setLoadingMoreProgressStyle(17);
        campus_list.setEmptyViewNeeded(true);
        campus_list.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(64, this, campus_list, true));
        campus_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Set before the request so that getData sends latestTime and result treats the
                // reply as a pull-down. A pull-down always asks for page 1, however far load-more went.
                downRefresh = true;
                getData(1, limit,sort,order);
            }

            @Override
            public void onLoadMore() {
                // The page counter is advanced before the request, so the first load-more after a
                // page-1 load asks for page 2.
                page++;
                downRefresh = false;
                getData(page, limit,sort,order);
            }
        });
        campus_list.setAdapter(campusListAdapter);
        // Triggers the list's own refresh instead of calling getData directly; the first page is
        // requested from the refresh listener.
        campus_list.refresh();
    }

    /**
     * The single player shared by every voice row, so only one voice plays at a time. Its
     * listeners are set in onCreate, and it becomes null once onDestroy releases it.
     */
    private MediaPlayer mp = new MediaPlayer();

    /**
     * Holds the views of a voice notice row. onBindViewHolder fills them from the row's voice,
     * userIcon, createTime, userName and text fields, and it uses bubble as the play target.
     */
    public class ItemVoiceViewHolder extends RecyclerView.ViewHolder {

        TextView content_message;
        TextView time_item_message;
        FrameLayout bubble;
        TextView duration;
        SimpleDraweeView sender_image;
        TextView sender_name;
        ImageView voice_message;
        ImageView voice_message_button;

        ItemVoiceViewHolder(View itemView) {
            super(itemView);
            content_message = (TextView) itemView.findViewById(R.id.content_message);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            bubble = (FrameLayout) itemView.findViewById(R.id.bubble);
            duration = (TextView) itemView.findViewById(R.id.duration);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
            voice_message = (ImageView) itemView.findViewById(R.id.voice_message);
            voice_message_button = (ImageView) itemView.findViewById(R.id.voice_message_button);
        }
    }

    public class ItemTextViewHolder extends RecyclerView.ViewHolder{

        LinearLayout content_message_container;
        LinearLayout content_message_coll_container;
        RecyclerView multipleImage;
        TextView content_message_coll;
        TextView time_item_message;
        TextView content_message;
        SimpleDraweeView sender_image;
        TextView sender_name;
        ItemTextViewHolder(View itemView){
            super(itemView);
            content_message_container = (LinearLayout) itemView.findViewById(R.id.content_message_container);
            content_message_coll_container = (LinearLayout) itemView.findViewById(R.id.content_message_coll_container);
            multipleImage = (RecyclerView)itemView.findViewById(R.id.multiple_image);
            // The inner image grid shares the outer list's recycled view pool and has nested
            // scrolling off, so its cells can be reused across rows and it does not scroll
            // separately inside the outer list.
            multipleImage.setRecycledViewPool(campus_list.getRecycledViewPool());
            multipleImage.setNestedScrollingEnabled(false);
            multipleImage.setHasFixedSize(true);
            content_message_coll = (TextView) itemView.findViewById(R.id.content_message_coll);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            content_message = (TextView) itemView.findViewById(R.id.content_message);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
        }
    }
    /**
     * Used for type-2 notices. attendance_message_image shows the first entry of the row's
     * imageList, when one exists.
     */
    public class ItemAttendanceViewHolder extends RecyclerView.ViewHolder{

        LinearLayout content_message_container;
        LinearLayout content_message_coll_container;
        SimpleDraweeView attendance_message_image;
        TextView content_message_coll;
        TextView time_item_message;
        TextView content_message;
        SimpleDraweeView sender_image;
        TextView sender_name;

        ItemAttendanceViewHolder(View itemView){
            super(itemView);
            content_message_container = (LinearLayout) itemView.findViewById(R.id.content_message_container);
            content_message_coll_container = (LinearLayout) itemView.findViewById(R.id.content_message_coll_container);
            attendance_message_image = (SimpleDraweeView)itemView.findViewById(R.id.attendance_message_image);
            content_message_coll = (TextView) itemView.findViewById(R.id.content_message_coll);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            content_message = (TextView) itemView.findViewById(R.id.content_message);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
        }
    }
    /**
     * Used for type-3 notices. Besides the sender, it shows a medal image that opens the share
     * dialog, together with the medal's text, level name and icon.
     */
    public class ItemBirdViewHolder extends RecyclerView.ViewHolder{

        LinearLayout content_message_container;
        LinearLayout content_message_coll_container;
        SimpleDraweeView campus_message_image;
        TextView content_message_coll;
        TextView time_item_message;
        TextView content_message;
        SimpleDraweeView sender_image;
        TextView sender_name;
        TextView campus_bird_taker_message;
        TextView campus_bird_message;
        SimpleDraweeView campus_bird_taker_image;
        SimpleDraweeView campus_bird_icon_image;

        ItemBirdViewHolder(View itemView){
            super(itemView);
            content_message_container = (LinearLayout) itemView.findViewById(R.id.content_message_container);
            content_message_coll_container = (LinearLayout) itemView.findViewById(R.id.content_message_coll_container);
            campus_message_image = (SimpleDraweeView)itemView.findViewById(R.id.campus_message_image);
            content_message_coll = (TextView) itemView.findViewById(R.id.content_message_coll);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            content_message = (TextView) itemView.findViewById(R.id.content_message);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
            campus_bird_taker_message = (TextView) itemView.findViewById(R.id.campus_bird_taker_message);
            campus_bird_message = (TextView) itemView.findViewById(R.id.campus_bird_message);
            campus_bird_taker_image = (SimpleDraweeView) itemView.findViewById(R.id.campus_bird_taker_image);
            campus_bird_icon_image = (SimpleDraweeView)itemView.findViewById(R.id.campus_bird_icon_image);
        }
    }

    /**
     * Used for type-4 and type-5 notices. The whole message container can open
     * GrowUpRecordActivity with the notice's link.
     */
    public class ItemGrowUpViewHolder extends RecyclerView.ViewHolder{

        LinearLayout content_message_container;
        LinearLayout content_message_coll_container;
        SimpleDraweeView grow_up_message_image;
        TextView content_message_coll;
        TextView time_item_message;
        TextView content_message;
        SimpleDraweeView sender_image;
        TextView sender_name;

        ItemGrowUpViewHolder(View itemView){
            super(itemView);
            content_message_container = (LinearLayout) itemView.findViewById(R.id.content_message_container);
            content_message_coll_container = (LinearLayout) itemView.findViewById(R.id.content_message_coll_container);
            grow_up_message_image = (SimpleDraweeView)itemView.findViewById(R.id.grow_up_message_image);
            content_message_coll = (TextView) itemView.findViewById(R.id.content_message_coll);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            content_message = (TextView) itemView.findViewById(R.id.content_message);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
        }
    }

    /**
     * Binds notice maps into five row kinds. It reads and writes the activity's playback state
     * directly, so mVoicePlayState, adapterPosition and mVoiceAnimation are shared between this
     * adapter and the activity's playback code.
     */
    public class CampusListAdapter extends BaseAdapter<HashMap<String,Object>> {

        /**
         * Positions of the text rows the user expanded. Because the keys are positions,
         * shiftItemStates replaces this array when rows are prepended. Only text rows use it;
         * attendance, medal and growth rows keep their expanded flag inside their click listener.
         */
        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
        /**
         * Any row whose text runs past this many lines is clipped to it and gets a 全文/收起 toggle.
         */
        private int maxDescripLine = 6;
        private MedalShareDialog medalShareDialognew;

        public CampusListAdapter(Context context, List<HashMap<String, Object>> beans) {
            super(context, beans);
            // The cast requires the context to be a CampusActivity. The one dialog instance is
            // reused by every medal row and is detached in detached.
            medalShareDialognew = new MedalShareDialog((CampusActivity)context);
            initData(context);
        }

        /**
         * Sets mContext again, puts the shared player on the music stream, and installs an error
         * listener that forwards to mVoiceErrorListener.
         */
        private void initData(Context context) {
            mContext = context;
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置发生错误监听
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return mVoiceErrorListener.onError(mp, what, extra);
                }

            });
        }

        // 101 文字, 103 语音, 104 考勤, 105 奖章, 106 成长记录
        private RecyclerView.ViewHolder getItemViewHoder(View view, int type) {
            RecyclerView.ViewHolder holder;
            // Any type outside the five listed falls back to the text holder, which matches the
            // default in getItemViewType.
            switch (type) {
                case 101:
                    holder = new ItemTextViewHolder(view);
                    break;
                case 103:
                    holder = new ItemVoiceViewHolder(view);
                    break;
                case 104:
                    holder = new ItemAttendanceViewHolder(view);
                    break;
                case 105:
                    holder = new ItemBirdViewHolder(view);
                    break;
                case 106:
                    holder = new ItemGrowUpViewHolder(view);
                    break;
                default:
                    holder = new ItemTextViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemLayoutID(int viewType) {
            // The voice layout is the default and is used for 103. The holder and the layout are
            // chosen from the same type, so a new type must be added to both switches.
            int layoutId = R.layout.campus_notice_voice_list_item;
            switch (viewType) {

                case 101:
                    layoutId = R.layout.campus_notice_text_list_item;
                    break;

                case 104:
                    layoutId = R.layout.campus_attendance_text_list_item;
                    break;
                case 105:
                    layoutId = R.layout.campus_bird_text_list_item;
                    break;
                case 106:
                    layoutId = R.layout.campus_grow_up_text_list_item;
                    break;
            }
            return layoutId;
        }

        /**
         * Left empty, because all binding happens in onBindViewHolder below.
         */
        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String,Object> bean, int position) {

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Stays empty when the row has no userIcon, and an empty value selects the default
            // head image.
            String imageUrl = "";
            if (holder instanceof ItemVoiceViewHolder) {
                // A voice row needs a voice map with timeLength; an empty timeLength counts as 0
                // seconds and shows 00:00. The bubble carries its position as a tag, so the shared
                // mVoicePlayBtnClick knows which row was tapped.
                String timeLength = ((HashMap<String,Object>)mBeans.get(position).get("voice")).get("timeLength").toString();
                int duration = Integer.parseInt((timeLength.equalsIgnoreCase("") ? "0" : timeLength));
                ((ItemVoiceViewHolder) holder).duration.setText(mMinuteSecondFormat.format(
                        new Date(duration * 1000)));
                ((ItemVoiceViewHolder) holder).bubble.setTag(R.id.item_voice_position, position);
                ((ItemVoiceViewHolder) holder).bubble.setOnClickListener(mVoicePlayBtnClick);
                // Redraws the icons from the row's play state, and the default, error and
                // completed states look the same. State 1, set while the player prepares, has no
                // case, so the row keeps its current icons until the prepared listener moves it to
                // 4.
                switch (mVoicePlayState.get(position, 0)) {

                    case 0:
                    case 16:
                    case 32:
                        ((ItemVoiceViewHolder) holder).voice_message.setImageResource(R.drawable.voice_play_1);
                        ((ItemVoiceViewHolder) holder).voice_message_button.setImageResource(R.drawable.play);
                        break;
                    case 4:

                        // Each bind of a playing row creates a new animation and stores it in
                        // mVoiceAnimation, so stopAnimation stops the one bound most recently.
                        mVoiceAnimation = (AnimationDrawable)ContextCompat.getDrawable(CampusActivity.this,R.drawable.notice_voice_paly_animation);
                        ((ItemVoiceViewHolder) holder).voice_message.setImageDrawable(mVoiceAnimation);
                        mVoiceAnimation.start();
                        ((ItemVoiceViewHolder) holder).voice_message_button.setImageResource(R.drawable.stop);
                        break;
                    case 8:
                        // A paused row stops whatever animation its image holds, keeps the frame
                        // it stopped on, and switches the button to play.
                        Drawable drawable = ((ItemVoiceViewHolder) holder).voice_message.getDrawable();
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).stop();
                        }
                        ((ItemVoiceViewHolder) holder).voice_message_button.setImageResource(R.drawable.play);
                        break;

                }
                // userIcon is optional. When it is missing, or when getImageUrl returns something
                // CommonUtils.isEmpty treats as empty, the default head image is loaded instead.
                if (mBeans.get(position).containsKey("userIcon")){
                    imageUrl = CommonUtils.getImageUrl(mBeans.get(position).get("userIcon").toString());
                }
                ((ItemVoiceViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(imageUrl) ? CommonUtils.getDefaultHeadImage() : imageUrl));
                // createTime must be in yyyy-MM-dd HH:mm:ss form; TimeUtil turns it into
                // milliseconds for the comparison with the start of today.
                long createTime = TimeUtil.stringToLong(mBeans.get(position).get("createTime").toString(), "yyyy-MM-dd HH:mm:ss");
                // Items created before the value returned by com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime() show
                // month and day. Later items show 今天 followed by the time. The " HH:mm" pattern
                // starts with a space, so the text reads, for example, "今天 09:05".
                if (createTime < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemVoiceViewHolder) holder).time_item_message.setText(noticeDate);
                }else {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemVoiceViewHolder) holder).time_item_message.setText("今天"+noticeDate);
                }
                ((ItemVoiceViewHolder) holder).sender_name.setText(mBeans.get(position).get("userName").toString());
                // Voice rows show only the #typeName# tag of the optional text map, not its
                // content.
                if (mBeans.get(position).get("text") != null){
                    HashMap<String,Object> textMap = (HashMap<String, Object>) mBeans.get(position).get("text");
                    ((ItemVoiceViewHolder) holder).content_message.setText("#"+textMap.get("typeName").toString()+"#");
                }
            }else if (holder instanceof ItemTextViewHolder){
                // The tag and the content are joined with a space, and the range 0 to
                // typeName.length, which is the #...# tag itself, gets the message_titile color.
                // Example: typeName Sport gives the tag #Sport# of length 7, so characters 0 to 7
                // are colored and the content after the space is not.
                if (mBeans.get(position).get("text") != null){
                    HashMap<String,Object> textMap = (HashMap<String, Object>) mBeans.get(position).get("text");
                    String typeName = "#"+textMap.get("typeName").toString()+"#";
                    String s= typeName + " " + textMap.get("content").toString();
                    ((ItemTextViewHolder) holder).content_message.setText(Utils.changeTextColor(CampusActivity.this,s,R.color.message_titile,0,typeName.length()));
                }
                if (mBeans.get(position).containsKey("userIcon")){
                    imageUrl = CommonUtils.getImageUrl(mBeans.get(position).get("userIcon").toString());
                }
                ((ItemTextViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(imageUrl) ? CommonUtils.getDefaultHeadImage() : imageUrl));
                long createTime = TimeUtil.stringToLong(mBeans.get(position).get("createTime").toString(), "yyyy-MM-dd HH:mm:ss");
                if (createTime < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemTextViewHolder) holder).time_item_message.setText(noticeDate);
                }else {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemTextViewHolder) holder).time_item_message.setText("今天"+noticeDate);
                }
                ((ItemTextViewHolder) holder).content_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 30 ms after binding so that getLineCount reflects the laid-out
                        // text. Past six lines, the row opens expanded or folded according to
                        // mSelectedPositions; otherwise the toggle is hidden and the line limit is
                        // raised to 1000.
                        if (((ItemTextViewHolder) holder).content_message.getLineCount() > maxDescripLine) {
                            if (isItemChecked(position)) {
                                ((ItemTextViewHolder) holder).content_message.setMaxLines(Integer.MAX_VALUE);
                                ((ItemTextViewHolder) holder).content_message_coll.setVisibility(View.VISIBLE);
                                ((ItemTextViewHolder) holder).content_message_coll.setText("收起");
                            } else {
                                ((ItemTextViewHolder) holder).content_message.setMaxLines(maxDescripLine);
                                ((ItemTextViewHolder) holder).content_message_coll.setVisibility(View.VISIBLE);
                                ((ItemTextViewHolder) holder).content_message_coll.setText("全文");
                            }
                            ((ItemTextViewHolder) holder).content_message_coll.setOnClickListener(new View.OnClickListener() {

                                // isFold is taken from mSelectedPositions when the listener is
                                // created and flipped on each tap. mSelectedPositions is updated
                                // at the same time, so a later rebind of this position restores
                                // the same state.
                                boolean isFold = !isItemChecked(position);

                                @Override
                                public void onClick(View v) {
                                    if (isFold) {

                                        ((ItemTextViewHolder) holder).content_message.setMaxLines(Integer.MAX_VALUE);
                                        ((ItemTextViewHolder) holder).content_message_coll.setText("收起");
                                        mSelectedPositions.put(position, true);
                                        isFold = false;
                                    } else {
                                        ((ItemTextViewHolder) holder).content_message.setMaxLines(maxDescripLine);
                                        ((ItemTextViewHolder) holder).content_message_coll.setText("全文");
                                        mSelectedPositions.put(position, false);
                                        isFold = true;
                                    }
                                }
                            });
                        } else {
                            ((ItemTextViewHolder) holder).content_message.setMaxLines(1000);
                            ((ItemTextViewHolder) holder).content_message_coll.setVisibility(View.GONE);
                        }
                    }
                },30);
                ((ItemTextViewHolder) holder).sender_name.setText(mBeans.get(position).get("userName").toString());
                // Text rows read their images from imgList. A value that is not a list, or an
                // empty list, hides the grid.
                Object object = mBeans.get(position).get("imgList");
                if (object instanceof ArrayList) {
                    ArrayList<String> imageList = (ArrayList<String>) object;
                    if (imageList.size() == 0) {
                        ((ItemTextViewHolder) holder).multipleImage.setVisibility(View.GONE);
                    } else {
                        ((ItemTextViewHolder) holder).multipleImage.setVisibility(View.VISIBLE);

                        // One, two or four images get a grid fitted to their count, and any other
                        // count gets three columns. So 1 image gives one column, 2 give two
                        // columns, 4 give a 2 by 2 grid, and 5 give three columns filled as 3 and
                        // then 2.
                        int imageCount = imageList.size();
                        boolean needFixedSize = false;
                        if (imageCount == 1 || imageCount == 2 || imageCount == 4) {
                            needFixedSize = true;
                        }
                        ((ItemTextViewHolder) holder).multipleImage.setLayoutManager(new GridLayoutManager(CampusActivity.this, needFixedSize ? (imageCount == 4 ? 2 : imageCount) : 3, LinearLayoutManager.VERTICAL, false));
                        // A new inner adapter is built on every bind, with
                        // MultipleImageItemProvider registered for the String URLs in the list.
                        SimpleAdapter simpleAdapter = new SimpleAdapter(CampusActivity.this, new Items(imageList));
                        simpleAdapter.register(String.class, new MultipleImageItemProvider(CampusActivity.this, imageList));
                        ((ItemTextViewHolder) holder).multipleImage.setAdapter(simpleAdapter);
                    }
                } else {
                    ((ItemTextViewHolder) holder).multipleImage.setVisibility(View.GONE);
                }
            }else if (holder instanceof ItemAttendanceViewHolder){
                // Only a Map value sets the content, as #typeName# followed directly by the
                // content with no space. Any other value leaves the text view untouched.
                if (mBeans.get(position).get("text") != null){
                    Object textmap = mBeans.get(position).get("text");
                    if (textmap instanceof Map) {
                        HashMap<String,Object> textMap = (HashMap<String, Object>) mBeans.get(position).get("text");
                        ((ItemAttendanceViewHolder) holder).content_message.setText("#"+textMap.get("typeName").toString()+"#"+textMap.get("content").toString());
                    }
                }
                if (mBeans.get(position).containsKey("userIcon")){
                    imageUrl = CommonUtils.getImageUrl(mBeans.get(position).get("userIcon").toString());
                }
                ((ItemAttendanceViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(imageUrl) ? CommonUtils.getDefaultHeadImage() : imageUrl));
                long createTime = TimeUtil.stringToLong(mBeans.get(position).get("createTime").toString(), "yyyy-MM-dd HH:mm:ss");
                if (createTime < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemAttendanceViewHolder) holder).time_item_message.setText(noticeDate);
                }else {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemAttendanceViewHolder) holder).time_item_message.setText("今天"+noticeDate);
                }
                ((ItemAttendanceViewHolder) holder).content_message.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so that the line count is read after layout. Instead of a line
                        // limit, the height is fixed: six line heights when the text is longer, or
                        // exactly its own line count otherwise. The toggle is shown only in the
                        // first case.
                        if (((ItemAttendanceViewHolder) holder).content_message.getLineCount() > maxDescripLine) {
                            ((ItemAttendanceViewHolder) holder).content_message.setHeight(
                                    ((ItemAttendanceViewHolder) holder).content_message.getLineHeight() * maxDescripLine );
                            ((ItemAttendanceViewHolder) holder).content_message_coll.setVisibility(View.VISIBLE);
                        } else {
                            ((ItemAttendanceViewHolder) holder).content_message.setHeight(
                                    ((ItemAttendanceViewHolder) holder).content_message.getLineHeight() * ((ItemAttendanceViewHolder) holder).content_message.getLineCount() );
                            ((ItemAttendanceViewHolder) holder).content_message_coll.setVisibility(View.GONE);
                        }
                    }
                });
                ((ItemAttendanceViewHolder) holder).content_message_coll.setOnClickListener(new View.OnClickListener() {
                    // The expanded flag lives in this listener and starts false on each bind,
                    // which matches the six-line height that the posted runnable sets.
                    boolean isExpand = false;
                    @Override
                    public void onClick(View v) {
                        isExpand = !isExpand;
                        ((ItemAttendanceViewHolder) holder).content_message_coll.clearAnimation();
                        final int d = ((ItemAttendanceViewHolder) holder).content_message.getHeight();
                        ((ItemAttendanceViewHolder) holder).content_message_coll.setText(isExpand ? "收起" : "全文");
                        int lineHeight = ((ItemAttendanceViewHolder) holder).content_message.getLineHeight();
                        int offset;
                        // offset is the change from the current height d to either the full text
                        // height or the six-line height. Example: with a line height of 40 and 10
                        // lines, the collapsed d is 240; expanding gives 400 - 240 = 160 and a new
                        // height of 400, and collapsing again gives 240 - 400 = -160 and returns
                        // to 240.
                        offset = isExpand ? (((ItemAttendanceViewHolder) holder).content_message.getLineCount() * lineHeight - d) : (lineHeight * maxDescripLine - d);
                        // beginDelayedTransition has to come before setHeight, so that the height
                        // change that follows is animated with bounds changes and fades across the
                        // container.
                        TransitionManager.beginDelayedTransition(((ItemAttendanceViewHolder) holder).content_message_container,new TransitionSet().addTransition(new ChangeBounds()).addTransition(new Fade()));
                        ((ItemAttendanceViewHolder) holder).content_message.setHeight(d + offset);
                    }
                });
                ((ItemAttendanceViewHolder) holder).sender_name.setText(mBeans.get(position).get("userName").toString());
                String imageUrlForAttendance = "";
                // Attendance rows take only the first entry of imageList. With no usable URL the
                // image view is hidden; otherwise tapping it opens HugePhotoActivity with that URL
                // under avtralUrl.
                Object object = mBeans.get(position).get("imageList");
                if (object instanceof ArrayList && !((ArrayList<String>)object).isEmpty()){
                    imageUrlForAttendance = CommonUtils.getImageUrl(((ArrayList<String>)object).get(0));
                }
                if (CommonUtils.isEmpty(imageUrlForAttendance)){
                    ((ItemAttendanceViewHolder) holder).attendance_message_image.setVisibility(View.GONE);
                }else {
                    ((ItemAttendanceViewHolder) holder).attendance_message_image.setVisibility(View.VISIBLE);
                    ((ItemAttendanceViewHolder) holder).attendance_message_image.setImageURI(Uri.parse(imageUrlForAttendance));
                    // Copied into a final local so that the click listener can capture it.
                    final String finalImageUrlForAttendance = imageUrlForAttendance;
                    ((ItemAttendanceViewHolder) holder).attendance_message_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CampusActivity.this, HugePhotoActivity.class);
                            intent.putExtra("avtralUrl", finalImageUrlForAttendance);
                            startActivity(intent);
                        }
                    });
                }
            }else if (holder instanceof ItemBirdViewHolder){
                // A medal row needs both a text map and a medalIcon map. text supplies typeName
                // and content, and medalIcon supplies icon, medalIcon, medalLevelName and text.
                HashMap<String, Object> map = (HashMap<String, Object>) mBeans.get(position).get("text");
                if (mBeans.get(position).containsKey("userIcon")){
                    imageUrl = CommonUtils.getImageUrl(mBeans.get(position).get("userIcon").toString());
                }
                ((ItemBirdViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(imageUrl) ? CommonUtils.getDefaultHeadImage() : imageUrl));
                long createTime = TimeUtil.stringToLong(mBeans.get(position).get("createTime").toString(), "yyyy-MM-dd HH:mm:ss");
                if (createTime < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemBirdViewHolder) holder).time_item_message.setText(noticeDate);
                }else {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemBirdViewHolder) holder).time_item_message.setText("今天"+noticeDate);
                }
                ((ItemBirdViewHolder) holder).content_message.setText("#"+map.get("typeName").toString()+"#"+map.get("content").toString());
                ((ItemBirdViewHolder) holder).content_message.post(new Runnable() {
                    @Override
                    public void run() {
                        if (((ItemBirdViewHolder) holder).content_message.getLineCount() > maxDescripLine) {
                            ((ItemBirdViewHolder) holder).content_message.setHeight(
                                    ((ItemBirdViewHolder) holder).content_message.getLineHeight() * maxDescripLine );
                            ((ItemBirdViewHolder) holder).content_message_coll.setVisibility(View.VISIBLE);
                        } else {
                            ((ItemBirdViewHolder) holder).content_message.setHeight(
                                    ((ItemBirdViewHolder) holder).content_message.getLineHeight() * ((ItemBirdViewHolder) holder).content_message.getLineCount() );
                            ((ItemBirdViewHolder) holder).content_message_coll.setVisibility(View.GONE);
                        }
                    }
                });
                ((ItemBirdViewHolder) holder).content_message_coll.setOnClickListener(new View.OnClickListener() {
                    boolean isExpand = false;
                    @Override
                    public void onClick(View v) {
                        isExpand = !isExpand;
                        ((ItemBirdViewHolder) holder).content_message_coll.clearAnimation();
                        final int d = ((ItemBirdViewHolder) holder).content_message.getHeight();
                        ((ItemBirdViewHolder) holder).content_message_coll.setText(isExpand ? "收起" : "全文");
                        int lineHeight = ((ItemBirdViewHolder) holder).content_message.getLineHeight();
                        int offset;
                        offset = isExpand ? (((ItemBirdViewHolder) holder).content_message.getLineCount() * lineHeight - d) : (lineHeight * maxDescripLine - d);
                        TransitionManager.beginDelayedTransition(((ItemBirdViewHolder) holder).content_message_container, new TransitionSet().addTransition(new ChangeBounds()).addTransition(new Fade()));
                        ((ItemBirdViewHolder) holder).content_message.setHeight(d + offset);
                    }
                });
                ((ItemBirdViewHolder) holder).sender_name.setText(mBeans.get(position).get("userName").toString());
                HashMap<String, Object> bird = (HashMap<String, Object>) mBeans.get(position).get("medalIcon");
                // The medal's icon field goes to the main image and its medalIcon field to the
                // small icon. These two, with the level name, the sender avatar and the medal
                // text, are passed to the shared share dialog on tap.
                final String imageUrlForBird = bird.get("icon").toString();
                final String url = bird.get("medalIcon").toString();
                // Uses the same avatar fallback as the sender image, so the dialog and the taker
                // image show the same picture as the sender image.
                final String avtarlImageUrl = CommonUtils.isEmpty(imageUrl) ? CommonUtils.getDefaultHeadImage() : imageUrl ;
                final String level = bird.get("medalLevelName").toString();
                final String icon = bird.get("text").toString();
                ((ItemBirdViewHolder) holder).campus_message_image.setImageURI(imageUrlForBird);
                ((ItemBirdViewHolder) holder).campus_message_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        medalShareDialognew.setData(imageUrlForBird,url,level,avtarlImageUrl,icon);
                        medalShareDialognew.show();
                    }
                });
                ((ItemBirdViewHolder) holder).campus_bird_taker_image.setImageURI(Uri.parse(CommonUtils.isEmpty(imageUrl) ? CommonUtils.getDefaultHeadImage() : imageUrl));
                ((ItemBirdViewHolder) holder).campus_bird_taker_message.setText(bird.get("text").toString());
                ((ItemBirdViewHolder) holder).campus_bird_message.setText(bird.get("medalLevelName").toString());
                ((ItemBirdViewHolder) holder).campus_bird_icon_image.setImageURI(url);

            }else if(holder instanceof ItemGrowUpViewHolder){
                // Growth-record rows take everything except sender and time from the link map,
                // which must hold typeName, content, linkIcon and linkUrl.
                HashMap<String, Object> growupMap = (HashMap<String, Object>) mBeans.get(position).get("link");
                if (mBeans.get(position).containsKey("userIcon")){
                    imageUrl = CommonUtils.getImageUrl(mBeans.get(position).get("userIcon").toString());
                }
                ((ItemGrowUpViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(imageUrl) ? CommonUtils.getDefaultHeadImage() : imageUrl));
                long createTime = TimeUtil.stringToLong(mBeans.get(position).get("createTime").toString(), "yyyy-MM-dd HH:mm:ss");
                if (createTime < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemGrowUpViewHolder) holder).time_item_message.setText(noticeDate);
                }else {
                    Date date = new Date(createTime);
                    SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
                    String noticeDate = formatter.format(date);
                    ((ItemGrowUpViewHolder) holder).time_item_message.setText("今天"+noticeDate);
                }
                ((ItemGrowUpViewHolder) holder).content_message.setText("#"+growupMap.get("typeName").toString()+"#"+growupMap.get("content").toString());
                ((ItemGrowUpViewHolder) holder).content_message.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike attendance and medal rows, short text here hides the whole toggle
                        // container and sets no height, so the text keeps its natural height.
                        if (((ItemGrowUpViewHolder) holder).content_message.getLineCount() > maxDescripLine) {
                            ((ItemGrowUpViewHolder) holder).content_message.setHeight(
                                    ((ItemGrowUpViewHolder) holder).content_message.getLineHeight() * maxDescripLine);
                            ((ItemGrowUpViewHolder) holder).content_message_coll_container.setVisibility(View.VISIBLE);
                        } else {
                            ((ItemGrowUpViewHolder) holder).content_message_coll_container.setVisibility(View.GONE);
                        }
                    }
                });
                ((ItemGrowUpViewHolder) holder).content_message_coll.setOnClickListener(new View.OnClickListener() {
                    // Expands and collapses with the same offset calculation as attendance rows,
                    // starting collapsed on each bind.
                    boolean isExpand = false;
                    @Override
                    public void onClick(View v) {
                        isExpand = !isExpand;
                        ((ItemGrowUpViewHolder) holder).content_message_coll.clearAnimation();
                        final int d = ((ItemGrowUpViewHolder) holder).content_message.getHeight();
                        ((ItemGrowUpViewHolder) holder).content_message_coll.setText(isExpand ? "收起" : "全文");
                        int lineHeight = ((ItemGrowUpViewHolder) holder).content_message.getLineHeight();
                        int offset;
                        offset = isExpand ? (((ItemGrowUpViewHolder) holder).content_message.getLineCount() * lineHeight - d) : (lineHeight * maxDescripLine - d);
                        TransitionManager.beginDelayedTransition(((ItemGrowUpViewHolder) holder).content_message_container, new TransitionSet().addTransition(new ChangeBounds()).addTransition(new Fade()));
                        ((ItemGrowUpViewHolder) holder).content_message.setHeight(d + offset);
                    }
                });
                ((ItemGrowUpViewHolder) holder).sender_name.setText(mBeans.get(position).get("userName").toString());
                // An empty linkIcon hides the image. Otherwise linkIcon is loaded as given,
                // without passing through getImageUrl as the other images do.
                String bitmapUrl = growupMap.get("linkIcon").toString();
                if (CommonUtils.isEmpty(bitmapUrl)){
                    ((ItemGrowUpViewHolder) holder).grow_up_message_image.setVisibility(View.GONE);
                }else {
                    ((ItemGrowUpViewHolder) holder).grow_up_message_image.setVisibility(View.VISIBLE);
                    ((ItemGrowUpViewHolder) holder).grow_up_message_image.setImageURI(Uri.parse(bitmapUrl));
                }
                // With a linkUrl, tapping the message container opens GrowUpRecordActivity with
                // that URL and the sender name. Without one the listener is cleared, so a recycled
                // holder does not keep the previous row's link.
                if (!TextUtils.isEmpty(growupMap.get("linkUrl").toString())){
                    ((ItemGrowUpViewHolder) holder).content_message_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CampusActivity.this, GrowUpRecordActivity.class);
                            intent.putExtra("url",growupMap.get("linkUrl").toString());
                            intent.putExtra("name",mBeans.get(position).get("userName").toString());
                            startActivity(intent);
                        }
                    });
                } else {
                    ((ItemGrowUpViewHolder) holder).content_message_container.setOnClickListener(null);
                }

            }

        }

        /**
         * A position that was never expanded returns false, which is the SparseBooleanArray
         * default.
         */
        private boolean isItemChecked(int position) {
            return mSelectedPositions.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout for the view type without attaching it to parent, then wraps it
            // in the matching holder.
            return getItemViewHoder(LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false), viewType);
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // The server's type field must be numeric, because parseInt throws otherwise. Type 1
            // becomes a voice row only when its voice value is non-empty by CommonUtils.isEmpty,
            // and a text row otherwise. Type 2 is attendance, 3 is medal, 4 and 5 are both growth
            // record, and any other number falls back to text.
            switch (Integer.parseInt(mBeans.get(position).get("type").toString())) {
                case 1:
                    if (CommonUtils.isEmpty(mBeans.get(position).get("voice").toString())){
                        type = 101;
                    }else {
                        type = 103;
                    }
                    break;
                case 2:
                    type = 104;
                    break;
                case 3:
                    type = 105;
                    break;
                case 4:
                    type = 106;
                    break;
                case 5:
                    type = 106;
                    break;
                default:
                    type = 101;
                    break;
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return mBeans.size();
        }

        @Override
        protected void onItemClick(int position) {


        }
        /**
         * Passes the activity's destruction on to the shared medal share dialog, and skips the
         * call when no dialog exists.
         */
        public void detached(){
            if (medalShareDialognew != null){
                medalShareDialognew.detached();
            }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The player listeners are set before setContentView and initViews, so they are in place
        // before any row can be played. initViews runs last; it creates the adapter and starts the
        // first load.
        super.onCreate(savedInstanceState);
        mp.setOnPreparedListener(mVoicePreparedListener);
        // 设置发生错误监听
        mp.setOnErrorListener(mVoiceErrorListener);
        // 设置结束监听
        mp.setOnCompletionListener(mVoiceCompletion);
        setContentView(R.layout.activity_campus_index_coord);
        cid = getIntent().getStringExtra("cid");
        isVirtual = getIntent().getBooleanExtra(EXTRA_KEY_CHILDREN_IS_VIRTUAL,false);
        memberCode = getIntent().getStringExtra(EXTRA_KEY_CHILDREN_MEMBER_CODE);
        icon_url = getIntent().getStringExtra("icon_url");
        name = getIntent().getStringExtra("name");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player first, which leaves mp null, then abandons focus and lets the
        // adapter detach its dialog.
        releaseMedieaPlayer();
        removeAudioFocus();
        campusListAdapter.detached();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CacheData.isShownRedPoint("notice_red_point");
        CacheData.isShownRedPoint("attence_red_point");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pauses any playing voice. When a playing row's animation exists,
        // stopAnimation marks that row as 8, so on return it shows a play button and a tap resumes
        // from the same point.
        pauseVoice();
        stopAnimation();
        removeAudioFocus();
    }

    /**
     * Offers to bind the virtual child. Confirming opens ScanDeviceActivity with memberCode, and
     * the other button leads to no action here.
     */
    private void showBindDialog() {
        TitleAndContextDialogFragment
                .newInstance(getString(R.string.children_is_virtual_tips_title), getString(R.string.children_is_virtual_tips_content), "取消", "去绑定", new TitleAndContextDialogFragment.ConfirmListener() {

                    @Override
                    public void onConfirm(boolean positiveClick) {
                        if (positiveClick) {
                            ScanDeviceActivity.newInstance(CampusActivity.this, memberCode);
                        }
                    }

                }).show(getSupportFragmentManager(), "bind_red_card_dialog");
    }

    /**
     * 语音播放准备完成监听
     */
    private MediaPlayer.OnPreparedListener mVoicePreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer player) {
            // Fired after prepareAsync in playVoice. Playback starts only while a row is selected,
            // and that row is redrawn in state 4, which starts its animation.
            if (adapterPosition >= 0) {
                player.start();
                mVoicePlayState.put(adapterPosition, 4);
                campusListAdapter.notifyItemChanged(adapterPosition);
            }

        }
    };
    /**
     * 语音播放完成监听
     */
    private MediaPlayer.OnCompletionListener mVoiceCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (adapterPosition >= 0) {
                removeAudioFocus();
                // reset returns the player to its idle state, so the next playVoice can set a new
                // data source. Clearing mVoiceAnimation keeps stopAnimation in onStop from
                // changing the finished row from 32 to paused.
                player.reset();
                mSetData = false;
                mVoiceAnimation = null;
                mVoicePlayState.put(adapterPosition, 32);
                campusListAdapter.notifyItemChanged(adapterPosition);
            }

        }
    };
    /**
     * 语音播放错误监听
     */
    private MediaPlayer.OnErrorListener mVoiceErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer player, int arg1, int arg2) {
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not also called. When no row is selected it returns false.
            boolean returned = false;
            if (adapterPosition >= 0) {
                removeAudioFocus();
                player.reset();
                mSetData = false;
                mVoiceAnimation = null;
                mVoicePlayState.put(adapterPosition, 16);
                showErrorToast("播放错误");
                campusListAdapter.notifyItemChanged(adapterPosition);
                returned = true;
            }
            return returned;
        }
    };
    /**
     * 播放语音按钮监听
     */
    private View.OnClickListener mVoicePlayBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set on the bubble during binding gives the row, and the row's state chooses
            // the action. State 1, set while the player prepares, matches no case, so taps during
            // preparation are ignored.
            int position = (int) v.getTag(R.id.item_voice_position);
            int voicePlayState = mVoicePlayState.get(position, 0);
            if (voicePlayState == 0) {
                playVoice(position);
            } else {
                switch (voicePlayState) {
                    case 4:
                        // Pausing keeps the player's source and position, so state 8 can resume
                        // with start instead of preparing again.
                        mp.pause();
                        mVoicePlayState.put(position, 8);
                        campusListAdapter.notifyItemChanged(position);
                        break;
                    // Error and completed rows start over from the beginning through playVoice,
                    // because those listeners have already reset the player.
                    case 16:
                        playVoice(position);
                        break;
                    case 8:
                        // Resuming asks for focus first. If focus is refused, the row stays paused
                        // and nothing else changes.
                        if (!requestAudioFocus()) {
                            break;
                        }
                        mp.start();
                        mVoicePlayState.put(position, 4);
                        campusListAdapter.notifyItemChanged(position);
                        break;
                    case 32:
                        playVoice(position);
                        break;
                }
            }

        }
    };
    /**
     * Closed in the finally block of playVoice whenever it is non-null.
     */
    private FileInputStream mFIS;
    /**
     * Set true when pauseVoice pauses the player, and false when playback completes or fails.
     */
    private boolean mSetData = false;
    /**
     * Position given to the latest playVoice call; shiftItemStates moves it along with the rows.
     */
    private int mPosition = -1;

    /**
     * 播放语音的方法
     */
    private void playVoice(int position) {
        // Does nothing unless focus is granted. The previously selected row goes back to state 0
        // and is redrawn before adapterPosition moves to the new row. Example: with row 2 paused
        // at 8, tapping row 5 sets row 2 to 0 and row 5 to 1, and row 5 becomes 4 once prepared.
        if (requestAudioFocus()) {
            mPosition = position;
            if (adapterPosition >= 0) {
                mVoicePlayState.put(adapterPosition, 0);
                campusListAdapter.notifyItemChanged(adapterPosition);
            }
            adapterPosition = position;
            HashMap<String,Object> map = campusList.get(position);
            try {
                // The player is reset before setDataSource because it may still hold the previous
                // voice. The URL is built from the voice map's voiceId.
                mp.reset();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String musicUrl = CommonUtils.getMusicUrl((String) ((HashMap<String,Object>)map.get("voice")).get("voiceId"));
                Logger.e("Campus ","musicUrl:"+musicUrl);
                mp.setDataSource(musicUrl);
                mVoicePlayState.put(position, 1);
                mp.prepareAsync();
            } catch (Exception e) {
                removeAudioFocus();
                mVoicePlayState.put(position, 16);
                showErrorToast("播放错误");
                campusListAdapter.notifyItemChanged(position);
            } finally {
                try {
                    if (mFIS != null) {
                        mFIS.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 暂停语音播放
     */
    public void pauseVoice() {
        // Pauses the player only while it is playing, and gives up focus in either case. The row's
        // play state is not changed here; onStop follows with stopAnimation to update it.
        if (mp != null && mp.isPlaying()) {
            try {
                mp.pause();
                mSetData = true;
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");
            }

        }
        removeAudioFocus();

    }
    /**
     * 停止动画
     */


    public void stopAnimation() {
        // Does nothing unless a playing row has been bound since the last completion or error.
        // Otherwise it marks adapterPosition as 8, which leaves a row that was already paused
        // unchanged.
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
            mVoicePlayState.put(adapterPosition, 8);
            campusListAdapter.notifyItemChanged(adapterPosition);
        }
    }
    /**
     * 释放资源
     */
    public void releaseMedieaPlayer() {
        // stop throws when the player was never prepared. The exception is only logged, and
        // release still runs in finally, which leaves mp null so pauseVoice skips it afterwards.
        if (mp != null) {
            try {
                mp.stop();
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");
            } finally {
                mp.release();
                mp = null;
            }
        }
    }

    /**
     * Returns true when no manager has been obtained yet, since focus was never requested;
     * otherwise it returns whether the system granted the abandon request.
     */
    private boolean removeAudioFocus() {
        if (audioManager == null) {
            return true;
        }
        int result = audioManager.abandonAudioFocus(this);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /**
     * Fetches the manager on each call and asks for transient focus on the music stream for this
     * listener. Only a granted result lets playVoice or a resume go ahead.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }

        return false;
    }
}
