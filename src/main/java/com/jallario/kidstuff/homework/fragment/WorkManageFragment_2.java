/*
 * Shows a paged list of notices from the server for the current kid's organization, each drawn as
 * either a text notice or a voice notice, and plays voice notices through one shared MediaPlayer.
 * Pull-to-refresh and load-more call getData, and the reply arrives in result, which clears the
 * list on page 1 and appends on later pages. Tapping a voice bubble runs a small play/pause/resume
 * state machine built on mPosition, mSetData and whether the player is playing. Audio focus is
 * requested before sound starts and abandoned on pause, completion, stop and destroy. Hiding or
 * stopping the fragment pauses playback and its icon animation.
 */
package com.jallario.kidstuff.homework.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.base.BaseFragment;
import com.jallario.kidstuff.photo.HugePhotoActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.Utils;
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
 * The fragment itself is passed as the focus listener when requesting audio focus, so the same
 * instance is passed again when focus is abandoned.
 */
public class WorkManageFragment_2 extends BaseFragment implements AudioManager.OnAudioFocusChangeListener {
    private XRecyclerView list_message;
    private ArrayList<HashMap<String, Object>> messageList;//数据源
    /**
     * Page size, sent as pageSize; page is 1-based, set back to 1 on refresh and raised by one on
     * each load-more.
     */
    private int limit = 10;
    private int page = 1;
    private String sort = "default";
    private String order = "asc";
    private TeacherMessageListAdapter messageListAdapter;//适配器
    /**
     * A single player shared by every voice row, so only one notice sounds at a time; it becomes
     * null after releaseMedieaPlayer runs in onDestroy.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Index of the row whose audio is loaded in mp, or -1 when none; it is compared with the
     * tapped position to tell a pause/resume tap from a switch to another notice.
     */
    private int mPosition = -1;
    /**
     * True only after pauseVoice succeeds, meaning mp still holds the prepared audio of mPosition
     * and can resume with start(); completion and play failure set it back to false so the next
     * tap reloads.
     */
    private boolean mSetData = false;
    private String radioId;
    /**
     * Kept from requestAudioFocus so that removeAudioFocus can abandon focus; null until focus is
     * first requested.
     */
    private AudioManager audioManager;
    private FileInputStream mFIS;// 文件读取流
    /**
     * Animation of the voice icon currently shown as playing; stopAnimation stops whichever one
     * was assigned last.
     */
    private AnimationDrawable mVoiceAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_work_manage_fragment_2, container, false);
        list_message = (XRecyclerView) v.findViewById(R.id.checking_in_list);
        initView();
        return v;
    }

    /**
     * 初始化XRecyclerView
     */
    private void initView() {
        // Builds the list once per created view: linear layout, gray divider, empty-state text and
        // icon, the paging listener, then the adapter.
        messageList = new ArrayList<HashMap<String, Object>>();
        messageListAdapter = new TeacherMessageListAdapter(getActivity(), messageList);
        list_message.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(),R.drawable.divider_fivedp_gray);
        list_message.addItemDecoration(new XRecyclerView.DividerItemDecoration(dividerDrawable));
        list_message.setRefreshProgressStyle(3);
        list_message.setLoadingMoreProgressStyle(17);
        list_message.setEmptyStyle("你还没有收到消息通知",  Utils.getDrawable(R.mipmap.emtpy_children_dynamic_ico));
        list_message.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request, so page names the page being fetched; e.g.
                // after page 2 has loaded, the next load-more sends pageNo 3.
                page++;
                getData(page, limit, sort, order);
            }

            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page, which result treats as replacing
                // the whole list.
                page = 1;
                getData(page, limit, sort, order);
            }
        });
        list_message.setAdapter(messageListAdapter);
        // Starts the first load once the adapter and the loading listener are attached.
        list_message.refresh();
    }


    /**
     * 获取固定页码数据
     */
    private void getData(int page, int limit, String sort, String order) {
        // Only page 1 is written back to the field, because setUserVisibleHint calls getData(1,
        // ...) directly; e.g. with page at 4 after several load-mores, a red-point reload sets it
        // to 1, so the next load-more asks for 2.
        if (1 == page) {
            this.page = page;
        }
        this.sort = sort;
        this.order = order;
        // All values go out as strings, and sort and order are left out when null; result reads
        // pageNo back from result.params to tell a refresh from a load-more.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", "" + page);
        params.put("pageSize", "" + limit);
        if (sort != null)
            params.put("sort", sort);
        if (order != null)
            params.put("order", order);
        // Limits the notices to the organization code of the kid currently held in CacheData.
        params.put("receiverOrgAllCode", CacheData.getCurrentKidInfoCollection().get("organAllCode").toString());
        // The reply is delivered to result, the method annotated with this request's key.
        http(this,false).teacher_notice_list(params);
    }


    /**
     * 播放一条语音消息
     *
     * @param positons  即将播放的语音的位置
     * @param autoPlay  是否自动播放
     */
    private void playVoice(final int positons, final ImageView voice, boolean autoPlay) {
        // When focus is refused, nothing else happens: the player, mPosition and mSetData keep
        // their values.
        boolean  bool = requestAudioFocus();
        if (bool){
            mPosition = positons;
            final HashMap<String, Object> map = messageList.get(positons);
            voice.setImageResource(R.drawable.notice_voice_paly_animation_recive);
            mVoiceAnimation = (AnimationDrawable) voice.getDrawable();
            try {
                // reset returns the player to its idle state, which setDataSource requires whether
                // the player was playing, paused or completed.
                mp.reset();
                String url = CommonUtils.getMusicUrl(map.get("voice").toString());
                mp.setDataSource(url);
                // Playback and the icon animation start together only once asynchronous
                // preparation finishes; prepareAsync keeps loading the remote audio off the UI
                // thread.
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mVoiceAnimation.start();
                        mp.start();
                    }
                });
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAnimation();
                        removeAudioFocus();
                        // Completion resets the player and clears mSetData, so the next tap on any
                        // row goes through playVoice and loads the audio again; the icon goes back
                        // to its static frame.
                        mp.reset();
                        mSetData = false;
                        voice.setImageResource(R.drawable.notice_voice_play_receive_3);
                    }
                });
                mp.prepareAsync();
            } catch (Exception e) {
                // 播放失败时复位状态并提示，再关闭文件流
                e.printStackTrace();
                stopAnimation();
                removeAudioFocus();
                mPosition = -1;
                mSetData = false;
                voice.setImageResource(R.drawable.notice_voice_play_receive_3);
                showErrorToast("语音播放失败");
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

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * 数据填充器
     */
    public class TeacherMessageListAdapter extends BaseAdapter<HashMap<String, Object>> {
        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

        /**
         * Builds the adapter and sets up the shared player once; the stream type is applied here
         * because it has to be set before the player is prepared in playVoice.
         */
        public TeacherMessageListAdapter(Context context, List<HashMap<String, Object>> list) {
            super(context, list);
            initData(context);
        }

        private void initData(Context context) {
            mContext = context;
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 播放错误监听事件
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false reports the error as unhandled, so MediaPlayer then calls
                    // the completion listener, which resets the player, the state flags and the
                    // icon.
                    return false;
                }
            });
        }

        private boolean isItemChecked(int position) {
            return mSelectedPositions.get(position);
        }

        @Override
        public int getItemCount() {
            return this.mBeans.size();
        }

        @Override
        public int getItemLayoutID(int itemType) {
            // Maps the view types produced by getItemViewType to layouts: 101 is a text notice and
            // 103 a voice notice.
            int layoutID = R.layout.notice_voice_list_item;
            switch (itemType) {
                case 101:
                    layoutID = R.layout.notice_text_list_item;
                    break;
                case 103:
                    layoutID = R.layout.notice_voice_list_item;
                    break;
            }
            return layoutID;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
             // Both kinds of row fill the same header fields (type icon, sender photo, type title,
             // time, sender name); voice rows add the duration and the play bubble, and text rows
             // add the content and an optional picture.
             if (holder instanceof ItemVoiceViewHolder) {
                //类别icon
                if (mBeans.get(position).containsKey("typeIcon") && !CommonUtils.isEmpty(mBeans.get(position).get("typeIcon").toString())) {
                    ((ItemVoiceViewHolder) holder).image_item_type.setImageURI(Uri.parse(CommonUtils.getImageUrl(mBeans.get(position).get("typeIcon").toString())));
                } else {
                    ((ItemVoiceViewHolder) holder).image_item_type.setBackgroundResource(getMessageType(mBeans.get(position).get("type").toString()));
                }
                 //播放语音时长
                String voiceLengthTempString = mBeans.get(position).get("voiceLength").toString();
                // An empty voiceLength counts as zero so parseInt does not throw; the value is in
                // milliseconds and is shown as whole seconds, e.g. 4500 becomes 4 followed by a
                // double quote mark.
                if(voiceLengthTempString.equalsIgnoreCase("")) voiceLengthTempString = "0";
                final int voiceLength = Integer.parseInt(voiceLengthTempString);
                int second = voiceLength/1000;
                ((ItemVoiceViewHolder) holder).duration.setText(second+"\"");
                //泡泡布局监听
                ((ItemVoiceViewHolder) holder).bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ImageView voice = ((ItemVoiceViewHolder) holder).voice_message;
                        // The previous row's animation is stopped first because the tap may switch
                        // rows. There are three cases: tapping the row that is playing pauses it;
                        // tapping the paused row (mSetData) resumes it after focus is granted
                        // again; any other row, or a row whose audio has finished, loads fresh
                        // through playVoice. E.g. a tap on row 2 plays it, a second tap pauses, a
                        // third resumes, and a tap on row 5 then resets the player for row 5.
                        stopAnimation();
                        if (mp.isPlaying() && mPosition == position) {
                            pauseVoice();
                        } else {
                            if (mSetData && mPosition == position) {
                                boolean  bool = requestAudioFocus();
                                if (bool){
                                    ((ItemVoiceViewHolder) holder).voice_message.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                                    mVoiceAnimation = (AnimationDrawable) voice.getDrawable();
                                    mVoiceAnimation.start();
                                    mp.start();
                                }
                            } else {
                                voice.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                                mVoiceAnimation = (AnimationDrawable) voice.getDrawable();
                                playVoice(position, voice, false);
                            }
                        }
                    }
                });
                //老师头像
                String iconUrl = "";
                // A missing or empty sender icon falls back to the default head image.
                if (mBeans.get(position).containsKey("senderIcon")) {
                    iconUrl = CommonUtils.getImageUrl(mBeans.get(position).get("senderIcon").toString());
                }
                ((ItemVoiceViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(iconUrl)?CommonUtils.getDefaultHeadImage():iconUrl));
                //类别标题内容
                ((ItemVoiceViewHolder) holder).title_item_type.setText(mBeans.get(position).get("type").toString());
                //时间
                long Datemilliseconds = Long.parseLong(mBeans.get(position).get("createTime").toString());
                Date date = new Date(Datemilliseconds);
                // createTime is in epoch milliseconds; the pattern prints month, day, weekday name
                // and 24-hour time in the device's default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 EEEE HH:mm");
                String time = sdf.format(date);
                ((ItemVoiceViewHolder) holder).time_item_message.setText(time);
                //老师名字
                ((ItemVoiceViewHolder) holder).sender_name.setText(mBeans.get(position).get("senderName").toString());
            } else  if(holder instanceof ItemTextViewHolder) {
                 //设置typeIcon
                 if (mBeans.get(position).containsKey("typeIcon") && !CommonUtils.isEmpty(mBeans.get(position).get("typeIcon").toString())) {
                     ((ItemTextViewHolder) holder).image_item_type.setImageURI(Uri.parse(CommonUtils.getImageUrl(mBeans.get(position).get("typeIcon").toString())));
                 } else {
                     ((ItemTextViewHolder) holder).image_item_type.setBackgroundResource(getMessageType(mBeans.get(position).get("type").toString()));
                 }
                 //设置老师头像
                 String iconUrl = "";
                 if (mBeans.get(position).containsKey("senderIcon")) {
                     iconUrl = CommonUtils.getImageUrl(mBeans.get(position).get("senderIcon").toString());
                 }
                 ((ItemTextViewHolder) holder).sender_image.setImageURI(Uri.parse(CommonUtils.isEmpty(iconUrl) ? CommonUtils.getDefaultHeadImage() : iconUrl));
                 //类别标题内容
                 ((ItemTextViewHolder) holder).title_item_type.setText(mBeans.get(position).get("type").toString());
                 //时间
                 long Datemilliseconds = Long.parseLong(mBeans.get(position).get("createTime").toString());
                 Date date = new Date(Datemilliseconds);
                 SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 EEEE HH:mm");
                 String time = sdf.format(date);
                 ((ItemTextViewHolder) holder).time_item_message.setText(time);
                 //老师留言
                 ((ItemTextViewHolder) holder).content_message.setText(mBeans.get(position).get("content").toString());
                 //老师名字
                 ((ItemTextViewHolder) holder).sender_name.setText(mBeans.get(position).get("senderName").toString());
                 String avatar = "";
                 Object imageList = mBeans.get(position).get("imageList");
                 // Only the first entry of imageList is shown; the picture view is hidden when
                 // that value is absent, empty or not an ArrayList.
                 if(imageList instanceof ArrayList && !((ArrayList) imageList).isEmpty()) {
                     avatar = CommonUtils.getImageUrl((String) ((ArrayList)imageList).get(0));
                 }
                 if (CommonUtils.isEmpty(avatar)) {
                     ((ItemTextViewHolder) holder).teacher_message_image.setVisibility(View.GONE);
                 } else {
                     ((ItemTextViewHolder) holder).teacher_message_image.setVisibility(View.VISIBLE);
                     ((ItemTextViewHolder) holder).teacher_message_image.setImageURI(Uri.parse(avatar));
                     // Copied to a final local so the anonymous click listener can capture it; a
                     // tap opens HugePhotoActivity with this URL.
                     final String finalAvatar = avatar;
                     ((ItemTextViewHolder) holder).teacher_message_image.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             Intent intent = new Intent(getActivity(), HugePhotoActivity.class);
                             intent.putExtra("avtralUrl", finalAvatar);
                             startActivity(intent);
                         }
                     });
                 }

            }
        }

        /**
         * 获取消息的类型
         */
        public int getMessageType(String messageType) {
            // Picks a built-in icon from the notice type title, compared ignoring case; any title
            // that does not match, including the meeting notice, gets the general notice icon.
            int type = R.mipmap.notice;
            if (messageType.equalsIgnoreCase("会议通知")) {
                type = R.mipmap.notice;
            } else if (messageType.equalsIgnoreCase("放假通知")) {
                type = R.mipmap.holiday;
            } else if (messageType.equalsIgnoreCase("缴费通知")) {
                type = R.mipmap.pay;
            }
            return type;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> bean, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            int itemType = 101;
            // A notice with an empty voice field becomes a text row (101); any other value makes
            // it a voice row (103).
            itemType = CommonUtils.isEmpty(this.mBeans.get(position).get("voice").toString()) ? 101 : 103;
            return itemType;
        }

        @Override
        protected void onItemClick(int position) {

        }

        private RecyclerView.ViewHolder getItemViewHoder(View item, int type) {
            RecyclerView.ViewHolder holder = null;
            // Pairs each view type with its holder; an unknown type falls back to the text holder.
            switch (type) {
                case 101: // text
                    holder = new ItemTextViewHolder(item);
                    break;
                case 103: // voice
                    holder = new ItemVoiceViewHolder(item);
                    break;
                default: // text
                    holder = new ItemTextViewHolder(item);
                    break;
            }
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Both the layout and the holder are chosen from viewType, so the two mappings have to
            // stay in step.
            int layoutID = getItemLayoutID(viewType);
            View itemView = inflater.inflate(layoutID, parent, false);
            holder = getItemViewHoder(itemView, viewType);
            return holder;
        }
    }

    /**
     * Holds the views of a text notice row; the picture view is looked up by the single_image id.
     */
    public class ItemTextViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image_item_type;
        TextView title_item_type;
        TextView time_item_message;
        TextView content_message;
        SimpleDraweeView sender_image;
        TextView sender_name;
        SimpleDraweeView teacher_message_image;

        ItemTextViewHolder(View itemView) {
            super(itemView);
            image_item_type = (SimpleDraweeView) itemView.findViewById(R.id.image_item_type);
            teacher_message_image = (SimpleDraweeView) itemView.findViewById(R.id.single_image);
            title_item_type = (TextView) itemView.findViewById(R.id.title_item_type);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            content_message = (TextView) itemView.findViewById(R.id.content_message);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
        }
    }

    /**
     * Holds the views of a voice notice row, including the tappable bubble and the animated voice
     * icon.
     */
    public class ItemVoiceViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image_item_type;
        TextView title_item_type;
        TextView time_item_message;
        SimpleDraweeView sender_image;
        TextView sender_name;
        FrameLayout bubble;
        TextView duration;
        ImageView voice_message;
        ItemVoiceViewHolder(View itemView) {
            super(itemView);
            image_item_type = (SimpleDraweeView) itemView.findViewById(R.id.image_item_type);
            title_item_type = (TextView) itemView.findViewById(R.id.title_item_type);
            time_item_message = (TextView) itemView.findViewById(R.id.time_item_message);
            bubble = (FrameLayout) itemView.findViewById(R.id.bubble);
            duration = (TextView) itemView.findViewById(R.id.duration);
            sender_image = (SimpleDraweeView) itemView.findViewById(R.id.sender_image);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
            voice_message = (ImageView) itemView.findViewById(R.id.voice_message);
        }
    }


    private void getSchoolNotice() {
    }

    private boolean requestAudioFocus() {
        // Asks for transient focus on the music stream and keeps the manager for removeAudioFocus;
        // returns true only when focus is granted.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return false;
        }
        return true;
    }

    private boolean removeAudioFocus() {
        // With no manager yet, focus was never requested here, so there is nothing to abandon.
        if (audioManager == null){
            return true;
        }
        int result = audioManager.abandonAudioFocus(this);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return false;
        }
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released and set to null here; pauseVoice and releaseMedieaPlayer both
        // check for null afterwards.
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
        // Pausing sets mSetData to true, so on return a tap on the same row resumes where the
        // audio stopped.
        pauseVoice();
        stopAnimation();
        removeAudioFocus();
    }

    @InHttp(Constant.HttpUrl.TEACHER_NOTICE_LIST_KEY)
    public void result(App.Result result) {
        // The echoed pageNo decides which loading indicator to close, so the refresh or load-more
        // spinner ends even when the request failed.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            list_message.refreshComplete();
        } else {
            list_message.loadMoreComplete();
        }

        // A failed refresh empties the list rather than keeping stale notices. A failed load-more
        // keeps the list and steps the page back, so the same page is asked for again.
        if (!checkResult(result)) {
            if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                messageListAdapter.clear();
            } else {
                page--;
            }
            return;
        }

        // The body is parsed into a map, where a code of 0 means success and msg carries the
        // server's message.
        HashMap<String, Object> jsonObject = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
        String resultMsg = jsonObject.get("msg").toString();
        // Any other code falls through and leaves the list unchanged.
        if (jsonObject.get("code").toString().equalsIgnoreCase("0")) {
            if (jsonObject.containsKey("data")) {
                // Page 1 replaces the list and later pages append to it; e.g. three pages of ten
                // items give thirty rows.
                if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                    messageListAdapter.clear();
                }
                Object dataObject = jsonObject.get("data");
                // A data value that is not a list adds nothing, even though page 1 has already
                // cleared the list.
                if(dataObject instanceof ArrayList) {
                    ArrayList<HashMap<String, Object>> tempList = (ArrayList<HashMap<String, Object>>) dataObject;
                    messageListAdapter.addAll(tempList);
                }
            } else {
                showErrorToast(resultMsg);
                return;
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before the fragment is attached to an activity, and then
        // nothing runs.
        if (getActivity() == null)
            return;
        //页面刷新
        if (isVisibleToUser) {
            // Page 1 is reloaded only when the notice red-point counter is above zero, and the
            // same key is then passed to CacheData.isShownRedPoint.
            if (0 < CacheData.isShowRedPoint("notice_red_point")) {
                Logger.e("Rx","切换到了考通知页面 ! ");
                getData(1, limit, sort, order);
                CacheData.isShownRedPoint("notice_red_point");
            }
        }
        //声音停止
        if (!isVisibleToUser) {
            // Hiding the page pauses any playing notice and its animation; pauseVoice also
            // abandons audio focus.
            pauseVoice();
            stopAnimation();
        }
    }

    /**
     * A click listener that holds a row position and icon and follows the same pause/resume/load
     * cases as the voice bubble, except that it resumes without requesting audio focus.
     */
    class BtnOrTxtListener implements View.OnClickListener {
        private ImageView voice;
        private int position = 0;

        public BtnOrTxtListener(int position, ImageView voice) {
            this.position = position;
            this.voice = voice;
        }

        @Override
        public void onClick(View view) {
            stopAnimation();
            if (mp.isPlaying() && mPosition == position) {
                pauseVoice();
            } else {
                if (mSetData && mPosition == position) {
                    voice.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                    mVoiceAnimation = (AnimationDrawable) voice.getDrawable();
                    mVoiceAnimation.start();
                    mp.start();
                } else {
                    voice.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                    mVoiceAnimation = (AnimationDrawable) voice.getDrawable();
                    playVoice(position, voice, false);
                }
            }
        }
    }

    /**
     * 暂停播放语音消息
     */
    public void pauseVoice() {
        // pause throws when the player is not in a state that allows it; the exception is logged
        // and focus is still abandoned.
        if (mp != null) {
            try {
                mp.pause();
                // Set only when pause succeeds, marking that the audio of mPosition can be
                // resumed.
                mSetData = true;
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");
            }
        }
        removeAudioFocus();
    }

    /**
     * 释放语音资源
     */
    public void releaseMedieaPlayer() {
        if (mp != null) {
            try {
                // stop can throw when the player never started; release runs in every case, and
                // the field is cleared so later calls see null.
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
     * 停止动画播放
     */
    public void stopAnimation() {
        // Does nothing when no voice icon has been animated yet.
        if (mVoiceAnimation != null)
            mVoiceAnimation.stop();
    }

}
