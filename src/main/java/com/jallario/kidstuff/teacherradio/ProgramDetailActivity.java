/*
 * Shows one radio album's programs in a paged pull-to-refresh list and plays the tapped program in
 * a bottom-sheet player. Refresh and load-more go through getData, whose server reply arrives in
 * result and fills the shared programList and the adapter. A row tap in ProgramListAdapter calls
 * refreshPageInfo, which copies the cover, title, duration and voiceUrl into the header. playVoice
 * then streams voiceUrl into the single MediaPlayer, so refreshPageInfo must run before it. Timer
 * events keep the seek bar in step while playing, and the lifecycle methods pause the player on
 * stop and release it on destroy.
 */
package com.jallario.kidstuff.teacherradio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.teacherbase.BaseTeacherAdapter;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.countdown.IocCountDownTimer;
import com.structureandroid.pc.handler.Handler_Time;
import com.structureandroid.pc.listener.OnClick;
import com.structureandroid.pc.tinybus.Subscribe;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@InPLayer(R.layout.activity_teacher_list_radio)
public class ProgramDetailActivity extends BaseTeacherActivity {
    private ProgramListAdapter programListAdapter;
    private ArrayList<HashMap<String, Object>> programList = new ArrayList<>();
    /**
     * Page size sent as pageSize on every request.
     */
    private int limit = 10;
    /**
     * One-based page counter: refresh sets it to 1, load-more raises it before asking, and result
     * lowers it again when a later page fails.
     */
    private int page = 1;
    private int current_program = 0;
    private String radioTitle = "";
    private String albumId = "";

    /**
     * 顶部详情页面
     */
    @InView
    SimpleDraweeView image_detail_program;
    @InView
    TextView detail_title_text_program;
    //当前播放的节目标题
    @InView
    TextView title_detail_program;
    //当前播放的节目时长
    @InView
    TextView time_detail_program;
    //问语上方返回键
    @InView(binder = @InBinder(listener = OnClick.class, method = "onBack"))
    PercentRelativeLayout back_detail_program;

    //整体的页面
    @InView
    XRecyclerView list_program;


    /**
     * 底部部分
     */
    BottomSheetBehavior behavior;

    @InView
    NestedScrollView bottom_sheet;

    //顶部的拖拽按钮控制
    @InView(binder = @InBinder(listener = OnClick.class, method = "onHideBehavior"))
    LinearLayout close_mode_record;

    //播放或者暂停按钮
    @InView(binder = @InBinder(listener = OnClick.class, method = "onPlayStop"))
    ImageButton musics_player_play_ctrl_btn;

    //播放进度的seekbar
    @InView
    SeekBar musics_player_seekbar;
    //当前播放的时间
    @InView
    TextView musics_player_current_time;
    //总的播放时间
    @InView
    TextView musics_player_total_time;
    /**
     * Created lazily by playVoice on the first tap and set back to null only by
     * releaseMedieaPlayer; every other use checks it for null first.
     */
    private MediaPlayer mediaplayer;

    /**
     * Reads radioTitle and albumId from the intent extras; getExtras must not be null here, so the
     * starting intent has to carry them.
     */
    @Init
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        radioTitle = bundle.getString("radioTitle");
        albumId = bundle.getString("albumId");

        //标题部分
        detail_title_text_program.setText(radioTitle);

        //底部部分的初始化
        programListAdapter = new ProgramListAdapter(this, programList);

        //创建一个线性布用
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        //设置RecyclerView 布局管理器
        list_program.setLayoutManager(layoutManager);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_onedp_gray);
        list_program.addItemDecoration(new XRecyclerView.DividerItemDecoration(drawable));
        list_program.setRefreshProgressStyle(3);
        list_program.setLoadingMoreProgressStyle(17);


        // Both callbacks go through getData, and result later ends the matching spinner by the
        // pageNo it sent.
        list_program.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                page = 1;
                getData(page, limit);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so a failed page 3 drops page back to 2 in result and
                // the next load-more asks for 3 again.
                page++;
                getData(page, limit);
            }
        });

        list_program.setAdapter(programListAdapter);

        // Starts the first page load through onRefresh.
        list_program.refresh();

        // The sheet holding the player controls; showBehavior and hideBehavior only switch it
        // between expanded and collapsed.
        behavior = BottomSheetBehavior.from(bottom_sheet);


        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });


        musics_player_seekbar.setIndeterminate(false); // 使用确定进度模式
        musics_player_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user seek the player; the timer's own setProgress
                        // calls arrive with fromUser false, so they don't loop back into seekTo.
                        // Progress is in milliseconds because onPrepared sets the maximum to the
                        // duration.
                        if (fromUser == true && mediaplayer != null) {
                            musics_player_current_time.setText(CommonUtils.convertTime(progress));
                            mediaplayer.seekTo(progress);
                        }


                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
    }


    /**
     * Builds string-valued request parameters and fires the program list request without waiting
     * for it; result handles the reply and reads pageNo back from result.params.
     */
    private void getData(int pageNo, int pageSize) {
        if (pageNo == 1) {
            page = pageNo;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        // abumId is left out when albumId is empty, so the request then carries only paging
        // values.
        if (!CommonUtils.isEmpty(albumId)) {
            params.put("abumId", albumId);
        }

        http(this, false).program_list(params);
    }

    /**
     * List adapter over the program maps; it keeps which row is selected and whether that row is
     * playing, and redraws the whole list whenever either changes.
     */
    public class ProgramListAdapter extends BaseTeacherAdapter<HashMap<String, Object>> {
        /**
         * Row index of the selected program; -1 means no row is selected, which playback
         * completion and load failure set.
         */
        private int currentPosition = -1;
        /**
         * When true, the selected row shows the stop icon and every other row shows the play icon.
         */
        private boolean onPausePlay = false;

        public ProgramListAdapter(Context context, List<HashMap<String, Object>> beans) {
            super(context, beans);
        }

        @Override
        public int getItemLayoutID(int viewType) {
            return R.layout.teacher_program_list_item;
        }

        @Override
        protected void onBindDataToView(RecyclerView.ViewHolder holder, HashMap<String, Object> hashMap, int position) {
            // Each map must hold icon, name, timeLength and content; a missing key gives a null
            // that toString fails on.
            String coverImage = CommonUtils.getImageUrl(hashMap.get("icon").toString());
            ((SolidCommonViewHolder) holder).setImageFromInternet(R.id.image_item_detail_program, coverImage);
            if (currentPosition == position && onPausePlay) {
                ((SolidCommonViewHolder) holder).setImage(R.id.image_item_detail_program_play, R.mipmap.stop);
            } else {
                ((SolidCommonViewHolder) holder).setImage(R.id.image_item_detail_program_play, R.mipmap.play_w);
            }
            ((SolidCommonViewHolder) holder).setText(R.id.title_item_detail_program, hashMap.get("name").toString());

            String duration = hashMap.get("timeLength").toString();

            // An empty timeLength or the literal text null shows the content field instead;
            // otherwise the value is parsed as a long and formatted by Handler_Time.formatDuring.
            if (CommonUtils.isEmpty(duration) || "null".equalsIgnoreCase(duration)) {
                ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_program, hashMap.get("content").toString());
            } else {
                duration = Handler_Time.formatDuring(Long.parseLong(duration));
                ((SolidCommonViewHolder) holder).setText(R.id.time_item_detail_program, duration);
            }
        }

        @Override
        protected void onItemClick(int position) {
            // Tapping the selected row only toggles pause and play. Any other row loads the header
            // and voiceUrl first, marks the row playing before the stream is ready, and then
            // starts playVoice.
            if (currentPosition == position) {
                playAndStop();
                showBehavior();
            } else {
                refreshPageInfo(mBeans.get(position));
                showBehavior();
                setCurrentPosition(position, true);
                playVoice();
            }
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        public void setCurrentPosition(int currentPosition, boolean onPausePlay) {
            this.currentPosition = currentPosition;
            this.onPausePlay = onPausePlay;
            notifyDataSetChanged();
        }

        /**
         * playAndStop and onStop pass isPlaying after their change, so the row icon follows the
         * player's real state.
         */
        public void setPausePlay(boolean onPausePlay) {
            this.onPausePlay = onPausePlay;
            notifyDataSetChanged();
        }
    }


    private String voiceUrl = "";

    /**
     * Shares the duration rule with the list rows and sets voiceUrl, which playVoice reads next; a
     * program without filePath fails here.
     */
    public void refreshPageInfo(HashMap<String, Object> music) {
        String coverImage = CommonUtils.getImageUrl(music.get("icon").toString());
        image_detail_program.setImageURI(Uri.parse(coverImage));
        title_detail_program.setText(music.get("name").toString());
        String duration = music.get("timeLength").toString();
        if (CommonUtils.isEmpty(duration) || "null".equalsIgnoreCase(duration)) {
            time_detail_program.setText(music.get("content").toString());
        } else {
            duration = Handler_Time.formatDuring(Long.parseLong(duration));
            time_detail_program.setText(duration);
        }
        voiceUrl = CommonUtils.getMusicUrl(music.get("filePath").toString());
    }

    /**
     * Icons are swapped before the call, so the button shows the state the player is moving into;
     * after a pause isPlaying is false and the row goes back to the play icon.
     */
    private void playAndStop() {
        // 尚未选择节目时没有播放器
        if (mediaplayer == null) {
            return;
        }
        if (mediaplayer.isPlaying()) {
            musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_paly);
            mediaplayer.pause();
        } else {
            musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_stop);
            mediaplayer.start();
        }
        programListAdapter.setPausePlay(mediaplayer.isPlaying());
    }

    /**
     * Collapses only from the expanded state; any other state is left alone.
     */
    public void hideBehavior() {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void showBehavior() {
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    //音频播放器操作，开始播放
    private void playVoice() {
        // The player and its audio settings are made once and reused; later calls only reset it
        // and load a new source.
        if (null == mediaplayer) {
            mediaplayer = new MediaPlayer();
            // Both speakerphone branches write back the value just read, so the setting stays as
            // it was.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // 检查当前是否正在使用扬声器播放
            if (audioManager.isSpeakerphoneOn()) {
                // 如果已经是扬声器播放，则不做操作
                audioManager.setSpeakerphoneOn(true);

            } else {
                // 如果不是扬声器播放，则保持关闭
                audioManager.setSpeakerphoneOn(false);
            }
            // 设置声音流类型
            mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Returning false means the error is not handled, so the platform goes on to call the
            // completion listener, which clears the selection and collapses the sheet.
            mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mediaplayer, int what, int extra) {

                    return false;

                }

            });

        }

        try {
            // reset returns the reused player to the idle state, which setDataSource needs before
            // a new source can be loaded.
            mediaplayer.reset();//释放已经在使用的流媒体资源
            mediaplayer.setDataSource(voiceUrl);    //加载流媒体资源
            // prepareAsync returns at once and onPrepared starts playback when the stream is ready.
            // If loading fails here, the row selection is cleared and a message is shown.
            mediaplayer.prepareAsync();    //异步装载文件
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {


                    player.start();
                    musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_stop);
                    // Duration in milliseconds becomes the seek bar maximum, so the timer can pass
                    // getCurrentPosition straight to setProgress.
                    int duration = mediaplayer.getDuration();
                    musics_player_seekbar.setMax(duration);
                    String total = CommonUtils.convertTime(duration);
                    musics_player_total_time.setText(total);
                    musics_player_current_time.setText(CommonUtils.convertTime(0));
                    musics_player_seekbar.setProgress(0);
                }
            });

            // Runs when a program ends or after an unhandled error, leaving no row selected and
            // the button on its play icon.
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    player.reset();
                    hideBehavior();
                    programListAdapter.setCurrentPosition(-1);
                    musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_paly);
                }
            });

        } catch (Exception e) {
            // Undoes what onItemClick set before playVoice: the sheet is collapsed and the row
            // selection is dropped.
            hideBehavior();
            programListAdapter.setCurrentPosition(-1);
            musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_paly);
            showErrorToast("播放失败");
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    public void onHideBehavior(View view) {
        hideBehavior();
    }


    public void onPlayStop(View view) {
        playAndStop();

    }

    /**
     * Timer ticks arrive on the event bus; each tick while playing copies the position in
     * milliseconds to the seek bar and the time label, and paused or missing players leave them
     * unchanged.
     */
    @Subscribe
    public void event(IocCountDownTimer.TimeEntity timeEntity) {
        if (null != mediaplayer) {
            CommonUtils.convertTime(0);
            if (mediaplayer.isPlaying()) {
                int currentPosition = mediaplayer.getCurrentPosition();
                String current = CommonUtils.convertTime(currentPosition);
                musics_player_seekbar.setProgress(currentPosition);
                musics_player_current_time.setText(current);
            }

        }
    }

    /**
     * Handles every program list reply, both success and failure, keyed by the pageNo echoed in
     * result.params.
     */
    @InHttp(Constant.HttpUrl.PROGRAM_LIST_KEY)
    public void result(App.Result result) {
        // Page 1 came from a refresh and any other page from load-more, so the matching spinner is
        // stopped before the outcome is checked.
        if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
            list_program.refreshComplete();
        } else {
            list_program.loadMoreComplete();
        }
        if (checkResult(result)) {
            HashMap<String, Object> model = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);

            model.get("msg").toString();

            String code = model.get("code").toString();

            if (code.equalsIgnoreCase("0")) {
                if (model.containsKey("data")) {
                    Object obj = model.get("data");
                    // Only a first-page reply clears the list, so load-more pages are appended
                    // after what is already shown.
                    if (result.params.get("pageNo").toString().equalsIgnoreCase("1")) {
                        programListAdapter.clear();
                        // A boolean data value on page 1 is taken as an empty album and turns on
                        // the empty view.
                        if (obj instanceof Boolean) {
                            list_program.setEmptyViewNeeded(true);
                            programListAdapter.notifyDataSetChanged();
                        } else {
                            list_program.setEmptyViewNeeded(false);
                            programListAdapter.notifyDataSetChanged();
                        }
                    }
                    // List data is appended to programList and the adapter is told to redraw; any
                    // other data type adds nothing.
                    if (obj instanceof ArrayList) {
                        ArrayList list = (ArrayList) obj;
                        programList.addAll(list);
                        programListAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (!result.params.get("pageNo").toString().equalsIgnoreCase("1")
                && result.params.get("pageNo").toString().equals("" + page)) {
            // Only a failed later page that is still the current one rolls the counter back, so an
            // older failing reply can't lower a newer page number.
            page--;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1, which replaces the list.
        list_program.refresh();
    }

    /**
     * stop can throw in some player states, so the failure is only logged; finally still releases
     * the player and nulls the field so playVoice would build a fresh one.
     */
    public void releaseMedieaPlayer() {
        if (null != mediaplayer) {
            try {
                mediaplayer.stop();
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");
            } finally {
                mediaplayer.release();
                mediaplayer = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses instead of releasing, so the same program can go on from its position after the
        // user comes back.
        if (mediaplayer != null && mediaplayer.isPlaying()) {
            musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_paly);
            mediaplayer.pause();
            programListAdapter.setPausePlay(mediaplayer.isPlaying());
        }
    }

    @Override
    public void onDestroy() {
        releaseMedieaPlayer();
        super.onDestroy();
    }
}
