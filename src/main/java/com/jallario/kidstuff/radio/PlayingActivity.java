/*
 * Drives the on-demand playback screen by mirroring the shared MusicPlayerManager's state in the
 * play button, seek bar, time labels, cover art and a rotating cover animation, and by passing
 * play/pause, next, previous and seek actions back to that manager. init builds the animation,
 * registers an observer, starts the service if it is stopped, and then either starts playback at
 * the index passed in the intent or syncs the UI with a player that is already running. Most
 * observer callbacks call changePlayState, which picks the UI for the current state and starts or
 * stops a self-repeating handler message that refreshes the progress once a second. The share and
 * push buttons build a share payload or a device download request from the current model, and the
 * push reply arrives in resultOfDownLoad. onDestroy unregisters the observer and removes pending
 * progress messages.
 */
package com.jallario.kidstuff.radio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.base.BaseHanlder;
import com.jallario.kidstuff.presenter.player.MusicPlayService;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.presenter.player.PlayerChangeObserver;
import com.jallario.kidstuff.presenter.player.PlayerModel;
import com.jallario.kidstuff.radio.radio_comment.RadioCommentActivity;
import com.jallario.kidstuff.support.fresco.ThumbnailPostProcessor;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.UmengShareBoard;
import com.jallario.kidstuff.view.BlurDraweeView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点播播放详情界面
 */
@InPLayer(R.layout.activity_playing)
public class PlayingActivity extends BaseActivity {
    // 刷新播放进度频率
    private static final long REFRESH_PROGRESS_TIME = 1000L;

    // 刷新播放进度消息
    private static final int PROGRESS_R = 0x01;

    // 开始滚动播放进度
    private static final int START_SCROLL_PROGRESS = 0x02;

    @InView
    ImageView iv_comment;

    @InView
    BlurDraweeView iv_program_blur_bg;

    @InView
    ImageView iv_tuisong;

    /**
     * The binder names onComment, declared below, as this layout's click handler.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onComment"))
    LinearLayout ll_comment;

    /**
     * Both this button and the share button route to onClick, which tells them apart by view id.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    LinearLayout ll_tuisong;

    // 封面旋转动画工具
    ObjectAnimator mCoverAnim;

    // 播放时间
    @InView
    TextView musics_player_current_time;

    // 播放暂停控制
    @InView(binder = @InBinder(listener = OnClick.class, method = "onPausePlay"))
    ImageButton musics_player_play_ctrl_btn;

    // 播放下一首
    @InView(binder = @InBinder(listener = OnClick.class, method = "onNext"))
    ImageButton musics_player_play_next_btn;

    // 播放上一首
    @InView(binder = @InBinder(listener = OnClick.class, method = "onPrev"))
    ImageButton musics_player_play_prev_btn;

    // 播放进度控制
    @InView
    SeekBar musics_player_seekbar;

    // 播放总时间
    @InView
    TextView musics_player_total_time;

    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    ImageButton share;


    @InView
    TextView tv_comment;

    @InView
    SimpleDraweeView iv_program_icon;

    @InView
    TextView tv_album_title;

    @InView
    TextView tv_program_title;

    @InView
    TextView tv_tuisong;

    @InView
    TextView tv_program_episode;

    // 第一次播放界面的索引
    private int mFirstPlayIndex = 0;

    // 是否需要付费
    private boolean mNeedPay = false;

    private HashMap<String, Object> currentEntity;

    /**
     * Runs the progress refresh loop; PROGRESS_R is the only message it handles.
     */
    private Handler mHandler = new PlayingHandler(this);


    private boolean isPlaying = false;

    @Init
    private void init() {
        // Spins the cover icon a full turn every 20 seconds, repeating forever; the linear
        // interpolator keeps the speed even, so a turn has no visible start or stop.
        // changePlayState starts, pauses and resumes it.
        mCoverAnim
                = ObjectAnimator.ofFloat(iv_program_icon, "rotation", 0f, 360f);
        mCoverAnim.setRepeatCount(ValueAnimator.INFINITE);
        mCoverAnim.setDuration(20000);
        mCoverAnim.setInterpolator(new LinearInterpolator());

        // 注册播放器状态监听器
        MusicPlayerManager.getManagerInstance().registerPlayerChangeObserver(
                mMusicPlayChangeObserver);
        // 如果播放服务未启动，则启动播放服务
        if (MusicPlayerManager.getManagerInstance().getServerState()
                == MusicPlayerManager.SERVER_STOP)
            MusicPlayerManager.getManagerInstance().startService();

        // This index is used here on preparePlay and again in onPausePlay when playback is stopped
        // or has failed.
        mFirstPlayIndex = getIntent().getIntExtra("index", 0);
        mNeedPay = getIntent().getBooleanExtra("needPay", false);
        // 设置播放进度跳转控制
        musics_player_seekbar.setIndeterminate(false);
        musics_player_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // A drag at or past the buffered mark is clamped to that mark, so seeking
                    // never goes beyond buffered data. For example, with max 240000 and 50%
                    // buffered the secondary progress is 120000, and a drag to 200000 seeks to
                    // 120000. A secondary progress of 0 means no buffering info, so any position
                    // is allowed.
                    if (progress >= seekBar.getSecondaryProgress() && seekBar.getSecondaryProgress() != 0)
                        seekToPosition(seekBar.getSecondaryProgress());
                    else
                        seekToPosition(progress);
                }
            }
        });
        // With preparePlay the manager starts the chosen item and the observer fills in the UI.
        // Otherwise an already active player is left as it is, and the UI is synced to its state,
        // model, duration and buffer.
        if (getIntent().getBooleanExtra("preparePlay", false)) {
            MusicPlayerManager.getManagerInstance().startPlay(mFirstPlayIndex);
        } else {
            // 判断当前的播放状态
            if (MusicPlayerManager.getManagerInstance().getPlayState()
                    != MusicPlayerManager.PLAY_STOP) {
                changePlayState();
                refreshPageInfo(MusicPlayerManager.getManagerInstance().getCurrentPlayModel(),
                        MusicPlayerManager.getManagerInstance().getCurrentPlayDuration());
                refreshPlaySecondProgress(
                        MusicPlayerManager.getManagerInstance().getmBuffingPercent());
            }
        }

        // Users whose role is "2" get neither push nor comments.
        if (CacheData.getData(CacheData.USER_CURRENT_ROLE).equalsIgnoreCase("2")) {
            ll_tuisong.setVisibility(View.INVISIBLE);
            ll_comment.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs a non-null current model. The share link carries the program id and a type of 2 when
     * sourceType is "2", else 1. The unary plus before t only yields t.
     */
    private void ShareWeb() {
        PlayerModel pm = MusicPlayerManager.getManagerInstance().getCurrentPlayModel();

        UMImage image = new UMImage(PlayingActivity.this,
                CommonUtils.getImageUrl(pm.getImage()));
        int t = 1;
        if (pm.getSourceType() != null && pm.getSourceType().equals("2"))
            t = 2;
        String url = Constant.HttpUrl.service + "wisdomschool/static/frontstatic/albumShare/detail.html?programId=" + pm.getId()
                + "&type=" + +t;
        UMusic umSound = new UMusic(pm.getUrl());
        umSound.setTitle(pm.getTitle());
        umSound.setThumb(image);
        umSound.setmTargetUrl(url);
        umSound.setDescription(pm.getAlbumTitle());

        new UmengShareBoard(PlayingActivity.this)
                .setData(3, umSound);
    }

    /**
     * Returns false when either map is null; otherwise it compares the string forms of the two
     * "id" entries, ignoring case, so both maps need an "id" entry.
     */
    private boolean albumIsEqual(HashMap<String, Object> hm1, HashMap<String, Object> hm2) {
        if (hm1 == null || hm2 == null)
            return false;
        return hm1.get("id").toString().equalsIgnoreCase(hm2.get("id").toString());
    }

    private void changePlayState() {

        // 控制播放按钮状态
        // 监听当前播放状态，控制播放按钮图片和动画
        int state = MusicPlayerManager.getManagerInstance()
                .getPlayState();

        PlayerModel pm = MusicPlayerManager.getManagerInstance().getCurrentPlayModel();
        // This needs a non-null current model. Push is offered only for free programs while a
        // device is bound. The visibility is recomputed on every state change and keeps the
        // role-based hiding done in init for ll_tuisong. ll_comment keeps the value set in init.
        ll_tuisong.setVisibility((!pm.getNeedPay() && CacheData.getUserBindStat()
                && !"2".equalsIgnoreCase(CacheData.getData(CacheData.USER_CURRENT_ROLE))) ? View.VISIBLE : View.INVISIBLE);

        // Each state sets the button icon, the progress loop and the cover animation together, so
        // they stay consistent whichever callback triggered the change.
        switch (state) {
            // While preparing to play, the stop icon is set after resetPlayUI, which would
            // otherwise leave the play icon. The loop stays off because there is no position yet,
            // and the cover already spins to show activity.
            case MusicPlayerManager.PREPARE_START: {
                resetPlayUI();
                musics_player_play_ctrl_btn
                        .setBackgroundResource(R.mipmap.ic_voice_stop);

                stopProgress();

                // A paused animator is resumed so the cover continues from its current angle
                // instead of jumping back to 0.
                if (!mCoverAnim.isStarted()) {
                    mCoverAnim.start();
                } else {
                    if (mCoverAnim.isPaused())
                        mCoverAnim.resume();
                }
            }
            break;
            // Playing: the title, art and duration are refreshed, the bar is set to the live
            // position, and the once-a-second loop starts.
            case MusicPlayerManager.PLAYING_START: {
                isPlaying = true;
                musics_player_play_ctrl_btn
                        .setBackgroundResource(R.mipmap.ic_voice_stop);
                refreshPageInfo(MusicPlayerManager.getManagerInstance().getCurrentPlayModel(),
                        MusicPlayerManager.getManagerInstance().getCurrentPlayDuration());
                musics_player_seekbar
                        .setProgress(MusicPlayerManager.getManagerInstance().getCurrentPlayPosition());
                String currentPlayTime = CommonUtils.convertTime(
                        MusicPlayerManager.getManagerInstance().getCurrentPlayPosition());
                musics_player_current_time.setText(currentPlayTime);

                startProgress();
                if (!mCoverAnim.isStarted()) {
                    mCoverAnim.start();
                } else {
                    if (mCoverAnim.isPaused())
                        mCoverAnim.resume();
                }
            }
            break;
            // Paused before preparation finished: progress is zeroed, but the buffered portion
            // from the manager is still shown.
            case MusicPlayerManager.PREPARE_PAUSE: {
                resetPlayUI();
                musics_player_play_ctrl_btn
                        .setBackgroundResource(R.mipmap.ic_voice_paly);
                refreshPlaySecondProgress(
                        MusicPlayerManager.getManagerInstance().getmBuffingPercent());

                stopProgress();

                mCoverAnim.pause();
            }
            break;
            // Paused while playing: the current position stays visible and only the loop and
            // animation stop.
            case MusicPlayerManager.PLAYING_PAUSE: {
                isPlaying = false;
                musics_player_play_ctrl_btn
                        .setBackgroundResource(R.mipmap.ic_voice_paly);
                refreshPageInfo(MusicPlayerManager.getManagerInstance().getCurrentPlayModel(),
                        MusicPlayerManager.getManagerInstance().getCurrentPlayDuration());
                musics_player_seekbar
                        .setProgress(MusicPlayerManager.getManagerInstance().getCurrentPlayPosition());
                String currentPlayTime = CommonUtils.convertTime(
                        MusicPlayerManager.getManagerInstance().getCurrentPlayPosition());
                musics_player_current_time.setText(currentPlayTime);

                stopProgress();

                mCoverAnim.pause();
            }
            break;
            // Stop, error and any other state: position zeroed, play icon shown, loop and
            // animation halted.
            default: {
                isPlaying = false;
                musics_player_play_ctrl_btn
                        .setBackgroundResource(R.mipmap.ic_voice_paly);
                resetPlayUI();
                stopProgress();
                mCoverAnim.pause();
            }
            break;
        }
    }

    /**
     * Shows a toast and returns true when the manager's list is empty; onNext, onPausePlay and
     * onPrev do nothing then.
     */
    private boolean checkQueueIsEmpty() {
        if (MusicPlayerManager.getManagerInstance().getPlayerModels().isEmpty()) {
            showToast("播放列表暂无歌曲");
            return true;
        }

        return false;
    }

    private void resetPlayUI() {
        // Removing pending ticks first keeps a queued refresh from overwriting the zeroed
        // position.
        stopProgress();
        refreshPlayProgress(0);
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.ic_voice_paly);
    }

    /**
     * Sends a tick right away; each handled tick schedules the next one after
     * REFRESH_PROGRESS_TIME.
     */
    private void startProgress() {
        mHandler.sendEmptyMessage(PROGRESS_R);
    }

    private void stopProgress() {
        // Removes every queued PROGRESS_R message, which ends the loop because the ticks
        // reschedule themselves.
        mHandler.removeMessages(PROGRESS_R);
    }

    /**
     * Ignores a null or empty list; otherwise it updates the service's list and then broadcasts
     * the "ACTION_MUSIC_NEXT" intent.
     */
    public void addMoreMusicsList(List<HashMap<String, Object>> models) {
        if (models == null || models.isEmpty())
            return;
        MusicPlayService.refreshMusicList(models);
        sendBroadcast(new Intent("ACTION_MUSIC_NEXT"));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                ShareWeb();
                break;
            case R.id.ll_tuisong:

                // Pushing needs a bound device.
                if (CacheData.getUserBindStat() == false) {
                    showErrorToast("您还没有绑定硬件设备");
                    return;
                }

                PlayerModel pmm = MusicPlayerManager.getManagerInstance().getCurrentPlayModel();
                // An empty push status counts as "0" (not pushed). "1" and "2" both mean pending
                // or done and are refused, so a program is sent at most once per model.
                String push0 = CommonUtils.isEmpty(pmm.getPush()) ? "0" : pmm.getPush();
                if (push0.equalsIgnoreCase("2")) {
                    showErrorToast("正在推送中或者已推送");
                    return;
                }
                if (push0.equalsIgnoreCase("0")) {
                    HashMap<String, Object> finalObject = new HashMap<>();
                    HashMap<String, Object> f = new HashMap<>();

                    // The target device is identified by the current kid's serialNumber.
                    finalObject.put("cid", CacheData.getCurrentKidInfoCollection().get("serialNumber").toString());

                    // A single file entry describes the current program; group "0" and type "mp3"
                    // are fixed.
                    f.put("id", pmm.getId());
                    f.put("name", pmm.getTitle());
                    f.put("url", pmm.getUrl());
                    f.put("group", "0");
                    f.put("type", "mp3");
                    f.put("programId", pmm.getProgramId());
                    f.put("programType", pmm.getProgramType());
                    if (pmm.getTips() != null)
                        f.put("tips", pmm.getTips());

                    List<HashMap<String, Object>> ss = new ArrayList<>();
                    ss.add(f);
                    finalObject.put("reqFiles", ss);

                    showToast("开始发送");
                    // The reply is handled by resultOfDownLoad, which is annotated with the
                    // download-device key.
                    http(PlayingActivity.this, false).download_device(finalObject);
                } else if (push0.equalsIgnoreCase("1")) {
                    showErrorToast("正在推送中或者已推送");
                }
                break;
        }
    }

    /**
     * Opens the comment screen for the current program, passing its id, its source type and
     * whether the player is in PLAYING_START. With no current model it only shows the empty-list
     * toast.
     */
    public void onComment(View view) {
        PlayerModel pm = MusicPlayerManager.getManagerInstance().getCurrentPlayModel();
        int state = MusicPlayerManager.getManagerInstance()
                .getPlayState();

        if (pm != null) {
            String programId = pm.getId();
            Intent in = new Intent();
            in.putExtra("programId", programId);
            in.putExtra("sourceType", pm.getSourceType());
            in.putExtra("isPlaying", state == MusicPlayerManager.PLAYING_START);
            in.setClass(getApplicationContext(), RadioCommentActivity.class);
            startActivity(in);
        } else {
            showToast("播放列表暂无歌曲");
        }
    }

    @Override
    protected void onDestroy() {
        // 注销播放器状态监听器
        MusicPlayerManager.getManagerInstance()
                .unRegisterPlayerChangeObserver(mMusicPlayChangeObserver);
        stopProgress();
        super.onDestroy();
    }

    public void onNext(View view) {
        if (checkQueueIsEmpty())
            return;
        playNextMusic();
    }

    public void onPausePlay(View view) {
        if (checkQueueIsEmpty())
            return;

        // Stopped or failed starts over at the intent's index, paused resumes, and playing or
        // preparing pauses. Any other state is ignored.
        switch (MusicPlayerManager.getManagerInstance().getPlayState()) {
            case MusicPlayerManager.PLAY_STOP:
            case MusicPlayerManager.PLAY_ERROR: {
                MusicPlayerManager.getManagerInstance().startPlay(mFirstPlayIndex);
            }
            break;
            case MusicPlayerManager.PREPARE_PAUSE:
            case MusicPlayerManager.PLAYING_PAUSE: {
                MusicPlayerManager.getManagerInstance().start();
            }
            break;
            case MusicPlayerManager.PLAYING_START:
            case MusicPlayerManager.PREPARE_START: {
                MusicPlayerManager.getManagerInstance().pause();
            }
            break;
        }
    }

    public void onPrev(View view) {
        if (checkQueueIsEmpty())
            return;
        playPrevMusic();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This and the following wrappers set isPlaying before handing the command to the manager; the
     * resulting UI change comes back through the observer.
     */
    public void pausePlayMusic() {
        isPlaying = false;
        MusicPlayerManager.getManagerInstance().pause();
    }

    public void playNextMusic() {
        isPlaying = true;
        MusicPlayerManager.getManagerInstance().nextPlay();
    }

    public void playPrevMusic() {
        isPlaying = true;
        MusicPlayerManager.getManagerInstance().previousPlay();
    }

    public void rePlayMusic() {
        isPlaying = true;
        MusicPlayerManager.getManagerInstance().reStart();
    }

    public void refreshMusicsList(List<HashMap<String, Object>> models) {
        if (models == null || models.isEmpty())
            return;
        MusicPlayService.refreshMusicList(models);
    }

    /**
     * Titles and images change only when the model has an id. The icon is decoded through a
     * 300×300 thumbnail postprocessor whose cache key is the URL. The previous controller is
     * handed to the new one so the view reuses it.
     */
    public void refreshPageInfo(PlayerModel model, int duration) {
        if (model != null && !TextUtils.isEmpty(model.getId())) {
            tv_program_title.setText(model.getTitle());
            tv_album_title.setText(model.getAlbumTitle());
            String picUrl = model.getImage();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl))
                    .setPostprocessor(
                            new ThumbnailPostProcessor(300,
                                    300).setCacheKey(picUrl)).build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            AbstractDraweeController controller
                    = controllerBuilder.setOldController(iv_program_icon.getController())
                    .setImageRequest(request).build();
            iv_program_icon.setController(controller);
            iv_program_blur_bg.displayBlur(picUrl, 16, 3);
        }
        // A duration of 0 or less would break the bar's scale, so the old max is kept.
        if (duration > 0)
            musics_player_seekbar.setMax(duration);

        // 设置时间总计
        if (duration < 0 && model != null && !TextUtils.isEmpty(model.getTimeLength()))
            duration = Integer.parseInt(model.getTimeLength());
        String timeTotal = CommonUtils.convertTime(duration);
        if (timeTotal != null && !TextUtils.isEmpty(timeTotal))
            musics_player_total_time.setText(timeTotal);
    }

    public void refreshPlayProgress() {
        refreshPlayProgress(
                MusicPlayerManager.getManagerInstance().getCurrentPlayPosition());
    }

    /**
     * Moves the bar and the elapsed-time label together, with the same value in the same units.
     */
    public void refreshPlayProgress(int currentTime) {
        musics_player_seekbar.setProgress(currentTime);

        String currentPlayTime = CommonUtils.convertTime(currentTime);
        musics_player_current_time.setText(currentPlayTime);
    }

    public void refreshPlaySecondProgress(int percent) {
        // Converts a buffer percentage into bar units; for example, max 240000 and 25% give 60000.
        // Multiplying before dividing avoids losing the fraction to integer division.
        int secondProgress = percent * musics_player_seekbar.getMax() / 100;
        musics_player_seekbar.setSecondaryProgress(secondProgress);
    }

    @InHttp(Constant.HttpUrl.DOWNLOAD_DEVICE_KEY)
    public void resultOfDownLoad(App.Result result) {
        // The dialog is dismissed before the result check, so it closes on failure too.
        progressDismis();

        if (checkResult(result)) {
            HashMap<String, Object> object = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = object.get("msg").toString();
            // Code "0" marks the current model as pushed ("1"), so onClick refuses a second push.
            // Any other code shows the server's msg.
            if (object.get("code").toString().equalsIgnoreCase("0")) {
                MusicPlayerManager.getManagerInstance().getCurrentPlayModel().setPush("1");
            } else {
                showErrorToast(msg);
            }
        }
    }

    /**
     * Takes the value in the seek bar's units, which are the duration's units.
     */
    public void seekToPosition(int msec) {
        MusicPlayerManager.getManagerInstance().seekTo(msec);
    }

    public void startPlayMusic() {
        isPlaying = true;
        MusicPlayerManager.getManagerInstance().startPlay(mFirstPlayIndex);
    }

    public void stopPlayMusic() {
        isPlaying = false;
        MusicPlayerManager.getManagerInstance().stop();
    }





    private PlayerChangeObserver mMusicPlayChangeObserver = new PlayerChangeObserver() {
        @Override
        public void onPlayComplete(int mediaId, PlayerModel model) {
            changePlayState();
            resetPlayUI();

        }

        @Override
        public void onPlayError(int mediaId, PlayerModel model, int errorCode,
                                String message) {
            changePlayState();
            showErrorToast("播放错误:" + message);
        }

        @Override
        public void onPlayPause(int mediaId, PlayerModel model) {
            changePlayState();
            stopProgress();
        }

        // After this callback the play state decides whether the loop runs; changePlayState's
        // PLAYING_START branch also starts it.
        @Override
        public void onPlayStared(int mediaId, PlayerModel model) {
            changePlayState();
            startProgress();
            changePlayState();
        }

        @Override
        public void onPlayStop(int mediaId, PlayerModel model) {
            changePlayState();
            resetPlayUI();
        }

        @Override
        public void onStartServer() {

        }

        @Override
        public void onPlayBuffing(int mediaId, PlayerModel model, float percent) {
            // The fractional part of the buffer percentage is dropped before scaling.
            refreshPlaySecondProgress((int) percent);
        }

        @Override
        public void onPlayPrepared(int mediaId, PlayerModel model) {
            // By this point the duration is known, so the bar max and total time can be set.
            refreshPageInfo(model, MusicPlayerManager.getManagerInstance().getCurrentPlayDuration());
        }

        @Override
        public void onPlayPreparing(int mediaId, PlayerModel model) {
            changePlayState();
            refreshPageInfo(model, MusicPlayerManager.getManagerInstance().getCurrentPlayDuration());
        }

        @Override
        public void onSeekChanged(int mediaId, PlayerModel model, int oldPosition,
                                  int newPosition) {
            // After a seek, the loop restarts only if the player is actually playing.
            if (MusicPlayerManager.getManagerInstance().getPlayState()
                    == MusicPlayerManager.PLAYING_START) {
                startProgress();
            } else {
                stopProgress();
            }
        }

        @Override
        public void onSeekChanging(int mediaId, PlayerModel model, int oldPosition,
                                   int newPosition) {
            // Ticks are halted during a seek so the thumb does not jump back to the old position.
            stopProgress();
        }
    };

    class PlayingHandler extends BaseHanlder<PlayingActivity> {

        public PlayingHandler(PlayingActivity clazz) {
            super(clazz);
        }

        @Override
        public void handleMessage(Message msg) {
            // Refreshes only while the activity reference is still alive, but reschedules every
            // time. The loop keeps running until stopProgress removes the pending messages.
            switch (msg.what) {
                case PROGRESS_R:

                    // 刷新播放进度
                    if (aWeakReference.get() != null)
                        aWeakReference.get().refreshPlayProgress();

                    Message m = obtainMessage(PROGRESS_R);
                    sendMessageDelayed(m, REFRESH_PROGRESS_TIME);
                    break;
            }
        }
    }
}
