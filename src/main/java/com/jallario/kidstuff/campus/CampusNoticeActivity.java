/*
 * Shows a paged list of campus notices fetched over HTTP, where each row is either a text notice
 * with an optional image grid or a voice notice that plays in place. Pull to refresh and load-more
 * both go through getData, and the reply comes back to result, which clears everything on page 1
 * or appends rows otherwise. All voice rows share one MediaPlayer: playVoice requests transient
 * audio focus and prepares the clip asynchronously. The prepared, completion and error listeners
 * and the bubble click handler then move a per-position state in mVoicePlayState and redraw that
 * row. onBindViewHolder turns those states into icons and the playing animation, while onStop and
 * onDestroy pause the player, abandon focus and release it.
 */
package com.jallario.kidstuff.campus;

import android.content.Context;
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
import com.jallario.kidstuff.photo.MultipleImageItemProvider;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Constants;
import com.jallario.kidstuff.util.Logger;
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

/**
 * Implements OnAudioFocusChangeListener so the activity can pass itself to both requestAudioFocus
 * and abandonAudioFocus; the same object identifies the focus request in both calls.
 */
public class CampusNoticeActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    private XRecyclerView campus_notice_list;
    /**
     * Rows of the notice list as parsed JSON maps. playVoice indexes this list with adapter
     * positions, so it must hold the same rows in the same order as the adapter it is handed to.
     */
    private ArrayList<HashMap<String, Object>> messageList;
    private NoticeListAdapter messageListAdapter;

    // 播放状态: 0 停止, 1 准备, 4 播放, 8 暂停, 16 错误, 32 完成
    private SparseIntArray mVoicePlayState = new SparseIntArray(0);
    /**
     * Animation of the row whose state is 4, created in onBindViewHolder. It is set to null on
     * completion, on error and on a page-1 refresh, so stopAnimation does nothing after those.
     */
    private AnimationDrawable mVoiceAnimation;

    /**
     * Adapter position of the row currently bound to the player, or -1 when there is none. The
     * player listeners skip their work while it is -1, and it is the key they write into
     * mVoicePlayState.
     */
    private int adapterPosition = -1;
    /**
     * Page size sent as pageSize. page is the next page number for load-more, and result rolls it
     * back when a later page fails.
     */
    private int limit = 10;
    private int page = 1;
    private String sort = "default";
    private String order = "asc";

    /**
     * One player shared by all voice rows and reset before each new source. releaseMedieaPlayer
     * sets it to null, so later uses must check for null.
     */
    private MediaPlayer mp = new MediaPlayer();
    private int mPosition = -1;
    private boolean mSetData = false;

    private FileInputStream mFIS;

    private AudioManager audioManager;

    @Override
    public String getMyTitle() {
        return "通知";
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        //设置播放器组件监听器
        mp.setOnPreparedListener(mVoicePreparedListener);
        mp.setOnCompletionListener(mVoiceCompletion);
        // initViews runs after this and builds the adapter, whose initData replaces this error
        // listener with a wrapper that delegates to the same mVoiceErrorListener, so the behaviour
        // does not change.
        mp.setOnErrorListener(mVoiceErrorListener);

        setContentView(R.layout.activity_campus_notice);
        // Must run after setContentView, because it looks up the list by id in the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        campus_notice_list = (XRecyclerView) findViewById(R.id.campus_notice_list);
        // 数据列表
        messageList = new ArrayList<>();
        // 适配器
        messageListAdapter = new NoticeListAdapter(this, messageList);

        // 布局显示
        campus_notice_list.setLayoutManager(new LinearLayoutManager(this));
        // Divider drawn between rows.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_onedp_gray);
        campus_notice_list.addItemDecoration(new XRecyclerView.DividerItemDecoration(drawable));
        // 布局属性
        campus_notice_list.setRefreshProgressStyle(3);
        campus_notice_list.setLoadingMoreProgressStyle(17);
        // With the empty view enabled, result can call showEmpty to show the page built below when
        // page 1 has no notices.
        campus_notice_list.setEmptyViewNeeded(true);
        campus_notice_list.changeEmptyView(
                SimpleEmptyFactory.createEmptyPageWithState(
                        128, this, campus_notice_list, true));
        // 设置刷新监听
        campus_notice_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always restarts from page 1; result then clears the old rows
                // and stops any voice.
                page = 1;
                getData(page, limit, sort, order);
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request. If that page fails, result sets it back to
                // pageNo - 1, so the next load-more asks for the same page again.
                page++;
                getData(page, limit, sort, order);
            }
        });
        // 适配器赋值
        campus_notice_list.setAdapter(messageListAdapter);
        // Starts the first load through onRefresh, so page 1 is fetched as soon as the screen
        // opens.
        campus_notice_list.refresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then abandons focus. removeAudioFocus needs only
        // audioManager and returns at once when focus was never requested.
        releaseMedieaPlayer();
        removeAudioFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the player and abandons focus when leaving the screen. stopAnimation then marks
        // the playing row as paused (8), so a later tap on it resumes the clip instead of
        // restarting it.
        pauseVoice();
        stopAnimation();
        removeAudioFocus();
    }

    /**
     * Handles the reply to the notice-list request sent by getData. The request parameters come
     * back in result.params, so pageNo tells whether this was a refresh or a load-more.
     */
    @InHttp(Constant.HttpUrl.TEACHER_NOTICE_LIST_KEY)
    public void result(App.Result result) {
        // Ends the matching progress indicator first, whether or not the request succeeded.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            campus_notice_list.refreshComplete();
        } else {
            campus_notice_list.loadMoreComplete();
        }
        // The body is parsed only when checkResponseForXRecyclerViewEmptyError returns the success
        // code.
        int checkErrorResult = checkResponseForXRecyclerViewEmptyError(campus_notice_list, result);
        if (checkErrorResult == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)) {
            HashMap h = (HashMap) JsonUtils.Handler_Json(result.object);
            String msg = h.get("msg").toString();
            // A body code of "0" means success. Any other code, or a body without data, shows its
            // msg as a toast.
            if (h.get("code").toString().equalsIgnoreCase("0")) {
                if (h.containsKey("data")) {
                    // A page-1 reply replaces everything: rows, play states, the playing row and
                    // the player's source are dropped and focus is abandoned. Old play states
                    // keyed by position would otherwise point at the new rows.
                    if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                        messageListAdapter.clear();
                        mVoicePlayState.clear();
                        adapterPosition = -1;
                        mVoiceAnimation = null;
                        mSetData = false;
                        if (mp != null) {
                            mp.reset();
                        }
                        removeAudioFocus();
                    }
                    Object data = h.get("data");
                    // A data value that is not a list is handled like an empty page.
                    if (data instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) data;
                        if (dataList.size() == 0) {
                            // An empty first page shows the empty view, and an empty later page
                            // ends load-more. The check reads the field page, which getData sets
                            // to 1 for a refresh.
                            if (page == 1) {
                                campus_notice_list.showEmpty();
                            } else {
                                campus_notice_list.setNoMore(true);
                            }
                        } else {
                            messageListAdapter.addAll(dataList);
                        }
                    } else {
                        if (page == 1) {
                            campus_notice_list.showEmpty();
                        } else {
                            campus_notice_list.setNoMore(true);
                        }
                    }
                } else {
                    showErrorToast(msg);
                }
            } else {
                showErrorToast(msg);
            }
        } else if (!result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            // Only a failed load-more rolls back. Example: loading page 3 fails, so pageNo is "3"
            // and page becomes 2; the next onLoadMore then increments it and asks for page 3
            // again. A failed page 1 needs no rollback.
            page = Integer.parseInt(result.params.get("pageNo").toString()) - 1;
        }
    }

    /**
     * 获取数据
     */
    private void getData(int pageNo, int pageSize, String sort, String order) {
        // page is reset only for page 1, because onLoadMore has already advanced it. sort and
        // order are stored so that onRefresh and onLoadMore, which pass the fields back in, keep
        // the same ordering.
        if (pageNo == 1) {
            page = pageNo;
        }
        this.sort = sort;
        this.order = order;
        // Every value is sent as a string, and sort and order are left out when they are null.
        HashMap params = new HashMap<>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        if (sort != null) {
            params.put("sort", sort);
        }
        if (order != null) {
            params.put("order", order);
        }
        // Limits the notices to the organisation of the currently selected child. toString is
        // called on the cached organAllCode value, so that value must be present.
        params.put("receiverOrgAllCode", CacheData.getCurrentKidInfoCollection().get("organAllCode").toString());
        // The reply is delivered to result, which carries the matching InHttp key.
        http(this, false).teacher_notice_list(params);
    }

    private void getSchoolNotice(){
        
    }

    /**
     * Starts the voice of row i. Without focus nothing happens and the row keeps its state.
     * Otherwise the previous row is set back to 0 and redrawn, then the player is reset and
     * prepared asynchronously. mVoicePreparedListener starts playback once the clip is ready, and
     * any exception along the way goes to mVoiceErrorListener, which marks the row 16 and shows a
     * toast.
     */
    private void playVoice(int i) {
        boolean isGain = requestAudioFocus();
        if (isGain) {
            mPosition = i;
            // Only one row plays at a time, so the old row must lose its playing icon before
            // adapterPosition moves to the new one.
            if (adapterPosition >= 0) {
                mVoicePlayState.put(adapterPosition, 0);
                messageListAdapter.notifyItemChanged(adapterPosition);
            }
            adapterPosition = i;
            HashMap map = messageList.get(i);
            try {
                // reset comes before setDataSource because the player may still hold the previous
                // source or be in an error state.
                mp.reset();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String voicerUrl = CommonUtils.getMusicUrl(map.get("voice").toString());
                Logger.e("Campus ", "musicUrl:" + voicerUrl);
                mp.setDataSource(voicerUrl);
                // State 1 marks the row as preparing. The click handler has no case for 1, so taps
                // during preparation are ignored.
                mVoicePlayState.put(i, 1);
                mp.prepareAsync();
            } catch (Exception e) {
                mVoiceErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } finally {
                try {
                    if (mFIS != null) {
                        mFIS.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for text notices: sender, time, content with a fold toggle, and a nested grid of
     * images.
     */
    public class ItemTextViewHolder extends RecyclerView.ViewHolder {

        LinearLayout content_message_container;
        LinearLayout content_message_coll_container;
        RecyclerView multipleImage;
        TextView content_message_coll;
        TextView time_item_message;
        TextView content_message;
        SimpleDraweeView sender_image;
        TextView sender_name;

        ItemTextViewHolder(View itemView) {
            super(itemView);
            content_message_container = (LinearLayout) itemView.findViewById(R.id.content_message_container);
            content_message_coll_container = (LinearLayout) itemView.findViewById(R.id.content_message_coll_container);
            multipleImage = (RecyclerView) itemView.findViewById(R.id.multiple_image);
            multipleImage.setHasFixedSize(true);
            // The nested image grids draw from the outer list's recycled view pool rather than
            // from a pool of their own.
            multipleImage.setRecycledViewPool(campus_notice_list.getRecycledViewPool());
            content_message_coll = (TextView) itemView.findViewById(R.id.content_message_coll);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            content_message = (TextView) itemView.findViewById(R.id.content_message);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
        }
    }

    /**
     * Holder for voice notices. bubble is the tap target, voice_message shows the static or
     * animated image, and voice_message_button shows the play or stop icon.
     */
    public class ItemVoiceViewHolder extends RecyclerView.ViewHolder {

        TextView time_item_message;
        TextView content_message;
        SimpleDraweeView sender_image;
        FrameLayout bubble;
        ImageView voice_message;
        ImageView voice_message_button;
        TextView duration;
        TextView sender_name;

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


    /**
     * Runs after prepareAsync finishes. It starts playback and marks the current row as playing
     * (4), and the redraw makes onBindViewHolder start the animation; nothing happens while no row
     * is bound.
     */
    private MediaPlayer.OnPreparedListener mVoicePreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (adapterPosition >= 0) {
                //开始播放
                mp.start();
                mVoicePlayState.put(adapterPosition, 4);
                messageListAdapter.notifyItemChanged(adapterPosition);
            }
        }
    };

    /**
     * When a clip ends, the player is reset and focus is abandoned. The row becomes 32, so the
     * next tap replays it from the start through playVoice.
     */
    private MediaPlayer.OnCompletionListener mVoiceCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (adapterPosition >= 0) {
                //播放完成
                removeAudioFocus();
                mp.reset();
                mSetData = false;
                mVoiceAnimation = null;
                mVoicePlayState.put(adapterPosition, 32);
                messageListAdapter.notifyItemChanged(adapterPosition);
            }
        }
    };

    /**
     * Handles player errors and the exceptions caught in playVoice the same way: it resets the
     * player, drops the animation, marks the row 16 and shows a toast. When no row is bound it
     * returns false, which by the MediaPlayer contract leads on to the completion listener; that
     * listener also does nothing at -1.
     */
    private MediaPlayer.OnErrorListener mVoiceErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (adapterPosition >= 0) {
                removeAudioFocus();
                mp.reset();
                mSetData = false;
                mVoiceAnimation = null;
                mVoicePlayState.put(adapterPosition, 16);
                showErrorToast("播放错误");
                messageListAdapter.notifyItemChanged(adapterPosition);
                return true;
            }
            return false;
        }
    };

    /**
     * Tap handler for a voice bubble. The row position comes from the tag set in onBindViewHolder,
     * and the row's current state chooses the action.
     */
    private View.OnClickListener mVoicePlayBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.item_voice_position);
            // Rows that have never been played read as 0 and start playback.
            Integer playState = mVoicePlayState.get(position, 0);
            if (playState == 0) {
                playVoice(position);
            } else {
                switch (playState) {
                    case 4: {
                        //开始播放->暂停
                        mp.pause();
                        mVoicePlayState.put(position, 8);
                        messageListAdapter.notifyItemChanged(position);
                    }
                    break;
                    case 8: {
                        //暂停->开始播放
                        if (!requestAudioFocus()) {
                            break;
                        }
                        mp.start();
                        mVoicePlayState.put(position, 4);
                        messageListAdapter.notifyItemChanged(position);
                    }
                    break;
                    // Both a row that failed and a row that finished start over with a fresh
                    // prepare.
                    case 16: {
                        //重新播放
                        playVoice(position);
                    }
                    break;
                    case 32: {
                        //完成后继续播放
                        playVoice(position);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 音频获取焦点
     */
    private boolean requestAudioFocus() {
        // The manager is stored so removeAudioFocus can abandon this same request later. Transient
        // gain takes focus only for the length of the clip.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 释放焦点
     */
    private boolean removeAudioFocus() {
        // Returns true when focus was never requested (audioManager is still null) or was
        // abandoned. Callers ignore the result, and it is called on every stop path whether or not
        // focus is held.
        return audioManager == null || AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * Stops the current animation and marks the playing row as paused (8), so its icon shows play.
     * It does nothing when no animation is held, for example after completion or error.
     */
    public void stopAnimation() {
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
            mVoicePlayState.put(adapterPosition, 8);
            messageListAdapter.notifyItemChanged(adapterPosition);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Adapter for both kinds of row. The view type depends on whether the row has a voice value,
     * and voice rows read the activity's play states when they are bound.
     */
    public class NoticeListAdapter extends BaseAdapter<HashMap<String, Object>> {

        /**
         * Text longer than this many lines is folded behind the 全文 toggle.
         */
        private int maxDescripLine = 6;

        /**
         * Positions whose text the user has expanded. It is read when a row is bound again, so the
         * row keeps its folded or expanded look.
         */
        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

        public NoticeListAdapter(Context context, List<HashMap<String, Object>> beans) {
            super(context, beans);
            // Runs while the adapter is being built in initViews, after onCreate has set the
            // player listeners.
            initData(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout for the view type and wraps it in the matching holder. The
            // layout and holder mappings must agree, or the lookups by id in the holder fail.
            return getItemViewHoder(LayoutInflater.from(mContext).inflate(
                    getItemLayoutID(viewType), parent, false), viewType);
        }

        // 视图类型: 101 文字, 103 语音
        private RecyclerView.ViewHolder getItemViewHoder(View itemView, int viewType) {
            // Any type other than 103 gets a text holder.
            switch (viewType) {
                case 103:
                    return new ItemVoiceViewHolder(itemView);
                case 101:
                    return new ItemTextViewHolder(itemView);
                default:
                    return new ItemTextViewHolder(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return mBeans.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A row with an empty voice value is text (101), otherwise voice (103). Every row must
            // carry a voice key, because toString is called on its value.
            return CommonUtils.isEmpty(mBeans.get(position).get("voice").toString()) ? 101 : 103;
        }

        @Override
        public int getItemLayoutID(int itemViewType) {
            // The voice layout is the default, and only 101 switches to the text layout.
            int layoutResourceId = R.layout.campus_notice_voice_list_item;
            switch (itemViewType) {
                case 103:
                    break;
                case 101:
                    layoutResourceId = R.layout.campus_notice_text_list_item;
                    break;
            }
            return layoutResourceId;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder h, HashMap<String, Object> bean, int position) {

        }

        /**
         * Binds rows directly instead of through onBindDataToView, which is left empty. Voice rows
         * and text rows are bound in separate branches chosen by the holder type.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            String sender_icon;
            String time;
            if (holder instanceof ItemVoiceViewHolder) {
                // An empty voiceLength is read as 0 before convertTime formats it.
                String s = mBeans.get(position).get("voiceLength").toString();
                if (s.equalsIgnoreCase("")) {
                    s = "0";
                }
                int duration = Integer.parseInt(s);
                ((ItemVoiceViewHolder) holder).duration.setText(CommonUtils.convertTime(duration));
                ((ItemVoiceViewHolder) holder).bubble.setTag(R.id.item_voice_position, position);
                ((ItemVoiceViewHolder) holder).bubble.setOnClickListener(mVoicePlayBtnClick);
                // The row's play state chooses the icons. State 1 (preparing) has no case, so the
                // holder keeps whatever images it already had.
                Integer state = mVoicePlayState.get(position, 0);
                switch (state) {
                    case 0:
                    case 16:
                    case 32:
                        ((ItemVoiceViewHolder) holder).voice_message.setImageResource(R.drawable.voice_play_1);
                        ((ItemVoiceViewHolder) holder).voice_message_button.setImageResource(R.drawable.play);
                        break;
                    // Each bind of a playing row creates a new animation drawable and stores it in
                    // mVoiceAnimation, so stopAnimation stops the one bound most recently.
                    case 4:
                        //开始程序播放动画
                        mVoiceAnimation = (AnimationDrawable) ContextCompat.getDrawable(CampusNoticeActivity.this, R.drawable.notice_voice_paly_animation);
                        ((ItemVoiceViewHolder) holder).voice_message.setImageDrawable(mVoiceAnimation);
                        mVoiceAnimation.start();
                        ((ItemVoiceViewHolder) holder).voice_message_button.setImageResource(R.drawable.stop);
                        break;
                    case 8:
                        // A paused row stops the animation already on its image, which keeps the
                        // current frame, and shows the play icon.
                        Drawable drawable = ((ItemVoiceViewHolder) holder).voice_message.getDrawable();
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).stop();
                        }
                        ((ItemVoiceViewHolder) holder).voice_message_button.setImageResource(R.drawable.play);
                        break;
                }
                // A missing or empty senderIcon falls back to the default head image.
                String sender_mretain = mBeans.get(position).containsKey("senderIcon") ? CommonUtils.getImageUrl(mBeans.get(position).get("senderIcon").toString()) : "";
                ((ItemVoiceViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(sender_mretain) ? CommonUtils.getDefaultHeadImage() : sender_mretain));
                // createTime is parsed as epoch milliseconds and must be numeric.
                long timeLong = Long.parseLong(mBeans.get(position).get("createTime").toString());
                // 早于今天的显示日期, 否则显示"今天"
                if (timeLong < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(timeLong);
                    // A new formatter is built on every bind, using the default locale and time
                    // zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                    time = sdf.format(date);
                } else {
                    Date date = new Date(timeLong);
                    SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
                    time = "今天" + sdf.format(date);
                }
                ((ItemVoiceViewHolder) holder).time_item_message.setText(time);
                ((ItemVoiceViewHolder) holder).sender_name.setText(mBeans.get(position).get("senderName").toString());
                ((ItemVoiceViewHolder) holder).content_message.setText("#" + mBeans.get(position).get("type").toString() + "#");
            } else if (holder instanceof ItemTextViewHolder) {
                sender_icon = mBeans.get(position).containsKey("senderIcon") ? CommonUtils.getImageUrl(mBeans.get(position).get("senderIcon").toString()) : "";
                ((ItemTextViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(sender_icon) ? CommonUtils.getDefaultHeadImage() : sender_icon));
                long timeLong = Long.parseLong(mBeans.get(position).get("createTime").toString());
                // Same rule as the voice branch: times before the start of today show month, day
                // and time.
                if (timeLong < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(timeLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                    time = sdf.format(date);
                } else {
                    Date date = new Date(timeLong);
                    SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
                    time = "今天" + sdf.format(date);
                }
                ((ItemTextViewHolder) holder).time_item_message.setText(time);
                // The #type# tag goes in front of the content. Example: type 活动 gives sufix #活动#,
                // which is four characters, so the range 0 to 4 passed to changeTextColor covers
                // exactly the tag.
                String sufix = "#" + mBeans.get(position).get("type").toString() + "#";
                String title = sufix + " " + mBeans.get(position).get("content").toString();
                ((ItemTextViewHolder) holder).content_message.setText(Utils.changeTextColor(CampusNoticeActivity.this, title, R.color.message_titile, 0, sufix.length()));
                ((ItemTextViewHolder) holder).content_message.postDelayed(new Runnable() {
                    // Runs 30 ms after binding so the TextView has laid out the new text and
                    // getLineCount reflects it rather than earlier text.
                    @Override
                    public void run() {
                        // Over six lines, the toggle is shown. The text is expanded (收起) if this
                        // position was expanded before, and otherwise folded to six lines (全文).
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
                                // Each listener holds its own fold flag, seeded from the saved
                                // expansion state. It flips the flag on every tap and writes the
                                // new state to mSelectedPositions so a later bind restores it.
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
                }, 30);
                ((ItemTextViewHolder) holder).sender_name.setText(mBeans.get(position).get("senderName").toString());
                // When imageList is absent or not a list, the grid's visibility is left as the
                // recycled holder had it.
                Object o = mBeans.get(position).get("imageList");
                if (o instanceof ArrayList) {
                    ArrayList imageList = (ArrayList) o;
                    if (imageList.size() == 0) {
                        ((ItemTextViewHolder) holder).multipleImage.setVisibility(View.GONE);
                    } else {
                        ((ItemTextViewHolder) holder).multipleImage.setVisibility(View.VISIBLE);
                        int imageListSize = imageList.size();
                        // Column count: 1 or 2 images use that many columns, 4 images use 2 to
                        // form a square, and any other count uses 3. Example: 5 images give 3
                        // columns over two rows. Orientation 1 is vertical.
                        boolean yes = imageListSize == 1 || imageListSize == 2 || imageListSize == 4;
                        ((ItemTextViewHolder) holder).multipleImage.setLayoutManager(new GridLayoutManager(CampusNoticeActivity.this, yes ? (imageListSize == 4 ? 2 : imageListSize) : 3, 1, false));
                        // 图片适配器
                        SimpleAdapter imageListAdapter = new SimpleAdapter(CampusNoticeActivity.this, new Items(imageList));
                        // A new adapter is built on each bind, and each image URL string is drawn
                        // by MultipleImageItemProvider, which is also given the full list.
                        imageListAdapter.register(String.class, new MultipleImageItemProvider(CampusNoticeActivity.this, imageList));
                        ((ItemTextViewHolder) holder).multipleImage.setAdapter(imageListAdapter);
                    }
                }
            }
        }

        @Override
        protected void onItemClick(int position) {
        }

        private void initData(Context con) {
            mContext = con;
            // Sets the music stream before any source is loaded; playVoice sets it again after
            // each reset.
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Replaces the listener that onCreate installed, so changes to error handling belong
            // in mVoiceErrorListener, which both paths reach.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Hands the error to the activity's error listener.
                    return mVoiceErrorListener.onError(mp, what, extra);
                }
            });
        }

        private boolean isItemChecked(int position) {
            // Positions that were never toggled read as false, which means folded.
            return mSelectedPositions.get(position);
        }
    }

    //---------------------------语音播放的相关方法------------------------------------------------

    public void pauseVoice() {
        // Pauses only when the player is playing, and skips a player already released by
        // onDestroy. Focus is abandoned in either case.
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
     * release runs in finally, so it happens even if stop throws in a state where stopping is not
     * allowed. mp is then set to null so the null checks in result and pauseVoice skip it.
     */
    public void releaseMedieaPlayer() {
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

}
