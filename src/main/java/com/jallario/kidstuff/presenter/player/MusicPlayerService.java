/*
 * Runs a second MediaPlayer inside an Android Service and gives it to MusicPlayerManager as the
 * single PlayerControllerObserver, registered in onCreate and removed in onDestroy. Each
 * controller call works on this service's player and then calls the manager's matching dispatch
 * method. The player's own events go to the manager's onBuffing, onPrepared, onError and
 * onComplete, so the indexes and models that observers receive come from the manager.
 */
package com.jallario.kidstuff.presenter.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.jallario.kidstuff.util.Logger;

import java.io.IOException;

/***
 *
 * 音乐播放器后台实现中心
 */
public class MusicPlayerService extends Service {
    private static String TAG = "MusicPlayerService";
    /**
     * The manager accepts only one controller, so this instance holds that place while the service
     * lives.
     */
    private PlayerControllerObserver mPlayerControllerObserver = new PlayerControllerObserver() {
        @Override
        public void loopCall(boolean loop) {
            mMediaPlayer.setLooping(loop);
        }

        @Override
        public void pauseCall() {
            mMediaPlayer.pause();
            MusicPlayerManager.getManagerInstance().onPuase();
        }

        @Override
        public void prepareCall(PlayerModel playerModel) {
            // setDataSource needs the player idle, as after creation or resetCall; an IOException
            // is reported through the manager's onError with code -1.
            try {
                mMediaPlayer.setDataSource(playerModel.getUrl());
                mMediaPlayer.prepareAsync();
                MusicPlayerManager.getManagerInstance().onPreparing(playerModel);

            } catch (IOException e) {
                Logger.d(TAG, "prepare data source failed:" + e.getMessage());
                MusicPlayerManager.getManagerInstance().onError(-1, "播放资源有误，请检查");
            }
        }

        @Override
        public void relasePlayerServer() {
            // A released player cannot be used again; stopSelf leads to onDestroy, which
            // unregisters this controller, and onRelaseService clears the manager's change
            // observers.
            mMediaPlayer.release();
            MusicPlayerService.this.stopSelf();
            MusicPlayerManager.getManagerInstance().onRelaseService();

        }

        @Override
        public void resetCall() {
            mMediaPlayer.reset();
        }

        @Override
        public void seekCall(int that) {
            // Clamps the target to the duration; 60000 of a 120000 ms track reports 50 percent.
            if (that > mMediaPlayer.getDuration()) {
                that = mMediaPlayer.getDuration();
            }
            mMediaPlayer.seekTo(that);
            float percent = (float) that / mMediaPlayer.getDuration();
            MusicPlayerManager.getManagerInstance().onseekCalling(that, (int) (percent * 100));
        }

        @Override
        public void startCall(PlayerModel playerModel) {
            mMediaPlayer.start();
            MusicPlayerManager.getManagerInstance().onStarted();
        }

        @Override
        public void stopCall() {
            mMediaPlayer.stop();
            MusicPlayerManager.getManagerInstance().onStop();
        }
    };
    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            MusicPlayerManager.getManagerInstance().onBuffing(percent);
        }
    };
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            MusicPlayerManager.getManagerInstance().onPrepared();
        }
    };
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // The seek position was already reported from seekCall; the track has not finished.
            Logger.d(TAG, "seek complete");
        }
    };
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            MusicPlayerManager.getManagerInstance().onError(what, "播放错误");
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The manager tells its observers and, unless in single-loop mode, calls nextPlay,
            // which prepares the next track on the manager's own player.
            MusicPlayerManager.getManagerInstance().onComplete();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Cannot be bound; clients control playback through MusicPlayerManager.
        return null;
    }

    @Override
    public void onCreate() {
        mMediaPlayer = new MediaPlayer();

        // Throws IllegalArgumentException if another controller is still registered.
        MusicPlayerManager.getManagerInstance().registerPlayerControllerObserver(mPlayerControllerObserver);

        mMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnErrorListener(onErrorListener);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Releasing the player and unregistering frees the controller place for a later service
        // instance.
        mMediaPlayer.release();
        MusicPlayerManager.getManagerInstance().unRigisterPlayerControllerObserver(mPlayerControllerObserver);
        super.onDestroy();
    }
}
