/*
 * Shows one radio album's program list and controls its playback through MusicPlayService, using
 * broadcasts in both directions. initMediaPlayer registers three receivers and then starts and
 * binds the service. Once the service connects, getData requests the program list. result fills
 * the adapter, sets the subscribe button state and calls initPlayData, which builds dataList and
 * creates the presenter with this activity as its view. The receivers pass service updates to the
 * presenter, while the view callbacks (startPlayMusic and the others) broadcast commands back to
 * the service; current_program follows the selected track through prev, next and refreshPageInfo.
 */
package com.jallario.kidstuff.radio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.message.divider.DividerItemDecoration;
import com.jallario.kidstuff.presenter.MusicsPresenter;
import com.jallario.kidstuff.presenter.MusicsView;
import com.jallario.kidstuff.presenter.impl.MusicsPresenterImpl;
import com.jallario.kidstuff.presenter.player.MusicPlayService;
import com.jallario.kidstuff.radio.adapter.RadioChildrenDetailListAdapter;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.structureandroid.pc.annotation.InBefore;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

@InPLayer(value = R.layout.activity_list_radio)
public class RadioChildrenDetailActivity extends BaseActivity implements MusicsView{
	/**
	 * limit is sent as pageSize, so one request asks for up to 1000 programs; page is the pageNo
	 * that resultOfDownLoad and the service connection pass to getData.
	 */
	private int limit = 1000;
	private int page = 1;
	@InView
    RecyclerView list_radio;
	@InView
	TextView title_detail_radio,count_detail_radio,time_detail_radio,musics_player_current_time,musics_player_total_time;
	@InView
	SeekBar musics_player_seekbar;
	@InView(binder = @InBinder(listener = OnClick.class,method = "onClick"))
	PercentLinearLayout piliangtuisong_radio;
	@InView(binder = @InBinder(listener = OnClick.class,method = "onPausePlay"))
	ImageButton musics_player_play_ctrl_btn;
	@InView(binder = @InBinder(listener = OnClick.class,method = "onPrev"))
	ImageButton musics_player_play_prev_btn;
	@InView(binder = @InBinder(listener = OnClick.class,method = "onNext"))
	ImageButton musics_player_play_next_btn;
	private RadioChildrenDetailListAdapter radioChildrenDetailListAdapter;
	@InView(binder = @InBinder(listener = OnClick.class,method = "onClick"))
	PercentLinearLayout dingyue_radio;
	@InView
	SimpleDraweeView image_detail_radio;
	@InView
	ImageView ainxin_dingyue_image_radio;
	@InView
	TextView ainxin_dingyue_text_radio;
	private ArrayList<HashMap<String, Object>> programList;
	/**
	 * Index into dataList of the track shown in the header; getNextIndex and getPrevIndex wrap it,
	 * and refreshPageInfo resets it from the service's current track id.
	 */
	private int current_program = 0;//当前播放zj
	/**
	 * Filled from the "albumId" extra in init; when it is empty, every request leaves out the
	 * abumId parameter.
	 */
	private String abumId = "";
	private String collection = "";
	/**
	 * Subscription state; it is set from the list response and from the subscribe and unsubscribe
	 * responses, and onClick uses it to choose which request to send.
	 */
	boolean isDy = false;
	@Init
	private void init() {
		programList = new ArrayList<HashMap<String,Object>>();
		radioChildrenDetailListAdapter = new RadioChildrenDetailListAdapter(this, programList);
	        list_radio.setLayoutManager(new LinearLayoutManager(this));
		    list_radio.setHasFixedSize(true);
	        list_radio.setAdapter(radioChildrenDetailListAdapter);
		Drawable divider = ContextCompat.getDrawable(getBaseContext(), R.drawable.divider_onedp_gray);
	        list_radio.addItemDecoration(new DividerItemDecoration(divider));
		//初始化播放进度条
		musics_player_seekbar.setIndeterminate(false);
		// A user drag cannot seek past the buffered (secondary) progress. For example, with
		// secondary progress 120 and a drag to 200, seekTo(120) is sent; a drag to 80 sends
		// seekTo(80). Changes made in code, such as setProgress from refreshPlayProgress, have
		// fromUser false and trigger no seek.
		musics_player_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser) {//seek 发生改变 只能在buffer之前
					if(progress < seekBar.getSecondaryProgress()) {
						mMusicsPresenter.seekTo(progress);
					} else {
						mMusicsPresenter.seekTo(seekBar.getSecondaryProgress());
					}
				}
			}
		});
		abumId = getIntent().getStringExtra("albumId");
	}
	
	/**
	 * Sets the index only; no header or list views are refreshed.
	 */
	public void setCurrent_program(int current_program) {
		this.current_program = current_program;
	}
	/**
	 * pageno 1 resets the page field, and any other value leaves it unchanged. The response
	 * arrives in result, which carries the matching CHILDREN_PROGRAM_LIST_KEY annotation.
	 */
	private void getData(int pageno, int pageSize) {
		if (pageno == 1) {
			this.page = pageno;
		}
		HashMap<String, String> attr = new HashMap<>();
		attr.put("pageNo", pageno+"");
		attr.put("pageSize", pageSize+"");
		attr.put("searchName", "");
		if(!CommonUtils.isEmpty(abumId)){
			attr.put("abumId", abumId);
		}
		attr.put("cid", convertCid());
		http(RadioChildrenDetailActivity.this).children_program_list(attr);
	}
	
	/**
	 * Returns the cached kid info's serialNumber as text, or "" when no kid info is cached.
	 */
	private String convertCid() {
		HashMap serviceInfoCollection = CacheData.getCurrentKidInfoCollection();
		return serviceInfoCollection != null ? serviceInfoCollection.get("serialNumber").toString() : "";
	}
	
	@InHttp(Constant.HttpUrl.CHILDREN_PROGRAM_LIST_KEY)
	public void result(App.Result result) {
		progressDismis();
		if (checkResult(result)) {
			HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
			String msg = map.get("msg").toString();
			String code = map.get("code").toString();
			// Code "0" applies the data and the subscription flag; "404" shows a toast and closes
			// the screen; any other code changes nothing.
			if(code.equalsIgnoreCase("0")){
				if (map.containsKey("data")) {
					Object object = map.get("data");
					// Data is used only when the parsed value is an ArrayList. The adapter is
					// cleared and refilled, and initPlayData rebuilds the play list from the new
					// entries, so both lists keep the same order.
					if (object instanceof ArrayList) {
						programList = (ArrayList<HashMap<String, Object>>) object;
						radioChildrenDetailListAdapter.clear();
						radioChildrenDetailListAdapter.addAll(programList);
						this.initPlayData();
					}
				}
				if(map.containsKey("additionalProperties")){
					HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get("additionalProperties");
					if(hashMap.containsKey("collection")){
						   collection = hashMap.get("collection").toString();
						   // Only the text "true" (any case) counts as subscribed; every other
						   // value shows the unsubscribed look and clears isDy.
						   if (collection.equalsIgnoreCase("true")) {
							   ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collected);
							   ainxin_dingyue_text_radio.setText("取消订阅");
							   ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(RadioChildrenDetailActivity.this, R.color.font_color_radio_favourite_on));
							   isDy = true;
						   } else {
							   ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collec);
							   ainxin_dingyue_text_radio.setText("订阅专辑");
							   ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(RadioChildrenDetailActivity.this, R.color.gray_999));
							   isDy = false;
						   }
					}
				}
			}else if(code.equalsIgnoreCase("404")){
				showErrorToast("没有内容");
				// A 1000 ms timer with a 1000 ms interval fires onFinish once, which leaves the
				// toast on screen for a second before the activity closes.
				new CountDownTimer(1000, 1000) {
					@Override
					public void onTick(long arg0) {
					}
					@Override
					public void onFinish() {
						finish();
					}
				}.start();
			}
		}
	}
	//初始化播放数据
	public void initPlayData() {
		dataList.clear();
		int size = programList.size();
		for(int i=0 ;i<size; i++){
			if(i==0){//第一集
				/*title_detail_radio*/
				title_detail_radio.setText(programList.get(i).get("name").toString());
				/*count_detail_radio*/
				String clickTimes = programList.get(i).get("clickTimes").toString();
				// Both the text "null" and an empty value show "0次"; a value of "25" shows "25次".
				count_detail_radio.setText(clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes) ? "0次" : clickTimes+"次");
				image_detail_radio.setImageURI(Uri.parse(CommonUtils.getImageUrl(programList.get(i).get("icon").toString())));
				/*time_detail_radio*/
				String timeLength = programList.get(i).get("timeLength").toString();
				int totalTime = 0;
				// A non-empty timeLength must be a decimal integer here. An empty one shows the
				// intro text instead, and the total time label then shows convertTime(0).
				if(!CommonUtils.isEmpty(timeLength)){
					totalTime = Integer.parseInt(timeLength);
					time_detail_radio.setText(CommonUtils.convertTime(totalTime));
				}else {
					time_detail_radio.setText("简介："+programList.get(i).get("content").toString());
				}
				musics_player_total_time.setText(CommonUtils.convertTime(totalTime));
			}
			HashMap<String,Object> musicMap = new HashMap<String,Object>();
			musicMap.put("id", programList.get(i).get("id").toString());
			// The stored url is built by getMusicUrl from filePath, and the image by getImageUrl
			// from icon; refreshPageInfo and refreshItem read these built values back.
			musicMap.put("url", CommonUtils.getMusicUrl(programList.get(i).get("filePath").toString()));
			musicMap.put("title", programList.get(i).get("name").toString());
			musicMap.put("image", CommonUtils.getImageUrl(programList.get(i).get("icon").toString()));
			musicMap.put("clickTimes", programList.get(i).get("clickTimes").toString());//点击次数
			musicMap.put("timeLength", programList.get(i).get("timeLength").toString());//时间长度
			musicMap.put("content", programList.get(i).get("content").toString());//专辑或节目的简介
			dataList.add(musicMap);
		}
		// The presenter exists only after the first list with array data, so the receivers and
		// button handlers check mMusicsPresenter for null before using it.
		mMusicsPresenter = new MusicsPresenterImpl(this, this);
		mMusicsPresenter.loadListData(266, dataList);
	}
	
	/**
	 * The receiver instances are kept so that onDestroy can unregister the same objects that were
	 * registered.
	 */
	private PlayBundleBroadCast mBundleBroadCast = null;
	private PlayPositionBroadCast mPositionBroadCast = null;
	private PlaySecondProgressBroadCast mSecondProgressBroadCast = null;
	private MusicPlayService musicPlayService;
	
	/**
	 * Each receiver is registered for exactly one action. startService runs before bindService, so
	 * the service is a started service and stays running after unbindService in onDestroy until it
	 * is stopped.
	 */
	@InBefore
	public synchronized void initMediaPlayer() {
	       mBundleBroadCast = new PlayBundleBroadCast();
	       IntentFilter filter = new IntentFilter();
	       filter.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
	       registerReceiver(mBundleBroadCast, filter);
	       mPositionBroadCast = new PlayPositionBroadCast();
	       IntentFilter filter2 = new IntentFilter();
	       filter2.addAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
	       registerReceiver(mPositionBroadCast, filter2);
	       mSecondProgressBroadCast = new PlaySecondProgressBroadCast();
	       IntentFilter filter3 = new IntentFilter();
	       filter3.addAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
	       registerReceiver(mSecondProgressBroadCast, filter3);
	       Intent intent = new Intent(RadioChildrenDetailActivity.this, MusicPlayService.class);
	       this.startService(intent);
		   this.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Takes the current track from the service: a JSON string under KEY_MUSIC_PARCELABLE_DATA,
	 * parsed into a map, plus its total duration. Both go to the presenter's refreshPageInfo.
	 */
	private class PlayBundleBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                	HashMap<String,Object> musicMap = (HashMap<String,Object>) JsonUtils.Handler_Json(extras.getString("KEY_MUSIC_PARCELABLE_DATA"));
                    int totalDuration = extras.getInt("KEY_MUSIC_TOTAL_DURATION");
                    if (mMusicsPresenter != null) {
                        mMusicsPresenter.refreshPageInfo(musicMap, totalDuration);
                    }
                }
            }
        }
    }
    
    /**
     * Passes the playback position from KEY_MUSIC_CURRENT_DUTATION to the presenter; getInt gives
     * 0 when that extra is absent.
     */
    private class PlayPositionBroadCast extends BroadcastReceiver {
       @Override
       public void onReceive(Context context, Intent intent) {
           String action = intent.getAction();
           if (action == null || TextUtils.isEmpty(action)) {
               return;
           }
           if (action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
               Bundle extras = intent.getExtras();
               if (extras != null) {
                   int currentDutation = extras.getInt("KEY_MUSIC_CURRENT_DUTATION");
                   if (mMusicsPresenter != null) {
                       mMusicsPresenter.refreshProgress(currentDutation);
                   }
               }
           }
       }
    }
    
    /**
     * Passes the buffering value from KEY_MUSIC_SECOND_PROGRESS to the presenter, which calls
     * refreshPlaySecondProgress in turn.
     */
    private class PlaySecondProgressBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int secondProgress = extras.getInt("KEY_MUSIC_SECOND_PROGRESS");
                    if (mMusicsPresenter != null) {
                        mMusicsPresenter.refreshSecondProgress(secondProgress);
                    }
                }
            }
        }
    }
    
    /**
     * Pauses through a broadcast and stops the presenter while the service is still bound, then
     * unregisters all three receivers and unbinds before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
    	sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
    	if(mMusicsPresenter != null)
    		mMusicsPresenter.onStopPlay();
        unregisterReceiver(mBundleBroadCast);
        unregisterReceiver(mPositionBroadCast);
        unregisterReceiver(mSecondProgressBroadCast);
        unbindService(conn);
        super.onDestroy();
    }

    /**
     * Leaving the screen pauses playback in three places: the adapter's play flag, the presenter
     * and the service (through the pause broadcast).
     */
    @Override
    protected void onStop() {
        if (radioChildrenDetailListAdapter != null) {
            radioChildrenDetailListAdapter.setPausePlay(false);
        }
        if (mMusicsPresenter != null) {
            mMusicsPresenter.onPausePlay();
        }
        sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
        super.onStop();
    }
    
    /**
     * Set by the six playback callbacks below; onPausePlay reads it to choose between pausing and
     * replaying.
     */
    private boolean isPlaying = false;
    
    /**
     * Each playback callback sets isPlaying, swaps the button icon (voice_stop while playing,
     * voice_paly while paused or stopped) and broadcasts the matching command to the service.
     */
    @Override
    public void startPlayMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_PLAY"));
    }

    @Override
    public void stopPlayMusic() {
        isPlaying = false;
        musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_paly);
        sendBroadcast(new Intent("ACTION_MUSIC_STOP"));
    }

    @Override
    public void pausePlayMusic() {
        isPlaying = false;
        musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_paly);
        sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
    }

    @Override
    public void rePlayMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
    }

    @Override
    public void playNextMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_NEXT"));
    }

    @Override
    public void playPrevMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_PREV"));
    }
    
    /**
     * Updates the header from the service's track map. The seek bar maximum is changed only when
     * totalDuration > 0. The track's position is found by id across dataList; the last match wins,
     * and 0 is used when nothing matches. For example, ids [a, b, c] with current id "b" highlight
     * row 1 and set current_program to 1.
     */
    @Override
    public void refreshPageInfo(HashMap<String,Object> musicMap, int totalDuration) {
        musics_player_play_ctrl_btn.setBackgroundResource(R.mipmap.voice_stop);
        if(musicMap != null){
        	title_detail_radio.setText(musicMap.get("title").toString());
        	String clickTimes = musicMap.get("clickTimes").toString();
        	count_detail_radio.setText(clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes) ? "0次" : clickTimes+"次");
        	image_detail_radio.setImageURI(Uri.parse(musicMap.get("image").toString()));
        }
        if (totalDuration > 0) {
            musics_player_seekbar.setMax(totalDuration);
        }
        String timeText = CommonUtils.convertTime(totalDuration);
        
        if (timeText != null && !TextUtils.isEmpty(timeText)) {
            musics_player_total_time.setText(timeText);
            time_detail_radio.setText(timeText);
        }
        int size = dataList.size();
        int currentPosition = 0;
        String pCId = musicMap.get("id").toString();
    	for(int i=0; i<size; i++){
    		String cId = dataList.get(i).get("id").toString();
    		if (pCId.equalsIgnoreCase(cId)) {
    			currentPosition = i;
    		}
    	}
    	radioChildrenDetailListAdapter.setCurrentPosition(currentPosition,true);
    	this.current_program = currentPosition;
    }
    
    @Override
    public void refreshPlayProgress(int currentProgress) {
        // Progress uses the same units as the totalDuration passed to setMax in refreshPageInfo.
        musics_player_seekbar.setProgress(currentProgress); // Setting current seek progress to seekbar
        String timeText = CommonUtils.convertTime(currentProgress);
        musics_player_current_time.setText(timeText);
    }
    
    @Override
    public void refreshPlaySecondProgress(int percent) {
        // Multiplying before dividing keeps precision. With max 250 and percent 30 the result is
        // 250*30/100 = 75, whereas 30/100 first would give 0. The product max*percent must fit in
        // an int.
        musics_player_seekbar.setSecondaryProgress(musics_player_seekbar.getMax() * percent / 100);
    }
    
    @Override
    public void seekToPosition(int currentProgress) {
        // Sends the requested position to the service as the KEY_PLAYER_SEEK_TO_PROGRESS extra.
        sendBroadcast(new Intent("ACTION_SEEK_TO").putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", currentProgress));
    }
    
    @Override
    public void addMoreMusicsList(List<HashMap<String,Object>> musicsList) {
        // A null or empty list is ignored. Otherwise the service's list is replaced through its
        // static method and playback moves to the next track.
        if (musicsList == null || musicsList.isEmpty()) return;
        MusicPlayService.refreshMusicList(musicsList);
        sendBroadcast(new Intent("ACTION_MUSIC_NEXT"));
    }

    @Override
    public String getMyTitle() {
        // Screen title, taken from the "radioTitle" extra of the starting intent.
        return getIntent().getStringExtra("radioTitle");
    }

    @Override
    public void refreshMusicsList(List<HashMap<String, Object>> musicsList) {
        // Same list replacement as addMoreMusicsList, but the current track is left unchanged.
        if (musicsList == null || musicsList.isEmpty()) return;
        MusicPlayService.refreshMusicList(musicsList);
    }
    
    public void onClick(View v){
    	switch (v.getId()) {
		// Batch push needs a bound device. It pauses playback and opens RadioSendActivity only if
		// at least one program has push "0". ll is used only for that count; the intent carries
		// the full programList as a JSON array.
		case R.id.piliangtuisong_radio:
			if(CacheData.getUserBindStat()){
				radioChildrenDetailListAdapter.setPausePlay(false);
				mMusicsPresenter.onPausePlay();
				Intent intent = new Intent(RadioChildrenDetailActivity.this,RadioSendActivity.class);
				List<HashMap<String, Object>> ll = new ArrayList<HashMap<String,Object>>();
				int size = programList.size();
				for(int i=0;i<size;i++){
					String push = programList.get(i).get("push").toString();
					if(push.equalsIgnoreCase("0")){
						ll.add(programList.get(i));
					}
				}
				if(ll.size()==0){
					showErrorToast("没有可以推送的节目");
				}else {
					intent.putExtra("programList", new JSONArray(programList).toString());
					startActivity(intent);
				}
				ll.clear();
			}else {
				showErrorToast("您还没有绑定硬件设备");
			}
			break;
		// Sends a subscribe or unsubscribe request depending on isDy; the button changes only when
		// the response reports success.
		case R.id.dingyue_radio:
			if (!isDy) {
				dingyue();
			}else {
				cancleDingyu();
			}
          break;
		default:
			break;
		}
    }
    /**
     * Subscribe request; resultOfDingyue handles the response.
     */
    private void dingyue(){
    	HashMap<String, String> httpParams = new HashMap<>();
		if(!CommonUtils.isEmpty(abumId)){
			httpParams.put("abumId", abumId);
		}
		http(RadioChildrenDetailActivity.this).children_dingyue(httpParams);
    }
    /**
     * Unsubscribe request; resultOfCancleDingyue handles the response.
     */
    private void cancleDingyu(){
    	HashMap<String, String> httpParams = new HashMap<>();
		if(!CommonUtils.isEmpty(abumId)){
			httpParams.put("abumId", abumId);
		}
		http(RadioChildrenDetailActivity.this).children_cancle_dingyu(httpParams);
    }
    /**
     * Code "0" switches to the subscribed look and sets isDy; "404" shows a failure toast; any
     * other code leaves the state unchanged.
     */
    @InHttp(Constant.HttpUrl.CHILDREN_DINGYUE_KEY)
    public void resultOfDingyue(App.Result result){
    	progressDismis();
    	if(checkResult(result)){
    		HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
			String msg = map.get("msg").toString();
			String code = map.get("code").toString();
    		if (code.equalsIgnoreCase("0")) {
    			ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collected);
    			ainxin_dingyue_text_radio.setText("取消订阅");
    			ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(this, R.color.font_color_radio_favourite_on));
    			isDy = true;
    			showToast("订阅成功");
    		}else if (code.equalsIgnoreCase("404")) {
				showErrorToast("订阅失败");
			}
    	}
    }
    /**
     * Mirror of resultOfDingyue: success restores the unsubscribed look and clears isDy.
     */
    @InHttp(Constant.HttpUrl.CHILDREN_CANCLE_DINGYU_KEY)
    public void resultOfCancleDingyue(App.Result result){
    	progressDismis();
    	if(checkResult(result)){
    		HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
			String msg = map.get("msg").toString();
			String code = map.get("code").toString();
    		if (code.equalsIgnoreCase("0")) {
    			ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collec);
    			ainxin_dingyue_text_radio.setText("订阅专辑");
    			ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(RadioChildrenDetailActivity.this, R.color.gray_999));
    			isDy = false;
    			showToast("取消订阅成功");
    		}else if (code.equalsIgnoreCase("404")) {
				showErrorToast("取消订阅失败");
			}
    	}
    }
    /**
     * A successful push response reloads the program list with the current page and limit.
     */
    @InHttp(Constant.HttpUrl.DOWNLOAD_DEVICE_KEY)
    public void resultOfDownLoad(App.Result result) {
    	progressDismis();
    	if(checkResult(result)){
    		HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
    		String msg = hashMap.get("msg").toString();
    		String code = hashMap.get("code").toString();
    		if (code.equalsIgnoreCase("0")) {
    			getData(page, limit);
			}else if (code.equalsIgnoreCase("404")) {
				showErrorToast("推送失败");
			}
    	}
    }
    /**
     * Play list built by initPlayData, in the same order as programList; current_program indexes
     * it.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,Object>>();
    private MusicsPresenter mMusicsPresenter = null;
    /**
     * Bound to the play button. It does nothing until the presenter exists, then pauses or replays
     * depending on isPlaying.
     */
    public void onPausePlay(View view) {
        if (mMusicsPresenter == null) return;
        if (isPlaying) {
        	radioChildrenDetailListAdapter.setPausePlay(false);
            mMusicsPresenter.onPausePlay();
        } else {
            mMusicsPresenter.onRePlay();
            radioChildrenDetailListAdapter.setPausePlay(true);
        }
    }
    
    
    /**
     * Moves the index and resets the header and progress views right away, then asks the presenter
     * to change track. The empty check stops getPrevIndex from giving -1 and dataList.get from
     * failing.
     */
    public void onPrev(View view) {
    	if (mMusicsPresenter == null || dataList.isEmpty()) return;
    	this.getPrevIndex();
    	this.refreshItem(current_program);
        mMusicsPresenter.onPrevClick();
    }

    public void onNext(View view) {
    	if (mMusicsPresenter == null || dataList.isEmpty()) return;
    	this.getNextIndex();
    	this.refreshItem(current_program);
        mMusicsPresenter.onNextClick();
    }
    
    /**
     * These no-argument versions have no null or empty checks, so callers need an existing
     * presenter and a non-empty dataList.
     */
    public void onPausePlay() {
        if (isPlaying) {
            mMusicsPresenter.onPausePlay();
            radioChildrenDetailListAdapter.setPausePlay(false);
        } else {
            mMusicsPresenter.onRePlay();
            radioChildrenDetailListAdapter.setPausePlay(true);
        }
    }
    
    public void onPrev() {
    	this.getPrevIndex();
    	this.refreshItem(current_program);
        mMusicsPresenter.onPrevClick();
    }

    public void onNext() {
    	this.getNextIndex();
    	this.refreshItem(current_program);
        mMusicsPresenter.onNextClick();
    }
    
    /**
     * Wraps past the end: with size 5 and index 4, the increment gives 5, which equals size, so
     * the index becomes 0.
     */
    private void getNextIndex(){
    	int size = dataList.size();
    	current_program ++;
    	if(size==current_program){
    		current_program = 0;
    	}
    }
    
    /**
     * Wraps before the start: index 0 becomes -1, which is replaced by size-1 (4 for five tracks).
     */
    private void getPrevIndex(){
    	int size = dataList.size();
    	current_program --;
    	if(-1==current_program){
    		current_program = size-1;
    	}
    }
    /**
     * index must be a valid position in dataList. The track's header details are shown and both
     * progress bars and the current time are reset to 0. An empty timeLength shows the content
     * text without the "简介：" prefix that initPlayData adds.
     */
    public void refreshItem(int index){
    	HashMap<String, Object> hashMap = dataList.get(index);
    	if(hashMap!=null){
    		title_detail_radio.setText(hashMap.get("title").toString());
    		String clickTimes = hashMap.get("clickTimes").toString();
    		count_detail_radio.setText(clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes) ? "0次" : clickTimes+"次");
    		image_detail_radio.setImageURI(Uri.parse(hashMap.get("image").toString()));
    		String timeLength = hashMap.get("timeLength").toString();
    		int totalTime = 0;
    		if(!CommonUtils.isEmpty(timeLength)){
    			totalTime = Integer.parseInt(timeLength);
    			time_detail_radio.setText(CommonUtils.convertTime(totalTime));
    		}else {
    			time_detail_radio.setText(hashMap.get("content").toString());
    		}
    		musics_player_total_time.setText(CommonUtils.convertTime(totalTime));
    		musics_player_current_time.setText(CommonUtils.convertTime(0));
    		musics_player_seekbar.setProgress(0);
    		musics_player_seekbar.setSecondaryProgress(0);
    	}
    }
    
    /**
     * The program list is requested only after binding succeeds, because onServiceConnected is
     * what calls getData. A disconnect is only logged, and musicPlayService keeps its last value.
     */
    ServiceConnection conn = new ServiceConnection() {
 		
 		@Override
 		public void onServiceDisconnected(ComponentName name) {
 			Logger.e("Rd:", "onServiceDisconnected----" + name);
 		}
 		
 		@Override
 		public void onServiceConnected(ComponentName name, IBinder binder) {
				
			MusicPlayService.PlayerBinder playerBinder = (MusicPlayService.PlayerBinder) binder;
			musicPlayService = playerBinder.getService();
				
			getData(page, limit);
 		}
 	};
}
