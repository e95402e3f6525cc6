/*
 * Records microphone audio in one or more segments, then lets the user play it back, re-record it,
 * or pass it to the publish screen. Tapping the record button first requests permissions, and the
 * granted callback runs recoedCode, which moves mRecordStatus through not-ready, recording, paused
 * and stopped. Each stop appends the segment path to recordFiles. Audition or finish merges
 * several segments into one file on a worker thread before playing it or opening
 * PublishEventRecordActivity. A CountDownTimer adds up elapsed recording time across segments and
 * ends recording at recordTotalTime, while a Handler refreshes the playback clock once a second.
 */
package com.jallario.kidstuff.mystuff.event;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.hardware.dialog.TitleAndContextDialogFragment;
import com.jallario.kidstuff.mystuff.event.recoed.record.AudioPlayingUtils;
import com.jallario.kidstuff.mystuff.event.recoed.record.FileUtils;
import com.jallario.kidstuff.mystuff.event.recoed.record.PublishEventRecordActivity;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Logger;
import com.structureandroid.pc.annotation.InAfter;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.listener.OnClick;
import com.yxp.permission.util.lib.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.yndongyong.progresshud.DProgressHUD;

import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

/**
 * 说明：录音界面
 */
@SuppressWarnings("all")
@InLayer(value = R.layout.activity_event_record)
public class EventRecordActivity extends BaseActivity {
    /**
     * Read in init as an int extra. Any nonzero value switches to program mode with a 15 minute
     * limit, and the value is forwarded to the publish screen.
     */
    public static final String EXTRA_KEY_FROM_WHERE = "EXTRA_KEY_FROM_WHERE";//从哪里过来的，不为0则是录制节目

    //添加活动界面传过来
    private String activityId;//活动ID
    /**
     * Holds the audition, re-record and finish buttons. It is shown only after a segment stops and
     * hidden while recording and after a reset. It is also the anchor view for the permission
     * Snackbars.
     */
    @InView
    LinearLayout bottom_button_layout;//底部选项
    @InView
    TextView record_text;//录音状态
    @InView
    TextView record_time;//录音时间
    @InView
    TextView tv_player_time;//播放时间
    @InView
    TextView recording; //正在录音
    @InView
    ImageView turntable_left_img;//左上角转盘
    @InView
    ImageView turntable_right_img;//右下角转盘
    /**
     * Clicks on this view and on the three layouts below are routed to click(View) by the
     * annotation binder, which then switches on the view id.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    ImageView record_button; //录音按钮

    @InView
    ImageView audition_button; //试听按钮
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    LinearLayout audition; //试听
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    LinearLayout again; //重录
    @InView(binder = @InBinder(listener = OnClick.class, method = "click"))
    LinearLayout finish; //完成

    //----倒计时---------------

    private CountDownTimer mDownTimer;

    //----倒计时---------------
    private int recordTotalTime = 3 * 60 * 1000;//录制音频总长
    /**
     * Milliseconds recorded so far, summed over all segments. onTick adds the wall-clock time
     * since the last tick, the re-record branch sets it back to zero, and goPublishAct sends it as
     * the duration extra.
     */
    private int recordCurrentTime = 0;//录制音频已经录制了的时间
    /**
     * Countdown tick period in ms, so the elapsed-time label refreshes about five times a second.
     */
    private int tick = 200;//更新时间间隔
    /**
     * Created in init as a screen-dim lock. startRecord acquires it for each segment, and it is
     * released whenever recording stops, fails or the activity pauses.
     */
    protected PowerManager.WakeLock wakeLock; //录音时防止休眠
    private MediaRecorder mMediaRecorder; //录音
    /**
     * Order matters because segments are merged in list order. After a merge the list holds only
     * the merged file, so a size of 1 means nothing is left to merge.
     */
    private ArrayList<String> recordFiles = new ArrayList<>();//记录当前录音的文件路径，停止的时候记录路径，超过录音长度的时候添加录音路径
    private String mRecordFilePath;//当前录音路径
    /**
     * The four status values drive recoedCode. NO_READY becomes START through startRecord, START
     * becomes PAUSE through stopRecord, and PAUSE becomes START on another tap. STOP is set once
     * the time limit is reached, and after that only re-record moves it back to NO_READY.
     */
    private int RECORD_STATUS_NO_READY = -1;//录制没有准备就绪
    private int RECORD_STATUS_START = 0;//录制准备就绪，并且开始录制
    private int RECORD_STATUS_PAUSE = 1;//录制暂停
    private int RECORD_STATUS_STOP = 2;//录制停止,不允许继续录制了
    /**
     * Set by the audition button and cleared by playback completion, re-record, recoedCode and
     * onPause. onBackPressed also reads it to decide whether to prompt.
     */
    private boolean isAudition = false;//当前是否播放状态
    private int mRecordStatus = RECORD_STATUS_NO_READY;

    private int fromWhere = 0;//0：从正常地方过来的，否则就是录制节目

    /**
     * Created lazily in playingRecord and reused across plays. exitMediaPlayer releases it and
     * sets it to null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Zero means the next audition tap starts from the beginning. pausePlayer stores the current
     * position here, and resumePlaying seeks back to it.
     */
    private int resumePosition;//暂停播放后，继续播放的进度

    /**
     * 更改时间长度提示
     */
    private void changeTimeLengthTips() {
        // Integer truncation gives whole minutes: 180000 / 1000 / 60 = 3, and the program mode's
        // 900000 gives 15.
        int minutes = (int) (recordTotalTime / 1000f / 60);
        record_text.setText("点击开始录音,最多可以录制" + minutes + "分钟");
    }

    /**
     * Only reached through the annotation binder, so the switch covers the four bound ids. Any
     * other id falls through with no effect.
     */
    private void click(View view) {
        int id = view.getId();
        switch (id) {
            // Recording does not start here directly. The no-argument onPermissionGranted in
            // sdPermissionResultCallBack calls recoedCode.
            case R.id.record_button:
                //开始录制
                getPermission();

                break;
            case R.id.audition:
                //试听，如果是试听的过程点击试听按钮，则认为是停止试听
                if (isAudition) {
                    //正在播放，则停止播放
                    isAudition = false;
                    pausePlayer();
                    audition_button.setBackgroundResource(R.mipmap.icon_record_audition_button);
                } else {
                    //没有播放，则开始播放
                    if (recordFiles.size() == 1 && !TextUtils.isEmpty(mRecordFilePath) && (mRecordStatus == RECORD_STATUS_PAUSE || mRecordStatus == RECORD_STATUS_STOP)) {
                        //录制就绪，并且只有一个音频文件，不需要进行合并，则直接开始播放
                        //播放音频，如果进行了暂停操作，则需要继续播放；否则直接播放录制的音频文件
                        isAudition = true;
                        audition_button.setBackgroundResource(R.mipmap.icon_record_audition_pause);
                        // A nonzero resumePosition means pausePlayer stopped mid-file, so the
                        // existing player is resumed instead of being prepared again from the
                        // start.
                        if (resumePosition > 0) {
                            resumePlaying();
                        } else {
                            playingRecord(mRecordFilePath);
                        }
                    } else {
                        //进行合并操作操作
                        isAudition = true;
                        audition_button.setBackgroundResource(R.mipmap.icon_record_audition_pause);
                        // With two or more segments, they are first merged on a worker thread. The
                        // listener replaces recordFiles with the single merged path, so a later
                        // tap takes the single-file branch, and playingRecord stores that path in
                        // mRecordFilePath.
                        if (recordFiles.size() > 1) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtils.mergeFile(recordFiles, new FileUtils.OnMergeFileListener() {
                                        @Override
                                        public void onMergeFinish(String filePath) {
                                            recordFiles.clear();
                                            recordFiles.add(filePath);
                                            playingRecord(filePath);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }
                break;
            case R.id.again:
                //重录，需要清除数据，并且建立新文件
                AudioPlayingUtils.getInstance().release();//录音回放
                // The playback clock and the countdown are cancelled before recordCurrentTime is
                // zeroed, so later ticks cannot add onto the reset value.
                cancelChangeTime();
                mDownTimer.cancel();
                recordCurrentTime = 0;
                record_time.setText("00:00");//复位时间
                exitMediaPlayer();//停止录制播放
                //重置状态
                isAudition = false;
                // Returning to NO_READY lets the next record tap start a fresh first segment, and
                // with recordCurrentTime at zero the full time budget is available again.
                mRecordStatus = RECORD_STATUS_NO_READY;
                mMediaRecorder.reset();
                recordFiles.clear();
                mRecordFilePath = null;
                bottom_button_layout.setVisibility(View.GONE);
                changeTimeLengthTips();
                //点击重录的时候删除已录制的文件
                mRecordFilePath = null;
                // The in-memory list and path are already cleared, so nothing on screen still
                // refers to the removed files.
                FileUtils.deleteAllFiles();
                break;
            case R.id.finish:
                //完成按钮，根据当前状态，选择直接跳转发布界面还是进行合并操作
                if (recordFiles.size() == 1 && !TextUtils.isEmpty(mRecordFilePath) && (mRecordStatus == RECORD_STATUS_PAUSE || mRecordStatus == RECORD_STATUS_STOP)) {
                    //录制就绪，并且只有一个音频文件，不需要进行合并，则直接跳转发布界面
                    goPublishAct();
                } else if (recordFiles.size() >= 2) {
                    // Two or more segments are merged off the main thread behind a progress
                    // dialog. The listener then points mRecordFilePath at the merged file, so
                    // goPublishAct sends that path. Any other combination, such as an empty list,
                    // leaves the tap without effect.
                    final DProgressHUD progressHUD = DProgressHUD.show(EventRecordActivity.this, DProgressHUD.Style.SPIN_INDETERMINATE, "正在保存");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.mergeFile(recordFiles, new FileUtils.OnMergeFileListener() {
                                @Override
                                public void onMergeFinish(String filePath) {
                                    recordFiles.clear();
                                    recordFiles.add(filePath);
                                    mRecordFilePath = filePath;
                                    progressHUD.dismiss();
                                    goPublishAct();
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Called from onDestroy. Each step checks for null or a held lock, so it works whether or
        // not recording or playback ever started.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        exitMediaPlayer();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 错误处理
     */
    private void error() {
        // Runs from the recorder's OnErrorListener registered in startRecord. It returns the
        // buttons and turntables to their idle look and releases the recorder, so the next
        // startRecord builds a new one.
        mMediaRecorder.stop();
        mRecordStatus = RECORD_STATUS_PAUSE;

        turntable_left_img.clearAnimation();
        turntable_right_img.clearAnimation();
        mDownTimer.cancel();
        //圆形背景变
        record_button.setBackgroundResource(R.mipmap.icon_record_button);
        audition_button.setBackgroundResource(R.mipmap.icon_record_audition_button);
        //底部选项隐藏
        bottom_button_layout.setVisibility(View.GONE);
        //正在录音提示隐藏
        recording.setVisibility(View.GONE);

        mMediaRecorder.release();
        mMediaRecorder = null;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The failed segment was never added to recordFiles, so only its own file and path are
        // cleared. Earlier segments stay in the list.
        if (!TextUtils.isEmpty(mRecordFilePath)) {
            File file = new File(mRecordFilePath);
            if (file.exists()) {
                file.delete();
            }
            mRecordFilePath = null;
        }
    }

    /**
     * Created while the activity is constructed, so its callbacks run on the UI thread and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 1000 ms, so the playback clock keeps running until cancelChangeTime
     * removes it. Because it reads mediaPlayer, it must be removed whenever the player is
     * released, which exitMediaPlayer does in the same call.
     */
    Runnable changeTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // On the first run it swaps the recording hint for the playback time label.
            if (recording.getVisibility() == View.VISIBLE) {
                recording.setVisibility(View.GONE);
            }
            if (tv_player_time.getVisibility() == View.GONE) {
                tv_player_time.setVisibility(View.VISIBLE);
            }
            String str = CommonUtils.convertTime(mediaPlayer.getCurrentPosition());
            tv_player_time.setText(str);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 取消定时器，在播放完毕和暂停的时候
     */
    private void cancelChangeTime() {
        // removeCallbacks drops both a pending first post and the delayed repost, so this single
        // call ends the loop.
        handler.removeCallbacks(changeTimeRunnable);
        tv_player_time.setVisibility(View.GONE);
    }

    /**
     * 监听播放进度，并更新时间
     */
    private void changeTimeByProgress() {
        // Posts without delay, so the label updates at once instead of after the first second.
        handler.post(changeTimeRunnable);
    }

    /**
     * 退出MediaPlayer
     */
    private void exitMediaPlayer() {
        // The player is stopped before it is released. Zeroing resumePosition makes the next
        // audition start from the beginning.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        resumePosition = 0;
        cancelChangeTime();
    }

    private void pausePlayer() {
        // Acts only while the player is actually playing, so a second pause leaves the saved
        // position untouched.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            //停止播放的时候记录当前播放进度，并且开始计时的handler取消
            resumePosition = mediaPlayer.getCurrentPosition();
            cancelChangeTime();
        }
    }

    /**
     * 继续播放
     */
    private void resumePlaying() {
        if (mediaPlayer != null) {
            // The player was paused, not reset, so seeking and starting is enough and no prepare
            // is needed.
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
            changeTimeByProgress();
        }
    }

    /**
     * 播放录音
     *
     * @param filePath
     */
    private void playingRecord(String filePath) {
        // Stores the played path so the single-file audition and finish checks use the merged file
        // after a merge.
        mRecordFilePath = filePath;
        // The completion listener is attached only once, when the player is created. When the file
        // ends it clears the audition state, the resume position, the clock and the button image.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isAudition = false;
                    resumePosition = 0;
                    cancelChangeTime();
                    audition_button.setBackgroundResource(R.mipmap.icon_record_audition_button);
                }
            });
        }
        // reset() returns a reused player to the idle state so setDataSource is allowed again.
        // prepare() is synchronous, and an IOException only prints its stack trace.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(mRecordFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            //播放的同时，信息更新frame开始
            changeTimeByProgress();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 录制
     */
    private void recoedCode() {
        //单击后默认会从头开始播放
        resumePosition = 0;
        // Any running playback is torn down before the recorder is touched, so playback does not
        // continue while recording.
        if (isAudition) {
            exitMediaPlayer();
            isAudition = false;
        }
        try {
            // Dispatches on mRecordStatus. The first tap starts segment one, a tap while recording
            // stops the segment, a tap while paused starts a new segment file, and once stopped
            // only a toast is shown.
            if (mRecordStatus == RECORD_STATUS_NO_READY) {
                //没有开始录制，则开始录制，并且准备录制
                boolean suc = startRecord();
                // On failure, startRecord has already released the recorder and the wake lock, so
                // nothing here needs undoing.
                if (suc) {
                    //1.initRecordTimeCurrent();用于记录录制时长
                    //2.开始计时，计时用于当时长大于录制时长之后回调，暂停录制，并且修改状态
                    initRecordTimeCurrent();
                    // initRecordTimeCurrent must run before start so the first onTick measures
                    // from now. Otherwise the whole gap since the previous segment would be added
                    // to recordCurrentTime.
                    mDownTimer.start();
                    //3.改变正在录制text
                    //4.圆形动画开始
                    //5.改变UI显示,显示正在录制的圆形
                    //6.修改底部选项卡显示
                    startRotate();//转圈
                    record_button.setBackgroundResource(R.mipmap.icon_event_recording);//设置录音背景状态
                    record_text.setText("正在录制");
                    recording.setVisibility(android.view.View.VISIBLE);//正在录制
                }
            } else if (mRecordStatus == RECORD_STATUS_START) {
                //正在录制,则停止录制
                stopRecord();
                //修改显示
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } else if (mRecordStatus == RECORD_STATUS_PAUSE) {
                //录制处于暂停状态
                if (!startRecord()) {
                    // A new segment goes to a new file while the earlier ones stay in recordFiles
                    // for a later merge. Hiding the bottom layout keeps audition and finish out of
                    // reach mid-segment.
                    return;
                }
                bottom_button_layout.setVisibility(android.view.View.GONE);//播放和重录和完成选项
                record_button.setBackgroundResource(R.mipmap.icon_event_recording);//设置录音背景状态
                record_text.setText("正在录制");
                recording.setVisibility(android.view.View.VISIBLE);//正在录制
                startRotate();//转圈
                initRecordTimeCurrent();
                mDownTimer.start();//暂停状态再次继续，初始化mRecordStartTime时间
            } else if (mRecordStatus == RECORD_STATUS_STOP) {
                //录制停止，不允许继续添加了
                showErrorToast("录制时间已经达到最大限制");
            }
        } catch (IllegalStateException e) {
            // Recorder calls made in the wrong state throw IllegalStateException. Here the wake
            // lock is released and the exception message is shown as a toast.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始录音
     */
    private boolean startRecord() {
        // Returns true only when prepare and start both succeed. An existing recorder is reset and
        // reused. On any exception the recorder is released and nulled, so the next call creates a
        // fresh one.
        boolean support = true;
        wakeLock.acquire();
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Logger.e("EventRecordActivity", "录音错误");
                    error();
                }
            });
        } else {
            mMediaRecorder.reset();
        }

        // Each segment gets its own file path from FileUtils, kept in mRecordFilePath so
        // stopRecord can append it to recordFiles.
        mRecordFilePath = FileUtils.getRecordFileByTime();

        File mRecAudioFile = new File(mRecordFilePath);
        mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
        // The audio source is set before the output format and the encoder after it. AMR-WB is
        // used for both, so every segment shares one format.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            return false;
        }
        // Status becomes START only after start() succeeds.
        mRecordStatus = RECORD_STATUS_START;
        return support;
    }

    /**
     * 记录开始录制的时间
     */
    private void initRecordTimeCurrent() {
        // Baseline for the next onTick delta, reset at the start of each segment.
        startRecordTime = System.currentTimeMillis();
    }

    private long startRecordTime = 0;

    private void initRecordTime() {
        // The countdown runs recordTotalTime from each start, but the real limit is checked
        // against recordCurrentTime, which carries over between segments. For example, with a
        // 180000 ms limit, a 120000 ms first segment leaves 60000 ms. The second segment then ends
        // in onTick when the sum reaches 180000, long before its own countdown would finish.
        mDownTimer = new CountDownTimer(recordTotalTime, tick) {
            @Override
            public void onTick(long millisUntilFinished) {
                //记录刷新
                recordCurrentTime = (int) (recordCurrentTime + (System.currentTimeMillis() - startRecordTime));
                record_time.setText(CommonUtils.convertTime(recordCurrentTime));
                startRecordTime = System.currentTimeMillis();
                if (recordCurrentTime >= recordTotalTime) {//录制的时间大于总时长
                    // Calling onFinish directly ends recording as soon as the total reaches the
                    // limit. stopRecord inside it cancels the timer.
                    onFinish();//超过录制时间限制
                }
            }

            @Override
            public void onFinish() {
                //录制达到最大时间限制
                stopRecord();//停止录制
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                //1.设置录制时间已经结束
                //2.设置录制状态为已经结束
                //3.显示提醒录制时间到了
                record_time.setText(CommonUtils.convertTime(recordTotalTime));
                // stopRecord sets PAUSE first, so STOP is written after it. recoedCode then
                // refuses further segments until re-record.
                mRecordStatus = RECORD_STATUS_STOP;
                showErrorToast("录制时间已经达到最大限制");
            }
        };
    }

    private String milliscondToHms(int time) {
        //把单位为毫秒的时间转化为xx分xx秒
        int minute = time / 60000;
        int second = (time - minute * 60 * 1000) / 1000;
        return second > 9 ? "00:0" + minute + ":" + second : "00:0" + minute + ":0" + second;
    }

    /**
     * 开始旋转
     */
    private void startRotate() {
        // Both turntables use separate instances of the same rotate animation with a linear
        // interpolator, so they spin at constant speed. stopRecord and error clear them.
        Animation anim_left = AnimationUtils.loadAnimation(this, R.anim.rotate);
        Animation anim_right = AnimationUtils.loadAnimation(this, R.anim.rotate);

        LinearInterpolator lin_left = new LinearInterpolator();
        LinearInterpolator lin_right = new LinearInterpolator();

        anim_left.setInterpolator(lin_left);
        anim_right.setInterpolator(lin_right);

        if (anim_left != null) {
            turntable_left_img.startAnimation(anim_left);
            turntable_right_img.startAnimation(anim_right);
        }
    }

    /**
     * 跳转至发布界面
     */
    private void goPublishAct() {
        // Sends the single file path and the accumulated duration in ms. Request code 101 is
        // matched in onActivityResult.
        Intent intent = new Intent(this, PublishEventRecordActivity.class);
        intent.putExtra("KEY_RECORD_FILE_PATH", mRecordFilePath);
        intent.putExtra("KEY_RECORD_FILE_DURATION", recordCurrentTime);
        // The mode extra is forwarded only when nonzero, matching init, which reads it with a
        // default of 0.
        if (fromWhere != 0) {
            intent.putExtra(EXTRA_KEY_FROM_WHERE, fromWhere);
        }
        startActivityForResult(intent, 101);
    }

    /**
     * 停止录制，显示之后的底部选项，显示重录按钮之类的
     * 只更改最后的状态
     */
    private void stopRecord() {
        try {
            // MediaRecorder.stop() throws RuntimeException when no valid audio was captured. The
            // exception is only logged, so the UI still switches to its paused look.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Sets PAUSE rather than STOP. onFinish overwrites it afterwards when the time limit
        // caused the stop.
        mRecordStatus = RECORD_STATUS_PAUSE;
        if (!TextUtils.isEmpty(mRecordFilePath)) {
            recordFiles.add(mRecordFilePath);
        }

        record_text.setText("录制已暂停");
        turntable_left_img.clearAnimation();
        turntable_right_img.clearAnimation();
        mDownTimer.cancel();
        record_button.setBackgroundResource(R.mipmap.icon_record_button);
        audition_button.setBackgroundResource(R.mipmap.icon_record_audition_button);
        //底部选项显示
        bottom_button_layout.setVisibility(View.VISIBLE);
        //正在录音提示隐藏
        recording.setVisibility(View.GONE);
    }

    @Override
    public String getMyTitle() {
        return "录音";
    }

    @InAfter
    void init() {
        // Extras are read first because fromWhere decides recordTotalTime. initRecordTime builds
        // the countdown with that value, so it must run afterwards.
        activityId = getIntent().getStringExtra("activityId");
        Log.e("Rx", "收到的activityId---------------------------->" + activityId);
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null && bundleExtra.containsKey(EXTRA_KEY_FROM_WHERE)) {
            fromWhere = bundleExtra.getInt(EXTRA_KEY_FROM_WHERE);
        }

        if (fromWhere != 0) {
            //改变title和录制时间长度
            tvTitle.setText("录制节目");
            recordTotalTime = 15 * 60 * 1000;
        } else {
            recordTotalTime = 3 * 60 * 1000;
        }
        changeTimeLengthTips();
        bottom_button_layout.setVisibility(View.GONE);
        initRecordTime();
        // FileUtils is initialised here, before any record tap can ask it for a segment path.
        FileUtils.initFilePath();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created but not acquired. startRecord acquires it for each segment.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ease");
        // Routes the title-bar back button through onBackPressed, so it gets the same discard
        // prompt.
        if (imbBack != null) {
            imbBack.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 12345 from the publish screen passes its data back to the caller with code
        // 1234, and RESULT_OK returns 0. Both close this screen, and any other result keeps it
        // open.
        if (requestCode == 101 && resultCode == 12345) {
            String fileId = data.getStringExtra("fileId");
            Log.e("Rx", "fileId----------------------->" + fileId);
            setResult(1234, data);
            finish();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(0);
            finish();
        }
    }

    /**
     * Leaves without a prompt only when there is no segment path, no saved segment and no
     * playback. Otherwise the discard dialog is shown.
     */
    @Override
    public void onBackPressed() {
        //是否录制了内容
        if (TextUtils.isEmpty(mRecordFilePath) && recordFiles.isEmpty() && !isAudition) {
            super.onBackPressed();
        } else {
            //退出编辑
            showDialogWrapper();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder, the player and the wake lock after the superclass teardown.
        reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock first. A segment that is recording is stopped and saved as paused, so
        // on return the bottom options show instead of a live recording.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mRecordStatus == RECORD_STATUS_START) {
            stopRecord();
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // Playback is paused and then fully released, which zeroes resumePosition, so the next
        // audition starts from the beginning.
        if (isAudition) {
            isAudition = !isAudition;
            audition_button.setBackgroundResource(R.mipmap.icon_record_audition_button);
            pausePlayer();
            exitMediaPlayer();
        }
    }

    /**
     * 提示退出对话框
     */
    private void showDialogWrapper() {
        // Only a yes answer finishes the activity. The continue-editing choice leaves every
        // recorded segment and status as it was.
        TitleAndContextDialogFragment.newInstance("退出编辑", "退出后当前编辑的内容将被清除，\n确定要退出吗？", "继续编辑", "退出", new TitleAndContextDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(boolean yes) {
                if (yes) {
                    finish();
                }
            }
        }).show(getSupportFragmentManager(), TitleAndContextDialogFragment.class.getSimpleName());//第一个传入的是官方的，第二个是自定义的名字
    }

    private void getPermission() {
        // Requests the microphone and both storage permissions together. The result arrives in
        // sdPermissionResultCallBack.
        PermissionUtil.getInstance().request(this,
                new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , sdPermissionResultCallBack);
    }

    /**
     * Only the no-argument onPermissionGranted starts recording, while the per-permission grant
     * just logs. Denial and rationale both show the same Snackbar anchored on
     * bottom_button_layout.
     */
    PermissionResultCallBack sdPermissionResultCallBack = new PermissionResultCallBack() {
        @Override
        public void onPermissionGranted() {
            Logger.e("Rx", "权限通过");
            recoedCode();
        }

        @Override
        public void onPermissionGranted(String... permission) {
            Logger.e("Rx", "权限通过--1个-------->" + permission);
        }

        @Override
        public void onPermissionDenied(String... permission) {
            Logger.e("Rx", "权限没有通过---------->" + permission);
            String s = "操作失败，请确认[" + getResources().getString(R.string.app_name) + "]具有读取存储器的权限！请到“设置”->“应用”中打开权限";
            Snackbar.make(bottom_button_layout, s, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onRationalShow(String... permission) {
            Logger.e("Rx", "权限没有通过---------->" + permission);
            String s = "操作失败，请确认[" + getResources().getString(R.string.app_name) + "]具有读取存储器的权限！请到“设置”->“应用”中打开权限";
            Snackbar.make(bottom_button_layout, s, Snackbar.LENGTH_SHORT).show();
        }
    };
}
