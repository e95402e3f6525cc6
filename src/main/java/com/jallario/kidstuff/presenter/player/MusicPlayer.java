/*
 * Plays a list of programs through one Android MediaPlayer and reports each change as a broadcast
 * intent sent through the application context. Callers add maps with "url" and "id" entries via
 * refreshMusicList, then play, playNext or playPrev lead into preparedMusic, which resets the
 * player, prefers a downloaded local mp3 and prepares asynchronously. onPrepared starts playback
 * and a thread that broadcasts the position each second, onCompletion picks the next track by play
 * mode, and onError for most codes downloads the file and restarts from the local copy. mPlayState
 * holds the shared state: -1 empty, 0 ready or failed, 1 preparing, 2 playing, 3 paused, 4
 * stopped.
 */
package com.jallario.kidstuff.presenter.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.jallario.kidstuff.util.DownloadFile;
import com.jallario.kidstuff.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as its own listener for all five MediaPlayer callbacks, which initParameter registers on
 * the single player instance.
 */
public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {
    private final static String TAG = MusicPlayer.class.getSimpleName();
    /**
     * Milliseconds between two progress broadcasts in sendPlayCurrentPosition.
     */
    private final static long SLEEP_TIME = 1000L;
    /**
     * The listener is called only from onError, and only for MEDIA_ERROR_UNKNOWN.
     */
    public interface OnPlayStateListener {
        void onError(int what, int extra, String msg);
    }

    private int mCurPlayIndex = -1; // 当前播放的曲目
    private int mDuration = -1; // 文件总的时长
    /**
     * Holds one of the MusicPlayMode constants, because setPlayMode ignores any other value.
     */
    private int mPLayMode;
    private int mPlayState; // 当前播放的状态
    /**
     * Position in milliseconds saved by pause and onError; replay seeks back to it, and the
     * download callback compares it with the player to see whether playback moved since the error.
     */
    private int resumePosition;
    /**
     * Stays -1 until the first buffering update, is 100 for a local file, and follows the download
     * percent during the error fallback; seekTo uses it as the limit.
     */
    private int percentSecond = -1; // 缓冲进度
    /**
     * Every map needs "url" and "id" entries, since preparedMusic, getProgramId and onError call
     * toString on them.
     */
    private List<HashMap<String, Object>> mMusicList; // 播放的所有曲目
    private MediaPlayer mMediaPlayer;
    private Context mContext;
    private Random mRandom; // 产生随机数
    /**
     * May be null; onError checks it before use.
     */
    OnPlayStateListener mPlayStateListener;

    public MusicPlayer(Context context) {
        initParameter(context);
    }

    /**
     * Returns an index in [0, size) or -1 for an empty list; e.g. nextInt gives -7 and size is 3,
     * so -7 % 3 is -1 and abs yields 1.
     */
    private int getRandomIndex() {
        int index;
        int size = mMusicList.size();
        if (size == 0) {
            return -1;
        }
        index = Math.abs(mRandom.nextInt() % size);
        return index;
    }

    private void initParameter(Context context) {
        // 获得播放器实例
        mContext = context.getApplicationContext();
        // Listeners are registered before any prepare, so each prepared, completion and error
        // event reaches this object.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        // 初始化实例
        mMusicList = new ArrayList<>();
        mCurPlayIndex = -1;
        mPlayState = -1;
        mPLayMode = MusicPlayMode.MPM_LIST_LOOP_PLAY; // 循环播放
        mRandom = new Random();
        // Seeding from the clock gives a different random order on each run.
        mRandom.setSeed(System.currentTimeMillis());
    }

    // 启动播放
    private void preparedMusic(int index) {
        // An index outside the list is ignored silently, and neither state nor player changes.
        if (mPLayMode == -1 || index < 0 || index >= getMusicListCount()) {
        } else {
            // Clearing these keeps seekTo and getDuration from using the previous track's values
            // until onPrepared and buffering updates arrive.
            percentSecond = -1;
            mDuration = -1;
            mCurPlayIndex = index;
            if (mCurPlayIndex == -1) {
                mCurPlayIndex = 0;
            }
            String url ;
            String programId ;
            // reset returns the player to idle from any state, which setDataSource requires.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置流媒体类型
            url = mMusicList.get(mCurPlayIndex).get("url").toString();
            programId = mMusicList.get(mCurPlayIndex).get("id").toString();

            // 已下载到本地的文件优先播放
            File filePath = new File(Environment.getExternalStorageDirectory(), "redcard_audio");
            File outFile = new File(filePath, programId + ".mp3");
            // A non-empty local copy named by program id wins over the remote url and counts as
            // fully buffered, so seekTo allows any position.
            if (outFile.exists() && outFile.length() > 0) {
                url = outFile.getAbsolutePath();
                percentSecond = 100;
            }
            Logger.i(TAG, "mCurPlayIndex = " + mCurPlayIndex);
            Logger.i(TAG, "url = " + url);
            try {
                mMediaPlayer.setDataSource(url);
                // prepareAsync returns at once; playback begins only in onPrepared.
                mMediaPlayer.prepareAsync();
                mPlayState = 1; // 准备中
                Logger.i(TAG, "prepareAsync-------> ");
                sendPrepareStatus();
            } catch (Exception e) {
                e.printStackTrace();
                // Any setup failure leaves state 0 and broadcasts an error, with no retry.
                mPlayState = 0;
                sendErrorStatus();
            }
        }
    }

    // 检查下标
    private int reviceIndex(int index) {
        // Wraps around: with 5 items, -1 becomes 4 and 5 becomes 0; on an empty list the result is
        // rejected later by preparedMusic.
        if (index < 0) {
            index = mMusicList.size() - 1;
        }
        if (index >= mMusicList.size()) {
            index = 0;
        }
        return index;
    }

    // 检查缓冲秒数
    private int reviceSeekValue(int second) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0.
        if (second < 0) {
            second = 0;
        }
        if (second > 100) {
            second = 100;
        }
        return second;
    }

    // 发送错误播放状态
    private void sendErrorStatus() {
        // The error broadcast carries no extras.
        Intent intent = new Intent("ACTION_MUSIC_STATUS_ERROR");
        mContext.sendBroadcast(intent);
    }

    // 发送暂停状态
    private void sendPauseStatus() {
        Intent intent = new Intent("ACTION_MUSIC_STATUS_PAUSE");
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_ACTION_MUSIC_STATUS_PAUSE", true);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    // 启动播放就发送bundle信息,其他时候不发送
    private void sendPlayBundle() {
        // Sent once per prepared track with the duration in milliseconds and the current program
        // map serialized as JSON.
        Intent intent = new Intent("ACTION_MUSIC_BUNDLE_BROADCAST");
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MUSIC_TOTAL_DURATION",
                getDuration()); // 发送当前播放的音乐总时间
        Logger.i(TAG, "file Duration --> " + getDuration());

        bundle.putString("KEY_MUSIC_PARCELABLE_DATA",
                (new JSONObject(mMusicList.get(mCurPlayIndex))).toString());
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    // 播放期间每秒发送当前播放进度
    private void sendPlayCurrentPosition() {
        // The loop ends when the player stops playing, so pause or stop ends reporting, and
        // onPrepared and replay each start a new thread.
        new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
                try {
                    while (mMediaPlayer.isPlaying()) {
                        intent.putExtra("KEY_MUSIC_CURRENT_DUTATION", getCurPosition());
                        mContext.sendBroadcast(intent);
                        try {
                            Thread.sleep(SLEEP_TIME);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IllegalStateException e) {
                    // The player has been released, so progress reporting ends here.
                }
            }
        }.start();
    }

    // 发送准备状态
    private void sendPrepareStatus() {
        Intent intent = new Intent("ACTION_MUSIC_STATUS_PREPAREASYNC");
        mContext.sendBroadcast(intent);
    }

    // 程序退出调用的方法
    public void exit() {
        // After reset and release the field still points at the released player.
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMusicList.clear();
        mCurPlayIndex = -1;
        mDuration = -1;
        mPlayState = -1;
    }

    // 获得当前正在播放的音乐播放列表中的索引
    public int getCurPlayIndex() {
        return mCurPlayIndex;
    }

    // 获得当前音乐播放的位置
    public int getCurPosition() {
        // Only a playing or paused player is asked for its position; other states report 0.
        if (mPlayState == 2
                || mPlayState == 3) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    // 返回当前正在播放的音乐的总长度
    public int getDuration() {
        return mDuration;
    }

    public int getMusicListCount() {
        if (mMusicList == null || mMusicList.isEmpty()) {
            return 0;
        }
        return mMusicList.size();
    }

    // 获得当前播放模式
    public int getPlayMode() {
        return mPLayMode;
    }

    // 获得当前音乐播放状态
    public int getPlayState() {
        return mPlayState;
    }

    // 获得节目编号
    public String getProgramId() {
        String programId = "";
        // Returns an empty string when the list is empty or nothing is current.
        if (mMusicList != null && mMusicList.size() > 0 && getCurPlayIndex() != -1) {
            programId = mMusicList.get(getCurPlayIndex()).get("id").toString();
        }
        return programId;
    }

    // 获得队列
    public List<HashMap<String, Object>> getQueue() {
        // Returns the list field itself, so changes by the caller shift the indices used for
        // playback.
        return mMusicList;
    }

    public int getResumePosition() {
        // While playing this is the live position; otherwise the position saved by pause or
        // onError.
        return mMediaPlayer.isPlaying() ? mMediaPlayer.getCurrentPosition() : resumePosition;
    }

    public boolean isPlaying() {
        // Both the tracked state and the player must agree that playback is running.
        return (mPlayState == 2)
                && mMediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent 百分比
        Logger.d(TAG, "second onBufferingUpdate --> " + percent);
        // Broadcasts only when the percent changes, and records it so the seekTo limit follows
        // buffering.
        if (percent <= 100 && percentSecond != percent) {
            Intent intent = new Intent();
            intent.setAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
            intent.putExtra("KEY_MUSIC_SECOND_PROGRESS", percent);
            mContext.sendBroadcast(intent);
            percentSecond = percent;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int index;
        Logger.i(TAG, "mPLayMode = " + mPLayMode);
        // Only the four MusicPlayMode values act here; any other mode does nothing after a track
        // ends.
        switch (mPLayMode) {
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY: // 单曲循环
                play(mCurPlayIndex); // // 播放当前音乐
                break;
            case MusicPlayMode.MPM_ORDER_PLAY: // 只播放一次

                // In order mode the last track ends in stop, which moves the state from 2 to 4.
                if (mCurPlayIndex == mMusicList.size() - 1) {
                    stop();
                } else {
                    playNext();
                }
                break;
            case MusicPlayMode.MPM_LIST_LOOP_PLAY: // 循环播放

                // In list loop mode play() restarts at index 0 after the last track.
                if (mCurPlayIndex == mMusicList.size() - 1) {
                    play(); // 从第一首开始，继续循环
                } else {
                    playNext(); // 播放下一首音乐
                }
                break;
            case MusicPlayMode.MPM_RANDOM_PLAY: // 随机播放
                // The random pick may repeat the finished track; for an empty list the index is
                // incremented and wrapped instead.
                index = getRandomIndex();
                if (index != -1) {
                    mCurPlayIndex = index;
                } else {
                    mCurPlayIndex++;
                }
                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                play(mCurPlayIndex); // 一直播放下去
                break;
            default:
                break;
        }
    }

    // 返回true，不会再调用onCompletion
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "what:\n" + what);
        Logger.e(TAG, "extra:\n" + extra);
        Logger.e(TAG, "msg:\n" + "加载失败");
        switch (what) {
            // A what value of -38 is logged and otherwise ignored.
            case -38:
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                if (mPlayStateListener != null)
                    mPlayStateListener.onError(what, extra, "未知播放错误");
                break;
            default:
                // 其他错误时先下载文件，再从本地播放
                resumePosition = mp.getCurrentPosition();
                if (mCurPlayIndex == -1) {
                    mCurPlayIndex = 0;
                }
                // Captured so the download callbacks can tell whether the user switched tracks
                // meanwhile.
                final int failedIndex = mCurPlayIndex;
                new DownloadFile(new DownloadFile.DownloadCallback() {
                    @Override
                    public void onProgress(int percent) {
                        percentSecond = percent;
                        Logger.d(TAG, "download percent --> " + percent);
                    }

                    @Override
                    public void onSuccess(String path) {
                        // The local copy is played only if the same track is still current and the
                        // player position still matches the saved one.
                        if (mMediaPlayer != null && mCurPlayIndex == failedIndex
                                && resumePosition == mMediaPlayer.getCurrentPosition()) {
                            mMediaPlayer.reset();
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置流媒体类型
                            // The remote url is read and written back into the same map, so the
                            // list keeps the remote url while the player uses the downloaded path.
                            String oldUrl = mMusicList.get(mCurPlayIndex).get("url").toString();
                            try {
                                mMediaPlayer.setDataSource(path);
                                mMediaPlayer.prepareAsync();
                                mPlayState = 1; // 准备中

                                HashMap<String, Object> map = mMusicList.get(mCurPlayIndex);
                                map.put("url", oldUrl);
                                mMusicList.set(mCurPlayIndex, map);

                                // 告诉界面开始播放准备
                                sendPrepareStatus();
                            } catch (IOException e) {
                                e.printStackTrace();
                                sendErrorStatus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed download is reported only while the failed program is still current.
                        if (mCurPlayIndex == failedIndex) {
                            sendErrorStatus();
                        }
                    }
                }).download(mContext, mMusicList.get(mCurPlayIndex).get("url").toString(), mMusicList.get(mCurPlayIndex).get("id").toString());
                break;
        }
        return true;
    }

    // 准备完成后开始播放并记录总时间
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state must be 2 and the player started before sendPlayCurrentPosition, or its loop
        // exits at once and getCurPosition returns 0.
        mMediaPlayer.start();
        mPlayState = 2; // 播放中
        mDuration = mp.getDuration();
        sendPlayBundle();
        sendPlayCurrentPosition();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Intent intent = new Intent("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
        intent.putExtra("KEY_MUSIC_CURRENT_DUTATION", getCurPosition());
        mContext.sendBroadcast(intent);
    }

    // 暂停
    public void pause() {
        // Only a playing track can pause; the position is saved for replay.
        if (mPlayState == 2) {
            mMediaPlayer.pause();
            resumePosition = mMediaPlayer.getCurrentPosition();
            mPlayState = 3; // 已暂停
            sendPauseStatus();
        }
    }

    // 播放音乐
    public void play() {
        preparedMusic(0);
    }

    // 播放当前音乐
    public void play(int index) {
        preparedMusic(index);
    }

    // 播放下一曲
    public void playNext() {
        // Wraps: from the last index or from -1 this moves to index 0.
        mCurPlayIndex++;
        mCurPlayIndex = reviceIndex(mCurPlayIndex);
        preparedMusic(mCurPlayIndex);
    }

    // 播放上一曲
    public void playPrev() {
        mCurPlayIndex--;
        mCurPlayIndex = reviceIndex(mCurPlayIndex);
        preparedMusic(mCurPlayIndex);
    }

    // 更新列表
    public void refreshMusicList(HashMap<String, Object> data) {
        // A null map is ignored; each other map is appended, which sets state 0 and clears the
        // duration even during playback.
        if (data != null) {
            mMusicList.add(data);
            if (mMusicList.size() == 0) {
                mPlayState = -1;
                mCurPlayIndex = -1;
            } else {
                mDuration = -1;
                mPlayState = 0;
            }
        }
    }

    // resumePosition继续播放
    public void replay() {
        // Works only from the paused state and restarts progress reporting that pause ended.
        if (mPlayState == 3) {
            mMediaPlayer.seekTo(resumePosition);
            mMediaPlayer.start();
            mPlayState = 2;
            sendPlayCurrentPosition();
        }
    }

    // 重置
    public void reset() {
        // Unlike exit, the player is kept and can be prepared again.
        mMediaPlayer.reset();
        mMusicList.clear();
        mCurPlayIndex = -1;
        mDuration = -1;
        mPlayState = -1;
    }

    // 拖动
    public void seekTo(int progress) {
        // mMediaPlayer在播放的状态下才可以检索
        // 如果目的地大于已经缓冲的时间将不seek
        if (mPlayState != -1 && percentSecond * mMediaPlayer.getDuration() / 100 >= progress) {
            // Seeking is allowed only inside the buffered part: with percentSecond 40 and duration
            // 200000 ms the limit is 80000, so a request for 90000 is dropped.
            mMediaPlayer.seekTo(progress);
        }
    }

    // 设置监听
    public void setOnPlayStateListener(OnPlayStateListener playStateListener) {
        mPlayStateListener = playStateListener;
    }

    // 设置播放模式 (注意指定的模式值)
    public void setPlayMode(int mode) {
        // Values outside the four MusicPlayMode constants leave the current mode unchanged.
        switch (mode) {
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY: // 单曲循环
                mPLayMode = mode;
                break;
            case MusicPlayMode.MPM_ORDER_PLAY: // 只播放一次
                mPLayMode = mode;
                break;
            case MusicPlayMode.MPM_LIST_LOOP_PLAY: // 循环播放
                mPLayMode = mode;
                break;
            case MusicPlayMode.MPM_RANDOM_PLAY: // 随机播放
                mPLayMode = mode;
                break;
            default:
                break;
        }
    }

    // 设置音量
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void start() {
        // 此方法为 prepareAsync 之后播放完 之后的继续播放
        if (mMediaPlayer != null) {
            // Starts regardless of the tracked state and, unlike replay, starts no progress
            // thread.
            mMediaPlayer.start();
            mPlayState = 2;
        }
    }

    // 停止播放(注意)
    public void stop() {
        // Only a playing or paused track can stop; playing again needs play, which resets and
        // prepares the player anew.
        if (mPlayState == 2
                || mPlayState == 3) {
            mMediaPlayer.stop();
            mPlayState = 4; // 已停止
        }
    }
}
