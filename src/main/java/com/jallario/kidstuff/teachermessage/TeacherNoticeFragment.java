/*
 * Shows a teacher's notice feed. A grid of organization chips at the top picks whose notices load,
 * and a paged, pull-to-refresh list below shows each notice as a text card (with an optional image
 * grid and a fold control) or as a voice card with tap-to-play audio. The organization request
 * runs first; its reply selects the first organization and starts a refresh. Both refresh and
 * load-more go through getData, and the reply lands in result. One shared MediaPlayer serves every
 * voice row, and a per-position state map plus adapterPosition tell the adapter which row shows
 * play, pause or the animation.
 */
package com.jallario.kidstuff.teachermessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseAdapter;
import com.jallario.kidstuff.photo.MultipleImageItemProvider;
import com.jallario.kidstuff.teacherbase.BaseTeacherFragment;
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
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@InLayer(R.layout.fragment_list_message_teacher)
public class TeacherNoticeFragment extends BaseTeacherFragment implements AudioManager.OnAudioFocusChangeListener{

    /**
     * Page size sent as pageSize on every notice request.
     */
    private int limit = 10;
    /**
     * Last page requested. onLoadMore increments it before fetching, and rollBackPage steps it
     * back when that page fails. A refresh or an organization change resets it to 1.
     */
    private int page = 1;
    /**
     * getData stores sort and order and they are passed back into it on each reload, but the
     * request parameters it builds include neither.
     */
    private String sort = "default";
    private String order = "asc";

    /**
     * Backing list handed to messageListAdapter. playVoice reads voice file names from it by row
     * position, and result checks its size to decide when to show the empty page.
     */
    private ArrayList<HashMap<String, Object>> messageList;

    /**
     * Animation attached at bind time to the row in state 4. While it is null, stopAnimation does
     * nothing.
     */
    private AnimationDrawable mVoiceAnimation;
    //播放状态: 0 默认, 1 准备, 4 播放, 8 暂停, 16 出错, 32 完成
    private SparseIntArray mVoicePlayState = new SparseIntArray(0);
    /**
     * Row that currently owns the shared player, or -1 when none. The prepared, completion and
     * error callbacks act only when it is at least 0. playVoice resets the previous owner's state
     * to 0 before taking over.
     */
    private int adapterPosition = -1;
    private TeacherMessageListAdapter messageListAdapter;
    /**
     * Closed in playVoice's finally block whenever it is non-null.
     */
    private FileInputStream mFIS;
    /**
     * Outer adapter for the chip grid; each of its items is one row of up to three organizations.
     */
    private RadioTypeLineAdapter radioTypeLineAdapter;
    @InView
    RecyclerView list_type_notice;
    /**
     * The binder annotation routes taps on this button to toSendActivity.
     */
    @InView(binder = @InBinder(listener = OnClick.class,method = "toSendActivity"))
    PercentRelativeLayout button_send_teacher_notice;
    @InView
    XRecyclerView list_message;

    /**
     * organAllCode of the selected organization. getData sends it as receiverOrgAllCode, and
     * RadioTypeListAdapter compares each chip against it to pick the highlight color.
     */
    private String organAllCode; //记录当前切换电台的id
    /**
     * Per-row chip adapters collected as rows are bound, so notifyDataSetChangedAll can recolor
     * every row after a selection. It grows by one on each bind and is replaced when a new
     * organization list arrives.
     */
    private List<RadioTypeListAdapter> radioTypeListAdapterList = new ArrayList<>();

    /**
     * Single player shared by all voice rows. releaseMedieaPlayer sets it to null, which is why
     * pauseVoice and result check it for null.
     */
    private MediaPlayer mp = new MediaPlayer(); //播放媒体
    /**
     * Assigned on the first requestAudioFocus call. While it is null, removeAudioFocus reports
     * success without calling the system.
     */
    private AudioManager audioManager;
    @Override
    public void onDestroy() {
        // Releases the player before abandoning focus. After this mp is null, so playback cannot
        // start again in this fragment instance.
        super.onDestroy();
        releaseMedieaPlayer();
        removeAudioFocus();
    }
    @Override
    public void onResume() {
        super.onResume();
        // A setting of "1" under refreshTeacherNoticeFragment asks for page 1 to be reloaded on
        // return. Writing "0" back keeps later resumes from reloading again.
        if (CacheData.getSettingData("refreshTeacherNoticeFragment").equalsIgnoreCase("1")) {
            getData(1, limit, sort, order);
            CacheData.setSettingData("refreshTeacherNoticeFragment", "0");
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pauses first; stopAnimation then marks the owning row as 8 so it redraws with the play
        // icon. Abandoning focus lets other audio resume.
        pauseVoice();
        stopAnimation();
        removeAudioFocus();
    }
    /**
     * Uses the same pause-then-stop order as onStop, so audio does not keep playing behind the
     * send screen.
     */
    public void toSendActivity(View view){
        pauseVoice();
        stopAnimation();
        startActivity(new Intent(getActivity(),TeacherAddNoticeActivity.class));
    }
    /**
     * Returns true either when focus was never requested or when the system confirms it was
     * abandoned.
     */
    private boolean removeAudioFocus() {
        return audioManager == null
                || AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }
    /**
     * Pauses only a player that is actually playing, and leaves mVoicePlayState unchanged, so
     * callers pair it with stopAnimation to update the row. Exceptions from pause are logged and
     * dropped, and focus is released either way.
     */
    public void pauseVoice() {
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
     * Resets the player so it can take a new data source, marks the owning row as 16 and redraws
     * it, so the next tap on that row calls playVoice again. Returning true marks the error
     * handled; with no owning row it returns false.
     */
    private MediaPlayer.OnErrorListener mVoiceErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int arg1, int arg2) {
            if (adapterPosition >= 0) {
                removeAudioFocus();
                player.reset();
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
     * After playback ends, resets the player and marks the owning row as 32. That row's bind then
     * shows the idle icon, and the next tap replays from the start.
     */
    private MediaPlayer.OnCompletionListener mVoiceCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (adapterPosition >= 0) {
                removeAudioFocus();
                mediaPlayer.reset();
                mSetData = false;
                mVoiceAnimation = null;
                mVoicePlayState.put(adapterPosition, 32);
                messageListAdapter.notifyItemChanged(adapterPosition);
            }
        }
    };
    /**
     * Set true after a successful pause and back to false wherever the player is reset.
     */
    private boolean mSetData = false;

    /**
     * The prepareAsync call in playVoice ends here. Playback starts and the owning row moves from
     * 1 to 4, which makes the next bind attach and start the animation.
     */
    private MediaPlayer.OnPreparedListener mVoicePreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            if (adapterPosition >= 0) {
                player.start();
                mVoicePlayState.put(adapterPosition, 4);
                messageListAdapter.notifyItemChanged(adapterPosition);
            }
        }
    };
    /**
     * Stored by playVoice alongside adapterPosition.
     */
    private int mPosition = -1;
    /**
     * Drives each voice row as a small state machine keyed by the position tagged on its bubble.
     * State 0 starts playVoice, 4 pauses and moves to 8, 8 resumes to 4, and 32 or 16 restart
     * through playVoice. State 1 (preparing) has no case, so taps during preparation are ignored.
     */
    private View.OnClickListener mVoicePlayBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.item_voice_position);
            Integer player_state = mVoicePlayState.get(position, 0); //默认是0 没有播放过
            if (player_state == 0) {
                playVoice(position);
            } else {
                switch (player_state) {
                    case 4: { //播放中
                        mp.pause();
                        mVoicePlayState.put(position, 8);
                        messageListAdapter.notifyItemChanged(position);
                        break;
                    }
                    // Resuming asks for focus again; if the request is refused, the row stays at
                    // 8.
                    case 8: {
                        //播放继续
                        if (!requestAudioFocus()) {
                            break;
                        }
                        mp.start();
                        mVoicePlayState.put(position, 4);
                        messageListAdapter.notifyItemChanged(position);
                        break;
                    }
                    case 32: //播放完成
                        playVoice(position);
                        break;
                    case 16: //播放失败
                        playVoice(position);
                        break;
                }
            }
        }
    };
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            pauseVoice();
            stopAnimation();
        }
    }
    /**
     * Only a first-page call resets page, because load-more callers have already advanced it. The
     * reply arrives in result, which reads pageNo back from the request params to tell a refresh
     * from a load-more.
     */
    private void getData(int pageNo, int pageSize, String sort, String order) {
        if (pageNo == 1) {
            page = pageNo;
        }
        this.sort = sort;
        this.order = order;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("receiverOrgAllCode",organAllCode);
        params.put("needAuditStatus", 1);
        http(this,false).teacher_notice_list(params);
    }
    /**
     * Installs an empty row adapter so the chip grid can be filled later, then asks for up to 1000
     * organizations in one page. resultOfRadioType handles the reply.
     */
    private void initRadio() {
        radioTypeLineAdapter = new RadioTypeLineAdapter(getContext(), new ArrayList<List<HashMap<String, Object>>>());
        list_type_notice.setLayoutManager(new LinearLayoutManager(getContext()));
        list_type_notice.setAdapter(radioTypeLineAdapter);
        HashMap<String,String> params = new HashMap<>();
        params.put("pageNo","1");
        params.put("pageSize","1000");
        http(this,false).get_org_list_by_role(params);
    }


    @Init
    private void initView() {
            mp.setOnPreparedListener(mVoicePreparedListener); //播放监听
            mp.setOnErrorListener(mVoiceErrorListener); //错误监听
            mp.setOnCompletionListener(mVoiceCompletion); //完成监听
            initRadio();
            messageList = new ArrayList<>();
            messageListAdapter = new TeacherMessageListAdapter(getContext(), messageList); //新建一个适配器
            list_message.setLayoutManager(new LinearLayoutManager(getContext())); //设置线性布局
            list_message.setEmptyViewNeeded(true);
            list_message.changeEmptyView(SimpleEmptyFactory.createEmptyPageWithState(128,getContext(),list_message,true));
            Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.divider_fivedp_gray);
            list_message.addItemDecoration(new XRecyclerView.DividerItemDecoration(drawable)); //添加一个分割器样式
            list_message.setRefreshProgressStyle(3); //加载样式
            list_message.setLoadingMoreProgressStyle(17);
            list_message.setEmptyStyle("你还没有收到消息通知", Utils.getDrawable(R.mipmap.emtpy_children_dynamic_ico));
            list_message.setLoadingListener(new XRecyclerView.LoadingListener() { //设置加载监听器
                @Override
                public void onRefresh() {
                    // Pull-to-refresh always restarts from page 1.
                    page = 1;
                    getData(page, limit, sort, order);
                }

                @Override
                public void onLoadMore() {

                    // Advances page before the request; if the request fails, rollBackPage undoes
                    // this step.
                    page = page + 1;
                    getData(page, limit, sort, order);
                }
            });
            list_message.setAdapter(messageListAdapter); //设置适配器
    }
    /**
     * Rebinds every chip row so that only the chip matching organAllCode keeps the highlight
     * color.
     */
    private void notifyDataSetChangedAll(){
        int size = radioTypeListAdapterList.size();
        for(int i = 0;i<size;i++){
            radioTypeListAdapterList.get(i).notifyDataSetChanged();
        }
    }
    /**
     * Binds notices directly in onBindViewHolder rather than onBindDataToView, choosing a text or
     * voice layout for each row. Whether a long text row is expanded is remembered per position in
     * mSelectedPositions.
     */
    public class TeacherMessageListAdapter extends BaseAdapter<HashMap<String, Object>> {


        /**
         * A collapsed text body shows at most this many lines.
         */
        private int maxDescripLine = 6;

        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
        /**
         * Positions never stored read as false, so every row starts collapsed.
         */
        private boolean isItemChecked (int position) {
            return mSelectedPositions.get(position) ;
        }

        public TeacherMessageListAdapter(Context activity, List<HashMap<String, Object>> list) {
            super(activity, list);
            initData(activity);
        }

        /**
         * Sets the audio mode to normal and writes back the speakerphone state it reads, so that
         * setting stays as it was. The error listener set here replaces the one from initView but
         * forwards to the same mVoiceErrorListener. playVoice switches the stream type to
         * STREAM_MUSIC before every play.
         */
        private void initData(Context activity) {

            mContext = activity;
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
            mp.setAudioStreamType(AudioManager.STREAM_RING);
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    return mVoiceErrorListener.onError(arg0, arg1, arg2);
                }
            });
        }

        @Override
        protected void onItemClick(int position) {

        }

        /*
        * 根据viewType返回对应的布局
        */
        @Override
        public int getItemLayoutID(int viewType) {
            // Unknown view types fall back to the text layout, which matches the holder fallback
            // in getItemViewHoder.
            int itemLayout = R.layout.teacher_message_text_list_item;
            switch (viewType) {
                case 101:
                    itemLayout = R.layout.teacher_message_text_list_item;
                    break;
                case 103:
                    itemLayout = R.layout.teacher_message_voice_list_item;
                    break;
            }
            return itemLayout;
        }

        @Override
        public int getItemCount() {
            return mBeans.size();
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder viewHoder, HashMap<String, Object> bean, int position) {

        }

        /**
         * 根据是否有语音区分viewType
         */
        @Override
        public int getItemViewType(int position) {
            // A row whose voice value is empty becomes a text card (101); any other value makes a
            // voice card (103). Each item needs a voice key, because toString is called on its
            // value.
            int type = 0;
            if (CommonUtils.isEmpty(mBeans.get(position).get("voice").toString())) //文本消息样式
                type = 101;
            else type = 103;     //语音消息样式
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Layout and holder come from the same viewType, so the holder's findViewById calls
            // match the inflated layout.
            return getItemViewHoder(LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false), viewType);
        }



        /**
         * Any view type other than 103 gets a text holder.
         */
        private RecyclerView.ViewHolder getItemViewHoder(View itemView, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 101:
                    holder = new ItemTextViewHolder(itemView);
                    break;
                case 103:
                    holder = new ItemVoiceViewHolder(itemView);
                    break;
            }
            if (holder == null) {
                holder = new ItemTextViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Voice rows show the sender, time, a type title, the audit badge, the duration and a
            // bubble whose look follows mVoicePlayState for this position.
            if (holder instanceof ItemVoiceViewHolder) {
                //绑定头部布局
                String url = mBeans.get(position).get("senderIcon").toString();
                // An empty converted URL falls back to the default head image.
                url = CommonUtils.getImageUrl(url);
                String icon = CommonUtils.isEmpty(url)? CommonUtils.getDefaultHeadImage():url;
                ((ItemVoiceViewHolder)holder).sender_image.setImageURI(Uri.parse(icon));
                ((ItemVoiceViewHolder)holder).sender_name.setText(mBeans.get(position).get("senderName").toString());

                // createTime is epoch milliseconds. Anything before the start of today is shown as
                // month, day and time; messages from today get a today prefix plus the time.
                long time = Long.parseLong(mBeans.get(position).get("createTime").toString());
                String dateText = null;
                if (time < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(time);
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                    dateText = format.format(date);
                } else {
                    Date date = new Date(time);
                    SimpleDateFormat format = new SimpleDateFormat(" HH:mm");
                    dateText = "今天" + format.format(date);
                }
                ((ItemVoiceViewHolder)holder).time_item_message.setText(dateText);

                // Voice cards show only the type wrapped in #, and the color span covers the whole
                // title. For type "News" the title is "#News#", and characters 0 to 6 are colored.
                String title = "#" + mBeans.get(position).get("type").toString() + "#";
                ((ItemVoiceViewHolder)holder).content_message.setText(Utils.changeTextColor(getContext(),title,R.color.message_titile,0,title.length()));


                // Status 4 hides the badge. Any other status shows auditStatusName on the badge.
                // Status 5 gets the auditing_bg background and passes 5 to the audit screen; every
                // other status passes 1.
                final int auditStatus = Integer.valueOf(mBeans.get(position).get("auditStatus").toString());


                if (auditStatus != 4) {
                    ((ItemVoiceViewHolder)holder).audit_status.setVisibility(View.VISIBLE);
                    ((ItemVoiceViewHolder)holder).audit_status.setText(mBeans.get(position).get("auditStatusName").toString());
                    final boolean isFailed = auditStatus == 5;
                    ((ItemVoiceViewHolder)holder).audit_status.setBackgroundResource(isFailed ?
                            R.drawable.auditing_bg : R.drawable.auditing_bg_waiting);

                    ((ItemVoiceViewHolder)holder).audit_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), TeacherAuditActivity.class);
                            intent.putExtra("type","notice");
                            intent.putExtra("id",mBeans.get(position).get("id").toString());
                            intent.putExtra("status", isFailed ? 5 : 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    ((ItemVoiceViewHolder)holder).audit_status.setVisibility(View.GONE);
                }

                String voiceLength = mBeans.get(position).get("voiceLength").toString();
                // An empty voiceLength counts as 0 before it is formatted.
                int number = Integer.parseInt(voiceLength.equalsIgnoreCase("") ? "0" : voiceLength);
                ((ItemVoiceViewHolder)holder).duration.setText(CommonUtils.convertTime(number));


                ItemVoiceViewHolder holderVoice = (ItemVoiceViewHolder) holder;
                // The position tag tells the shared mVoicePlayBtnClick which row was tapped.
                holderVoice.bubble.setTag(R.id.item_voice_position, position);
                holderVoice.bubble.setOnClickListener(mVoicePlayBtnClick);

                Integer player_state = mVoicePlayState.get(position, 0);

                // State 1 has no case, so a preparing row keeps its previous look until onPrepared
                // sets 4.
                switch (player_state) {
                    case 4: //播放状态
                        //开启动画
                        mVoiceAnimation = (AnimationDrawable) android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.notice_voice_paly_animation);
                        // A fresh animation is created on every bind in state 4 and kept in
                        // mVoiceAnimation so that stopAnimation can halt it.
                        holderVoice.voice_message.setImageDrawable(mVoiceAnimation);
                        mVoiceAnimation.start();
                        holderVoice.voice_message_button.setImageResource(R.drawable.stop);
                        break;
                    case 8: //暂停状态
                        //关闭动画
                        Drawable drawable = holderVoice.voice_message.getDrawable();
                        // Stops whatever animation the image holds, leaving its current frame on
                        // screen.
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable).stop();
                        }
                        holderVoice.voice_message_button.setImageResource(R.drawable.play);
                        break;
                    case 0: //默认状态
                    case 32:
                    case 16:
                        holderVoice.voice_message.setImageResource(R.drawable.voice_play_1);
                        holderVoice.voice_message_button.setImageResource(R.drawable.play);
                        break;
                }
            } else if (holder instanceof ItemTextViewHolder) {

                //绑定头部布局
                String url = mBeans.get(position).get("senderIcon").toString();
                // Text rows repeat the header, date and audit badge logic of voice rows, then add
                // the content body, the fold control and an optional image grid.
                url = CommonUtils.getImageUrl(url);
                String icon = CommonUtils.isEmpty(url)? CommonUtils.getDefaultHeadImage():url;
                ((ItemTextViewHolder)holder).sender_image.setImageURI(Uri.parse(icon));
                ((ItemTextViewHolder)holder).sender_name.setText(mBeans.get(position).get("senderName").toString());
                long time = Long.parseLong(mBeans.get(position).get("createTime").toString());
                String dateText = null;
                if (time < com.hyphenate.util.DateUtils.getTodayStartAndEndTime().getStartTime()) {
                    Date date = new Date(time);
                    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                    dateText = format.format(date);
                } else {
                    Date date = new Date(time);
                    SimpleDateFormat format = new SimpleDateFormat(" HH:mm");
                    dateText = "今天" + format.format(date);
                }
                ((ItemTextViewHolder)holder).time_item_message.setText(dateText);

                // The color span covers only the #type# prefix, and the content after the space
                // keeps the normal color. For type "News" the span is characters 0 to 6.
                String titleText = "#" + mBeans.get(position).get("type").toString() + "#";
                String contentAdd = titleText + " "+mBeans.get(position).get("content").toString();
                ((ItemTextViewHolder)holder).content_message.setText(Utils.changeTextColor(getContext(),contentAdd,R.color.message_titile,0,titleText.length()));

                final int auditStatus = Integer.valueOf(mBeans.get(position).get("auditStatus").toString());


                if (auditStatus != 4) {
                    ((ItemTextViewHolder)holder).auditStatus.setVisibility(View.VISIBLE);
                    ((ItemTextViewHolder)holder).auditStatus.setText(mBeans.get(position).get("auditStatusName").toString());
                    final boolean isFailed = auditStatus == 5;
                    ((ItemTextViewHolder)holder).auditStatus.setBackgroundResource(isFailed ?
                            R.drawable.auditing_bg : R.drawable.auditing_bg_waiting);

                    ((ItemTextViewHolder)holder).auditStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), TeacherAuditActivity.class);
                            intent.putExtra("type","notice");
                            intent.putExtra("id",mBeans.get(position).get("id").toString());
                            intent.putExtra("status", isFailed ? 5 : 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    ((ItemTextViewHolder)holder).auditStatus.setVisibility(View.GONE);
                }

                //绑定内容布局
                ((ItemTextViewHolder)holder).content_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 30 ms after binding so the TextView has laid out the new text and
                        // getLineCount reflects it. Bodies of six lines or fewer get a large line
                        // cap and no fold control.
                        if (((ItemTextViewHolder)holder).content_message.getLineCount() > maxDescripLine) {
                            if (isItemChecked(position)) {
                                ((ItemTextViewHolder)holder).content_message.setMaxLines(Integer.MAX_VALUE);
                                ((ItemTextViewHolder)holder).showAll.setVisibility(View.VISIBLE);
                                ((ItemTextViewHolder)holder).showAll.setText("收起");

                            } else {
                                ((ItemTextViewHolder)holder).content_message.setMaxLines(maxDescripLine);
                                ((ItemTextViewHolder)holder).showAll.setVisibility(View.VISIBLE);
                                ((ItemTextViewHolder)holder).showAll.setText("全文");
                            }
                            ((ItemTextViewHolder)holder).showAll.setOnClickListener(new View.OnClickListener() {
                                // The fold state is read once, when the listener is created. Each
                                // tap toggles it and writes it to mSelectedPositions, so a later
                                // bind restores the same state.
                                boolean isFold = !isItemChecked(position);
                                @Override
                                public void onClick(View view) {
                                    if(isFold){
                                        ((ItemTextViewHolder)holder).content_message.setMaxLines(Integer.MAX_VALUE);
                                        ((ItemTextViewHolder)holder).showAll.setText("收起");
                                        mSelectedPositions.put(position, true);
                                        isFold = false;
                                    }else{
                                        ((ItemTextViewHolder)holder).content_message.setMaxLines(maxDescripLine);
                                        ((ItemTextViewHolder)holder).showAll.setText("全文");
                                        mSelectedPositions.put(position,false);
                                        isFold = true;
                                    }
                                }
                            });
                        }else{
                            ((ItemTextViewHolder)holder).content_message.setMaxLines(1000);
                            ((ItemTextViewHolder)holder).showAll.setVisibility(View.GONE);
                        }
                    }
                },30);
                // The grid is shown only when imageList is a non-empty ArrayList; any other value
                // hides it.
                Object list = mBeans.get(position).get("imageList");
                if (list instanceof ArrayList) {
                    ArrayList imageListStr = (ArrayList) list;
                    if (imageListStr.size() == 0) {
                        ((ItemTextViewHolder)holder).imageList.setVisibility(View.GONE);
                    } else {
                        ((ItemTextViewHolder)holder).imageList.setVisibility(View.VISIBLE);
                        int size = imageListStr.size();
                        // One image gives 1 column, 2 images give 2, 4 give a 2x2 grid, and every
                        // other count uses 3 columns. So 5 images fill a row of 3 and a second row
                        // of 2.
                        boolean isFixedCount = size == 1 || size == 2 || size == 4;
                        ((ItemTextViewHolder)holder).imageList.setLayoutManager(new GridLayoutManager(getContext(), isFixedCount ? (4 == size ? 2 : size) : 3, GridLayoutManager.VERTICAL, false));
                        com.jallario.kidstuff.widget.adapter.SimpleAdapter adapter = new com.jallario.kidstuff.widget.adapter.SimpleAdapter(getContext(), new com.jallario.kidstuff.widget.adapter.Items(imageListStr));
                        // Items of type String are drawn by MultipleImageItemProvider, which also
                        // receives the whole list.
                        adapter.register(String.class, new com.jallario.kidstuff.photo.MultipleImageItemProvider(getActivity(), imageListStr));
                        ((ItemTextViewHolder)holder).imageList.setAdapter(adapter);
                    }
                } else {
                    ((ItemTextViewHolder)holder).imageList.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles the organization list reply. It splits the organizations into rows of three for the
     * chip grid, then selects the first one and starts a refresh whose onRefresh loads page 1 of
     * its notices.
     */
    @InHttp(Constant.HttpUrl.GET_ORG_LIST_BY_ROLE_KEY)
    public void resultOfRadioType(App.Result result) {
        if(!super.checkResult(result))return;
        HashMap<String, Object> object_json = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
        String msg = object_json.get("msg").toString();
        String code = object_json.get("code").toString();
        if (code.equalsIgnoreCase("0")) {
            if (object_json.containsKey("data")) {
                Object list = object_json.get("data");
                if (list instanceof ArrayList) {
                    ArrayList array_list = (ArrayList) list;

                    List<HashMap<String, Object>> every_list = null; //用来保存每行类型数据
                    List<List<HashMap<String, Object>>> all_list = new ArrayList<>(); //用来保存总的 显示
                    for (int i = 0; i < array_list.size(); i++) {
                        // Trace for 7 organizations: i = 0, 3 and 6 start new rows, and i = 3 and
                        // 6 first push the previous row. Because i = 6 is also the last index, it
                        // pushes the final row, giving rows of 3, 3 and 1. An empty reply adds no
                        // rows.
                        if (i % 3 == 0) { //每行显示的个数
                            if (i / 3 > 0) {//第一次不添加到总数组里
                                all_list.add(every_list);
                            }
                            every_list = new ArrayList<>(); //新实例化一个数组用来保存数据
                        }
                        every_list.add((HashMap<String, Object>) array_list.get(i));
                        if (i == array_list.size() - 1) {//最后一次如果不够每行显示的个数直接添加到总数组中
                            all_list.add(every_list);
                        }
                    }
                    // Adapters from the old rows are dropped before the rows are rebuilt, because
                    // binding appends new ones.
                    radioTypeListAdapterList = new ArrayList<>();
                    radioTypeLineAdapter.clear();
                    radioTypeLineAdapter.addAll(all_list);
                    // With no organizations, nothing is selected and no notices are requested.
                    if (!array_list.isEmpty()) {
                        organAllCode = ((HashMap<String, Object>)array_list.get(0)).get("organAllCode").toString();
                        list_message.refresh();
                    }

                }
            }
        } else if (code.equalsIgnoreCase("404")) {
            // A 404 code gets a fixed error toast; any other nonzero code shows the server's msg.
            showErrorToast("电台获取失败");
        } else {
            showErrorToast(msg);
        }
    }
    /**
     * Each item is one row of up to three organizations. Every bind builds a new
     * RadioTypeListAdapter, lays the row out horizontally in a single-span staggered grid and
     * registers it for notifyDataSetChangedAll.
     */
    public class RadioTypeLineAdapter extends BaseAdapter<List<HashMap<String, Object>>> {
        private RadioTypeListAdapter radioTypeListAdapter;
        private StaggeredGridLayoutManager staggeredGridLayoutManager;

        public RadioTypeLineAdapter(Context activity, List<List<HashMap<String, Object>>> list) {
            super(activity, list);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.item_radio_types_line;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder viewHoder, List<HashMap<String, Object>> bean, int position) {
            radioTypeListAdapter = new RadioTypeListAdapter(getContext(), bean);
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            RecyclerView line_type_radio = (RecyclerView) ((SolidCommonViewHolder) viewHoder).getView(R.id.line_type_radio);
            line_type_radio.setLayoutManager(staggeredGridLayoutManager);
            line_type_radio.setAdapter(radioTypeListAdapter);
            radioTypeListAdapterList.add(radioTypeListAdapter);

        }
    }
    public class RadioTypeListAdapter extends BaseAdapter<HashMap<String, Object>> {

        public RadioTypeListAdapter(Context activity, List<HashMap<String, Object>> list) {
            super(activity, list);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.item_radio_types;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder viewHoder, HashMap<String, Object> bean, int position) {
            // The chip whose organAllCode equals the selected one uses the main color; the others
            // use black_666.
            if (bean.get("organAllCode").toString().equalsIgnoreCase(organAllCode)) {
                ((TextView) ((SolidCommonViewHolder) viewHoder).getView(R.id.title_item_radio_type)).setTextColor(mContext.getResources().getColor(R.color.main));
            } else {
                ((TextView) ((SolidCommonViewHolder) viewHoder).getView(R.id.title_item_radio_type)).setTextColor(android.support.v4.content.ContextCompat.getColor(mContext, R.color.black_666));
            }
            ((SolidCommonViewHolder) viewHoder).setText(R.id.title_item_radio_type, bean.get("name").toString());
        }

        @Override
        protected void onItemClick(int position) {
            // Selecting a chip switches the organization, recolors every row and reloads notices
            // from page 1.
            organAllCode = mBeans.get(position).get("organAllCode").toString();
            notifyDataSetChangedAll();
            page = 1;
            getData(page,limit,sort,order);
        }
    }
    /**
     * Holds the views of the voice card. bubble is the tap target for playback, voice_message
     * shows the animation or the idle icon, and voice_message_button shows play or stop.
     */
    public class ItemVoiceViewHolder extends RecyclerView.ViewHolder {
        TextView time_item_message,audit_status ;
        TextView duration,content_message,sender_name;
        SimpleDraweeView sender_image;
        ImageView voice_message,voice_message_button;
        FrameLayout bubble;
        ItemVoiceViewHolder(View view){
            super(view);
            time_item_message = (TextView)view.findViewById(R.id.time_item_message);
            bubble = (FrameLayout)view.findViewById(R.id.bubble);
            audit_status = (TextView)view.findViewById(R.id.audit_status);
            duration = (TextView)view.findViewById(R.id.duration);
            content_message = (TextView)view.findViewById(R.id.content_message);
            sender_image = (SimpleDraweeView)view.findViewById(R.id.sender_image);
            sender_name = (TextView)view.findViewById(R.id.sender_name);
            // itemView is the same view that was passed to super, so this lookup matches the
            // others.
            voice_message = (ImageView)itemView.findViewById(R.id.voice_message);
            voice_message_button = (ImageView)view.findViewById(R.id.voice_message_button);
        }
    }
    /**
     * Holds the views of the text card, including the nested image grid and the fold control.
     */
    public class ItemTextViewHolder extends RecyclerView.ViewHolder {
        TextView sender_name,showAll,time_item_message,content_message,auditStatus;
        SimpleDraweeView sender_image;
        RecyclerView imageList;
        ItemTextViewHolder(View view){
            super(view);
            sender_image = (SimpleDraweeView)view.findViewById(R.id.sender_image);
            sender_name = (TextView)view.findViewById(R.id.sender_name);
            time_item_message = (TextView)view.findViewById(R.id.time_item_message);
            content_message = (TextView)view.findViewById(R.id.content_message);
            auditStatus = (TextView)view.findViewById(R.id.audit_status);
            showAll = (TextView)view.findViewById(R.id.show_all);
            imageList = (RecyclerView)view.findViewById(R.id.image_list);
        }
    }
    @Override
    public void onAudioFocusChange(int focusChange) {

    }
    /**
     * Requests transient focus on STREAM_MUSIC, the stream playVoice sets. It also caches the
     * AudioManager so removeAudioFocus can abandon focus later.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == //请求获取播放焦点
                audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    /*
    * 播放操作  */
    private void playVoice(int position) {
        // Without focus, nothing changes and the tapped row keeps its state.
        if (requestAudioFocus()) {
            mPosition = position;
            // The previous owning row is set back to 0 and redrawn, so it loses its animation
            // before the new row takes over.
            if (adapterPosition >= 0) {
                mVoicePlayState.put(adapterPosition, 0); //标记当前播放位置状态为默认
                messageListAdapter.notifyItemChanged(adapterPosition);//更新view
            }
            adapterPosition = position;
            // position indexes messageList, so it has to match the row positions of
            // messageListAdapter.
            HashMap<String,Object> bean = messageList.get(position);
            try {
                String fileName = bean.get("voice").toString();
                // reset returns the player to idle, so a new data source can be set whether it was
                // playing, paused or completed.
                mp.reset();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                String url = CommonUtils.getMusicUrl(fileName);

                Logger.e("Campus ", "musicUrl:" + url);

                mp.setDataSource(url);
                // State 1 marks the row as preparing until onPrepared moves it to 4.
                mVoicePlayState.put(position, 1); //准备
                mp.prepareAsync(); //准备异步播放
            } catch (Exception e) {
                // Any failure while setting the source goes through the error listener, which
                // marks this row 16 and shows a toast.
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
     * Acts only while an animation is held. It marks adapterPosition as paused (8) and redraws
     * that row, so the bind stops the animation and shows the play icon.
     */
    public void stopAnimation(){
        if(mVoiceAnimation!=null) {
            mVoiceAnimation.stop();
            mVoicePlayState.put(adapterPosition, 8);
            messageListAdapter.notifyItemChanged(adapterPosition);
        }
    }
    /**
     * Stop failures are logged and dropped. release always runs and mp becomes null, so this is
     * for teardown only.
     */
    public void releaseMedieaPlayer() {
        if(mp != null) {
            try { //停止失败时只记录日志，继续释放
                mp.stop(); //停止
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!"); //设置log 在logcat中显示
            } finally {
                mp.release(); //释放资源
                mp = null;
            }
        }
    }
    /**
     * Handles the notice list reply. pageNo from the request params decides between completing a
     * refresh and completing a load-more. A first-page success resets the player, every row state
     * and the adapter before new items are appended, so no old play state lands on new rows.
     */
    @InHttp(Constant.HttpUrl.TEACHER_NOTICE_LIST_KEY)
    public void result(App.Result result) {

        // Completion is signalled before parsing, so the spinner stops even when the reply fails.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            list_message.refreshComplete();
        } else {
            list_message.loadMoreComplete();
        }

        // Only a success from the activity's response check is parsed. Any other result, and any
        // nonzero code, rolls the page counter back.
        if(((BaseActivity)getActivity()).checkResponseForXRecyclerViewEmptyError(list_message,result) == Integer.valueOf(Constants.HTTP_REQUEST_SUCCESS)){
            HashMap<String,Object> objectHashMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = objectHashMap.get("msg").toString();
            String code = objectHashMap.get("code").toString();
            if(code.equalsIgnoreCase("0")) {
                if (objectHashMap.containsKey("data")) {
                    if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                        // mp is null here after onDestroy, hence the check.
                        if (mp != null) {
                            mp.reset();
                        }
                        removeAudioFocus();
                        mSetData = false;
                        mVoiceAnimation = null;
                        mVoicePlayState.clear();
                        adapterPosition = -1;
                        messageListAdapter.clear();
                    }
                    Object listObject = objectHashMap.get("data");
                    if (listObject instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) listObject;

                        messageListAdapter.addAll(list);
                        // The empty page is shown only for page 1 when the list holds no items at
                        // all.
                        if (page == 1 && messageList.size() == 0) {
                            list_message.showEmpty();
                        }
                        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                            list_message.refreshComplete();
                        } else {
                            list_message.loadMoreComplete();
                        }

                    } else {
                        // When data is not a list, a load-more marks the end of paging; the empty
                        // view is shown in both cases.
                        if (!result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                            list_message.setNoMore(true);
                        }
                        list_message.showEmpty();
                    }
                }
            } else {
                rollBackPage(result);
            }
        } else {
            rollBackPage(result);
        }
    }
    /**
     * Undoes a failed load-more. If page 3 fails while page is 3, page goes back to 2, so the next
     * load-more asks for page 3 again. A failed page 1, or a reply for a page that is no longer
     * current, leaves page unchanged.
     */
    private void rollBackPage(App.Result result) {
        int pageNo = Integer.parseInt(result.params.get("pageNo").toString());
        if (pageNo > 1 && page == pageNo) {
            page = pageNo - 1;
        }
    }
}
