/*
 * Screen that previews a finished recording and uploads it with a title. Normally it returns the
 * uploaded file's details to the caller; with a nonzero EXTRA_KEY_FROM_WHERE it saves the file as
 * a program instead. init reads the path and duration from the intent, then prepares the shared
 * AudioPlayingUtils player with this activity as its completion listener. playingOrPause toggles
 * playback together with a frame animation and a countdown. uploadFile sends the file, httpResult
 * handles the reply, and in program mode it chains addProgram, whose reply lands in
 * addRecordCenterResult.
 */
package com.jallario.kidstuff.mystuff.event.recoed.record;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 简要描述： 录制节目或活动页面
 * 详细描述： 获取录音文件或者录制活动后用来发布节目或发布活动
 */
@InPLayer(R.layout.activity_publish_event_record)
public class PublishEventRecordActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    /**
     * KEY_EXTRA_TITlE
     */
    public static final String KEY_EXTRA_TITlE = "KEY_EXTRA_TITlE";
    /**
     * KEY_RECORD_FILE_PATH
     */
    public static final String KEY_RECORD_FILE_PATH = "KEY_RECORD_FILE_PATH";
    /**
     * KEY_RECORD_FILE_DURATION
     */
    public static final String KEY_RECORD_FILE_DURATION = "KEY_RECORD_FILE_DURATION";

    public static final String KEY_EXTRA_FILE_ID = "KEY_EXTRA_FILE_ID";
    @InView
    EditText ed_title;
    @InView
    ImageView iv_player_loading;
    @InView (binder = @InBinder(listener = OnClick.class, method = "uploadFile"))
    TextView tv_publish;
    @InView (binder = @InBinder(listener = OnClick.class, method = "playingOrPause"))
    ImageView iv_start_player;
    @InView
    TextView tv_time;
    // check is playing or not
    private boolean isPlaying = false;
    // animation of playing records
    private AnimationDrawable animationDrawable;
    // timer
    CountDownTimer countDownTimer;
    /**
     * Path of the recording to preview and upload, taken from the KEY_RECORD_FILE_PATH extra.
     */
    private String recordFilePath;
    /**
     * Recording length from KEY_RECORD_FILE_DURATION; the countdown treats it as milliseconds, and
     * addProgram sends it as timeLength.
     */
    private int recordCurrentTime;
    @InView
    TextView tv_teacher_tips;

    @Override
    public String getMyTitle() {
        return "录音";
    }

    /**
     * 来源页面，默认为0，非0时录制节目
     */
    private int fromWhere = 0;

    @Init
    public void init() {
        activityId = getIntent().getStringExtra("activityId");
        // get info from intent onCreate
        recordFilePath = getIntent().getStringExtra(KEY_RECORD_FILE_PATH);
        assert null != recordFilePath;
        recordCurrentTime = getIntent().getIntExtra(KEY_RECORD_FILE_DURATION, 0);
        assert 0 != recordCurrentTime;
        tv_time.setText(CommonUtils.convertTime(recordCurrentTime));
        imbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishEventRecordActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        // Without this extra, fromWhere stays 0 and the default publish labels remain.
        if (extras != null && extras.containsKey("EXTRA_KEY_FROM_WHERE")) {
            fromWhere = extras.getInt("EXTRA_KEY_FROM_WHERE");
        }
        if (fromWhere != 0) {
            tvTitle.setText("录制节目");
            tv_publish.setText("保存");
            ed_title.setHint("输入节目名称");
            tv_teacher_tips.setVisibility(View.VISIBLE);
        }

        // Focus is requested as transient. setOnCompletionListener must come after initialize
        // because it needs the created player, and if focus is refused, initialize throws before
        // this point.
        AudioPlayingUtils.getInstance().initialize(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        AudioPlayingUtils.getInstance().setOnCompletionListener(this);
    }

    /**
     * Runs inside the AudioPlayingUtils wrapper after the saved position has been cleared, so the
     * next tap plays from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopAnim();
        isPlaying = false;
    }

    /**
     * 发布
     */
    public void uploadFile(View view) {
        // Stopping first clears the saved position and halts the animation and countdown before
        // the upload starts.
        if (isPlaying) {
            isPlaying = false;
            stopAnim();
            AudioPlayingUtils.getInstance().stop();
        }
        if (TextUtils.isEmpty(ed_title.getText().toString().trim())) {
            showErrorToast("请输入标题");
        } else {
            HashMap<String, File> fileMap = new HashMap<>();
            HashMap<String, String> Params = new HashMap<>();
            File file = new File(recordFilePath);
            // The file is keyed by its own name and no other parameters are sent; the reply goes
            // to httpResult, which carries the UPLOAD_FILE_KEY annotation.
            fileMap.put(file.getName(), file);

            http(this).upload_file(Params, fileMap);
        }
    }

    /**
     * 开始，暂停录音
     */
    public void playingOrPause(View view) {
        // Pausing leaves the position saved in AudioPlayingUtils, so the next tap resumes there
        // instead of preparing the file again.
        if (isPlaying) {
            // pause
            isPlaying = false;
            stopAnim();
            AudioPlayingUtils.getInstance().pause();
        } else {
            // play
            isPlaying = true;
            startAnim();
            AudioPlayingUtils.getInstance().play(recordFilePath);
        }
    }


    @InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
    void httpResult(App.Result result) {
        progressDismis();
        // The reply is parsed into a map in which code "0" means success, and msg holds the text
        // shown on failure.
        if (checkResult(result)) {
            HashMap<String, Object> dMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String code = dMap.get("msg").toString();
            if (dMap.get("code").toString().equalsIgnoreCase("0")) {
                if (!dMap.containsKey("data")) {
                    return;
                }
                Object data = dMap.get("data");
                // Only the first entry of the data list is read; a reply without a data key ends
                // handling with no feedback.
                if (data instanceof ArrayList) {
                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data;
                    String fileId = list.get(0).get("fileId").toString();
                    String fileSize = list.get(0).get("fileSize").toString();
                    String audioTime = list.get(0).get("audioTime").toString();
                    // Program mode sends a second request; otherwise the file id, the server's
                    // audioTime and the title go back to the caller under result code 12345.
                    if (fromWhere != 0) {
                        addProgram(fileId, fileSize);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("fileId", fileId);
                        intent.putExtra("audioTime", audioTime);
                        intent.putExtra("title", ed_title.getText().toString());
                        setResult(12345, intent);
                        finish();
                    }
                }
            } else {
                // failure
                showErrorToast(code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release mediaPlayer audioManager
        AudioPlayingUtils.getInstance().release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Each start builds a new countdown from the full duration. With recordCurrentTime 5000, count
     * starts at 0 and rises by one per tick, so the ticks show 5000, 4000, 3000 and so on, and
     * onFinish shows 5000 again.
     */
    private void startAnim() {
        animationDrawable = (AnimationDrawable) iv_player_loading.getDrawable();
        iv_start_player.setImageResource(R.drawable.stop);
        animationDrawable.start();
        countDownTimer = new CountDownTimer(recordCurrentTime, 1000) {
            int count = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText(CommonUtils.convertTime(recordCurrentTime - (count++) * 1000));
            }

            @Override
            public void onFinish() {
                tv_time.setText(CommonUtils.convertTime(recordCurrentTime));
            }

        }.start();

    }

    private void stopAnim() {
        // Acts only while an animation is running, so a second call does nothing; it restores the
        // play icon and the full duration.
        if (animationDrawable != null) {
            animationDrawable.stop();
            iv_start_player.setImageResource(R.drawable.play);
            animationDrawable = null;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                tv_time.setText(CommonUtils.convertTime(recordCurrentTime));
            }
        }
    }

    private String activityId;

    /**
     * 参加活动
     * @param fileId 文件id
     */
    private void joinActivity(String fileId) {
        // Builds join-activity parameters from the cached current kid (icon id as cover, name,
        // member id), plus the title, the uploaded file id and the activityId from the launching
        // intent.
        HashMap<String, Object> kidInfoMap = CacheData.getCurrentKidInfoCollection();
        String memeberIcon = kidInfoMap.get("iconId").toString();
        String memeberName = kidInfoMap.get("name").toString();
        String memberId = kidInfoMap.get("memberId").toString();
        HashMap<String, String> h = new HashMap<String, String>();
        h.put("title", ed_title.getText().toString());
        h.put("content", "123");
        h.put("coverId", memeberIcon);
        h.put("fileIds", fileId);
        h.put("memberId", memberId);
        h.put("memberName", memeberName);
        h.put("activityId", activityId);

        http(this).join_activity(h);
    }

    /**
     * 将录音文件添加为节目
     *
     * @param flieId   文件id
     * @param fileSize 文件大小
     */
    private void addProgram(String flieId, String fileSize) {
        // Sends the title, the file id as filePath, the size, an mp3 extension and the duration in
        // the same units as recordCurrentTime.
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("name", ed_title.getText().toString().trim());
        mapValue.put("filePath", flieId);
        mapValue.put("fileSize", fileSize);
        mapValue.put("fileExt", "mp3");
        mapValue.put("timeLength", recordCurrentTime + "");

        http(this, false).teacher_album_record_center_add(mapValue);
    }

    @InHttp(Constant.HttpUrl.TEACHER_ALBUM_RECORD_CENTER_ADD_KEY) // 节目新增结果
    void addRecordCenterResult(App.Result result) {
        progressDismis();
        if (checkResult(result)) {
            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String code = map.get("msg").toString();
            // On code "0" the server message is shown and RESULT_OK is returned; otherwise the
            // message is shown and the screen stays open.
            if (map.get("code").toString().equalsIgnoreCase("0")) {
                showErrorToast(code);
                setResult(RESULT_OK);
                finish();
            } else {
                showErrorToast(code);
                setCancelable(true);
            }
        } else {
            setCancelable(true);
        }
    }

}
