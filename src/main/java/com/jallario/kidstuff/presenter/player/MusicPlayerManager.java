/*
 * Keeps one shared MediaPlayer that plays a list of PlayerModel tracks and reports each change to
 * registered PlayerChangeObserver instances. All state lives in the bit field mPlayFlag, which
 * holds one play-state bit, a server bit, seek bits and temporary focus bits, each read through
 * its mask. Calls must come in order: init(context), then startService() to create the player,
 * then startPlay or preparePlay. prepareAsync finishes in mPreparedListener, which turns the
 * PREPARE_* state into the matching PLAYING_* state. Completion, error, seek and audio-focus
 * listeners update mPlayFlag and call the on* dispatch methods, and completion moves through the
 * list according to musicPlayMode.
 */
package com.jallario.kidstuff.presenter.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jallario.kidstuff.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放管理器
 *
 */
public class MusicPlayerManager {
    /**
     * 服务开始服务
     */
    public static final int SERVER_START = 0x1000;
    /**
     * 服务停止服务
     */
    public static final int SERVER_STOP = 0x2000;
    /**
     * 准备开始播放
     */
    public static final int PREPARE_START = 0x01;
    /**
     * 准备暂停（未播放）
     */
    public static final int PREPARE_PAUSE = 0x02;
    /**
     * 播放暂停
     */
    public static final int PLAYING_PAUSE = 0x08;
    /**
     * 播放开始
     */
    public static final int PLAYING_START = 0x04;
    /**
     * 正在播放出错
     */
    public static final int PLAY_ERROR = 0x0010;
    /**
     * 播放完成
     */
    public static final int PLAY_COMPLETED = 0x0020;
    /**
     * 播放完全停止
     */
    public static final int PLAY_STOP = 0x0000;
    /**
     * 服务停止
     */
    public static final String MUSIC_PLAY_SERVER_STOP = "com.jallario.kidstuff.MusicPlayerManager.serverStop";
    /**
     * 暂时性暂停
     */
    public static final int TEMPOARY_PAUSE = 0x010000;
    /**
     * 暂时把音量变低
     */
    public static final int TEMPOARY_LOWVALUME = 0x020000;
    /**
     * 播放器seek改变，
     */
    private static final int SEEK_MASK = 0x0300;
    /**
     * The seek bits lie outside PLAY_STATE_MASK, so setting them never changes getPlayState().
     * They are cleared when mPlayFlag is assigned whole, as in preparePlay, stop and reset, and each seek bit clears the other.
     */
    public static final int SEEKING = 0x0100;
    public static final int SEEKED = 0x0200;
    /**
     * 播放状态的MASK
     */
    private static final int PLAY_STATE_MASK = 0x3f;
    /**
     * 服务的状态的MASK
     */
    private static final int SERVER_STATE_MASK = 0x3000;
    /**
     * Covers TEMPOARY_PAUSE (0x10000) and TEMPOARY_LOWVALUME (0x20000); only one is set at a time
     * because every focus-loss branch clears both before setting one.
     */
    public static final int TEMPOARY_MASK = 0x30000;
    /**
     * Single instance, created lazily by getManagerInstance; the listeners below call back through
     * it.
     */
    private static MusicPlayerManager managerInstance;
    /**
     * 标示是付费的播放
     */
    private static final int ERROR_NEED_PAY = 1024 * 4;

    private static String TAG = "MusicPlayerManager";
    /**
     * Holds the application context from init; initServer gets the AudioManager from it, so init
     * must run before startService.
     */
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Packs the play, server, seek and temporary states together; after startPlay it is 0x1001
     * (SERVER_START | PREPARE_START) and getPlayState() returns 0x01. Assigning it whole, as
     * preparePlay, reset, stop and startService do, drops every other bit.
     */
    private int mPlayFlag = SERVER_STOP;

    private AudioManager mAudioManager;
    /**
     * The track list that mCurrentIndex points into; getPlayModels and getPlayerModels return this
     * same list object.
     */
    private List<PlayerModel> playerModels = new ArrayList<>();
    /**
     * 音乐的播放模式，默认为列表循环
     */
    private int musicPlayMode = MusicPlayMode.MPM_LIST_LOOP_PLAY;
    /**
     * Seeded from the clock, so each run shuffles differently.
     */
    private Random mPlayRandom = new Random();

    /**
     * Called in registration order by the on* dispatch methods; nothing checks for duplicates, so
     * an observer registered twice is called twice.
     */
    private List<PlayerChangeObserver> mPlayerChangeObserve = new ArrayList<>();
    /**
     * Holds at most one controller, as registerPlayerControllerObserver enforces.
     */
    private List<PlayerControllerObserver> mPlayerControllerObserve = new ArrayList<>();
    /**
     * Index of the current track, or -1 when none is chosen; every dispatch method reads
     * playerModels.get(mCurrentIndex), so they expect a value of at least 0.
     */
    private int mCurrentIndex = -1;
    private int mBuffingPercent = 0;
    /**
     * Stores the percentage before dispatching so that getmBuffingPercent can return it later;
     * preparePlay does not clear it.
     */
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBuffingPercent = percent;
            getManagerInstance().onBuffing(percent);
        }
    };
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            int state = getPlayState();
            // Only the two prepare states are handled; if stop, reset or an error changed the
            // state during preparation, the prepared player is left alone.
            if (state == PREPARE_START) {
                mPlayFlag = mPlayFlag & ~PREPARE_START;
                // PREPARE_START is swapped for PLAYING_START before the start, so observers that
                // read getPlayState in onStarted see the playing state.
                mPlayFlag = mPlayFlag | PLAYING_START;
                mMediaPlayer.start();
                getManagerInstance().onStarted();

            } else if (state == PREPARE_PAUSE) {
                // A pause made during preparation ends here: the player is prepared but not
                // started, and PLAYING_PAUSE lets a later start() call mMediaPlayer.start().
                mPlayFlag = mPlayFlag & ~PREPARE_PAUSE;
                mPlayFlag = mPlayFlag | PLAYING_PAUSE;
                getManagerInstance().onPrepared();
            }
        }
    };
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mPlayFlag = mPlayFlag & ~SEEKING;
            mPlayFlag = mPlayFlag | SEEKED;
            // Percent is position over duration: 30000 ms of 120000 ms gives 0.25, which is
            // reported as 25.
            float percent = ((float) mp.getCurrentPosition() / mp.getDuration());
            getManagerInstance().onSeekCalled(mp.getCurrentPosition(), (int) (percent * 100));

        }
    };
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true tells MediaPlayer the error is handled, so it does not also call the
            // completion listener.
            MusicPlayerManager.getManagerInstance().onError(what, "播放错误");
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The state becomes PLAY_COMPLETED and focus is given up before onComplete, which may
            // ask for focus again through nextPlay and preparePlay.
            mPlayFlag = mPlayFlag & ~PLAYING_START;
            mPlayFlag = mPlayFlag | PLAY_COMPLETED;
            mAudioManager.abandonAudioFocus(mMusicFoucusChangeWrapper);
            getManagerInstance().onComplete();
        }
    };
    /**
     * 音频焦点的改变，在这里会尝试处理一下播放器的播放操作
     */
    private AudioManager.OnAudioFocusChangeListener mMusicFoucusChangeWrapper = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            // Read once before the switch: start() and pause() change mPlayFlag, but each branch
            // decides on this value.
            int state = getPlayState();

            switch (focusChange) {

                //获取焦点
                case AudioManager.AUDIOFOCUS_GAIN:
                    int tempoary = getTempoaryState();
                    // Undoes only what a focus loss did: a TEMPOARY_PAUSE pause is restarted and a
                    // lowered volume is raised. A pause made by the user or by AUDIOFOCUS_LOSS
                    // carries no temporary bit, so it stays paused.
                    if (state == PLAYING_PAUSE || state == PREPARE_PAUSE || tempoary == TEMPOARY_LOWVALUME) {
                        //恢复暂时性暂停或降低的音量
                        if (tempoary == TEMPOARY_PAUSE) {
                            clearTempoaryState();
                            // start() accepts both PLAYING_PAUSE and PREPARE_PAUSE, so a track
                            // paused during preparation goes back to PREPARE_START and begins once
                            // prepared.
                            start();
                        } else if (tempoary == TEMPOARY_LOWVALUME) {
                            clearTempoaryState();
                            mMediaPlayer.setVolume(1, 1);
                        }
                    }
                    break;

                //失去焦点,这种情况是被其他应采用,且不需要等待太久时间的应用所打断,比如播放闹钟,QQ等
                //这里需要暂停播放，并将状态变为TEMPOARY_PAUSE
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Clears any earlier temporary bit, so regaining focus undoes only the latest
                    // loss.
                    clearTempoaryState();
                    if (state == PREPARE_START || state == PLAYING_START) {
                        // This mark is what lets the AUDIOFOCUS_GAIN branch restart playback;
                        // pause() does not touch the temporary bits.
                        mPlayFlag |= TEMPOARY_PAUSE;
                        pause();
                    }
                    break;
                //失去焦点,这种情况是被其他应采用,且不需要等待太久时间的应用所打断,比如播放闹钟,QQ等
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //减小音量
                    clearTempoaryState();
                    // The volume is lowered only while a track is actually playing; it drops to
                    // 0.2 on both channels, and AUDIOFOCUS_GAIN sets it back to 1.
                    if (state == PLAYING_START) {
                        mPlayFlag |= TEMPOARY_LOWVALUME;
                        mMediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
                //失去焦点,这种情况是会长时间占用焦点的应用所打断，比如在线音乐,本地音乐等
                //这里需要暂停播放
                case AudioManager.AUDIOFOCUS_LOSS:
                    clearTempoaryState();
                    // Pauses without a temporary mark, so getting focus back later does not resume
                    // playback.
                    if (state == PREPARE_START || state == PLAYING_START) {
                        pause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private MusicPlayerManager() {

    }

    /**
     * The lock is taken only while the instance is still null, and the inner check keeps two
     * threads that both saw null from each creating one.
     */
    public static MusicPlayerManager getManagerInstance() {

        if (managerInstance == null) {
            synchronized (MusicPlayerManager.class) {
                if (managerInstance == null) {
                    managerInstance = new MusicPlayerManager();
                }
            }
        }
        return managerInstance;
    }

    private void initServer() {
        // Called only from startService. It creates a new MediaPlayer and routes its events to the
        // listeners above, which drive all later state changes.
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnErrorListener(onErrorListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);

    }

    /**
     * 正在服务服务后调用
     */
    private void onStartServer() {
        // Observers must be registered before startService to receive this.
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onStartServer();
        }
    }

    /**
     * 添加播放列表
     *
     * @param playerModels
     */
    public void addPlayList(List<PlayerModel> playerModels) {
        // Appends without removing duplicates or changing mCurrentIndex; refreshPlayList replaces
        // the list instead.
        this.playerModels.addAll(playerModels);

    }

    /**
     * 更改播放列表中音乐的付费状态
     */
    public void changeNeedPay(boolean isNeed, List<PlayerModel> changePlayModel) {
        // Null or empty input changes nothing.
        if (changePlayModel == null || changePlayModel.isEmpty()) {
            return;
        }
        // Matches by id with equals, so every list entry whose id equals that of any given model
        // is updated; each pair is compared once.
        for (PlayerModel model : playerModels) {
            for (PlayerModel needPayModel : changePlayModel) {
                if (model.getId().equals(needPayModel.getId())) {
                    model.setNeedPay(isNeed);
                }
            }
        }
    }

    /**
     * 清除所有的临时状态
     */
    public void clearTempoaryState() {
        mPlayFlag = mPlayFlag & ~(TEMPOARY_PAUSE | TEMPOARY_LOWVALUME);
    }

    /**
     * 当前播放器播放的时间长度，只有在开始播放和暂停是播放，其他都无效
     */
    public int getCurrentPlayDuration() {
        int state = getPlayState();
        // MediaPlayer has a duration only after it is prepared, so any state other than playing or
        // paused returns -1 without calling it.
        return mMediaPlayer != null && (state == PLAYING_PAUSE || state == PLAYING_START) ? mMediaPlayer.getDuration() : -1;
    }

    /**
     * 获取当前正在播放的播放器，如果没有则返回空
     */
    public PlayerModel getCurrentPlayModel() {

        // -1 means no track has been chosen yet, which yields null.
        return mCurrentIndex >= 0 ? playerModels.get(mCurrentIndex) : null;
    }

    /**
     * 当前播放器的播放的进度，播放器不存在时返回-1
     */
    public int getCurrentPlayPosition() {

        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : -1;
    }

    public List<PlayerModel> getPlayModels() {
        return playerModels;
    }

    /**
     * 获取当前的播放器状态
     */
    public int getPlayState() {
        // Only one play bit is set at a time, so callers compare the result with a single
        // constant; PLAY_STOP is 0, the value after stop, reset or startService.
        return mPlayFlag & PLAY_STATE_MASK;
    }

    public List<PlayerModel> getPlayerModels() {
        return playerModels;
    }

    public int getSeekState() {
        return mPlayFlag & SEEK_MASK;
    }

    /**
     * @return 服务的状态（SERVER_START、SERVER_STOP）
     */
    public int getServerState() {

        return mPlayFlag & SERVER_STATE_MASK;
    }

    public int getTempoaryState() {
        return mPlayFlag & TEMPOARY_MASK;
    }

    /**
     * 初始化播放器,保存上下文的时候，使用防止内存泄漏（一般情况下不会产生）
     *
     * @param context
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's; setting SERVER_STOP makes the
        // next startService build a new player.
        mContext = context.getApplicationContext();
        mMediaPlayer = null;
        mPlayFlag = SERVER_STOP;
    }

    /**
     * 播放下一首
     */
    public void nextPlay() {

        int nextIndex = mCurrentIndex;
        // With no current track (-1) the starting point becomes 0. In order or list-loop mode the
        // first pick is then index 1 when the list has two or more tracks, and a one-track list in
        // list-loop mode gives 0.
        if (mCurrentIndex < 0) {
            nextIndex++;
        }
        switch (musicPlayMode) {
            case MusicPlayMode.MPM_ORDER_PLAY: {
                // Order mode stops at the last track instead of wrapping: with 5 tracks at index
                // 4, stop() runs and nothing new is prepared.
                if (nextIndex == playerModels.size() - 1) {
                    stop();
                    return;
                } else {
                    nextIndex += 1;
                }
                break;
            }

            case MusicPlayMode.MPM_LIST_LOOP_PLAY: {
                if (nextIndex == playerModels.size() - 1) {
                    nextIndex = 0;
                } else {
                    nextIndex += 1;
                }
                break;
            }
            case MusicPlayMode.MPM_RANDOM_PLAY: {
                // Any index from 0 to size-1 can be drawn, including the current one, so a track
                // can repeat.
                nextIndex = mPlayRandom.nextInt(playerModels.size());
                break;
            }
            // Single-loop mode ends up here and keeps the index, so nextPlay replays the current
            // track.
            default:
                break;
        }
        // 1 equals PREPARE_START, so the chosen track starts playing once prepared.
        preparePlay(nextIndex, 1);
    }

    public void onBuffing(int percent) {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayBuffing(mCurrentIndex, playerModels.get(mCurrentIndex), percent);
        }
    }

    /**
     * 播放的回调
     */
    public void onComplete() {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayComplete(mCurrentIndex, playerModels.get(mCurrentIndex));
        }
        // In single-loop mode the player was set to loop by preparePlay or setMusicPlayMode, so no
        // next track is chosen.
        if (musicPlayMode != MusicPlayMode.MPM_SINGLE_LOOP_PLAY) {
            nextPlay();
        }
    }

    /**
     * 播放错误的回调
     *
     * @param errorId
     * @param errorString
     */
    public void onError(int errorId, String errorString) {

        // Replaces the message for the three MediaPlayer codes; any other code, such as the -1
        // from preparePlay, keeps the caller's text.
        switch (errorId) {
            case MediaPlayer.MEDIA_ERROR_IO: {
                errorString = "播放I/O 错误";
                break;
            }
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                errorString = "播放连接超时，请检查网络";
                break;
            }
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                errorString = "未知播放错误";
                break;
            }
            default:
                break;
        }
        // Clears only the play bits, so the play state becomes exactly PLAY_ERROR while the server
        // and temporary bits stay.
        clearAllPlayState();
        mPlayFlag |= PLAY_ERROR;
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayError(mCurrentIndex, playerModels.get(mCurrentIndex), errorId, errorString);
        }
        // reset returns the player to idle, where preparePlay can set a new data source.
        mMediaPlayer.reset();
        mAudioManager.abandonAudioFocus(mMusicFoucusChangeWrapper);
    }

    /**
     * 播放器准备完成时的回调（只调用一次）
     */
    public void onPrepared() {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayPrepared(mCurrentIndex, playerModels.get(mCurrentIndex));
        }
    }

    /**
     * 在进入开始播放后调用PlayerChangeObserve
     */
    public void onPreparing(PlayerModel playerModel) {
        // The playerModel argument is not read; observers get the model at mCurrentIndex. pause()
        // and start() also call this to report a switch between the two prepare states.
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayPreparing(mCurrentIndex, playerModels.get(mCurrentIndex));
        }
    }

    /**
     * 播放暂停时的回调
     */
    public void onPuase() {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayPause(mCurrentIndex, playerModels.get(mCurrentIndex));
        }
    }

    /**
     * 服务已经释放后调用
     */
    public void onRelaseService() {
        // Drops every change observer; the controller observer is kept.
        mPlayerChangeObserve.clear();
    }

    public void onSeekCalled(int positon, int percent) {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onSeekChanged(mCurrentIndex, playerModels.get(mCurrentIndex), positon, percent);
        }
    }

    /**
     * 当播放调用start之后，目前的回调
     */
    public void onStarted() {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayStared(mCurrentIndex, playerModels.get(mCurrentIndex));
        }
    }

    /**
     * 当播放器调用stop方法之后回调方法
     */
    public void onStop() {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onPlayStop(mCurrentIndex, playerModels.get(mCurrentIndex));
        }
    }

    /**
     * @param playerPosition 播放的播放器的位置
     * @param percent        播放的百分比
     */
    public void onseekCalling(int playerPosition, int percent) {
        for (PlayerChangeObserver observer : mPlayerChangeObserve) {
            observer.onSeekChanging(mCurrentIndex, playerModels.get(mCurrentIndex), playerPosition, percent);
        }
    }

    public void pause() {
        /**
         * 当播放器在准备为播放时调用pause是暂停，还是设置播放成功后播放器直接为暂停状态
         */
        int state = getPlayState();
        // A pause before preparation ends only changes the flag to PREPARE_PAUSE, and
        // mPreparedListener then leaves the player prepared but not started. Observers get
        // onPreparing, not onPuase, because nothing has played yet.
        if (state == PREPARE_START) {
            mPlayFlag = mPlayFlag & ~PREPARE_START;
            mPlayFlag = mPlayFlag | PREPARE_PAUSE;
            getManagerInstance().onPreparing(getCurrentPlayModel());
        } else if (state == PLAYING_START) {
            mPlayFlag = mPlayFlag & ~PLAYING_START;
            mPlayFlag = mPlayFlag | PLAYING_PAUSE;
            mMediaPlayer.pause();
            getManagerInstance().onPuase();
        }
    }

    public void preparePlay(int index, int prepareState) {

        // An index outside the list returns silently and keeps the current track and state; an
        // empty list rejects every index.
        if (index < 0 || index > playerModels.size() - 1) {
            return;
        }
        PlayerModel playModle = playerModels.get(index);
        // Set before preparing, so every callback from here on, an error included, reports the new
        // track.
        mCurrentIndex = index;
        try {
            int playState = getPlayState();
            // A started or paused player is stopped before the reset; in other states reset alone
            // brings it to idle, which setDataSource needs.
            if (playState == PLAYING_START || playState == PLAYING_PAUSE) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setLooping(musicPlayMode == MusicPlayMode.MPM_SINGLE_LOOP_PLAY);
            // Assigned whole, so prepareState becomes the only play bit and the seek, temporary
            // and error bits are cleared; PREPARE_START gives 0x1001.
            mPlayFlag = prepareState | SERVER_START;
            mAudioManager.requestAudioFocus(mMusicFoucusChangeWrapper, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mMediaPlayer.setDataSource(playModle.getUrl());
            // Preparation runs in the background and ends in mPreparedListener, which starts or
            // holds playback according to prepareState.
            mMediaPlayer.prepareAsync();
            getManagerInstance().onPreparing(playModle);

        } catch (IOException e) {
            // An IOException from setDataSource goes to onError with code -1, which resets the
            // player and sets PLAY_ERROR.
            Logger.d(TAG, "prepare data source failed:" + e.getMessage());
            getManagerInstance().onError(-1, "播放资源有误，请检查");
        }

    }

    /**
     * 播放上一首
     */
    public void previousPlay() {

        // Handles -1 the same way as nextPlay: with no current track the starting point is 0.
        int preIndex = mCurrentIndex;
        if (mCurrentIndex < 0) {
            preIndex++;
        }
        switch (musicPlayMode) {
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
                break;
            case MusicPlayMode.MPM_ORDER_PLAY: {
                // Order mode does nothing at the first track instead of wrapping.
                if (preIndex == 0) {
                    return;
                } else {
                    preIndex -= 1;
                }
                break;
            }
            case MusicPlayMode.MPM_LIST_LOOP_PLAY: {
                if (preIndex == 0) {
                    // List-loop wraps from the first track to the last: index 0 of 5 goes to 4.
                    preIndex = playerModels.size() - 1;

                } else {
                    preIndex -= 1;
                }
                break;
            }
            case MusicPlayMode.MPM_RANDOM_PLAY: {
                preIndex = mPlayRandom.nextInt(playerModels.size());
                break;
            }
            default:
                // An unknown mode returns without preparing anything.
                return;
        }
        preparePlay(preIndex, 1);

    }

    /**
     * 重新开始播放
     */
    public void reStart() {
        // start() throws unless the state is PLAYING_PAUSE or PREPARE_PAUSE, so this works only on
        // a paused track; seekTo also refuses during preparation.
        seekTo(0);
        start();
    }

    public void refreshPlayList(List<PlayerModel> playerModels) {
        this.playerModels.clear();
        addPlayList(playerModels);
        // An index still in range is kept and may now point to a different track; it becomes -1
        // only when it is past the end of the new list.
        if (mCurrentIndex >= this.playerModels.size()) {
            mCurrentIndex = -1;
        }
    }

    /**
     * 注册播放器改变的观察者
     */
    public void registerPlayerChangeObserver(PlayerChangeObserver observer) {
        mPlayerChangeObserve.add(observer);
    }

    /**
     * 注册播放器控制的观察者（只有一个控制中心）
     */
    public void registerPlayerControllerObserver(PlayerControllerObserver observer) {
        // A second controller throws IllegalArgumentException until the first is removed with
        // unRigisterPlayerControllerObserver.
        if (mPlayerControllerObserve.size() > 0) {
            throw new IllegalArgumentException("the controller must be registered one time know, please use the function unRegisterControllerObserver to unRegister the controller then use this function");
        }
        mPlayerControllerObserve.add(observer);
    }

    /**
     * 播放器服务取消
     */
    public void relasetService() {
        // Gives up focus, releases the player and drops the observers; afterwards mMediaPlayer and
        // mAudioManager are null, so startService must run again before any play call.
        mAudioManager.abandonAudioFocus(mMusicFoucusChangeWrapper);
        mPlayFlag = SERVER_STOP;
        mMediaPlayer.release();
        getManagerInstance().onRelaseService();
        mPlayerChangeObserve.clear();
        mMediaPlayer = null;
        mAudioManager = null;

    }

    public void reset() {
        // Assigned whole, so only SERVER_START is left: the play state becomes PLAY_STOP and the
        // seek and temporary bits are cleared.
        mPlayFlag = SERVER_START;
        mMediaPlayer.reset();
    }

    public void seekTo(int playPosition) {
        int state = getPlayState();
        // Seeking is refused in either prepare state, since the player has no duration yet; the
        // call is only logged.
        if (state == PREPARE_PAUSE || state == PREPARE_START) {
            Logger.d(TAG, "please waiting the mediaplayer prepared");
            return;
        }
        // onSeekCompleteListener reverses this when the seek ends.
        mPlayFlag = (mPlayFlag & ~SEEKED) | SEEKING;

        // A position past the end is clamped: 150000 with a 120000 ms track seeks to 120000.
        if (playPosition > mMediaPlayer.getDuration()) {
            playPosition = mMediaPlayer.getDuration();
        }
        mMediaPlayer.seekTo(playPosition);
        float percent = 0;
        // The check keeps the division from using a zero duration; with 120000 ms, position 60000
        // reports 50 percent.
        if (mMediaPlayer.getDuration() > 0) {
            percent = ((float) playPosition / mMediaPlayer.getDuration());
        }
        // Reports the target at once; the position actually reached follows later through
        // onSeekCalled.
        getManagerInstance().onseekCalling(playPosition, (int) (percent * 100));

    }

    public void setMusicPlayMode(int musicPlayMode) {
        this.musicPlayMode = musicPlayMode;
        // Applies looping to the current player at once, so a switch into or out of single-loop
        // affects the playing track; mMediaPlayer must exist, so startService must have run.
        mMediaPlayer.setLooping(this.musicPlayMode == MusicPlayMode.MPM_SINGLE_LOOP_PLAY);

    }

    /**
     * 播放器播放，并在播放过程中会调用start()与onStarted。（在准备播放前不适合用此函数）
     */
    public void start() {
        int state = getPlayState();
        // From PREPARE_PAUSE only the flag changes; mPreparedListener starts the player when
        // preparation ends.
        if (state == PREPARE_PAUSE) {
            mPlayFlag = mPlayFlag & ~PREPARE_PAUSE;
            mPlayFlag = mPlayFlag | PREPARE_START;
            getManagerInstance().onPreparing(getCurrentPlayModel());
        } else if (state == PLAYING_PAUSE) {
            mPlayFlag = mPlayFlag & ~PLAYING_PAUSE;
            mPlayFlag = mPlayFlag | PLAYING_START;
            // Focus is asked for again, since an AUDIOFOCUS_LOSS leaves the state at PLAYING_PAUSE
            // while focus belongs to another app.
            mAudioManager.requestAudioFocus(mMusicFoucusChangeWrapper, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mMediaPlayer.start();
            getManagerInstance().onStarted();
        } else {
            // Any other state, playing included, throws IllegalArgumentException.
            throw new IllegalArgumentException("please check whether call the pause before call start()!");
        }
    }

    /**
     * 开始准备播放准备
     *
     * @param position
     */
    public void startPlay(int position) {
        preparePlay(position, PREPARE_START);
    }

    /**
     * 播放器开始服务
     */
    public void startService() {
        // Runs only when the server is not started; mPlayFlag becomes SERVER_START alone, so the
        // play state begins at PLAY_STOP.
        if (getServerState() != SERVER_START) {
            mPlayFlag = SERVER_START;
            initServer();
            onStartServer();
        }
    }

    /**
     * 停止播放，播放器状态变为PLAY_STOP
     */
    public void stop() {
        // Does nothing before a player exists or a track has been chosen.
        if (mMediaPlayer != null && mCurrentIndex >= 0) {
            int state = getPlayState();
            // Keeps only SERVER_START, so the play state becomes PLAY_STOP; a later preparePlay
            // then only resets the stopped player.
            mPlayFlag = SERVER_START;
            mMediaPlayer.stop();
            getManagerInstance().onStop();
        }
    }

    /**
     * 取消注册播放器改变的观察者
     *
     * @param playerChangeObserver
     */
    public void unRegisterPlayerChangeObserver(PlayerChangeObserver playerChangeObserver) {

        // Removes one occurrence, so an observer that was registered twice stays registered once.
        if (mPlayerChangeObserve.contains(playerChangeObserver)) {
            mPlayerChangeObserve.remove(playerChangeObserver);
        }

    }

    /**
     * 取消注册播放器控制的观察者
     *
     * @param controllerObservers
     */
    public void unRigisterPlayerControllerObserver(PlayerControllerObserver controllerObservers) {
        mPlayerControllerObserve.remove(controllerObservers);
    }

    private void clearAllPlayState() {
        // Clears the six play bits only; the server, seek and temporary bits are kept.
        mPlayFlag = mPlayFlag & ~PLAY_STATE_MASK;
    }

    public int getmBuffingPercent() {
        return mBuffingPercent;
    }
}
