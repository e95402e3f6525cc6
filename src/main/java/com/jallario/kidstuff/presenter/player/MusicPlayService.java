/*
 * Keeps one MusicPlayer inside the service and drives it from control broadcasts and from the
 * binder. The play queue lives in a static list, so refreshMusicList can fill it before any
 * service exists. onCreate then copies that list into the player. While a service is alive,
 * sService points to it, and each change to the static list is pushed into the player at once. The
 * class lock guards sMusicList and sService on every path that changes them. The player must exist
 * before the receiver is registered, because each broadcast calls it directly.
 */
package com.jallario.kidstuff.presenter.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音频播放服务: owns a {@link MusicPlayer} and drives it with the control broadcasts
 * (ACTION_MUSIC_PLAY, _PAUSE, _STOP, _REPLAY, _NEXT, _PREV, ACTION_MUSIC_PLAY_POSITION with
 * KEY_ACTION_MUSIC_PLAY_TO, ACTION_SEEK_TO with KEY_PLAYER_SEEK_TO_PROGRESS). The play queue is
 * static, so a screen can set it before the service is bound.
 */
public class MusicPlayService extends Service {

    /**
     * This is the shared source of the queue, kept across service instances. The player's own
     * queue is a copy of it.
     */
    private static final List<HashMap<String, Object>> sMusicList = new ArrayList<>();
    /**
     * This is set in onCreate and cleared in onDestroy, both under the class lock. It is null
     * whenever no service is running.
     */
    private static MusicPlayService sService;

    private final PlayerBinder mBinder = new PlayerBinder();
    /**
     * Created in onCreate. The receiver, loadQueue and the public methods all assume it is already
     * set.
     */
    private MusicPlayer mMusicPlayer;

    private final BroadcastReceiver mControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action calls the player directly on the thread that delivers the broadcast.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "ACTION_MUSIC_PLAY":
                    mMusicPlayer.play();
                    break;
                case "ACTION_MUSIC_PAUSE":
                    mMusicPlayer.pause();
                    break;
                case "ACTION_MUSIC_STOP":
                    mMusicPlayer.stop();
                    break;
                case "ACTION_MUSIC_REPLAY":
                    mMusicPlayer.replay();
                    break;
                case "ACTION_MUSIC_NEXT":
                    mMusicPlayer.playNext();
                    break;
                case "ACTION_MUSIC_PREV":
                    mMusicPlayer.playPrev();
                    break;
                case "ACTION_MUSIC_PLAY_POSITION":
                    // A missing extra falls back to 0, so an intent without
                    // KEY_ACTION_MUSIC_PLAY_TO plays index 0.
                    mMusicPlayer.play(intent.getIntExtra("KEY_ACTION_MUSIC_PLAY_TO", 0));
                    break;
                case "ACTION_SEEK_TO":
                    // Likewise, a missing KEY_PLAYER_SEEK_TO_PROGRESS seeks to 0.
                    mMusicPlayer.seekTo(intent.getIntExtra("KEY_PLAYER_SEEK_TO_PROGRESS", 0));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The binder gives bound clients the live service, and through it the state, the current track
     * and the listener.
     */
    public class PlayerBinder extends Binder {
        public MusicPlayService getService() {
            return MusicPlayService.this;
        }
    }

    /** Replaces the play queue. A track that is playing goes on playing. */
    public static synchronized void refreshMusicList(List<HashMap<String, Object>> list) {
        // The static method's lock is the class lock, the same one onCreate and onDestroy use. So
        // sService cannot change between this check and the call to loadQueue.
        sMusicList.clear();
        sMusicList.addAll(list);
        // With no service running, only the static list changes; the next onCreate loads it.
        if (sService != null) {
            sService.loadQueue();
        }
    }

    /**
     * Both callers hold the class lock, so sMusicList cannot change while it is being copied.
     */
    private void loadQueue() {
        int state = mMusicPlayer.getPlayState();
        List<HashMap<String, Object>> queue = mMusicPlayer.getQueue();
        // The player's queue is emptied in place, so anything holding that list sees the new
        // contents.
        queue.clear();
        // When the state is 1, 2 or 3, the list is copied in with no per-item work. For any other
        // state, each map goes through MusicPlayer.refreshMusicList one at a time.
        if (state == 1 || state == 2 || state == 3) {
            queue.addAll(sMusicList);
        } else {
            for (HashMap<String, Object> music : sMusicList) {
                mMusicPlayer.refreshMusicList(music);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is built before the receiver is registered, so the first broadcast cannot
        // reach a null player.
        mMusicPlayer = new MusicPlayer(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_MUSIC_PLAY");
        filter.addAction("ACTION_MUSIC_PAUSE");
        filter.addAction("ACTION_MUSIC_STOP");
        filter.addAction("ACTION_MUSIC_REPLAY");
        filter.addAction("ACTION_MUSIC_NEXT");
        filter.addAction("ACTION_MUSIC_PREV");
        filter.addAction("ACTION_MUSIC_PLAY_POSITION");
        filter.addAction("ACTION_SEEK_TO");
        registerReceiver(mControlReceiver, filter);
        // The service is published and the queue loaded in one locked step, so a refreshMusicList
        // call cannot fall between them.
        synchronized (MusicPlayService.class) {
            sService = this;
            loadQueue();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // sService is cleared first, so a later refreshMusicList stops feeding a player that is
        // about to exit.
        synchronized (MusicPlayService.class) {
            sService = null;
        }
        // The receiver is unregistered before exit, so no broadcast reaches an exited player.
        unregisterReceiver(mControlReceiver);
        mMusicPlayer.exit();
        super.onDestroy();
    }

    public int getPlayState() {
        return mMusicPlayer.getPlayState();
    }

    /** The track being played, or null. */
    public HashMap<String, Object> getCurPlayBean() {
        // Example: index -1, or 3 with a 3-item queue, fails the range check and returns null.
        int index = mMusicPlayer.getCurPlayIndex();
        List<HashMap<String, Object>> queue = mMusicPlayer.getQueue();
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public void setOnPlayStateListener(MusicPlayer.OnPlayStateListener listener) {
        mMusicPlayer.setOnPlayStateListener(listener);
    }

    /** Stops playing and empties the queue. */
    public void reset() {
        // Only the static list is cleared under the lock. Emptying the player's own state is left
        // to MusicPlayer.reset.
        synchronized (MusicPlayService.class) {
            sMusicList.clear();
        }
        mMusicPlayer.reset();
    }
}
