/*
 * Wraps one MediaPlayer as a small state machine and reports each change to subclasses through
 * abstract hooks. All state lives in the mPlayFlag bit field, which holds one play state, one seek
 * state and one temporary audio-focus mark in separate bit groups. Each change clears its group
 * before setting the new value. startPlay sets a prepare state and calls prepareAsync, and the
 * prepared, completion, error and seek listeners move the flag on from there. Audio focus is
 * requested in startPlay and abandoned on stop, completion, error and release, while focus changes
 * pause, duck or resume playback.
 */
package com.jallario.kidstuff.widget.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnSeekCompleteListener;

import java.io.IOException;

public abstract class AbstractPlayerController implements IPlayerController {
	
	private AudioManager mAudioManager; 
	protected MediaPlayer mMediaPlayer;
	protected String mCurrentPlayUrl;
	/**
	 * Read through getCurrentPlayState, getCurrentSeekState and getTempoaryState. It starts at
	 * PLAY_STOP, which is zero, so all three groups begin empty.
	 */
	protected int mPlayFlag = PLAY_STOP;
	/**
	 * Set on a permanent focus loss and cleared on focus gain; while it is set, start() requests
	 * focus again before resuming.
	 */
	private boolean mAudioFocusLossed = false;
	
	public AbstractPlayerController(Context context) {
		mAudioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnErrorListener( mPlayError );
		mMediaPlayer.setOnCompletionListener( mPlayCompletion );
		mMediaPlayer.setOnPreparedListener( mPlayPrepared );
		mMediaPlayer.setOnSeekCompleteListener( mPlaySeeked );
		mMediaPlayer.setOnBufferingUpdateListener(mPlayBuffering);
	}
	
	private MediaPlayer.OnPreparedListener mPlayPrepared = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// startPlay chose PREPARE_START or PREPARE_PAUSE, and pause() or start() may flip it
			// during preparation. Only PREPARE_START begins playback here; any other state ends as
			// PLAYING_PAUSE, waiting for start(). For example, startPlay(url, false, ...) leaves
			// the prepared track in PLAYING_PAUSE.
			if( getCurrentPlayState() == PREPARE_START ){
				clearPlayState();
				mPlayFlag = mPlayFlag|PLAYING_START;
				mp.start();
			}else{
				clearPlayState();
				mPlayFlag = mPlayFlag|PLAYING_PAUSE;
			}
			onPlayState(getCurrentPlayState());
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mPlayBuffering = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			AbstractPlayerController.this.onBufferingUpdate(percent);
		}
	};

	//player seek state phase;
	private OnSeekCompleteListener mPlaySeeked = new OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			clearSeekingState();
			mPlayFlag = mPlayFlag | SEEKED;
			onSeekState(getCurrentSeekState());
		}
	};

	private OnErrorListener mPlayError = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			String errorMeg = "播放错误";
			// Timeout and I/O detail codes arrive in extra, so they take priority over what. For
			// example, what = MEDIA_ERROR_UNKNOWN with extra = MEDIA_ERROR_IO selects the I/O
			// message, and any unmatched code keeps the generic text.
			switch (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == MediaPlayer.MEDIA_ERROR_IO ? extra : what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					errorMeg = "：未知错误，请检查播放资源";
					break;
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					errorMeg = "：连接超时，请检查网络";
					break;
				case MediaPlayer.MEDIA_ERROR_IO:
					errorMeg = ":I/O读写异常";
					break;
			}
			onPlayError(mp,what,errorMeg);
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	};

	private OnCompletionListener mPlayCompletion = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			 // All groups are cleared so a seek or duck mark does not outlive the track. start()
			 // then sees PLAY_COMPLETED, requests focus again and replays from position 0.
			 clearAllState();
			 mPlayFlag = mPlayFlag|PLAY_COMPLETED;
			 mAudioManager.abandonAudioFocus(mAudioFocusChanged);
			 onPlayComplete(getCurrentPlayState());
		}
	};
	
	private OnAudioFocusChangeListener mAudioFocusChanged = new OnAudioFocusChangeListener() {
		
		@Override
		public void onAudioFocusChange(int focusChange) {
			// The state is read once, before any branch changes it, so each case acts on the state
			// at the moment focus changed.
			int playState = getCurrentPlayState();
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// 短暂性丢失焦点，这种情况是被其他应用申请了短暂的音频焦点，可压低后台音量
				clearTempoaryState();
				// Only a track that is actively playing is ducked to 20% volume; the
				// TEMPOARY_LOWVALUME mark lets focus gain restore full volume.
				if( playState == PLAYING_START ){
					mPlayFlag = mPlayFlag|TEMPOARY_LOWVALUME;
					mMediaPlayer.setVolume(0.2f, 0.2f);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// 短暂性丢失焦点，暂停播放
				clearTempoaryState();
				// Setting TEMPOARY_PAUSE before pausing is what lets AUDIOFOCUS_GAIN resume
				// playback automatically.
				if (playState == PLAYING_START || playState == PREPARE_START) {
					mPlayFlag = mPlayFlag|TEMPOARY_PAUSE;
					pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// 长久性丢失焦点，当其他应用申请的焦点为 AUDIOFOCUS_GAIN 时会触发此回调事件

				mAudioFocusLossed = true;
				clearTempoaryState();
				// No TEMPOARY_PAUSE mark is set here, so regaining focus leaves the track paused
				// until start() is called.
				if (playState == PLAYING_START || playState == PREPARE_START) {
					pause();
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				mAudioFocusLossed = false;
				int tempoaryState = getTempoaryState();
				// Only a pause caused by transient loss is resumed; a pause made through pause()
				// alone carries no mark and stays paused.
				if( playState == PREPARE_PAUSE || playState ==  PLAYING_PAUSE){
					if( tempoaryState == TEMPOARY_PAUSE ){
						clearTempoaryState();
						start();
					}
				}
				if( tempoaryState == TEMPOARY_LOWVALUME ){
					clearTempoaryState();
					mMediaPlayer.setVolume(1f,1f);
				}
				// 恢复提高音量,继续播放
				break;
			}
		}
	};


	private void clearPlayState(){
		mPlayFlag = mPlayFlag&~PLAY_STATE_MASK;
	}

	/**
	 * Shared by the error listener and the catch block in startPlay. It leaves only PLAY_ERROR set
	 * and resets the player to idle before passing the state to the subclass hook.
	 */
	private void onPlayError(MediaPlayer mp,int what,String errorMsg) {
		clearAllState();
		mPlayFlag = mPlayFlag|PLAY_ERROR;
		mp.reset();
		mAudioManager.abandonAudioFocus(mAudioFocusChanged);
		onPlayError(getCurrentPlayState(),what,errorMsg);
	}

	private void clearSeekingState(){
		mPlayFlag = mPlayFlag&~SEEK_MASK;
	}

	private void clearTempoaryState(){
		mPlayFlag = mPlayFlag&~TEMPOARY_MASK;
	}

	private void clearAllState(){
		clearSeekingState();
		clearPlayState();
		clearTempoaryState();
	}

	public int getCurrentPlayPosition(){
		return  mMediaPlayer.getCurrentPosition();
	}

	public int getTempoaryState(){
		return mPlayFlag&TEMPOARY_MASK;
	}

	public int getCurrentSeekState(){
		return mPlayFlag&SEEK_MASK;
	}

	public int getCurrentPlayState(){
		return mPlayFlag&PLAY_STATE_MASK;
	}

	public int getMax(){
		// Duration is read only once preparation has finished; preparing, stopped, completed and
		// failed states report 0.
		return ( getCurrentPlayState() == PLAYING_START || getCurrentPlayState() == PLAYING_PAUSE )? mMediaPlayer.getDuration() : 0 ;
	}

	public void start() {
		start(AudioManager.AUDIOFOCUS_GAIN);
	}
	
	/**
	 * requestAudioFocus is a focus gain type such as AUDIOFOCUS_GAIN. Focus is requested again
	 * only after a permanent loss or a completed track.
	 */
	public void start(int requestAudioFocus) {
		// Focus was abandoned on completion and after a permanent loss, so only those two cases
		// need a new request.
		if(  mAudioFocusLossed || getCurrentPlayState() == PLAY_COMPLETED ) {
			mAudioManager.requestAudioFocus(mAudioFocusChanged, AudioManager.STREAM_MUSIC, requestAudioFocus );
		}
		if (getCurrentPlayState() == PLAYING_PAUSE) {
			mMediaPlayer.start();
			clearPlayState();
			mPlayFlag = mPlayFlag|PLAYING_START;
			onPlayState(getCurrentPlayState());
		} else if (getCurrentPlayState() == PREPARE_PAUSE){
			clearPlayState();
			mPlayFlag = mPlayFlag|PREPARE_START;
			onPlayState(getCurrentPlayState());
		}else if( getCurrentPlayState() == PLAY_COMPLETED ){
			clearPlayState();
			// The flag is set before seekTo(0), so a subclass that reads getCurrentPlayState
			// inside onSeekState already sees PLAYING_START.
			mPlayFlag = mPlayFlag|PLAYING_START;
			seekTo(0);
			mMediaPlayer.start();
			onPlayState(getCurrentPlayState());
		}
	}

	public void seekTo(int to) {
		// Reports SEEKING at once, and the seek-complete listener later replaces it with SEEKED;
		// the play state is untouched.
		clearSeekingState();
		mPlayFlag = mPlayFlag|SEEKING;
		mMediaPlayer.seekTo(to);
		onSeekState(getCurrentSeekState());
	}
	
	public void pause() {
		if( getCurrentPlayState() == PLAYING_START ){
			clearPlayState();
			mMediaPlayer.pause();
			mPlayFlag = mPlayFlag|PLAYING_PAUSE;
			onPlayState(getCurrentPlayState());
		}else if( getCurrentPlayState() == PREPARE_START ){
			clearPlayState();
			mPlayFlag = mPlayFlag|PREPARE_PAUSE;
			onPlayState(getCurrentPlayState());
		}
		
	}
	
	
	public void stop() {
		mAudioManager.abandonAudioFocus(mAudioFocusChanged);
		if( getCurrentPlayState() == PLAY_ERROR ){
			// onPlayError already reset the player to idle, where stop() is invalid.
			clearAllState();
		}
		// PLAY_STOP is zero, so after clearAllState the OR leaves only the stop state. onPlayState
		// fires even when the player was already stopped.
		if( getCurrentPlayState() != PLAY_STOP ){
			clearAllState();
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mPlayFlag = mPlayFlag|PLAY_STOP;
		}
		onPlayState(getCurrentPlayState());
		
	}
	
	public void startPlay(String url) {
		startPlay(url, true, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	public void startPlay(String url, boolean startImmediately, int requestAudioFocus) {
		mCurrentPlayUrl = url;
		// A player in PLAY_STOP or PLAY_ERROR has already been reset, so only other states need
		// stop and reset before a new data source is set.
		if (getCurrentPlayState() != PLAY_STOP && getCurrentPlayState() != PLAY_ERROR) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
		clearPlayState();
		if( startImmediately ){
			mPlayFlag = mPlayFlag|PREPARE_START;
		}else{
			mPlayFlag = mPlayFlag|PREPARE_PAUSE;
		}
		// The prepare state is reported before focus is requested and preparation begins; the
		// result arrives later in the prepared listener.
		onPlayState(getCurrentPlayState());
		
		try {
			mAudioManager.requestAudioFocus(mAudioFocusChanged, AudioManager.STREAM_MUSIC, requestAudioFocus);
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			// setDataSource failed before preparation, so the state becomes PLAY_ERROR, and the
			// error path resets the player, drops focus and passes what = -1 to the subclass.
			clearAllState();
			mPlayFlag = mPlayFlag|PLAY_ERROR;
			onPlayError(mMediaPlayer, -1, "播放异常");
			e.printStackTrace();
		}
	}
	
	public void realsePlayer( ){
		// Nulling mMediaPlayer makes a second call do nothing.
		if( mMediaPlayer != null ){
			mAudioManager.abandonAudioFocus(mAudioFocusChanged);
			mMediaPlayer.release();
			mMediaPlayer = null;
			mAudioManager = null;
		}
	}
	
	public abstract void onPlayError(int playstate,int what, String errorMsg);

	public abstract void onPlayComplete(int playstate);

	public abstract void onBufferingUpdate(int percent) ;

	public abstract void onPlayState(int playstate);

	/**
	 * Optional hook with an empty default. It receives the seek state (SEEKING or SEEKED), not the
	 * play state.
	 */
	public  void onSeekState(int playstate){};
}
