/*
 * Lets a teacher record a voice notice of up to sixty seconds, replay it, pick receiving
 * organisations and a notice type, and publish it. One state field moves through
 * RECORD_START_BEFORE, RECORD_STARTING, RECORD_STOP and RECORD_PLAY; record() advances it on each
 * tap and changeRecordView() redraws the controls from it. recordTimer drives the recording
 * counter and progress bar, and finishRecording() builds a fresh playTimer sized to the recorded
 * length for replay. onCreateView sends two requests whose @InHttp callbacks fill the organisation
 * list and the type radio group. Publishing first settles the media state and uploads the file;
 * only when the upload reply carries a file id is the notice-add request sent, and its reply
 * closes the activity.
 */
package com.jallario.kidstuff.teachermessage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.teacherbase.BaseTeacherFragment;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.util.Utils;
import com.jallario.kidstuff.view.FilllRecordSpeedControlView;
import com.jallario.kidstuff.view.FlowLayout;
import com.jallario.kidstuff.view.FlowRadioGroup;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.handler.Handler_Time;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.transition.TransitionManager;

public class TeacherMessageVoiceRecordFrament extends BaseTeacherFragment implements TeacherAddNoticeActivity.IPublishNotice {


    /**
     * Header text whose tap shows or hides frg_type_send and swaps its arrow icon.
     */
    TextView chose_message_role;

    /**
     * Header text whose tap shows or hides frg_type_message and swaps its arrow icon.
     */
    TextView chose_message_type;
    /**
     * Recorded audio file. initDialogAndStartRecord sets it, and a re-record or a failed start
     * sets it to null; sendMessage refuses to publish while it is null.
     */
    public File myRecAudioFile;
    public TextView re_record_button;
    /**
     * Replay countdown. Only finishRecording creates it, building a new one each time for the
     * latest length, so it stays null until a recording has been finished.
     */
    CountDownTimer playTimer;
    /**
     * Built once in onCreateView with a limitTime span. startRecording starts it and
     * finishRecording cancels it.
     */
    CountDownTimer recordTimer;
    private final static String TAG = TeacherMessageVoiceRecordFrament.class.getName();

    LinearLayout chose_message_role_container;
    LinearLayout chose_message_type_container;

    /**
     * Radio group of notice types filled by resultOfNoticeType; the text of its checked button is
     * sent as the notice type.
     */
    private FlowRadioGroup frg_type_message;
    /**
     * Holds one selectable TextView per organisation, built by resultOfSendType.
     */
    private FlowLayout frg_type_send;

    /**
     * Selected organisations keyed by their index in noticeSendTypeList. httpResult uses the key,
     * not the view, to look up each organAllCode, so keys and list must stay in step.
     */
    private SparseArray<TextView> mSelectedOrg = new SparseArray<>();

    private TextView mSendAreaDescription;
    private TextView mSendTypeDescription;

    private List<HashMap<String, Object>> noticeTypeList = new ArrayList<>();

    private ImageButton record_stop_play_button;
    /**
     * Values of state. changeRecordView switches on the literal numbers -1, 1, 2 and 3, so
     * changing a constant means changing the matching case too.
     */
    public static final int RECORD_START_BEFORE = -1;
    public static final int RECORD_STARTING = 1;
    public static final int RECORD_STOP = 2;
    public static final int RECORD_PLAY = 3;
    private int state = RECORD_START_BEFORE;
    private MediaRecorder recorder;
    private MediaPlayer mediaplayer;


    /**
     * 语音格式后缀名
     */
    private String voiceExt = "amr";

    private FrameLayout message_record_button;
    /**
     * 录音开始的时间
     */

    long startTime = 0;

    long current_time = 0;
    PercentLinearLayout record_all_view;
    /**
     * Progress bar whose setValue receives percentages of limitTime, not milliseconds.
     */
    private FilllRecordSpeedControlView record_duration_view;
    /**
     * 显示录音时长
     */
    private TextView record_duration;
    private TextView record_hine;
    private ImageView record_start_button;
    /**
     * 最长录音时间（毫秒）
     */
    int limitTime = 1000 * 60;
    /**
     * Milliseconds counted in tick steps. It holds recording time while recording and replay
     * position while playing, and initTimer resets it to 0.
     */
    private int countDuration = 0;
    /**
     * Length of the finished recording, copied from countDuration in finishRecording. It is sent
     * as voiceLength and gives the second value of the replay bar.
     */
    private int recordDurationTime = 0;
    /**
     * Timer interval in milliseconds. Each tick adds this to countDuration, so the whole-second
     * label advances every second tick.
     */
    private int tick = 500;
    private int totalDuration;

    private View vLine;
    private View vLine2;
    /**
     * Root view inflated in onCreateView, through which all other views are looked up.
     */
    private View mapLayout;

    /**
     * 消息发送权限
     */
    private ArrayList<HashMap<String, Object>> noticeSendTypeList;

    /**
     * Shows the controls that match state. Before recording only the start button and hint are
     * visible. During recording, after recording and during replay, record_stop_play_button gets a
     * different background each time, and the re-record link appears only in the stopped case.
     * beginDelayedTransition animates these visibility changes inside record_all_view.
     */
    private void changeRecordView() {

        TransitionManager.beginDelayedTransition(record_all_view);

        switch (state) {
            //未录音
            case -1:
                record_duration.setVisibility(View.INVISIBLE);
                re_record_button.setVisibility(View.INVISIBLE);
                record_start_button.setVisibility(View.VISIBLE);
                record_stop_play_button.setVisibility(View.INVISIBLE);
                record_hine.setVisibility(View.VISIBLE);
                break;
            //录音中
            case 1:
                record_duration.setVisibility(View.VISIBLE);
                record_hine.setVisibility(View.INVISIBLE);
                record_start_button.setVisibility(View.INVISIBLE);
                record_stop_play_button.setBackgroundResource(R.mipmap.recording);
                record_stop_play_button.setVisibility(View.VISIBLE);
                re_record_button.setVisibility(View.INVISIBLE);
                break;
            //录音结束
            case 2:
                record_duration.setVisibility(View.VISIBLE);
                record_hine.setVisibility(View.INVISIBLE);
                record_start_button.setVisibility(View.INVISIBLE);
                record_stop_play_button.setBackgroundResource(R.mipmap.record_suspend);
                record_stop_play_button.setVisibility(View.VISIBLE);
                re_record_button.setVisibility(View.VISIBLE);
                break;
            //播放录音
            case 3:
                record_duration.setVisibility(View.VISIBLE);
                record_hine.setVisibility(View.INVISIBLE);
                record_start_button.setVisibility(View.INVISIBLE);
                record_stop_play_button.setBackgroundResource(R.mipmap.zhanting);
                record_stop_play_button.setVisibility(View.VISIBLE);
                re_record_button.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Ends a recording: cancels recordTimer, stops the recorder and releases the wake lock, fixes
     * recordDurationTime from countDuration, and builds a new playTimer for that length. The timer
     * is only created here; record() starts it when state becomes RECORD_PLAY.
     */
    private void finishRecording() {

        recordTimer.cancel();

        stopRecording();

        state = RECORD_STOP;

        // Example: a recording stopped after 12 ticks has countDuration 6000, so
        // recordDurationTime is 6000 and playTimer spans 6 seconds.
        recordDurationTime = countDuration;

        playTimer = new CountDownTimer(recordDurationTime, tick) {

            @Override
            public void onFinish() {
                // When the replay span runs out, the label and bar show the full recorded length;
                // for 6000 ms the label reads 6" and both bar values are 10 (6000 of 60000).
                record_duration.setText(recordDurationTime / 1000 + "\"");
                record_duration_view.setValue(100 * (float) (recordDurationTime) / limitTime, 100 * (float) (recordDurationTime) / limitTime);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks only advance while state is RECORD_PLAY, so a timer still running after a
                // stop or completion does not move the display.
                switch (state) {
                    case RECORD_PLAY:
                        countDuration += tick;
                        record_duration.setText(countDuration / 1000 + "\"");
                        // The first value is the replay position and the second the recorded
                        // length, both as percentages of limitTime.
                        record_duration_view.setValue(100 * (float) (countDuration) / limitTime, 100 * (float) (recordDurationTime) / limitTime);
                        break;
                }
            }
        };
    }

    /**
     * Builds one notice-type radio button. Transparent drawables hide the default circle, the
     * selector background marks the checked button, the name is the visible text and the type id
     * is kept as the tag.
     */
    private RadioButton getStyledRadioButton(String name, String type) {
        RadioButton temp = new RadioButton(Utils.getContext());
        temp.setBackgroundDrawable(new ColorDrawable(0));
        temp.setText(name);
        temp.setTag(type);
        temp.setButtonDrawable(new ColorDrawable(0));
        temp.setBackgroundResource(R.drawable.sel_message_type);
        temp.setTextSize(12);
        temp.setTextColor(Utils.getColorState(R.color.white2black666));

        return temp;
    }

    @Override
    public void onAttach(Context activity) {
        mPowerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        super.onAttach(activity);
    }

    /**
     * 创建录音文件并开始录音
     */
    private void initDialogAndStartRecord() {
        // Recordings go to a messageVoice folder under the app's private files directory, which is
        // created on first use.
        String sdcardPath = getContext().getFilesDir().getAbsolutePath() + "/messageVoice";
        File file = new File(sdcardPath);
        if (!file.exists()) {
            file.mkdirs();// 目录不存在则创建目录
        }

        // The same file name is used every time, so an existing file is deleted first and each
        // recording replaces the previous one.
        myRecAudioFile = new File(sdcardPath, "kidStuff" + "." + voiceExt);

        if (myRecAudioFile.exists()) {
            myRecAudioFile.delete();
        }

        Logger.e("Rx", "Create file success file path: " + myRecAudioFile.getAbsolutePath());

        startRecording();
    }

    /**
     * Requests the organisations the teacher may send to; the reply arrives in resultOfSendType.
     */
    private void initMessageSendType() {
        http(this, false)
                .get_org_list_by_role(new HashMap<String, String>());
    }

    /**
     * Requests the list of notice types; the reply arrives in resultOfNoticeType.
     */
    private void initMessageType() {
        http(this, false)
                .teacher_notice_type_list(new HashMap<String, String>());
    }

    /**
     * 设置录音开始后的计时
     */
    private void initTimer() {
        startTime = Handler_Time.getInstance().getTimeInMillis();
        // Resetting countDuration to 0 makes the label read 0" at the start of both a recording
        // and a replay.
        countDuration = 0;
        record_duration.setText(countDuration + "\"");
    }

    /**
     * 播放录音或停止播放
     */
    private void playAndStop() {
        // The player is created once and reused: playVoice resets it before each replay, and
        // releaseMedieaPlayer is the only place in this class that frees it and sets it back to
        // null.
        if (mediaplayer == null) {
            // 初始化mediaplayer
            mediaplayer = new MediaPlayer();
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioManager.isSpeakerphoneOn()) {
                // 设置音频输出到扬声器
                audioManager.setSpeakerphoneOn(true);
            } else {
                // 设置音频输出到听筒
                audioManager.setSpeakerphoneOn(false);
            }
            // Plays on the music stream, so replay follows the media volume.
            mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer go on to call the completion listener,
                    // which resets the player and returns state to RECORD_STOP.
                    return false;
                }
            });
        }
        playVoice();

    }

    /**
     * Any failure here stops the replay timer, puts the state back to RECORD_STOP and returns quietly.
     */
    private void playVoice() {
        try {
            // reset() returns a reused player to the idle state so setDataSource can be called
            // again.
            mediaplayer.reset();
            mediaplayer.setDataSource(myRecAudioFile.getAbsolutePath());
            //准备播放器
            mediaplayer.prepare();
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            // When replay ends on its own, the player is reset and the layout goes back to
            // stopped. playTimer keeps running, but its onTick does nothing once state is no
            // longer RECORD_PLAY, and its onFinish shows the full length.
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    //播放完成后播放按钮修改为暂停状态
                    state = RECORD_STOP;
                    changeRecordView();
                }
            });
        } catch (Exception e) {
            //在抛出异常后 不在重复控制页面的绘制
            state = RECORD_STOP;
            playTimer.cancel();
            return;
        }
    }


    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;

    /**
     * 开始录音
     */
    private void startRecording() {

        // Stops music playing through MusicPlayerManager so that it is not running while the
        // microphone records.
        if (MusicPlayerManager.getManagerInstance().getPlayState() == MusicPlayerManager.PLAYING_START) {
            MusicPlayerManager.getManagerInstance().stop();
        }

        // Acquired before the try; both catch branches release it, so acquire and release stay
        // paired on failure too.
        mWakeLock.acquire();

        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR wideband for both container and encoder, matching the amr extension taken from
            // voiceExt.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            // Caps the recording at limitTime (60000 ms), the same span after which recordTimer
            // calls finishRecording.
            recorder.setMaxDuration(limitTime);
            recorder.setOutputFile(myRecAudioFile.getAbsolutePath());

            myRecAudioFile.createNewFile();
            recorder.prepare();
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Logger.e("Rx", "recorder prepare failed!");
                }
            });


            // Counting starts only after recorder.start() succeeds, so a failed start leaves
            // recordTimer idle.
            recorder.start();
            initTimer();

            recordTimer.start();


        } catch (IOException e) {
            e.printStackTrace();
            // On failure the partly made file is removed and the recorder is dropped.
            // myRecAudioFile is cleared and the state goes back to RECORD_START_BEFORE.
            if (myRecAudioFile != null)
                myRecAudioFile.delete();
            myRecAudioFile = null;
            state = RECORD_START_BEFORE;
            mWakeLock.release();
            recorder.release();
            recorder = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (myRecAudioFile != null)
                myRecAudioFile.delete();
            myRecAudioFile = null;
            state = RECORD_START_BEFORE;
            mWakeLock.release();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Releases the wake lock and switches the controls to the stopped layout directly, then
        // stops and frees the recorder through releaseRecorder.
        mWakeLock.release();
        record_duration.setVisibility(View.VISIBLE);
        record_start_button.setVisibility(View.INVISIBLE);
        record_stop_play_button.setBackgroundResource(R.mipmap.record_suspend);
        record_stop_play_button.setVisibility(View.VISIBLE);
        re_record_button.setVisibility(View.VISIBLE);
        releaseRecorder();
    }


    /**
     * 上传录音文件
     *
     * @param voiceFile
     */
    private void updataVoice(File voiceFile) {

        // Uploads the recording under the form key voiceFile with no other parameters, and the
        // reply goes to httpResult, which sends the notice itself. The loading dialog opened here
        // is dismissed by addNoticeResult, or by httpResult when the upload code is not "0".
        HashMap<String, File> files = new HashMap<>();
        HashMap<String, String> params2 = new HashMap<>();
        files.put("voiceFile", voiceFile);


        progressLoading("正在发布通知");

        this.setCancelable(false);

        http(this, false).upload_file(
                params2, files);

    }

    /**
     * Last step of publishing. On code "0" it sets the refreshTeacherNoticeFragment cache flag to
     * "1" and closes the activity 2000 ms later; any other code shows the server's msg.
     */
    @InHttp(Constant.HttpUrl.TEACHER_NOTICE_ADD_KEY)
    void addNoticeResult(App.Result result) {

        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);

            String msg = resultMap.get("msg").toString();
            if (resultMap.get("code").toString().equalsIgnoreCase("0")) {
                showToast("添加成功");
                //通知刷新碎片
                CacheData.setSettingData("refreshTeacherNoticeFragment", "1");
                //2秒后结束页面
                frg_type_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);

            } else {
                showErrorToast(msg);
            }

        }
    }

    /**
     * 页面状态切换时处理多媒体文件，如录音 或者 播放暂停
     */
    public void dealWithMediaWhenPageStatusChange() {
        // Settles the media state before a publish or page change. A recording in progress is
        // finished, so recordDurationTime holds its length, and playback is stopped. After this
        // method state is RECORD_STOP, unless nothing was recorded yet.
        switch (state) {
            case RECORD_STARTING:
                finishRecording();
                break;
            case RECORD_PLAY:
                state = RECORD_STOP;
                mediaplayer.stop();
                playTimer.cancel();
                break;
        }
        if (state != RECORD_START_BEFORE) state = RECORD_STOP;

        // Redraws the bar from the current counter and recorded length; for example, 6000 and 6000
        // ms give 10 and 10.
        record_duration_view.setValue(100 * (float) (countDuration) / limitTime, 100 * (float) (recordDurationTime) / limitTime);


        //在停止录音之前停止播放
        if (mediaplayer != null) {
            try {
                mediaplayer.stop();
                playTimer.cancel();
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");

            }
        }

        // recorder is set to null by releaseRecorder and by a failed start, so this second
        // finishRecording runs only if the switch above did not already end a recording.
        if (recorder != null) {
            try {
                finishRecording();
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");
            }
        }

    }

    /**
     * 发布录音
     */
    @Override
    public void doPublish() {
        // Implements the activity's publish callback. While a replay is running, a toast blocks
        // publishing; otherwise sendMessage validates and uploads.
        if (state == RECORD_PLAY) {
            showToast("录音文件正在播放");
            return;
        }
        sendMessage();
    }

    public int getState() {
        return state;
    }

    /**
     * Handles the upload reply. It takes fileId from the first element of data and builds the
     * notice request from that id, the recorded length, the organAllCode of every selected
     * organisation and the checked type's text. A code other than "0" dismisses the loading dialog
     * and shows msg, and a reply whose data is not a list sends nothing.
     */
    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        if (checkResult(result)) {
            //将result中的str当成json解析成Map
            HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils
                    .Handler_Json(result.object);

            String msg = resultMap.get("msg").toString();
            if (resultMap.get("code").toString().equalsIgnoreCase("0")) {
                if (resultMap.containsKey("data")) {
                    Object obj = resultMap.get("data");
                    //文件ID
                    String fileId = null;
                    if (obj instanceof ArrayList) {

                        ArrayList<HashMap<String, Object>> ar = (ArrayList<HashMap<String, Object>>) obj;
                        fileId = ar.get(0).get("fileId").toString();

                        CacheData.getTeacherInfo();
                        //准备好参数，上传通知
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("voiceExt", "mp3");
                        params.put("voice", fileId);
                        // voiceLength is in milliseconds, for example "6000" for a six-second
                        // recording.
                        params.put("voiceLength", recordDurationTime + "");

                        StringBuilder senderIDs = new StringBuilder();

                        //遍历接收者集合
                        ArrayList<String> receivers = new ArrayList<>();
                        for (int i = 0; i < mSelectedOrg.size(); i++) {
                            // keyAt returns the index stored when the organisation was selected,
                            // which maps back into noticeSendTypeList. SparseArray keeps keys in
                            // ascending order, so codes are sent in list order.
                            String organAllCode = noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllCode").toString();
                            receivers.add(organAllCode);
                        }

                        params.put("receiverOrgAllCodeList", receivers);

                        //添加类型
                        int id = frg_type_message.getCheckedRadioButtonId();
                        RadioButton choice = (RadioButton) frg_type_message.findViewById(id);

                        // The visible type name, not the typeId kept in the tag, is sent as the
                        // type.
                        params.put("type", choice.getText().toString());

                        http(this, false).teacher_notice_add(params);
                    }
                }
            } else {
                progressDismis();
                showErrorToast(msg);
            }

        }

    }


    /**
     * Inflates the layout without a parent, wires the record, start-area and re-record taps, the
     * two collapsible section headers and the recording timer, then requests the organisation and
     * type lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mapLayout = inflater.inflate(R.layout.fragment_voice_message_teacher, null);

        vLine = mapLayout.findViewById(R.id.line_with_fl);
        vLine2 = mapLayout.findViewById(R.id.line_with_type);

        mSendAreaDescription = (TextView) mapLayout.findViewById(R.id.send_area_description);
        mSendTypeDescription = (TextView) mapLayout.findViewById(R.id.send_type_description);


        frg_type_message = (FlowRadioGroup) mapLayout.findViewById(R.id.frg_type_message);

        frg_type_send = (FlowLayout) mapLayout.findViewById(R.id.frg_type_send);

        re_record_button = (TextView) mapLayout.findViewById(R.id.re_record_button);
        message_record_button = (FrameLayout) mapLayout.findViewById(R.id.message_record_button);

        record_duration_view = (FilllRecordSpeedControlView) mapLayout.findViewById(R.id.record_duration_view);
        record_duration = (TextView) mapLayout.findViewById(R.id.record_duration);

        record_start_button = (ImageView) mapLayout.findViewById(R.id.record_start_button);
        record_stop_play_button = (ImageButton) mapLayout.findViewById(R.id.record_stop_play_button);

        record_hine = (TextView) mapLayout.findViewById(R.id.record_hine);

        record_all_view = (PercentLinearLayout) mapLayout.findViewById(R.id.record_all_view);


        // The play/stop button and the record area both call record(), so either tap advances the
        // same state machine.
        record_stop_play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherMessageVoiceRecordFrament.this.record(v);
            }
        });
        message_record_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherMessageVoiceRecordFrament.this.record(v);
            }
        });
        re_record_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherMessageVoiceRecordFrament.this.reRecord(v);
            }
        });


        chose_message_role = (TextView) mapLayout.findViewById(R.id.chose_message_role);
        chose_message_type = (TextView) mapLayout.findViewById(R.id.chose_message_type);

        chose_message_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each header toggles its section: hiding it shows a right arrow and showing it a
                // down arrow. setBounds is needed because setCompoundDrawables uses the drawable's
                // bounds as they are.
                if (frg_type_send.getVisibility() == View.VISIBLE) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.arrow_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    chose_message_role.setCompoundDrawables(null, null, drawable, null);
                    frg_type_send.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);

                } else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    chose_message_role.setCompoundDrawables(null, null, drawable, null);
                    frg_type_send.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                }
            }
        });

        chose_message_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frg_type_message.getVisibility() == View.VISIBLE) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.arrow_right);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    chose_message_type.setCompoundDrawables(null, null, drawable, null);
                    frg_type_message.setVisibility(View.GONE);
                    vLine2.setVisibility(View.GONE);

                } else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    chose_message_type.setCompoundDrawables(null, null, drawable, null);
                    frg_type_message.setVisibility(View.VISIBLE);
                    vLine2.setVisibility(View.VISIBLE);
                }
            }
        });


        // Created once per view. onTick only counts while state is RECORD_STARTING, and onFinish
        // at 60000 ms pins the counter at the limit and ends the recording.
        recordTimer = new CountDownTimer(limitTime, tick) {

            @Override
            public void onFinish() {
                // Example: a full minute gives countDuration 60000, the label 60" and the bar 100.
                countDuration = limitTime;
                record_duration.setText(limitTime / 1000 + "\"");
                record_duration_view.setValue(100);
                showErrorToast("最长录音时间不能超过60秒！");
                finishRecording();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                switch (state) {
                    case RECORD_STARTING:
                        countDuration += tick;
                        record_duration.setText(countDuration / 1000 + "\"");
                        // Example: after 30 ticks countDuration is 15000, so the label shows 15"
                        // and the bar 25.
                        record_duration_view.setValue(100 * (float) (countDuration) / limitTime);
                        break;
                }
            }
        };

        initMessageSendType();
        initMessageType();
        return mapLayout;
    }



    /**
     * 开始和暂停按钮
     */
    public void record(View v) {
        // Each tap moves one step. Before recording it starts a recording, during recording it
        // finishes it, when stopped it starts a replay with the counter reset, and during replay
        // it stops the replay. changeRecordView runs after every branch to redraw the controls.
        switch (state) {
            case RECORD_START_BEFORE:
                // state is set before starting so that the failure path in startRecording can put
                // it back to RECORD_START_BEFORE before changeRecordView runs.
                state = RECORD_STARTING;
                initDialogAndStartRecord();
                break;
            case RECORD_STARTING:
                finishRecording();
                break;
            case RECORD_STOP:
                state = RECORD_PLAY;
                // playTimer is the one built by the last finishRecording, so the replay counts up
                // to the recorded length.
                initTimer();
                playTimer.start();
                playAndStop();
                break;
            case RECORD_PLAY:
                state = RECORD_STOP;
                mediaplayer.stop();
                playTimer.cancel();
                break;
        }
        changeRecordView();
    }


    /**
     * 重新录音
     */
    public void reRecord(View view) {
        // Returns to the start layout and clears the recorded length and the file reference, so
        // sendMessage refuses to publish until a new recording exists. The file on disk remains
        // until the next recording deletes it.
        state = RECORD_START_BEFORE;

        initTimer();


        changeRecordView();

        recordDurationTime = 0;
        myRecAudioFile = null;


        // With both values at zero the bar is emptied.
        record_duration_view.setValue(100 * (float) (countDuration) / limitTime, 100 * (float) (recordDurationTime) / limitTime);
    }


    @Override
    public void onPause() {
        Logger.e("Rx", TAG + "onPause() ");
        super.onPause();


    }

    @Override
    public void onStop() {
        Logger.e("Rx", TAG + ":onStop() ");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.e("Rx", TAG + ":onPause() ");
        super.onDestroy();


    }

    /**
     * stop() can throw when the player is in a state where stopping is not allowed, so the call is
     * guarded. The release and the nulling run in finally, so the next playAndStop builds a new
     * player.
     */
    public void releaseMedieaPlayer() {
        if (mediaplayer != null) {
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

    /**
     * MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for example
     * right after start; the finally block still releases and clears the recorder.
     */
    public void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                Logger.d("RecordVoice", "Catch exception: stop recorder failed!");

            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }


    /**
     * 初始化消息类型
     *
     * @param result
     */
    @InHttp(Constant.HttpUrl.TEACHER_NOTICE_TYPE_LIST_KEY)
    public void resultOfNoticeType(App.Result result) {
        // Rebuilds the type radio group from data, one button per entry with typeName as text and
        // typeId as tag, then checks the first button when there is one. The local state holds the
        // reply code and hides the field of the same name; code 404 gets its own message.
        if (checkResult(result)) {
            HashMap<String, Object> sendMessageTypeResult = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);


            String msg = sendMessageTypeResult.get("msg").toString();
            String state = sendMessageTypeResult.get("code").toString();
            if (state.equalsIgnoreCase("0")) {
                if (sendMessageTypeResult.containsKey("data")) {
                    Object obj = sendMessageTypeResult.get("data");
                    if (obj instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> ar = (ArrayList<HashMap<String, Object>>) obj;
                        frg_type_message.removeAllViews();
                        //初始化消息通知类型
                        for (int i = 0; i < ar.size(); i++) {

                            RadioButton temp = getStyledRadioButton((String) ar.get(i).get("typeName"), (String) ar.get(i).get("typeId"));
                            frg_type_message.addView(temp);
                        }

                        // The listener is set before check(), so checking the first button also
                        // fills mSendTypeDescription.
                        frg_type_message.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton cBox = (RadioButton) frg_type_message.findViewById(frg_type_message.getCheckedRadioButtonId());

                                mSendTypeDescription.setText(cBox.getText().toString());
                            }
                        });

                        if (frg_type_message.getChildCount() > 0)
                            frg_type_message.check(frg_type_message.getChildAt(0).getId());
                    }
                }


            } else if (state.equalsIgnoreCase("404")) {
                showErrorToast("通知类型获取失败");
            } else {
                showErrorToast(msg);
            }


        }
    }


    /**
     * Replaces the organisation list and clears the selection, then adds one toggleable TextView
     * per entry. The first entry is selected by default and its organAllName is shown.
     */
    @InHttp(Constant.HttpUrl.GET_ORG_LIST_BY_ROLE_KEY)
    public void resultOfSendType(App.Result result) {
        if (checkResult(result)) {
            HashMap<String, Object> sendMessageTypeResult = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);

            String msg = sendMessageTypeResult.get("msg").toString();
            String state = sendMessageTypeResult.get("code").toString();

            if (state.equalsIgnoreCase("0")) {
                if (sendMessageTypeResult.containsKey("data")) {
                    Object obj = sendMessageTypeResult.get("data");

                    if (obj instanceof ArrayList) {
                        //获得消息类型权限集合
                        noticeSendTypeList = (ArrayList<HashMap<String, Object>>) obj;
                        frg_type_send.removeAllViews();
                        mSelectedOrg.clear();

                        //初始化发送范围
                        for (int i = 0; i < noticeSendTypeList.size(); i++) {
                            // index is captured per view, so each click toggles its own key in
                            // mSelectedOrg.
                            final int index = i;
                            final TextView org = new TextView(getContext());

                            org.setBackgroundResource(R.drawable.sel_message_type);
                            org.setTextColor(Utils.getColorState(R.color.white2black666));
                            org.setText((String) noticeSendTypeList.get(i).get("name"));
                            org.setTextSize(12);

                            org.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (org.isSelected()) {
                                        mSelectedOrg.remove(index);
                                        org.setSelected(false);
                                    } else {
                                        mSelectedOrg.put(index, org);
                                        org.setSelected(true);
                                    }

                                    // Rebuilds the description from all selected organisations in
                                    // key order, joined by commas with the trailing comma cut off;
                                    // for example, keys 0 and 2 give "NameA,NameC" from their
                                    // organAllName values.
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < mSelectedOrg.size(); i++) {
                                        sb.append(noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllName")).append(",");

                                    }
                                    if (sb.length() > 0) {
                                        mSendAreaDescription.setText(sb.toString().substring(0, sb.length() - 1));
                                    } else {
                                        mSendAreaDescription.setText("");
                                    }
                                }
                            });
                            //默认选择第一个
                            if (noticeSendTypeList.size() > 0 && i == 0) {
                                mSelectedOrg.put(i, org);
                                org.setSelected(true);

                                mSendAreaDescription.setText(noticeSendTypeList.get(mSelectedOrg.keyAt(i)).get("organAllName").toString());
                            }

                            frg_type_send.addView(org);
                        }

                    }
                }


            } else if (state.equalsIgnoreCase("404")) {
                showErrorToast("发送范围获取失败");
            } else {
                showErrorToast(msg);
            }

        }
    }


    //发送消息
    public void sendMessage() {
        // Settles recording and replay first, so the file is complete and recordDurationTime is
        // set. The checks then run in order (at least one organisation, a recording file, a
        // checked type), and the first one that fails shows a toast and stops the publish.
        this.dealWithMediaWhenPageStatusChange();

        //检查地址是否为空
        if (mSelectedOrg.size() == 0) {
            ToastUtils.showToastCustom(getContext(), "请至少选择一个组织机构", 0);
            return;
        }

        if (myRecAudioFile == null) {
            ToastUtils.showToastCustom(getContext(), "没有找到录音文件", 0);
            return;
        }

        if (frg_type_message.getCheckedRadioButtonId() == View.NO_ID) {
            ToastUtils.showToastCustom(getContext(), "请选择通知类型", 0);
            return;
        }

        this.updataVoice(myRecAudioFile);
    }


}
