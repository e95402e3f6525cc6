/*
 * Wraps one shared MediaPlayer and its audio-focus request behind a process-wide singleton for
 * playing a recorded file. Callers must run initialize first, because setOnCompletionListener and
 * play use the player without a null check. resumePosition is the state that pause, play, resume,
 * stop and the listeners share. play prepares the file from scratch only while resumePosition is
 * 0; otherwise it seeks back to the saved position. System focus changes pause, stop, duck or
 * restore the player, and release drops focus and the player so a later initialize builds a fresh
 * one.
 */
package com.jallario.kidstuff.mystuff.event.recoed.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jallario.kidstuff.App;

import java.io.IOException;

/**
 * 简要描述： AudioPlay
 */
public class AudioPlayingUtils {

    /**
     * MediaPlayer
     */
    private MediaPlayer mediaPlayer;

    /**
     * AudioManager
     */
    private AudioManager audioManager;
    /**
     * Acts only while a player exists. A transient loss pauses without saving resumePosition, a
     * duckable loss lowers the volume to one tenth, and regaining focus restarts a paused player
     * at full volume.
     */
    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mediaPlayer == null) {
                return;
            }
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    if (mediaPlayer == null) initMediaPlayer();
                    else if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // lost focus for an unbounded amount of time:
                    // stop playback
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    // stop() also zeroes resumePosition, so the next play call prepares the file
                    // again from the start.
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // lost focus for a short time:
                    // pause playback. We don't release the media player
                    // because playback
                    // is likely to resume
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // lost focus for a short time, but it's ok to keep
                    // playing at an attenuated level
                    if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 暂停时的播放位置
     */
    private int resumePosition = 0;

    /**
     * Created eagerly and shared by every caller, so one screen's release or stop affects the same
     * player another screen sees.
     */
    static AudioPlayingUtils instance = new AudioPlayingUtils();

    private AudioPlayingUtils() {
    }

    public static AudioPlayingUtils getInstance() {
        return instance;
    }

    /**
     * 简要描述：初始化MediaPlayer
     *
     * @return MediaPlayer 初始化状态
     */
    public boolean initMediaPlayer() {
        // Builds the player once; later calls keep the existing player and its listeners, and the
        // method always returns true. The completion wrapper with a null listener still clears
        // resumePosition when a track ends.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            setOnCompletionListener(null);
        }
        return true;
    }

    /**
     * 简要描述：初始化
     * 详细描述：请求音频焦点并初始化MediaPlayer
     */
    public void initialize(int streamType) {
        // The argument goes to AudioManager as the focus duration hint. If focus is refused, the
        // player is never created and the RuntimeException reaches the caller.
        boolean success = requestAudioFocus(streamType);
        if (!success) throw new RuntimeException("request AudioFocus failure!!!");
        initMediaPlayer();
    }

    /**
     * 简要描述： pause
     * 详细描述： resumePosition
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // The position is read after pausing so resume can seek to it; for example, pausing at
            // 3200 ms stores 3200, and the next play resumes there instead of preparing the file
            // again.
            resumePosition = mediaPlayer.getCurrentPosition();
        }
    }

    /**
     * 简要描述： play fileUrl
     * 详细描述： 第一次进行准备工作
     *
     * @param fileUrl 文件路径
     */
    public void play(String fileUrl) {
        // A zero position means nothing is paused, so the player is reset and the file is prepared
        // asynchronously, and onPreparedListener starts it. An IOException here is only printed,
        // and nothing plays.
        if (resumePosition == 0) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(fileUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            resume();
        }
    }

    /**
     * 简要描述： 释放mediaPlayer audioManager
     * 详细描述： 一般放到activty的onDestroy中执行
     */
    public void release() {
        removeAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            resumePosition = 0;
        }
    }

    /**
     * 简要描述： 放弃音频焦点
     */
    public void removeAudioFocus() {
        if (audioManager != null) audioManager
                .abandonAudioFocus(onAudioFocusChangeListener);
    }

    /**
     * 简要描述： 请求音频焦点
     *
     * @param streamType 焦点请求类型
     */
    public boolean requestAudioFocus(int streamType) {
        audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is always requested for STREAM_MUSIC, the same stream the player is set to.
        return audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                streamType) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 简要描述： resume resumePosition
     * 详细描述： pause 后使用
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
        }
    }

    /**
     * 简要描述： setPlayCompleteListener
     *
     * @param onComletionListener 播放完成监听器
     */
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener onComletionListener) {
        // Wraps the caller's listener so resumePosition is cleared before it runs; a null listener
        // is allowed.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                resumePosition = 0;
                if (onComletionListener != null) onComletionListener.onCompletion(mp);
            }
        });
    }

    /**
     * 简要描述： stop
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            resumePosition = 0;
        }
    }

    /**
     * Starts playback once prepareAsync finishes and clears the saved position, since a freshly
     * prepared file begins at zero.
     */
    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // start playing music
            mp.start();
            resumePosition = 0;
        }
    };
}
