/*
 * Shows one radio album's programs, plays them through a bound MusicPlayService via a
 * MusicsPresenter, and lets the user toggle the album's dingyue state or send unpushed programs to
 * a bound device. initMediaPlayer (run @InBefore) registers three broadcast receivers, then starts
 * and binds the service; only when the binding connects does getData request the program list. The
 * response handler fills the list adapter and calls initPlayData, which builds dataList and
 * creates the presenter. The service's broadcasts (current item, play position, buffered progress)
 * reach the presenter through the receivers, and the MusicsView callbacks here update the header,
 * seek bar and play button. The callbacks and click handlers share dataList, current_program,
 * isPlaying and isDy.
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
import com.jallario.kidstuff.radio.adapter.RadioDetailListAdapter;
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

@InPLayer(R.layout.activity_list_radio)
public class RadioDetailActivity extends BaseActivity implements MusicsView{


    /**
     * The three receivers are registered in initMediaPlayer and unregistered in onDestroy, so each
     * must exist for the whole life of the activity.
     */
    private PlayBundleBroadCast mBundleBroadCast;

    private PlayPositionBroadCast mPositionBroadCast;

    private PlaySecondProgressBroadCast mSecondProgressBroadCast;

    /**
     * A click goes to onClick, which opens RadioSendActivity with the programs whose "push" is
     * "0".
     */
    @InView(binder = @InBinder(listener = OnClick.class,method = "onClick"))
    PercentLinearLayout piliangtuisong_radio;
    @InView
    TextView title_detail_radio,count_detail_radio,time_detail_radio;
    @InView
    SimpleDraweeView image_detail_radio;

    @InView
    RecyclerView list_radio;

    @InView
    TextView musics_player_current_time, musics_player_total_time;
    /**
     * The play, previous and next buttons call these methods by name; the overloads with and
     * without a View argument run the same steps.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onPausePlay"))
    ImageButton musics_player_play_ctrl_btn;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onPrev"))
    ImageButton musics_player_play_prev_btn;
    @InView(binder = @InBinder(listener = OnClick.class, method = "onNext"))
    ImageButton musics_player_play_next_btn;
    @InView
    SeekBar musics_player_seekbar;

    /**
     * Raw program maps from the server; result replaces the whole list each time rather than
     * appending to it.
     */
    private ArrayList<HashMap<String, Object>> programList;

    private MusicPlayService musicPlayService;

    private RadioDetailListAdapter radioDetailListAdapter;

    /**
     * A click goes to onClick, which sends either the dingyue or the cancle_dingyu request
     * depending on isDy.
     */
    @InView(binder = @InBinder(listener = OnClick.class,method = "onClick"))
    PercentLinearLayout dingyue_radio;
    @InView
    ImageView ainxin_dingyue_image_radio;
    @InView
    TextView ainxin_dingyue_text_radio;
    /**
     * limit, sort and order are sent with every list request; page is only ever written with 1 in
     * this class, so the whole album comes back as one page of up to 1000 items.
     */
    @SuppressWarnings("all")
    private int limit = 1000;
    @SuppressWarnings("all")
    private String sort = "default";
    @SuppressWarnings("all")
    private String order = "asc";
    private int page = 1;
    /**
     * Index into dataList of the item shown as playing; onPrev/onNext wrap it, and refreshPageInfo
     * resets it from the id of the item the service reports.
     */
    @SuppressWarnings("all")
    private int current_program = 0;
    /**
     * Filled from the "albumId" intent extra in init; while empty, the "abumId" key is left out of
     * every request.
     */
    private String abumId = "";

    /**
     * Last "collection" value read from the program list response; "true" (in any letter case)
     * means the collected look.
     */
    private String collection = "";

    /**
     * Sets up the empty list, adapter, divider and seek bar listener, and reads the album id,
     * which must be in place before onServiceConnected triggers the first getData.
     */
    @Init
    private void init() {
        programList = new ArrayList<HashMap<String, Object>>();
        radioDetailListAdapter = new RadioDetailListAdapter(this, programList);
        list_radio.setLayoutManager(new LinearLayoutManager(this));
        list_radio.setHasFixedSize(true);
        list_radio.setAdapter(radioDetailListAdapter);
        Drawable divider = ContextCompat.getDrawable(getBaseContext(),
                R.drawable.divider_onedp_gray);
        list_radio.addItemDecoration(new DividerItemDecoration(divider));
        musics_player_seekbar.setIndeterminate(false);
        musics_player_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only drags by the user seek; setProgress calls from refreshPlayProgress
                        // arrive with fromUser false, so they don't loop back into a seek.
                        // Example: secondary progress 300 and a drag to 450 seeks to 300, while a
                        // drag to 120 seeks to 120.
                        if(fromUser){
                            // never seek past the buffered part
                            if(progress < seekBar.getSecondaryProgress()){
                                mMusicsPresenter.seekTo(progress);
                            }else{
                                mMusicsPresenter.seekTo(seekBar.getSecondaryProgress());
                            }
                        }
                    }
                });
        abumId = getIntent().getStringExtra("albumId");
    }

    /**
     * 订阅专辑
     */
    private void dingyue(){
        // The response arrives at resultOfDingyue through DINGYUE_KEY.
        HashMap<String,String> map = new HashMap<String, String>();
        if(!CommonUtils.isEmpty(abumId)){
            map.put("abumId",abumId);
        }
        this.http(this).dingyue(map);
    }

    /**
     * Returns the "serialNumber" of the current kid info as the cid, or "" when there is none; a
     * map without that key throws on toString.
     */
    private String convertCid(){
        String cid = "";
        HashMap<String,Object> kidInfoCollection = CacheData.getCurrentKidInfoCollection();
        if(kidInfoCollection != null){
            cid = kidInfoCollection.get("serialNumber").toString();
        }
        return cid;
    }

    /**
     * 取消订阅
     */
    private void cancleDingyu(){
        // The response arrives at resultOfCancleDingyue through CANCLE_DINGYU_KEY.
        HashMap<String,String> map = new HashMap<String, String>();
        if(!CommonUtils.isEmpty(abumId)){
            map.put("abumId",abumId);
        }

        this.http(this).cancle_dingyu(map);
    }
    /**
     * 获取节目列表
     *
     * @param page
     *          当前页
     * @param limit
     *          显示数量
     */
    private void getData(int page, int limit,
                         String sort, String order) {
        // Only page 1 is stored back; sort and order are always stored so resultOfDownLoad can
        // repeat the same request later.
        if(page == 1){
            this.page = page;
        }
        this.sort = sort;
        this.order = order;
        // Every parameter is sent as a string, e.g. limit 1000 becomes "1000".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageNo", page + "");
        map.put("pageSize", limit + "");
        if(sort != null){
            map.put("sort", sort);
        }
        if(order != null){
            map.put("order", order);
        }

        map.put("searchName", "");

        if(!CommonUtils.isEmpty(abumId)){
            map.put("abumId",abumId);
        }
        // Sent even when empty, i.e. when no kid info is cached.
        map.put("cid",convertCid());
        // The reply arrives at result through PROGRAM_LIST_KEY.
        this.http(this).program_list(map);
    }

    /**
     * Player-facing copy of programList, built by initPlayData with keys id, url, title, image,
     * clickTimes, timeLength, content and sourceType; its positions match programList and
     * current_program indexes it.
     */
    List<HashMap<String,Object>> dataList = new ArrayList<HashMap<String, Object>>();

    /**
     * On code "0" it replaces the list, rebuilds the player data and applies the collection flag;
     * on "404" it shows an error and closes the screen after one second; other codes only dismiss
     * the progress dialog.
     */
    @InHttp(Constant.HttpUrl.PROGRAM_LIST_KEY)
    public void result(App.Result result) {
        this.progressDismis();
        if (this.checkResult(result)) {
            HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            resultMap.get("msg").toString();
            String _code = resultMap.get("code").toString();
            if (_code.equalsIgnoreCase("0")) {
                if(resultMap.containsKey("data")){
                    Object programList = resultMap.get("data");
                    if(programList instanceof ArrayList){
                        // The local programList shadows the field; the field is replaced by the
                        // response list itself, and the adapter is cleared and refilled from it.
                        this.programList = (ArrayList<HashMap<String, Object>>) programList;
                        radioDetailListAdapter.clear();
                        radioDetailListAdapter.addAll(this.programList);
                        // Must run after the field is replaced, because initPlayData reads
                        // this.programList.
                        initPlayData();
                    }
                }
                if(resultMap.containsKey("additionalProperties")){
                    HashMap<String,Object> additionalProperties = (HashMap<String, Object>) resultMap.get("additionalProperties");
                    if(additionalProperties.containsKey("collection")){
                        collection = additionalProperties.get("collection").toString();
                        // Any value other than "true", "false" included, gives the uncollected
                        // look and isDy false, which makes the next click send the dingyue
                        // request.
                        if(collection.equalsIgnoreCase("true")){
                            ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collected);
                            ainxin_dingyue_text_radio.setText("取消订阅");
                            ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(this,R.color.font_color_radio_favourite_on));
                            isDy = true;
                        }else{
                            ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collec);
                            ainxin_dingyue_text_radio.setText("订阅专辑");
                            ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(this,R.color.gray_999));
                            isDy = false;
                        }
                    }
                }

            }else if(_code.equalsIgnoreCase("404")){
                showErrorToast("没有内容");
                // A 1000 ms timer with a 1000 ms interval does nothing per tick and closes the
                // activity when it ends, so the toast is seen before the screen goes.
                new CountDownTimer(1000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                }.start();
            }
        }
    }


    /**
     * On code "0" switches the button to the collected look and sets isDy true; "404" shows an
     * error, and any other code leaves the state unchanged.
     */
    @InHttp(Constant.HttpUrl.DINGYUE_KEY)
    public void resultOfDingyue(App.Result result) {
        this.progressDismis();
        if (this.checkResult(result)) {
            HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            resultMap.get("msg").toString();
            String _code = resultMap.get("code").toString();
            if (_code.equalsIgnoreCase("0")) {
                ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collected);
                ainxin_dingyue_text_radio.setText("取消订阅");
                ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(this,R.color.font_color_radio_favourite_on));
                isDy = true;
                showToast("订阅成功");
            }else if(_code.equalsIgnoreCase("404")){
                showErrorToast("订阅失败");
            }

        }
    }


    /**
     * Chooses which request onClick sends; set by result from the collection flag and by the two
     * toggle responses.
     */
    boolean isDy = false;

    /**
     * Mirror of resultOfDingyue: on code "0" switches back to the uncollected look and clears
     * isDy.
     */
    @InHttp(Constant.HttpUrl.CANCLE_DINGYU_KEY)
    public void resultOfCancleDingyue(App.Result result) {
        this.progressDismis();
        if (this.checkResult(result)) {
            HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            resultMap.get("msg").toString();
            String _code = resultMap.get("code").toString();
            if (_code.equalsIgnoreCase("0")) {
                ainxin_dingyue_image_radio.setBackgroundResource(R.drawable.broadcast_collec);
                ainxin_dingyue_text_radio.setText("订阅专辑");
                ainxin_dingyue_text_radio.setTextColor(ContextCompat.getColor(this,R.color.gray_999));
                isDy = false;
                showToast("取消订阅成功");
            }else if(_code.equalsIgnoreCase("404")){
                showErrorToast("取消订阅失败");
            }

        }
    }


    /**
     * On code "0" repeats the last list request with the stored page, limit, sort and order, so
     * result rebuilds the adapter and player data from fresh server data.
     */
    @InHttp(Constant.HttpUrl.DOWNLOAD_DEVICE_KEY)
    public void resultOfDownLoad(App.Result result) {
        this.progressDismis();
        if (this.checkResult(result)) {
            HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            resultMap.get("msg").toString();
            String _code = resultMap.get("code").toString();
            if (_code.equalsIgnoreCase("0")) {
                getData(page,limit,sort,order);

            }else if(_code.equalsIgnoreCase("404")){
                showErrorToast("推送失败");
            }
        }
    }


    /**
     * Set true by the start, next, prev and replay callbacks and false by stop and pause;
     * onPausePlay uses it to choose between pausing and replaying.
     */
    private boolean isPlaying = false;

    /**
     * Registers one receiver per service broadcast action before the service starts, so no early
     * broadcast is missed once the service is running.
     */
    @InBefore
    public synchronized void initMediaPlayer() {
        mBundleBroadCast = new PlayBundleBroadCast();
        IntentFilter filterPlayBundle = new IntentFilter();
        filterPlayBundle.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
        this.registerReceiver(mBundleBroadCast, filterPlayBundle);

        mPositionBroadCast = new PlayPositionBroadCast();
        IntentFilter filterPlayPosition = new IntentFilter();
        filterPlayPosition.addAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
        this.registerReceiver(mPositionBroadCast, filterPlayPosition);

        mSecondProgressBroadCast = new PlaySecondProgressBroadCast();
        IntentFilter filterPlaySecondProgress = new IntentFilter();
        filterPlaySecondProgress.addAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
        this.registerReceiver(mSecondProgressBroadCast, filterPlaySecondProgress);

        // Starting the service as well as binding keeps it running after unbindService in
        // onDestroy, until it is stopped; BIND_AUTO_CREATE creates it if needed.
        Intent intent = new Intent(this, MusicPlayService.class);
        this.startService(intent);
        this.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Data loading waits for this connection: onServiceConnected stores the service and sends the
     * first program list request.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; playback state and the stored service reference are left as they are.
            Logger.e("Rd:","onServiceDisconnected----" + name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicPlayService = ((MusicPlayService.PlayerBinder) service).getService();
            getData(page,limit,sort,order);
        }
    };


    /**
     * 设置当前播放
     * @param current_program
     */
    public void setCurrent_program(int current_program) {
        this.current_program = current_program;
    }

    /**
     * Rebuilds dataList from programList, fills the header from the first program and creates a
     * new presenter, so every list reload replaces mMusicsPresenter. Each program map must hold
     * id, filePath, name, icon, clickTimes, timeLength, content and sourceType, or toString
     * throws.
     */
    public void initPlayData(){
        dataList.clear();
        int l = programList.size();
        for(int i = 0; i < l;i++){

            if(i == 0){
                title_detail_radio.setText(programList.get(i).get("name").toString());
                String clickTimes = programList.get(i).get("clickTimes").toString();
                // A count of "null" (any case) or an empty string shows "0次"; e.g. "15" shows
                // "15次".
                count_detail_radio.setText((clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes) ? "0次" : clickTimes + "次"));
                image_detail_radio.setImageURI(Uri.parse(CommonUtils.getImageUrl(programList.get(i).get("icon").toString())));
                String timeLength = programList.get(i).get("timeLength").toString();
                String time = "";
                int durt = 0;
                // A non-empty timeLength must parse as an int or parseInt throws; when it is empty
                // the content is shown with a prefix and the total time shows convertTime(0).
                if(!CommonUtils.isEmpty(timeLength)){
                    durt = Integer.parseInt(timeLength);
                    time = CommonUtils.convertTime(durt);
                    time_detail_radio.setText(time);
                }else{
                    String content = programList.get(i).get("content").toString();
                    time_detail_radio.setText("简介：" + content);
                }
                musics_player_total_time.setText(CommonUtils.convertTime(durt));
            }

            HashMap<String, Object> lm = new HashMap<String, Object>();
            lm.put("id", programList.get(i).get("id").toString());
            // url and image are built from filePath and icon through the CommonUtils helpers;
            // refreshItem and refreshPageInfo later read these by key.
            lm.put("url", CommonUtils.getMusicUrl(programList.get(i).get("filePath").toString()));
            lm.put("title", programList.get(i).get("name").toString());
            lm.put("image", CommonUtils.getImageUrl(programList.get(i).get("icon").toString()));
            lm.put("clickTimes", programList.get(i).get("clickTimes").toString());
            lm.put("timeLength", programList.get(i).get("timeLength").toString());
            lm.put("content", programList.get(i).get("content").toString());
            lm.put("sourceType", programList.get(i).get("sourceType").toString());
            dataList.add(lm);
        }

        // The presenter is created here, after the list exists, and is handed the list with the
        // value 266.
        mMusicsPresenter = new MusicsPresenterImpl(this,this);
        mMusicsPresenter.loadListData(266,dataList);
    }


    /**
     * For the push layout: with a bound device it pauses playback, collects programs whose "push"
     * is "0" and sends them as a JSON array to RadioSendActivity; with none it shows an error, and
     * without a bound device another error. For the dingyue layout it sends the request that isDy
     * picks.
     */
    public void onClick(View mView){
        switch (mView.getId()){
            case R.id.piliangtuisong_radio:
                boolean isBd = CacheData.getUserBindStat();
                if(isBd){
                    radioDetailListAdapter.setPausePlay(false);
                    mMusicsPresenter.onPausePlay();
                    Intent intent = new Intent(RadioDetailActivity.this,RadioSendActivity.class);
                    ArrayList<HashMap<String,Object>> myList = new ArrayList<HashMap<String, Object>>();
                    int size = programList.size();
                    for(int i = 0; i < size;i++){
                        // Each program must have a "push" value; e.g. of five programs with two at
                        // "0", a two-element array is sent.
                        if(programList.get(i).get("push").toString().equalsIgnoreCase("0")){
                            myList.add(programList.get(i));
                        }
                    }
                    if(myList.size() == 0){
                        showErrorToast("没有可以推送的节目");
                    }else {
                        // org.json wraps each HashMap in a JSONObject, so the extra is one JSON
                        // array string of program objects.
                        intent.putExtra("programList", new JSONArray(myList).toString());
                        startActivity(intent);
                    }
                }else{
                    showErrorToast("您还没有绑定硬件设备");
                }
                break;
            case R.id.dingyue_radio:
                if(!isDy){
                    dingyue();
                }else{
                    cancleDingyu();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Toggles playback on isPlaying and sets the adapter's indicator to the new state; isPlaying
     * itself changes only when the presenter calls back pausePlayMusic or rePlayMusic.
     */
    public void onPausePlay(){
        if(isPlaying){
            mMusicsPresenter.onPausePlay();
            radioDetailListAdapter.setPausePlay(false);
        }else{
            mMusicsPresenter.onRePlay();
            radioDetailListAdapter.setPausePlay(true);
        }

    }

    /**
     * Moves current_program with wraparound and redraws the header before asking the presenter to
     * switch, so the screen changes at once; refreshPageInfo later sets the index from the id the
     * service reports.
     */
    public void onPrev(){
        if(mMusicsPresenter == null || dataList.isEmpty()){
            return;
        }
        getPrevIndex();
        refreshItem(current_program);
        mMusicsPresenter.onPrevClick();
    }

    /**
     * Same order as onPrev: wrap the index forward, redraw the header, then tell the presenter.
     */
    public void onNext(){
        if(mMusicsPresenter == null || dataList.isEmpty()){
            return;
        }
        getNextIndex();
        refreshItem(current_program);
        mMusicsPresenter.onNextClick();
    }

    /**
     * Same toggle as onPausePlay(), but returns early while the presenter doesn't exist yet.
     */
    public void onPausePlay(View view) {
        if(mMusicsPresenter == null){
            return;
        }
        if(isPlaying){
            radioDetailListAdapter.setPausePlay(false);
            mMusicsPresenter.onPausePlay();
        }else{
            mMusicsPresenter.onRePlay();
            radioDetailListAdapter.setPausePlay(true);
        }

    }

    /**
     * Same steps as onPrev(), taking the clicked View.
     */
    public void onPrev(View view) {
        if(mMusicsPresenter == null || dataList.isEmpty()){
            return;
        }
        getPrevIndex();
        refreshItem(current_program);
        mMusicsPresenter.onPrevClick();
    }

    /**
     * Same steps as onNext(), taking the clicked View.
     */
    public void onNext(View view) {
        if(mMusicsPresenter == null || dataList.isEmpty()){
            return;
        }
        getNextIndex();
        refreshItem(current_program);
        mMusicsPresenter.onNextClick();
    }

    /**
     * Pauses the adapter indicator and the presenter and broadcasts ACTION_MUSIC_PAUSE, so
     * playback stops when the screen leaves the foreground.
     */
    @Override
    protected void onStop(){
        if(radioDetailListAdapter != null){
            radioDetailListAdapter.setPausePlay(false);
        }
        if(mMusicsPresenter != null){
            mMusicsPresenter.onPausePlay();
        }
        sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
        super.onStop();
    }

    /**
     * Pauses and stops playback, then unregisters the three receivers and unbinds conn;
     * unregistering a receiver that was never registered throws IllegalArgumentException, so this
     * relies on initMediaPlayer having run.
     */
    @Override
    protected void onDestroy() {
        sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
        if(mMusicsPresenter != null){
            mMusicsPresenter.onStopPlay();
        }
        unregisterReceiver(mBundleBroadCast);
        unregisterReceiver(mPositionBroadCast);
        unregisterReceiver(mSecondProgressBroadCast);
        this.unbindService(conn);
        super.onDestroy();
    }


    /**
     * Null until the first initPlayData; the null checks in the click handlers, onStop, onDestroy
     * and the receivers guard against calls before the list loads.
     */
    private MusicsPresenter mMusicsPresenter = null;

    /**
     * Presenter callback: marks playing, shows the stop icon and broadcasts ACTION_MUSIC_PLAY.
     */
    @Override
    public void startPlayMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_PLAY"));
    }

    /**
     * Redraws the header for the dataList entry at the given index and resets the seek bar,
     * buffered progress and current time to zero; the index must be within dataList. Unlike
     * initPlayData, content is shown here without a prefix.
     */
    public void refreshItem(int current_program_local){
        HashMap<String,Object> mmMap = dataList.get(current_program_local);
        if(mmMap != null){
            title_detail_radio.setText(mmMap.get("title").toString());
            String clickTimes = mmMap.get("clickTimes").toString();
            count_detail_radio.setText((clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes) ? "0次" : clickTimes + "次"));
            image_detail_radio.setImageURI(Uri.parse(mmMap.get("image").toString()));
            String timeLength = mmMap.get("timeLength").toString();
            String time = "";
            int durt = 0;
            if(!CommonUtils.isEmpty(timeLength)){
                durt = Integer.parseInt(timeLength);
                time = CommonUtils.convertTime(durt);
                time_detail_radio.setText(time);
            }else{
                String content = mmMap.get("content").toString();
                time_detail_radio.setText(content);
            }
            musics_player_total_time.setText(CommonUtils.convertTime(durt));
            musics_player_current_time.setText(CommonUtils.convertTime(0));
            musics_player_seekbar.setProgress(0);
            musics_player_seekbar.setSecondaryProgress(0);

        }
    }

    /**
     * Presenter callback: clears isPlaying, shows the play icon and broadcasts ACTION_MUSIC_STOP.
     */
    @Override
    public void stopPlayMusic() {
        isPlaying = false;
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.voice_paly);
        sendBroadcast(new Intent("ACTION_MUSIC_STOP"));
    }

    /**
     * Presenter callback: clears isPlaying, shows the play icon and broadcasts ACTION_MUSIC_PAUSE.
     */
    @Override
    public void pausePlayMusic() {
        isPlaying = false;
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.voice_paly);
        sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
    }

    /**
     * Presenter callback: marks playing, shows the stop icon and broadcasts ACTION_MUSIC_NEXT.
     */
    @Override
    public void playNextMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_NEXT"));
    }

    /**
     * Presenter callback: marks playing, shows the stop icon and broadcasts ACTION_MUSIC_PREV.
     */
    @Override
    public void playPrevMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_PREV"));
    }

    /**
     * Presenter callback: marks playing, shows the stop icon and broadcasts ACTION_MUSIC_REPLAY.
     */
    @Override
    public void rePlayMusic() {
        isPlaying = true;
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.voice_stop);
        sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
    }

    /**
     * Takes the item and duration reported by the service, redraws the header, sets the seek bar
     * max, and moves the adapter highlight and current_program to the item with the same id.
     */
    @Override
    public void refreshPageInfo(HashMap<String, Object> musics,
                                int totalTime) {
        musics_player_play_ctrl_btn
                .setBackgroundResource(R.mipmap.voice_stop);
        if(musics != null){
            title_detail_radio.setText(musics.get("title").toString());
            String clickTimes = musics.get("clickTimes").toString();
            count_detail_radio.setText((clickTimes.equalsIgnoreCase("null") || CommonUtils.isEmpty(clickTimes) ? "0次" : clickTimes + "次"));
            image_detail_radio.setImageURI(Uri.parse(musics.get("image").toString()));
        }
        // A duration of zero or less keeps the previous max, so progress is still scaled against
        // the last positive duration.
        if(totalTime > 0){
            musics_player_seekbar.setMax(totalTime);
        }

        String totalTimeString = CommonUtils.convertTime(totalTime);
        // The total time is also written into the header's time line, replacing the duration or
        // content text shown there.
        if(null != totalTimeString && !TextUtils.isEmpty(totalTimeString)){
            musics_player_total_time.setText(totalTimeString);
            time_detail_radio.setText(totalTimeString);
        }

        // find the list position of the playing item by its id
        int listSize = dataList.size();
        String currentId = musics.get("id").toString();
        int current_current_program_local = 0;
        for(int i = 0; i < listSize;i++){
            // The last match wins and no match leaves 0; e.g. ids ["a","b","c"] and current "b"
            // give index 1.
            current_current_program_local =  (currentId.equalsIgnoreCase(dataList.get(i).get("id").toString()) ? i : current_current_program_local);
        }
        radioDetailListAdapter.setCurrentPosition(current_current_program_local,true);
        current_program = current_current_program_local;
    }

    /**
     * Null or empty lists are ignored; otherwise the list goes to the service's static
     * refreshMusicList.
     */
    @Override
    public void refreshMusicsList(List<HashMap<String, Object>> musicList) {
        if (null != musicList && !musicList.isEmpty()) {
            MusicPlayService.refreshMusicList(musicList);
        }
    }

    /**
     * Like refreshMusicsList, then broadcasts ACTION_MUSIC_NEXT, but only when the list is
     * non-empty.
     */
    @Override
    public void addMoreMusicsList(List<HashMap<String, Object>> musicList) {
        if (null != musicList && !musicList.isEmpty()) {
            MusicPlayService.refreshMusicList(musicList);
            sendBroadcast(new Intent("ACTION_MUSIC_NEXT"));
        }
    }

    /**
     * Title comes from the "radioTitle" intent extra and is null when that extra is absent.
     */
    @Override
    public String getMyTitle() {
        return getIntent().getStringExtra("radioTitle");
    }

    /**
     * The buffered value is a percentage scaled onto the seek bar's range; e.g. max 240 and 50
     * give 50 * 240 / 100 = 120. Multiplying before dividing keeps integer precision.
     */
    @Override
    public void refreshPlaySecondProgress(int progress) {
        musics_player_seekbar.setSecondaryProgress(progress
                * musics_player_seekbar.getMax() / 100);
    }

    /**
     * The position is used as-is, so it must be in the same unit as the max set in
     * refreshPageInfo.
     */
    @Override
    public void refreshPlayProgress(int progress) {
        musics_player_seekbar.setProgress(progress);
        String currentTime = CommonUtils.convertTime(progress);
        musics_player_current_time.setText(currentTime);
    }

    /**
     * Sends the target position to the service as the KEY_PLAYER_SEEK_TO_PROGRESS extra of
     * ACTION_SEEK_TO.
     */
    @Override
    public void seekToPosition(int position) {
        sendBroadcast(new Intent("ACTION_SEEK_TO").putExtra("KEY_PLAYER_SEEK_TO_PROGRESS",position));
    }

    /**
     * Parses the item JSON and total duration from the extras and passes them to the presenter's
     * refreshPageInfo; the broadcast is dropped while the presenter is null.
     */
    private class PlayBundleBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction != null
                    && !TextUtils.isEmpty(intentAction)) {
                if (intentAction
                        .equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        HashMap<String, Object> musicMap = (HashMap<String, Object>) JsonUtils.Handler_Json(bundle.getString("KEY_MUSIC_PARCELABLE_DATA"));
                        // getInt gives 0 when the duration extra is missing, which refreshPageInfo
                        // treats as no new max.
                        int totalDuration = bundle.getInt("KEY_MUSIC_TOTAL_DURATION");
                        if(mMusicsPresenter != null){
                            mMusicsPresenter.refreshPageInfo(musicMap,totalDuration);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the current play position (0 when missing) to the presenter's refreshProgress, if the
     * presenter exists.
     */
    private class PlayPositionBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction != null
                    && !TextUtils.isEmpty(intentAction)) {
                if (intentAction
                        .equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        int currentDuration = bundle.getInt(
                                "KEY_MUSIC_CURRENT_DUTATION", 0);
                        if(mMusicsPresenter != null){
                            mMusicsPresenter.refreshProgress(currentDuration);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the buffered percentage (0 when missing) to the presenter's refreshSecondProgress, if
     * the presenter exists.
     */
    private class PlaySecondProgressBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction != null
                    && !TextUtils.isEmpty(intentAction)) {
                if (intentAction
                        .equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        int bundleProgress = bundle.getInt(
                                "KEY_MUSIC_SECOND_PROGRESS", 0);
                        if(mMusicsPresenter != null){
                            mMusicsPresenter.refreshSecondProgress(bundleProgress);
                        }
                    }
                }
            }
        }
    }


    /**
     * Wraps past the end: with 3 items, index 2 becomes 3, which equals the size, so it resets to
     * 0.
     */
    private void getNextIndex(){
        int l = dataList.size();
        current_program = current_program + 1;
        if(l == current_program ){
            current_program = 0;
        }
    }

    /**
     * Wraps past the start: with 3 items, index 0 becomes -1 and is set to 2; callers check that
     * dataList is non-empty first.
     */
    private void getPrevIndex(){
        int l = dataList.size();
        current_program = current_program - 1;
        if(-1 == current_program ){
            current_program = (l-1);
        }
    }
}
