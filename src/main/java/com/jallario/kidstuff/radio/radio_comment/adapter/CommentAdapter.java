/*
 * Binds comment rows and plays each comment's voice clip through one shared MediaPlayer.
 * onBindViewHolder fills a row, or shows only the separator for a divider bean. The like area
 * passes the row position to the activity's listener, and the voice area points currentImg at its
 * icon and calls play. play either stops the clip already playing or starts a new one; playVoice
 * prepares the clip asynchronously and animates the row's icon until it finishes. When the screen
 * was opened from a playing radio, a clip requests transient audio focus and broadcasts a pause,
 * and the radio is told to resume afterwards.
 */
package com.jallario.kidstuff.radio.radio_comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.entity.DeviceInfo;
import com.jallario.kidstuff.radio.radio_comment.entity.CommentEntity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.OnResultListener;

import java.util.Date;
import java.util.List;

/**
 * 收音机播放评论 聊天列表 适配器
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentItem> {

    private Context mContext;
    /**
     * Set by setData to the caller's list, not a copy; rows are read straight from it.
     */
    List<CommentEntity.DataBean.ChildrenCommentListBean> list;
    /**
     * One player for all rows, so starting a clip replaces whatever was playing.
     */
    private MediaPlayer mp = new MediaPlayer();
    private AnimationDrawable mAnimationDrawable;
    /**
     * Set through setPlaying when the screen was opened while the radio played. It gates the pause
     * and resume broadcasts and the focus request.
     */
    private boolean isPlaying = false;
    /**
     * Voice icon of the row tapped last. Its animation shows playback, and it is reset when
     * another row is tapped.
     */
    private ImageView currentImg;
    /**
     * Position of the clip last passed to playVoice, -1 before any. Tapping that same position
     * while it plays stops it.
     */
    private int currentPosition = -1;
    private boolean isLike = false;
    private OnResultListener mListener;

    /**
     * 音频焦点争夺
     */
    private AudioManager mAudioManager;

    public CommentAdapter(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        init();
    }

    private void init() { //音频播放器 和 播放模式
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        // Clips play on the ring stream.
        mp.setAudioStreamType(AudioManager.STREAM_RING);
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false from onError makes MediaPlayer call the completion listener, so
                // a failed clip goes through the same cleanup as a finished one.
                return false;
            }
        });
    }

    @Override
    public CommentItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list_item,parent,false);
        CommentItem item = new CommentItem(view);
        return item;
    }

    @Override
    public void onBindViewHolder(final CommentItem holder, final int position) {
        final CommentEntity.DataBean.ChildrenCommentListBean bean = list.get(position);
        // Divider rows show only child_div and return early, so they get no data and no click
        // listeners.
        if (!bean.isShowDiv()){
            holder.child_div.setVisibility(View.GONE);
            holder.item_layout.setVisibility(View.VISIBLE);
        }else {
            holder.child_div.setVisibility(View.VISIBLE);
            holder.item_layout.setVisibility(View.GONE);
            return;
        }
        String studentIcon = CommonUtils.getImageUrl(bean.getStudentIcon());
        holder.icon.setImageURI(Uri.parse(studentIcon));
        holder.voice_text.setText(bean.getTimeLength()+"''");

        // A comment counts as the user's own child when its memberCode matches any cached device;
        // such rows get the "(我的孩子)" suffix.
        List<DeviceInfo> deviceInfoList = CacheData.getAllDevicesInfo();
        boolean isMine = false;
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (bean.getMemberCode().equals(deviceInfoList.get(i).getMemberCode())){
                isMine = true;
                break;
            }
        }
        if (isMine){
            holder.name.setText(bean.getStudentName()+"(我的孩子)");
        }else{
            holder.name.setText(bean.getStudentName());
        }
        holder.time.setText(getStandardDate(bean.getCreateTime()));
        // The count and status come from the bean. They change only after the activity rebuilds
        // the list following a successful like.
        holder.like_the_number.setText(bean.getLikeNum());
        if (bean.isLikeStatus()){
            holder.like_the_img.setBackgroundResource(R.mipmap.icon_like_the_red);
        }else {
            holder.like_the_img.setBackgroundResource(R.mipmap.icon_like_the_gray);
        }
        // Tapping the like area plays the zoom animation and reports the bound position to
        // mListener; setListener must be called before any row is tapped.
        holder.like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.isLikeStatus()) {
                    isLike = false;
                    holder.like_the_img.setBackgroundResource(R.mipmap.icon_like_the_red);
                }else{
                    isLike = true;
                    holder.like_the_img.setBackgroundResource(R.mipmap.icon_like_the_gray);

                }
                AnimationSet shake = (AnimationSet) AnimationUtils.loadAnimation(mContext,R.anim.zoom_in_and_zoom_out);
                holder.like_the_img.startAnimation(shake);
                //这里开启动画 改drawable
                mListener.onItemClickListener(position);
            }
        });
        holder.voice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If nothing is playing, or a different row is tapped, the previous row's icon is
                // set back to its drawable before this row becomes currentImg.
                if (!mp.isPlaying()){
                    if (currentImg!=null){
                        currentImg.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                    }
                }
                if (position!=currentPosition){
                    if (currentImg!=null){
                        currentImg.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                    }
                }
                currentImg = holder.voice_img;
                play(position);
            }
        });
    }

    //播放音频
    private void play(int position){
        // Opened from a playing radio: take transient focus and broadcast a pause before a clip
        // starts.
        if(isPlaying){ //如果从电台进入需要关闭电台播放
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mContext.sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
        }
        // Stops whatever animation is running before deciding whether to stop or start.
        stopAnimation();

        //如果当前音频正在播放 则停止并把动画设置初始

        if (mp.isPlaying()){
            // Tapping the clip that is already playing stops it and resets its icon. If the radio
            // was paused for it, focus is given back and a replay is broadcast; no new clip
            // starts.
            if (currentPosition == position) {
                mp.stop();
                currentImg.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                if(isPlaying){
                    mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                    mContext.sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
                }
                return;
            }
        }

        playAnimation();
        playVoice(position,currentImg,false);
    }

    /**
     * 播放动画
     */
    private void playAnimation(){
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        // Setting the resource again gives the icon a fresh drawable. It is cast to
        // AnimationDrawable and started from its first frame.
        currentImg.setImageResource(R.drawable.notice_voice_paly_animation_recive);
        mAnimationDrawable = (AnimationDrawable) currentImg.getDrawable();
        mAnimationDrawable.start();
    }

    /**
     * 播放语音
     */
    private void playVoice(int position, final ImageView voice, boolean IsError) {
        currentPosition = position;
        voice.setImageResource(R.drawable.notice_voice_paly_animation_recive);
        // mAnimationDrawable now points at this icon's drawable, so onPrepared starts it and
        // stopAnimation halts it.
        mAnimationDrawable = (AnimationDrawable) voice.getDrawable();
        try {
            // reset clears the previous clip, so setDataSource is accepted whether the player was
            // playing, finished or idle.
            mp.reset();
            String musicUrl = CommonUtils.getMusicUrl(list.get(position).getVoiceId());
            mp.setDataSource(musicUrl);
            // Animation and sound start only when the async prepare finishes, so a slow download
            // shows a still icon in the meantime.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mAnimationDrawable.start();
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完成，去掉播放动画
                    stopAnimation();
                    mp.reset();
                    // Focus is given up after every finished clip; the replay broadcast is sent
                    // only for the radio case.
                    mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                    voice.setImageResource(R.drawable.notice_voice_paly_animation_recive);
                    if (isPlaying) {
                        //从电台进入时 恢复电台播放
                        mContext.sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
                    }
                }
            });
            mp.prepareAsync();
        }catch (Exception e) {
            // Any failure while setting up the clip undoes the animation and, in the radio case,
            // restores the radio the same way completion does.
            stopAnimation();
            voice.setImageResource(R.drawable.notice_voice_paly_animation_recive);
            if (isPlaying) {
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                mContext.sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData has been called.
        return list!=null?list.size():0;
    }

    //设置适配数据源
    public void setData( List<CommentEntity.DataBean.ChildrenCommentListBean> list){
        // Keeps the caller's list reference; changes the owner makes to it appear on the next
        // notify.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Views of one row; item_layout holds the comment and child_div is the separator used by
     * divider rows.
     */
    class CommentItem extends RecyclerView.ViewHolder{
        SimpleDraweeView icon;//头像
        TextView name;//名字
        RelativeLayout voice_layout;//语音布局
        ImageView voice_img;//语音图片
        TextView voice_text;//语音长短
        ImageView red_not;//没有听过
        TextView time;//时间
        ImageView like_the_img;//点赞图片
        TextView like_the_number;//点赞多少
        LinearLayout like_layout;//点赞布局,包括文字和图片
        View child_div;//分割布局
        RelativeLayout item_layout;//布局

        public CommentItem(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView)itemView.findViewById(R.id.icon);
            name = (TextView)itemView.findViewById(R.id.name);
            voice_layout = (RelativeLayout)itemView.findViewById(R.id.voice_layout);
            voice_img = (ImageView)itemView.findViewById(R.id.voice_img);
            voice_text = (TextView)itemView.findViewById(R.id.voice_text);
            red_not = (ImageView)itemView.findViewById(R.id.red_not);
            time = (TextView)itemView.findViewById(R.id.time);
            like_the_img = (ImageView)itemView.findViewById(R.id.like_the_img);
            like_the_number = (TextView)itemView.findViewById(R.id.like_the_number);
            like_layout = (LinearLayout)itemView.findViewById(R.id.like_layout);
            child_div = itemView.findViewById(R.id.child_div);
            item_layout = (RelativeLayout)itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * 暂停播放
     */
    public void pauseVoice(){
        // Exceptions from pause, for example when the player is not in a state that allows
        // pausing, are logged and ignored.
        if (mp!=null){
            try {
                mp.pause();
            }catch (Exception e){
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");
            }
        }
    }

    /**
     * 释放 media
     */
    public void releaseMedieaPlayer(){
        // stop may throw if no clip was ever prepared; finally still releases the player and sets
        // mp to null, so call this only when the adapter is done.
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
     * 音频焦点变化监听
     */
    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // Focus changes have no effect; the listener serves only to identify the request that
        // abandonAudioFocus gives back.
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * 停止动画
     */
    public void stopAnimation(){
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

    /**
     * 设置点击监听
     */
    public void setListener(OnResultListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 是否从正在播放的电台进入
     * @param isPlaying
     */
    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     *时间转换
     * @param dateStr
     * @return
     */
    public String getStandardDate(String dateStr) {
        // dateStr is an epoch time in milliseconds as text. The result is a relative age, such as
        // "3分钟前" or "刚刚".
        Date date = new Date(Long.parseLong(dateStr));
        StringBuffer sb = new StringBuffer();
        long t = date.getTime();
        long time = System.currentTimeMillis() - t;
        // Each unit is rounded up, and a unit whose value is 1 or less falls through to the next
        // smaller one. For example, 90000 ms gives seconds 90, minutes ceil(1.5)=2, hours 1 and
        // days 1, so the result is "2分钟前".
        long mills = (long) Math.ceil(time / 1000);//秒前
        long minutes = (long) Math.ceil(time / 60/ 1000.0f); // 分钟前
        long hours = (long) Math.ceil(time / 60/ 60/ 1000.0f);// 小时
        long days = (long) Math.ceil(time / 24/ 60/ 60/ 1000.0f);// 天前
        // Two or more rounded-up days. For example, 30 hours gives days ceil(1.25)=2, which shows
        // as "2天前".
        if(days-1>0){
            sb.append(days + "天");
        }else{
            if (hours-1 > 0) {
                // Rounding up can reach 24 hours while days is still 1, for example at 23.5 hours;
                // that case shows as "1天".
                if(hours>=24){
                    sb.append("1天");
                }else{
                    sb.append(hours + "小时");
                }
            } else {
                if (minutes-1 > 0) {
                    // In the same way, 60 rounded-up minutes shows as "1小时" and 60 seconds as
                    // "1分钟".
                    if(minutes==60){
                        sb.append("1小时");
                    }else{
                        sb.append(minutes + "分钟");
                    }
                } else {
                    if (mills-1 > 0) {
                        if(mills==60){
                            sb.append("1分钟");
                        }else{
                            sb.append(mills + "秒");
                        }
                    } else {
                        // Under two seconds, or a time in the future, reads "刚刚" with no "前"
                        // suffix.
                        sb.append("刚刚");
                    }
                }
            }
        }
        if(!sb.toString().equals("刚刚")){
            sb.append("前");
        }
        return sb.toString();
    }
}
