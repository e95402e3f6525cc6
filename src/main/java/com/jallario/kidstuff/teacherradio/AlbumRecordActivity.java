/*
 * Records up to fifteen minutes of microphone audio into one fixed file in app storage, plays it
 * back, and can re-record it or upload it under a name. The `state` field drives the whole screen:
 * record() moves it from not started to recording to stopped, then switches between stopped and
 * playing. The two CountDownTimers only update the clock while `state` matches, and
 * changeRecordView() shows the controls for each state. Saving is a chain: the send button opens a
 * name dialog, updataVoice() uploads the file, and httpResult() registers the returned fileId.
 * addRecordCenterResult() then marks the take saved and leaves the screen. A wake lock keeps the
 * screen on between onCreate/onStart and onStop.
 */
package com.jallario.kidstuff.teacherradio;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.runtimepermissions.PermissionsConstant;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.teacherradio.dialog.ConfirmDialog;
import com.jallario.kidstuff.teacherradio.dialog.RecordFileDialog;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.FileSizeUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.view.FilllRecordSpeedControlView;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.handler.Handler_Time;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import android.transition.TransitionManager;

public class AlbumRecordActivity extends BaseTeacherActivity {
	private static final String TAG = AlbumRecordActivity.class.getName();
	/**
	 * States held in `state`. record() goes from RECORD_START_BEFORE to RECORD_STARTING and then
	 * RECORD_STOP, and after that switches between RECORD_STOP and RECORD_PLAY; reRecord() returns
	 * to RECORD_START_BEFORE.
	 */
	public static final int RECORD_START_BEFORE = -1;
	public static final int RECORD_STARTING = 1;
	public static final int RECORD_STOP = 2;
	public static final int RECORD_PLAY = 3;

	private TextView re_record_button, record_duration, send_message_voice,
			record_hine;
	private ImageView record_start_button;
	/**
	 * recordTimer is built once in onCreate and restarted for each take. playTimer is rebuilt in
	 * every finishRecording() with that take's length, so it stays null until the first recording
	 * ends.
	 */
	CountDownTimer recordTimer, playTimer;

	private FrameLayout message_record_button;
	
	private PercentLinearLayout record_all_view;

	private ImageButton record_stop_play_button;
	private RecyclerView list_type_message;
	private PercentRelativeLayout back_record_album;
	private FilllRecordSpeedControlView record_duration_view;
	
	/**
	 * Starts true. It becomes false on any recording tick and true again only when the
	 * record-center add succeeds; back() checks it before leaving.
	 */
	private boolean isFileSaved = true;//录音文件已保存与否
	private String programeName = "";//节目名
	private String fileSize = "";//文件大小
	private int state = RECORD_START_BEFORE;
	/**
	 * Used only in the file name; the encoder is always AMR_WB.
	 */
	private String voiceExt = "amr";

	PowerManager.WakeLock wakeLock;
	long startTime = 0;
	long current_time = 0;
	/**
	 * 15 min = 900000 ms. It is the recorder's max duration and the recordTimer length, and it is
	 * the denominator of every progress-bar percentage.
	 */
	int limitTime = 15 * 60 * 1000;
	/**
	 * Elapsed ms of the current recording or playback, advanced by `tick` per timer tick, so it
	 * moves in 500 ms steps.
	 */
	private int countDuration = 0;
	/**
	 * Length of the last finished take, copied from countDuration in finishRecording(); it is sent
	 * to the server as timeLength in ms.
	 */
	private int recordDurationTime = 0;
	private int totalDuration;
	private int tick = 500;
	public RecordFileDialog recordFileDialog;
	private ConfirmDialog fileNotSavedDialog;

	private MediaPlayer mediaplayer;
	private File myRecAudioFile;

	private MediaRecorder recorder;

	/**
	 * Only four controls change per state. RECORD_STOP and RECORD_PLAY differ in the stop/play
	 * icon and in whether re-record and send are shown, since those two appear only while stopped.
	 */
	private void changeRecordView() {
		TransitionManager.beginDelayedTransition(record_all_view);
		switch (state) {
		case RECORD_START_BEFORE:
			record_duration.setVisibility(View.INVISIBLE);
			re_record_button.setVisibility(View.INVISIBLE);
			record_start_button.setVisibility(View.VISIBLE);
			record_stop_play_button.setVisibility(View.INVISIBLE);
			send_message_voice.setVisibility(View.INVISIBLE);
			record_hine.setVisibility(View.VISIBLE);
			break;

		case RECORD_STARTING:
			record_duration.setVisibility(View.VISIBLE);
			record_hine.setVisibility(View.INVISIBLE);
			record_start_button.setVisibility(View.INVISIBLE);
			record_stop_play_button.setBackgroundResource(R.mipmap.recording);
			record_stop_play_button.setVisibility(View.VISIBLE);
			re_record_button.setVisibility(View.INVISIBLE);
			send_message_voice.setVisibility(View.INVISIBLE);
			break;

		case RECORD_STOP:
			record_duration.setVisibility(View.VISIBLE);
			record_hine.setVisibility(View.INVISIBLE);
			record_start_button.setVisibility(View.INVISIBLE);
			record_stop_play_button
					.setBackgroundResource(R.mipmap.record_suspend);
			record_stop_play_button.setVisibility(View.VISIBLE);
			re_record_button.setVisibility(View.VISIBLE);
			send_message_voice.setVisibility(View.VISIBLE);
			break;
		case RECORD_PLAY:
			record_duration.setVisibility(View.VISIBLE);
			record_hine.setVisibility(View.INVISIBLE);
			record_start_button.setVisibility(View.INVISIBLE);

			record_stop_play_button.setBackgroundResource(R.mipmap.zhanting);
			record_stop_play_button.setVisibility(View.VISIBLE);
			re_record_button.setVisibility(View.INVISIBLE);
			send_message_voice.setVisibility(View.INVISIBLE);
			
			break;

		}

		WebView webView = new WebView(this);
	}

	/**
	 * recordTimer is cancelled before the recorder stops so no late tick adds time. The new
	 * playTimer is created here but only started when record() enters RECORD_PLAY.
	 */
	private void finishRecording() {
		recordTimer.cancel();
		stopRecording();
		state = RECORD_STOP;
		recordDurationTime = countDuration;
		//设置Timer的时间，与录制文件的时间同耗. Set the timer time，and finish it when time up.
		playTimer = new CountDownTimer(recordDurationTime, tick) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks count only while playing. For a 12500 ms take, playTimer runs 12500 ms at
				// 500 ms ticks, so countDuration climbs from 0 in 500 ms steps.
				switch (state) {
				case RECORD_PLAY:
					countDuration += tick;
					int second = countDuration / 1000 % 60;
					int minute = (countDuration / 1000) / 60;

					record_duration
							.setText((minute < 10 ? ("0" + minute) : minute)
									+ ":"
									+ (second < 10 ? ("0" + second) : second));
					// The first value is the played share of the 15-minute limit and the second is
					// the recorded share; for example 30000 ms gives 30000*100/900000 ≈ 3.33.
					record_duration_view.setValue(
							(float) countDuration * 100.0f / (float) limitTime,
							(float) recordDurationTime * 100.0f
									/ (float) limitTime);
					break;
				}

			}

			@Override
			public void onFinish() {
				// On finish the clock shows the full take length whatever the ticks added up to;
				// 75000 ms gives 75 % 60 = 15 s and 1 min, shown as "01:15".
				int second = recordDurationTime / 1000 % 60;
				int minute = (recordDurationTime / 1000) / 60;

				record_duration
						.setText((minute < 10 ? ("0" + minute) : minute) + ":"
								+ (second < 10 ? ("0" + second) : second));
				record_duration_view
						.setValue((float) recordDurationTime * 100.0f
								/ (float) limitTime,
								(float) recordDurationTime * 100.0f
								/ (float) limitTime);
			}
		};

	}

	/**
	 * Every take is written to the same albumVoice/kidstuff_radio.amr under the files dir, so only
	 * the latest take exists. A failed mkdirs is ignored, and the failure then surfaces in
	 * startRecording().
	 */
	private void initDialogAndStartRecord() {
		String path = getBaseContext().getFilesDir().getAbsolutePath();
		String folderPath = path + "/" + "albumVoice";
		File folder = new File(folderPath);
		if (!folder.exists()&&!folder.mkdirs()) {
			;
		}

		myRecAudioFile = new File(folderPath, "kidstuff_radio" + "." + voiceExt);

		// A previous take is removed before the new recording begins.
		if (myRecAudioFile.exists())
			myRecAudioFile.delete();
		Logger.e("Rx", "Create file success file path: "
				+ myRecAudioFile.getAbsolutePath());
		startRecording();
	}

	/**
	 * Resets the counter shared by both timers and shows "0'" until the first tick replaces it
	 * with mm:ss.
	 */
	private void initTimer() {
		startTime = Handler_Time.getInstance().getTimeInMillis();
		countDuration = 0;
		record_duration.setText(countDuration + "'");
	}

	/**
	 * The player is created and configured once, reused for every playback, and released only in
	 * onDestroy; playVoice() runs on each call.
	 */
	private void playAndStop() {
		if (mediaplayer == null) {
			mediaplayer = new MediaPlayer();

			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			audioManager.setMode(AudioManager.MODE_NORMAL);

			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			} else {
				audioManager.setSpeakerphoneOn(false);
			}

			mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			mediaplayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int which,
								int extra) {
							
							return false;
						}
					});
		}

		playVoice();
	}

	/**
	 * reset() makes the reused player accept a new data source, and prepare() runs synchronously.
	 * When playback completes, the player is reset and the screen returns to RECORD_STOP. On any
	 * exception the state drops to RECORD_STOP and playTimer is cancelled. The view is refreshed
	 * by record(), which calls changeRecordView() after this returns.
	 */
	private void playVoice() {

		try {

			mediaplayer.reset();

			mediaplayer.setDataSource(myRecAudioFile.getAbsolutePath());

			mediaplayer.prepare();

			mediaplayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer player) {
							player.start();
						}
					});
			mediaplayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.reset();

							state = RECORD_STOP;
							changeRecordView();
						}
					});

		} catch (Exception e) {
			// 播放失败时回到停止状态
			state = RECORD_STOP;
			playTimer.cancel();
		}

	}

	/**
	 * The grant and deny results are only logged; nothing here blocks recording when the
	 * permission is refused.
	 */
	private void requestPermissions(String[] permissions) {
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
				this, permissions, new PermissionsResultAction() {

			@Override
			public void onGranted() {
				Logger.e(TAG, "同意权限 ");
			}

			@Override
			public void onDenied(String permission) {
				Logger.e(TAG, "拒绝权限 ");
			}
		});
	}

	/**
	 * MediaRecorder needs source, format and encoder set before prepare(). recordTimer is started
	 * only after start() succeeds. On IOException or RuntimeException the file is deleted, the
	 * recorder is released, and state returns to RECORD_START_BEFORE, which record() then draws.
	 */
	private void startRecording() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			recorder.setMaxDuration(limitTime);
			recorder.setOutputFile(myRecAudioFile.getAbsolutePath());
			myRecAudioFile.createNewFile();
			recorder.prepare();
			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder recorder, int i, int i1) {
					Logger.e("Rx", "recorder prepare failed!");
				}
			});

			recorder.start();

			initTimer();

			recordTimer.start();
		} catch (IOException e) {
			e.printStackTrace();
			if (myRecAudioFile != null) {
				myRecAudioFile.delete();
			}
			state = RECORD_START_BEFORE;
			recorder.release();
			recorder = null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (myRecAudioFile != null) {
				myRecAudioFile.delete();
			}
			state = RECORD_START_BEFORE;
			recorder.release();
			recorder = null;
		}
	}
	
	/**
	 * Shows the stopped-state controls directly and then frees the recorder, so `recorder` is null
	 * afterwards.
	 */
	private void stopRecording() {
		record_duration.setVisibility(View.VISIBLE);
		record_start_button.setVisibility(View.INVISIBLE);
		record_stop_play_button.setBackgroundResource(R.mipmap.record_suspend);
		record_stop_play_button.setVisibility(View.VISIBLE);
		re_record_button.setVisibility(View.VISIBLE);
		send_message_voice.setVisibility(View.VISIBLE);
	
		releaseRecorder();
	}

	/**
	 * Uploads the file under the key "voiceFile" with an empty URL-parameter map and shows a
	 * non-cancelable progress dialog. The reply arrives in httpResult() through the
	 * UPLOAD_FILE_KEY annotation. fileSize is captured here for the later record call; if reading
	 * it fails, it keeps its previous value, initially "".
	 */
	private void updataVoice(final File folderPath) {
		HashMap<String, File> map = new HashMap<String, File>();// 上传文件参数
		HashMap<String, String> Url_t = new HashMap<String, String>();

		map.put("voiceFile", folderPath);
		progressLoading("正在保存录音");
		setCancelable(false);
		try {
			fileSize = FileSizeUtil.getFileSize(myRecAudioFile) + "";
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("获取文件大小","获取失败!");
		}
		Logger.e("Rx", myRecAudioFile.getName() + "大小: " + FileSizeUtil.getAutoFileOrFilesSize(myRecAudioFile));
		http(AlbumRecordActivity.this, false).upload_file(Url_t, map);

	}

	/**
	 * Without a save, a confirm dialog is created once and reused. OK finishes the activity;
	 * cancel leaves the screen as it is.
	 */
	public void back(View view) {
		if(!isFileSaved){
			if(fileNotSavedDialog == null){
				fileNotSavedDialog = new ConfirmDialog(this, new ConfirmDialog.OnDialogOnClick() {
					@Override
					public void OnDialogCancleClick() {

					}

					@Override
					public void OnDialogOKClick() {
						finish();
					}
				});
			}
			fileNotSavedDialog.show("提示", "录音文件尚未保存，是否退出?");
		}else {
			finish();
		}
	}

	/**
	 * Handles the upload reply. A code of "0" with a data list takes the fileId of the first entry
	 * and posts the record-center add. A failed check or a non-zero code makes the screen
	 * cancelable again and dismisses the progress dialog.
	 */
	@InHttp(Constant.HttpUrl.UPLOAD_FILE_KEY)
	void httpResult(App.Result result) {
		if (!checkResult(result)) {
			setCancelable(true);
			progressDismis();

		} else {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils
					.Handler_Json(result.object);
			String msg = hashMap.get("msg").toString();
			String code = hashMap.get("code").toString();
			if (code.equalsIgnoreCase("0")) {
				if (hashMap.containsKey("data")) {
					Object object = hashMap.get("data");
					if (object instanceof ArrayList) {
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) object;
						String filePath = list.get(0).get("fileId").toString();

						HashMap<String, String> params = new HashMap<String, String>();

						//节目名称，字数限制为50个字符
						if(programeName.length() >50){
							// For example, a 60-character name is cut to its first 50 characters.
							programeName = programeName.substring(0,50);
						}

						params.put("name", programeName);
						params.put("filePath",
								filePath);// 文件路径
						// Milliseconds, not seconds: a 1:15 take is sent as "75000".
						params.put("timeLength", recordDurationTime + "");
						params.put("fileSize", fileSize);// 文件大小
						params.put("fileExt", "mp3");
						http(AlbumRecordActivity.this).teacher_album_record_center_add(
								params);

					}

				}
			} else {
				showErrorToast(msg);
				setCancelable(true);
				progressDismis();
			}
		}

	}

	/**
	 * Dismisses the progress dialog first in every case. On code "0" it marks the take saved,
	 * opens AlbumRecordCenterActivity and finishes. Otherwise it shows the server message and lets
	 * the user retry.
	 */
	@InHttp(Constant.HttpUrl.TEACHER_ALBUM_RECORD_CENTER_ADD_KEY)
	void addRecordCenterResult(App.Result result) {
		progressDismis();
		if (!checkResult(result)) {
			setCancelable(true);
		} else {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils
					.Handler_Json(result.object);
			String msg = hashMap.get("msg").toString();
			String code = hashMap.get("code").toString();
			if (code.equalsIgnoreCase("0")) {
				Logger.e("albumRecord","录音记录添加成功");
				isFileSaved = true;
				Intent intent = new Intent(AlbumRecordActivity.this,
						AlbumRecordCenterActivity.class);
				startActivity(intent);
				finish();
			} else {
				showErrorToast(msg);
				setCancelable(true);
			}
		}
	}

	/**
	 * Wires the views. Both the stop/play button and message_record_button route to record(), so
	 * either advances the state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_album_teacher);

		re_record_button = (TextView) findViewById(R.id.re_record_button);
		send_message_voice = (TextView) findViewById(R.id.send_message_voice);

		message_record_button = (FrameLayout) findViewById(R.id.message_record_button);

		record_duration_view = (FilllRecordSpeedControlView) findViewById(R.id.record_duration_view);

		record_duration = (TextView) findViewById(R.id.record_duration);

		record_start_button = (ImageView) findViewById(R.id.record_start_button);

		record_stop_play_button = (ImageButton) findViewById(R.id.record_stop_play_button);
		record_hine = (TextView) findViewById(R.id.record_hine);

		record_all_view = (PercentLinearLayout) findViewById(R.id.record_all_view);
		back_record_album = (PercentRelativeLayout) findViewById(R.id.back_record_album);
		back_record_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		record_stop_play_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record(v);
			}
		});
		message_record_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record(v);
			}
		});

		recordFileDialog = new RecordFileDialog(AlbumRecordActivity.this,
				new RecordFileDialog.OnCustomDialogListener() {

					@Override
					public void back(String name) {
						// A non-null name from the dialog starts the upload of the current take.
						if (name != null) {
							programeName = name;
							updataVoice(myRecAudioFile);
						}

					}
				});
		send_message_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name dialog opens prefilled with the current time, formatted as
				// year-month-day hour:minute.
				recordFileDialog.show("" + new DateFormat()
						.format("yyyy-MM-dd HH:mm",
								Calendar.getInstance(Locale.CHINA)));
			}
		});

		re_record_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reRecord(v);
			}
		});

		// Runs for the whole 15-minute limit. If it expires, it forces the clock to "15:00" and
		// the bar to 100, warns the user and ends the take through finishRecording().
		recordTimer = new CountDownTimer(limitTime, tick) {
			@Override
			public void onFinish() {
				countDuration = limitTime;
				record_duration.setText(limitTime / 1000 / 60 + ":" + "00");
				record_duration_view.setValue(100.0f);
				showErrorToast("最长录音时间不能超过15分钟！");
				finishRecording();
			}

			@Override
			public void onTick(long millisUntilFinished) {

				switch (state) {
				case RECORD_STARTING:
					countDuration += tick;

					// For example, countDuration 75500 gives 75 % 60 = 15 s and 75 / 60 = 1 min,
					// shown as "01:15".
					int second = countDuration / 1000 % 60;
					int minute = (countDuration / 1000) / 60;

					record_duration
							.setText((minute < 10 ? ("0" + minute) : minute)
									+ ":"
									+ (second < 10 ? ("0" + second) : second));
					record_duration_view.setValue((float) countDuration
							* 100.0f / (float) limitTime);

					// Any recorded tick marks the take unsaved, so back() will ask before leaving.
					isFileSaved = false;
					break;

				}

			}
		};
		requestPermissions(PermissionsConstant.RECORD_PERMISSION);

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// 保持屏幕常亮（可变暗），获取时点亮屏幕
		int levelAndFlags = PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP;
		wakeLock = powerManager.newWakeLock(levelAndFlags, "TAG");
		wakeLock.acquire();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the player is freed here; a recorder still running is ended earlier in onStop().
		releaseMedieaPlayer();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restores the wake lock after onStop released it on leaving the screen.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		for (String permission : permissions) Logger.e(TAG, permission);
		Logger.e(TAG, "权限请求结束： ");
		// An empty permissions array returns early and is not passed to PermissionsManager;
		// otherwise PermissionsManager is notified before the superclass.
		if(permissions.length == 0)
			return;
		PermissionsManager.getInstance().notifyPermissionsChange(permissions,grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Leaving the screen releases the wake lock, stops playback and cancels playTimer, and ends a
	 * running recording through finishRecording(). Each failure is logged and the wake lock is
	 * released again. `state` changes here without redrawing the view.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (mediaplayer != null) {
			try {
				state = RECORD_STOP;
				mediaplayer.stop();
				playTimer.cancel();
			} catch (Exception e) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				Logger.d("RecordVoice",
						"Catch exception: stop recorder failed!");
			}
		}
		if (recorder != null) {
			try {
				finishRecording();
			} catch (Exception e) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				Logger.d("RecordVoice",
						"Catch exception: stop recorder failed!");
			}
		}

	}

	/**
	 * Zeroes the counter, the take length and both bar values and returns to the start controls.
	 * The old file stays on disk until the next start deletes it.
	 */
	public void reRecord(View view) {
		state = RECORD_START_BEFORE;
		initTimer();
		changeRecordView();
		recordDurationTime = 0;
		record_duration_view.setValue((float) countDuration * 100.0f
				/ (float) limitTime, (float) recordDurationTime * 100.0f
				/ (float) limitTime);

	}

	/**
	 * Single handler for the main buttons, always followed by a redraw. While playing, a press
	 * stops the player. While stopped, a press resets the counter, starts playTimer and plays the
	 * file.
	 */
	public void record(View view) {

		switch (state) {
		case RECORD_START_BEFORE:
			// The state must be RECORD_STARTING before recording begins, because recordTimer only
			// counts ticks while in that state; a start that fails puts it back to
			// RECORD_START_BEFORE.
			state = RECORD_STARTING;
			initDialogAndStartRecord();
			break;
		case RECORD_STARTING:

			finishRecording();

			break;
		case RECORD_PLAY:
			state = RECORD_STOP;
			mediaplayer.stop();
			playTimer.cancel();
			break;
		case RECORD_STOP:
			state = RECORD_PLAY;
			initTimer();
			playTimer.start();
			playAndStop();
			break;
		}
		changeRecordView();
	}

	/**
	 * stop() can throw when the player is not in a playable state, so release() and the null
	 * assignment run in finally.
	 */
	public void releaseMedieaPlayer() {
		if (mediaplayer != null) {
			try {
				mediaplayer.stop();
			} catch (Exception e) {
				Logger.d("RecordVoice",
						"Catch exception: stop recorder failed!");
			} finally {
				mediaplayer.release();
				mediaplayer = null;
			}
		}
	}

	/**
	 * stop() throws if the recorder has no valid data. release() still runs, and nulling the field
	 * keeps onStop() from finishing the take twice.
	 */
	public void releaseRecorder() {
		if (recorder != null) {

			try {
				recorder.stop();
			} catch (Exception e) {
				Logger.d("RecordVoice",
						"Catch exception: stop recorder failed!");
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}
	
}
