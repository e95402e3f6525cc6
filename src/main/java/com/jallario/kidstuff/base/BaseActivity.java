/*
 * Base activity that the app's screens extend. It binds an optional title bar and back button,
 * puts a request-error overlay in place from a ViewStub, and provides a shared loading dialog,
 * toasts and helpers that turn HTTP results into status codes or into empty and error states on
 * lists. From onStart to onStop it listens for a child-binding broadcast that opens a dialog. When
 * a subclass opts in, it also binds the music service and mirrors player broadcasts onto a
 * draggable floating music view whose position is saved in CacheData. A second path refreshes that
 * view from MusicPlayerManager state through an observer. Subclasses customise it through hooks
 * such as getMyTitle, needErrorView, retryloading, shouldBindOldMeidaPlayerService and
 * showMusicFloat.
 */
package com.jallario.kidstuff.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.entity.BaseResponseEntity;
import com.jallario.kidstuff.hardware.adapter.LoadingAdapter;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.index.baby_info_v4.setting_info.BindSuccessDialogFragment;
import com.jallario.kidstuff.loading.CustomProgressDialog;
import com.jallario.kidstuff.presenter.player.MusicPlayService;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.presenter.player.PlayerChangeObserver;
import com.jallario.kidstuff.presenter.player.PlayerModel;
import com.jallario.kidstuff.radio.AlbumDetailActivity;
import com.jallario.kidstuff.radio.ChildrenRadioAlbumActivity;
import com.jallario.kidstuff.radio.MusicFloatView;
import com.jallario.kidstuff.radio.PlayBackListener;
import com.jallario.kidstuff.radio.PlayingActivity;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Go;
import com.jallario.kidstuff.util.InitUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.ToastUtils;
import com.jallario.kidstuff.view.MyItemDecoration;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.jallario.kidstuff.widget.requesterror.RequestErrorBase;
import com.jallario.kidstuff.widget.requesterror.SimpleRequestErrorWrapper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.Init;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Implements ServiceConnection so it can pass itself to bindService, and OnTouchListener so drags
 * on the floating music view are handled here.
 */
public class BaseActivity extends AppCompatActivity implements ServiceConnection, View.OnTouchListener {

    public static final String TITLE = "base-title";
    public TextView tvTitle;
    public View imbBack;
    public TextView tv_action;
    /**
     * Codes compared against checkResponse results. RESPONSE_EMPTY is what a failed request
     * returns when the device has no connectivity.
     */
    public static final int RESEONSE_SUCCESS = 0;
    public static final int RESPONSE_EMPTY = -2; // 网络中断
    public static final int RESPONSE_ERROR = -1;
    /**
     * Single loading dialog shared by every progressLoading overload. It is created once with the
     * first message and reused after that, so messages passed by later calls do not change its
     * text.
     */
    private Dialog mDialog;
    private Toast toast;
    private Handler mHandelr=new Handler();
    /**
     * Thread that attached the base context. progressDismis, showErrorToast and isUIThread compare
     * the current thread with it to decide whether to repost work to the UI thread.
     */
    private Thread mUiThread;
    /**
     * Controller for the error/loading overlay, set by initErrorView or setErrorWrapper.
     * showNetWorkError, showServerError, showLoading and dissmissErrorBase call it directly, so it
     * must be non-null when they run.
     */
    private RequestErrorBase mRequestWrapper;
    private View mRealContent;
    private PlayBackStateBroadCast mPlayBackStateBroadCast;
    /**
     * A new receiver is created in every onStart and unregistered in onStop.
     */
    private ChildrenHasBindBroadCast childrenHasBindBroadCast;
    public MusicPlayService musicPlayService; // 音频service
    /**
     * Created in bindService and reused by unbindService so the same binding is released.
     */
    private ContextWrapper contextWrapper;
    private DisplayMetrics dm; // 屏幕尺寸信息

    /**
     * Forwards the overlay's retry action to the retryloading hook.
     */
    private RequestErrorBase.RetryListener mRetryListener = new RequestErrorBase.RetryListener() {
        @Override
        public void retry() {
            retryloading();
        }
    };
    /**
     * Listeners refreshed when ACTION_MUSIC_STATUS_PREPAREASYNC arrives. Adding and removing keep
     * each listener at most once.
     */
    private ArrayList<PlayBackListener> playBackListeners=new ArrayList<>();


    @Init
    private void init() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_action = (TextView) findViewById(R.id.tv_action);
        imbBack = findViewById(R.id.imb_back);
        if (tvTitle != null) {
            // getMyTitle returns null unless overridden, and TextView shows null as empty text.
            tvTitle.setText(getMyTitle());
        }
        if(imbBack != null){
            imbBack.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    onBack(imbBack);
                }
            });
        }
        dm = getResources().getDisplayMetrics();
        // Smallest movement in pixels that counts as a drag; onTouch treats a shorter press as a
        // tap.
        this.mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * A null title is ignored, so the current action text stays.
     */
    public void setAction(String title) {
        if (tv_action != null && title!=null) {
            tv_action.setText(title);
        }
    }

    // 在baseActivity里面被init调用
    public String getMyTitle(){
        return null;
    }

    /**
     * Logs any saved fragment state before super restores it. Because onSaveInstanceState strips
     * that key, this normally logs null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Parcelable fragments = savedInstanceState.getParcelable("android:support:fragments");
            Logger.d("BaseActivity","onCreate fragments:"+String.valueOf(fragments));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the support library's fragment state after super has written it, so the
     * FragmentManager has nothing to restore when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Parcelable fragments = outState.getParcelable("android:support:fragments");
        if (fragments != null) {
            outState.remove("android:support:fragments");
        }
    }

    /**
     * Target of the title bar back button; subclasses can override it to intercept back.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * Runs on the main thread before onCreate, which makes it the point where the UI thread is
     * captured.
     */
    protected void attachBaseContext(Context newBase) {
        mUiThread = Thread.currentThread();
        super.attachBaseContext(newBase);
     }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initErrorView();
    }

    /**
     * Sets fitsSystemWindows on every view passed here, including layouts inflated by
     * setContentView(int).
     */
    @Override
    public void setContentView(View view) {
        view.setFitsSystemWindows(true);
        super.setContentView(view);
        initErrorView();
    }

    /**
     * Inflates against android.R.id.content so the root's layout params are resolved without
     * attaching it, then passes through setContentView(View). initErrorView therefore runs twice
     * on this path, and its guards make the second call do nothing.
     */
    @Override
    public void setContentView(int layoutResID) {
        View vi = findViewById(android.R.id.content);
        View view = LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) vi,false);
        setContentView(view);
        initErrorView();
    }

    /**
     * Override to return false on screens without the overlay. That also turns showNetWorkError,
     * showServerError, showLoading and setErrorWrapper into no-ops.
     */
    protected boolean needErrorView() {
        return true;
    }

    /**
     * Inflates the shared error layout into errorStub at most once. It is skipped when the overlay
     * is disabled, when the layout has no stub (also true after inflation, since a ViewStub
     * removes itself), or when a wrapper already exists.
     */
    private void initErrorView() {
        if (!needErrorView()) return;
        if (findViewById(R.id.errorStub) == null) return;
        if (mRequestWrapper != null) return;
        ViewStub vs = (ViewStub) findViewById(R.id.errorStub);
        // Gives the inflated view a known id so it can be found right after inflate.
        vs.setInflatedId(R.id.containerErrorView);
        vs.setLayoutResource(R.layout.view_request_error);
        vs.inflate();
        mRealContent = findViewById(R.id.realContent);
        View errorView = findViewById(R.id.containerErrorView);
        mRequestWrapper = new SimpleRequestErrorWrapper(errorView);
        mRequestWrapper.setRetryListener(mRetryListener);
        // Starts hidden; the overlay appears only when a show method is called.
        mRequestWrapper.dissmiss();
    }

    /**
     * Replaces the default wrapper. The retry listener is not attached to the replacement here.
     */
    public void setErrorWrapper(RequestErrorBase requestWrapper) {
        if (!needErrorView()) return;
        mRequestWrapper = requestWrapper;
    }

    protected boolean isUIThread() {
        return Thread.currentThread() == mUiThread;
    }

    /**
     * Called when the user taps retry on the error overlay; empty by default.
     */
    protected void retryloading() {

    }

    /**
     * Subclasses return true so that onStart binds the music service and player-state receiver and
     * onStop releases them.
     */
    protected boolean shouldBindOldMeidaPlayerService() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (shouldBindOldMeidaPlayerService()) {
            bindService();
        }
        bindEaseMessageReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shouldBindOldMeidaPlayerService()) {
            unbindService();
        }
        unbindEaseMessageReceiver();
    }


    private void bindEaseMessageReceiver() {
        childrenHasBindBroadCast = new ChildrenHasBindBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CHILDREN_HAS_BIND");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(childrenHasBindBroadCast, intentFilter);
    }

    /**
     * Holds the activity weakly, so a broadcast that arrives after the activity is gone is dropped
     * instead of keeping the activity in memory.
     */
    private static class ChildrenHasBindBroadCast extends BroadcastReceiver {

        private WeakReference<BaseActivity> activityWeak;

        public ChildrenHasBindBroadCast(BaseActivity baseActivity) {
            activityWeak = new WeakReference<BaseActivity>(baseActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity baseActivity = activityWeak.get();
            String action = intent.getAction();
            if (baseActivity != null && action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_CHILDREN_HAS_BIND")) {
                    BindSuccessDialogFragment bindSuccessDialogFragment = new BindSuccessDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", intent.getStringExtra("name"));
                    String cidStr = intent.getStringExtra("cid");
                    // A missing or empty cid reaches the dialog as an empty string, while name is
                    // passed through as given and may be null.
                    bundle.putString("cid",TextUtils.isEmpty(cidStr)? "" : cidStr);
                    bindSuccessDialogFragment.setArguments(bundle);
                    bindSuccessDialogFragment.show(baseActivity.getSupportFragmentManager(),BindSuccessDialogFragment.class.getSimpleName());
                }
            }
        }
    }

    private void unbindEaseMessageReceiver() {
        unregisterReceiver(childrenHasBindBroadCast);
    }

    /**
     * Registers the player receiver, then both binds and starts MusicPlayService. Starting it
     * keeps the service alive after the unbind in onStop. musicPlayService stays null until
     * onServiceConnected runs asynchronously.
     */
    private void bindService() {
        mPlayBackStateBroadCast = new PlayBackStateBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
        intentFilter.addAction("ACTION_MUSIC_STATUS_PAUSE");
        intentFilter.addAction("ACTION_MUSIC_STATUS_PREPAREASYNC");
        intentFilter.addAction("ACTION_MUSIC_STATUS_ERROR");
        // Only the app's own player sends these, so other apps may not reach the receiver. Before
        // Android 13 the signature permission declared in the manifest keeps them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPlayBackStateBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPlayBackStateBroadCast, intentFilter, getPackageName() + ".permission.PLAYER_STATE", null);
        }
        contextWrapper = new ContextWrapper(this);
        Intent playerServiceIntent = new Intent(contextWrapper,MusicPlayService.class);
        contextWrapper.bindService(playerServiceIntent,this, Context.BIND_AUTO_CREATE);
        contextWrapper.startService(playerServiceIntent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Casting to the service's PlayerBinder works only when the binder is the local in-process
        // object.
        musicPlayService = ((MusicPlayService.PlayerBinder)service).getService();
        onServiceHasConnected(musicPlayService.getPlayState());
    }

    /**
     * Brings the floating view in line with the state the service had at connection time. States 1
     * and 2 show it as playing, state 3 as paused, and any other state changes nothing. The
     * current bean must carry an image value.
     */
    public void onServiceHasConnected(int state) {
        if (state == 2 || state == 1) {
            HashMap<String, Object> parcelable = musicPlayService.getCurPlayBean();
            if (parcelable != null) {
                musicFloatViewChangeToPlaying(parcelable.get("image").toString());
            }
        } else if (state == 3) {
            HashMap<String, Object> parcelable = musicPlayService.getCurPlayBean();
            if (parcelable !=null) {
                String image = parcelable.get("image").toString();
                musicFloatViewChangeToShow();
                if (musicFloatView != null) {
                    musicFloatView.changeToPause(image);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears the service listener and the reference, so later null checks treat the service as
        // gone.
        musicPlayService.setOnPlayStateListener(null);
        musicPlayService = null;
    }

    /**
     * Undoes bindService's receiver and binding; the started service keeps running.
     */
    private void unbindService() {
        unregisterReceiver(mPlayBackStateBroadCast);
        contextWrapper.unbindService(this);
    }

    /**
     * Holds the activity weakly, like ChildrenHasBindBroadCast, and sends each player action to
     * the matching floating-view update.
     */
    private static class PlayBackStateBroadCast extends BroadcastReceiver {

        private WeakReference<BaseActivity> activityWeakReference;

        public PlayBackStateBroadCast(BaseActivity activity) {
            activityWeakReference =  new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity baseActivity = activityWeakReference.get();
            if (baseActivity != null) {
                String action = intent.getAction();
                if (action != null && !TextUtils.isEmpty(action)) {
                    if (action.equals("ACTION_MUSIC_STATUS_PAUSE")) {
                        // A pause is not copied onto the floating view while a PlayingActivity is
                        // the receiver.
                        if (!(baseActivity instanceof PlayingActivity)) {
                            baseActivity.musicFloatViewChangeToPause();
                        }
                    }
                    else if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            String parcelable = bundle.getString("KEY_MUSIC_PARCELABLE_DATA");
                            // The extra is a JSON string parsed into a map. The map must contain
                            // image, and also id whenever sourceType is present.
                            HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.Handler_Json(parcelable);
                            bundle.getInt("KEY_MUSIC_TOTAL_DURATION");
                            String img = map.get("image").toString();
                            baseActivity.musicFloatViewChangeToPlaying(img);
                            // Playing an item that carries sourceType reports a click to the
                            // server through commitClickTimes.
                            if (map.containsKey("sourceType")) {
                                baseActivity.commitClickTimes(map.get("id").toString()
                                        ,map.get("sourceType").toString());
                            }
                        }
                    } else if (action.equals("ACTION_MUSIC_STATUS_PREPAREASYNC")) {
                        baseActivity.updateItemUi();
                        // The service may not be connected yet; in that case the floating-view
                        // update is skipped.
                        HashMap<String, Object> parcelable = baseActivity.musicPlayService == null ? null : baseActivity.musicPlayService.getCurPlayBean();
                        if (parcelable != null) {
                            String img  = parcelable.get("image").toString();
                            baseActivity.musicFloatViewChangeToPlaying(img);
                        }
                    } else if (action.equals("ACTION_MUSIC_STATUS_ERROR")) {
                        baseActivity.showErrorToast("从网络播放节目失败");
                    }
                }
            }
        }
    }

    private void updateItemUi() {
        if (!playBackListeners.isEmpty()) {
            for (PlayBackListener playBackListener : playBackListeners) {
                playBackListener.refreshUI();
            }
        }
    }

    /**
     * contains uses equals, so a listener registered twice is kept once.
     */
    public void addPlayBackListener(PlayBackListener playBackListener) {
        if (!playBackListeners.contains(playBackListener)) {
            playBackListeners.add(playBackListener);
        }
    }

    public void removePlayBackListener(PlayBackListener playBackListener) {
        if (playBackListeners.contains(playBackListener)) {
            playBackListeners.remove(playBackListener);
        }
    }



    /**
     * Reports a program click without a loading dialog. A sourceType that is empty or the text
     * "null" is treated as "1" and sent to program_do_click with operaterId. Any other value, e.g.
     * "2", goes to tp_program_do_click with uid. Cached user info with an id is required.
     */
    protected void commitClickTimes(String specialGoodsId,String sourceType) {
        HashMap<String,String> params = new HashMap<>();
        params.put("programId", specialGoodsId);
        params.put("type","2");
        HashMap<String,Object> userInfo = CacheData.getUserInfo();
        sourceType= TextUtils.isEmpty(sourceType)||"null".equals(sourceType)?"1":sourceType;
        if(sourceType.equals("1")){
            params.put("operaterId",userInfo.get("id").toString());
            http(this,false).program_do_click(params);
        } else {
            params.put("uid",userInfo.get("id").toString());
            http(this,false).tp_program_do_click(params);
        }
    }

    @InHttp(Constant.HttpUrl.PROGRAM_DO_CLICK_KEY)
    public void program_do_click(App.Result result){

    }
    @InHttp(Constant.HttpUrl.TP_PROGRAM_DO_CLICK_KEY)
    public void tp_program_do_click(App.Result result){

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session tracking, which onPause ends.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();


    }

    /**
     * Removes the player observer even if registPlayWrapper was never called, and releases the
     * floating view before super tears down the window.
     */
    @Override
    protected void onDestroy() {

        unRegistPlayWrapper();
        if (musicFloatView != null) {
            musicFloatView.dismiss();
            musicFloatView.relase();
        }
        super.onDestroy();
    }


    /**
     * Only affects a dialog that already exists, so call it after progressLoading.
     */
    public void setCancelable(Boolean flag){
        if(mDialog != null){
            mDialog.setCancelable(flag);
        }
    }

    public void setButtonStatus(Button button, boolean enable) {
        button.setBackgroundResource(enable ? R.drawable.white_corner_blue_bg_style : R.drawable.shape_disable);
        button.setClickable(enable);
        button.setEnabled(enable);
    }


    /**
     * Creates the dialog when there is none and the activity is not finishing, shows an existing
     * dialog when one exists, and returns without showing anything while finishing. The final
     * isShowing check shows a newly created dialog.
     */
    public void progressLoading() {
        if ((mDialog == null) && !isFinishing()) {
            mDialog = CustomProgressDialog.createLoadingDialog(this, "正在加载...");
        } else if((mDialog != null) && !isFinishing()){
            mDialog.show();
        }else{
            return;
        }
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Unlike the no-argument form, this does not check isFinishing. Exceptions from show are
     * caught and logged.
     */
    public void progressLoading(String message) {
        if (mDialog == null) {
            mDialog = CustomProgressDialog.createLoadingDialog(this, message);
        }
        try {
            if (!mDialog.isShowing())
                mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void progressLoading(String message,boolean cancelable) {
        if (mDialog == null) {
            mDialog = CustomProgressDialog.createLoadingDialog(this, message);
        }
        try {
            if (!mDialog.isShowing()){
                // cancelable is applied only when the dialog is not already showing.
                mDialog.setCancelable(cancelable);
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When called off the UI thread, it reposts itself there and returns, so the dismiss always
     * runs on the UI thread.
     */
    public void progressDismis() {
        if(Thread.currentThread() != mUiThread) {
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDismis();
                }
            });
            return;
        }
        if (mDialog != null ) {
            mDialog.dismiss();
        }
    }


    /**
     * Follows a link from one of the app's H5 pages. A service page loads in the same view, so
     * only the service's own pages reach its "mobile" bridge; any other link opens in another app.
     * Always true, so the view never navigates on its own.
     */
    protected boolean followServiceLink(com.tencent.smtt.sdk.WebView view, String url) {
        if (isServicePage(url)) {
            view.loadUrl(url);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // The link is logged rather than thrown when no app can handle it.
                Log.e("H5", "无法打开链接：" + url);
            }
        }
        return true;
    }

    /** Whether url has the scheme, host and port of Constant.HttpUrl.service. */
    protected static boolean isServicePage(String url) {
        if (url == null) {
            return false;
        }
        // Uri.getPort returns -1 when no port is written, so an explicit default port such as
        // ":443" on https does not match a URL that leaves it implicit.
        Uri base = Uri.parse(Constant.HttpUrl.service);
        Uri target = Uri.parse(url);
        // A base URL without a scheme or host matches nothing.
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * Uses the same repost-to-UI-thread pattern as progressDismis.
     */
    public void showErrorToast(final String errorMsg) {
        if(Thread.currentThread() != mUiThread) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showErrorToast(errorMsg);
                }
            });
            return;
        }
        ToastUtils.showToastCustom(this, errorMsg, Toast.LENGTH_SHORT);
    }

    /**
     * Has no thread hop, unlike showErrorToast, so call it on the UI thread.
     */
    public void showToast(String msg) {
        ToastUtils.showToastCustom(this, msg, Toast.LENGTH_SHORT);
    }

    // 加载失败时的状态
    public void showNetWorkError(CharSequence msg) {
        // The second argument picks the overlay style: 0 here and 1 in showServerError.
        if (!needErrorView()) return;
        mRequestWrapper.showError(msg,0);
        mRequestWrapper.show();
    }

    public void showServerError(CharSequence msg) {
        if (!needErrorView()) return;
        mRequestWrapper.showError(msg,1);
        mRequestWrapper.show();
    }

    // 当需要显示初始加载的时候进行掉用如：viewpager切换
    public void showLoading() {
        if (!needErrorView()) return;
        mRequestWrapper.startLoading();
        mRequestWrapper.show();
    }

    /**
     * Hides the overlay. Unlike the show methods, it does not check needErrorView.
     */
    public void dissmissErrorBase() {
        mRequestWrapper.dissmiss();
    }

    // 初始化Recycler
    public void initRecyclerView(XRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int space) {
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(3);
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.addItemDecoration(new MyItemDecoration(space));
        recyclerView.setAdapter(new LoadingAdapter());
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: at density 1.5, 15dp
     * gives 22.5 + 0.5 = 23px.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding: 45px at density 2 gives 22.5 + 0.5, so 23dp.
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public Go http(Object requestId) {
        return http(requestId,true);
    }

    /**
     * When dialog is true, the shared loading dialog is shown before the request object is
     * returned. Dismissing it is left to the caller, e.g. through checkResponse.
     */
    public Go http(Object requestId,Boolean dialog) {
        if(dialog) progressLoading();
        App app = (App) getApplication();
        return app.http.u(requestId);
    }

    /**
     * On failure, returns RESPONSE_EMPTY (-2) when offline and -3 otherwise, each with a toast and
     * the dialog dismissed. On success, returns the body's code as an int, e.g. {"code":"404"}
     * gives 404, and leaves the dialog alone. A code of -1 while logged in also shows msg and
     * opens MainActivity with a logout extra. The body needs a numeric code and a msg.
     */
    public int checkResponse(App.Result result) {
        int returnCode = RESPONSE_ERROR;
        if (!result.isOk()) {
            if(!InitUtil.isConn(getApplicationContext())) {
                InitUtil.setNetworkMethod(this);
                progressDismis();
                showErrorToast("网络连接失败，请稍后再试");
                returnCode = RESPONSE_EMPTY;
            } else {
                progressDismis();
                showErrorToast("请求超时，请稍后再试");
                returnCode = -3;
            }
        } else {
            HashMap<Object,Object> map = (HashMap<Object,Object>) JsonUtils.Handler_Json(result.object);
            String status = map.get("code").toString();
            String msg = map.get("msg").toString();
            Logger.e("网络请求返回码：",status);
            if(status.equals("-1") && CacheData.isLogin() ){
                showErrorToast(msg);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("opration","logout");
                startActivity(intent);
            }
            returnCode = Integer.valueOf(status);
        }
        return returnCode;
    }

    //服务器通用方法
    public int checkResponseForXRecyclerViewEmptyError(XRecyclerView rv, App.Result result,boolean ...bs){
        int restonseStatus;
        boolean isShowToast = false;
        // Optional varargs flag; when it is absent or false, no toast is shown.
        if(bs != null && bs.length>0 && bs[0]) isShowToast = true;
        progressDismis();
        if (result != null && result.isOk()) {
            String msg;
            if (null == result.object) {
                restonseStatus = 404;
                rv.showEmpty();
                msg = "未找到数据";
            } else {
                JsonObject root = new JsonParser().parse(result.object).getAsJsonObject();
                String status = root.get("code").getAsString();
                JsonElement msgNode = root.get("message");
                // Reads the message from message and falls back to msg. If both are missing or
                // JSON null, the message is an empty string.
                if (msgNode == null || msgNode.isJsonNull()) msgNode = root.get("msg");
                msg = msgNode == null || msgNode.isJsonNull() ? "" : msgNode.getAsString();
                switch (status) {
                    case "500":
                        rv.showRequestError();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络请求失败";
                        }
                        break;
                    case "404":
                        rv.showEmpty();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "没有数据";
                        }
                        break;
                    // When not logged in, -1 falls through to default and only its code is
                    // returned.
                    case "-1":
                        if (CacheData.isLogin()) {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("opration", "logout");
                            startActivity(intent);
                            if (TextUtils.isEmpty(msg)) {
                                msg = "登录信息过期，重新登录";
                            }
                            break;
                        }
                        // 未登录时与其他状态码一样处理
                    default:
                        break;
                }
                restonseStatus = Integer.valueOf(status);
            }
            // Toasts only when the list shows no data, so an error on a list that already has
            // items is silent.
            if (restonseStatus != 0 && rv.isEmptyData() && isShowToast) {
                showErrorToast(msg);
            }
        } else if (!InitUtil.isConn(getApplicationContext())) {
            InitUtil.setNetworkMethod(this);
            rv.showNoNetWorkError();
            restonseStatus = RESPONSE_EMPTY;
        } else {
            rv.showRequestError();
            restonseStatus = 500;
        }
        return restonseStatus;
    }

    /**
     * Returns false for any failed result and for -1 while logged in, which also redirects to
     * logout. Every other code, including 500, counts as true. Unlike checkResponse, the -1 case
     * shows no toast.
     */
    public boolean checkResult(App.Result result) {
        boolean isOk = true;
        if (!result.isOk()) {
            if(!InitUtil.isConn(getApplicationContext())) {
                InitUtil.setNetworkMethod(this);
                progressDismis();
                showErrorToast("网络连接失败，请稍后再试");
                isOk = false;
            } else {
                progressDismis();
                showErrorToast("请求超时，请稍后再试");
                isOk = false;
            }
        } else {
            HashMap<Object,Object> map = (HashMap<Object,Object>) JsonUtils.Handler_Json(result.object);
            String status = map.get("code").toString();
            map.get("msg").toString();
            Logger.e("网络请求返回码：",status);
            if(status.equals("-1") && CacheData.isLogin()){
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("opration","logout");
                startActivity(intent);
                isOk = false;
            }
        }
        return isOk;
    }

    /**
     * With a null entity, errorType picks the view: positive shows a request error, zero or
     * negative shows no network. With an entity, only 404 and 500 change the list, and both also
     * end load-more through setNoMore(true).
     */
    protected <T extends BaseResponseEntity> void onXShowErrorWithRequestError(T entity, XRecyclerView rv, int errorType) {
        if (entity == null) {
            if (errorType > 0) {
                rv.showRequestError();
            } else {
                rv.showNoNetWorkError();
            }
        } else {
            switch (entity.code) {
                case "404":
                    rv.showEmpty();
                    rv.setNoMore(true);
                    break;
                case "500":
                    rv.showRequestError();
                    rv.setNoMore(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Overloads Activity.setTitle for Strings and writes to the custom title view. It ignores
     * null, whereas setMyTitle passes null through.
     */
    public void setTitle(String title) {
       if(tvTitle != null && title != null) tvTitle.setText(title);

    }

    public void setMyTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Makes the floating view 48dp square and places it by margins in the mask layout. With no
     * saved position it sits MARGIN_SIZE from the bottom-right of the content, 48dp higher on
     * MainActivity. For 1080x1920 content at density 3: left = 1080-48-144 = 888 and top =
     * 1920-48-144 = 1728, or 1584 on MainActivity. Otherwise both saved values must be parseable
     * integers.
     */
    private View addViewToMaskLayout(ViewGroup maskLayout, View flyView) {
        maskLayout.addView(flyView);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // LinearLayout params because the mask is a LinearLayout; the MATCH_PARENT sizes are
        // replaced just below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = dip2px(48f);
        params.height = dip2px(48f);
        int marginTop;
        int leftMargin;
        String objX = CacheData.getSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_X);
        String objY = CacheData.getSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_Y);
        if (TextUtils.isEmpty(objX) && TextUtils.isEmpty(objY)) {
            int bottomHeight = decorView.getMeasuredHeight() - dip2px(MARGIN_SIZE) - params.height;
            if (this instanceof MainActivity){
                bottomHeight = bottomHeight - dip2px(48f);
            }
            leftMargin = decorView.getMeasuredWidth() - dip2px(MARGIN_SIZE) - params.width;
            marginTop = bottomHeight;
        }else {
            leftMargin = Integer.parseInt(objX);
            marginTop = Integer.parseInt(objY);
        }
        params.leftMargin = leftMargin;
        params.topMargin = marginTop;
        flyView.setLayoutParams(params);
        return flyView;
    }

    /**
     * Adds a full-size transparent LinearLayout as the last child of the content frame, so it
     * draws above the screen's own views and hosts the floating view.
     */
    private ViewGroup createMaskLayout() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout flyLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        flyLayout.setLayoutParams(params);
        flyLayout.setId(Integer.MAX_VALUE - 1);
        flyLayout.setBackgroundResource(android.R.color.transparent);
        decorView.addView(flyLayout);
        return flyLayout;
    }


    /**
     * Returns 0 when no bar is shown; otherwise returns the system navigation_bar_height dimension
     * in pixels.
     */
    private int getNavigationBarHeight() {
        if (!isNavigationBarShow()) return 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * From API 17, compares the real and usable display heights: a real height of 2160 with 2034
     * usable means a bar takes the difference. On earlier versions, a device with neither a
     * permanent menu key nor a hardware back key is treated as having an on-screen bar.
     */
    public boolean isNavigationBarShow() {
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    /**
     * Shared by two paths. showMusicFloatView adds it to maskLayout as a draggable child, while
     * refreshMusiceFloatView creates it with its own window token and uses show and dismiss.
     * Whichever path runs first creates the instance.
     */
    private MusicFloatView musicFloatView;

    private ViewGroup maskLayout;

    /**
     * Hook run after the floating-view refresh when the player manager reports preparing.
     */
    protected void musicPrepared() {

    }

    /**
     * Edge margin in dp, converted with dip2px wherever it is used.
     */
    private static final int MARGIN_SIZE = 16;

    /**
     * The first call builds the mask layer and floating view and places the view. Later calls move
     * it back to the saved position.
     */
    private void showMusicFloatView() {
        if (maskLayout == null) {
            maskLayout = createMaskLayout();
        }
        if (musicFloatView == null) {
            musicFloatView = new MusicFloatView(this);
            musicFloatView.setOnTouchListener(this);
            addViewToMaskLayout(maskLayout, musicFloatView);
            if (musicPlayService != null) {
                HashMap<String, Object> musicPlayList = musicPlayService.getCurPlayBean();
                if (musicPlayList != null && musicFloatView != null) {
                    if (musicFloatView != null && musicFloatView.isShown()) {
                        musicFloatView.changeToPause(musicPlayList.get("image").toString());
                    }
                }
            }
        } else {
            String objX = CacheData.getSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_X);
            String objY = CacheData.getSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_Y);
            // Runs only when both saved coordinates are non-empty; otherwise the view is left as
            // it is.
            if (!objX.equals("") && !objY.equals("")) {
                musicFloatView.setVisibility(View.VISIBLE);
                int marginTop;
                int leftMargin;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) musicFloatView.getLayoutParams();
                leftMargin = Integer.parseInt(objX);
                marginTop = Integer.parseInt(objY);
                int screenHeight = dm.heightPixels;
                // On MainActivity, a saved top at or below screenHeight - 64dp is lifted by the
                // view's height. At density 2 with a 1920 screen the limit is 1792, so a saved
                // 1800 becomes 1792 - 96 = 1696.
                if (this instanceof MainActivity) {
                    int bottomHeight = screenHeight - dip2px(48f + MARGIN_SIZE);
                    if (marginTop >= bottomHeight) {
                        marginTop = bottomHeight - params.height;
                    }
                }
                params.leftMargin = leftMargin;
                params.topMargin = marginTop;
                musicFloatView.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows the playing state unless this is a PlayingActivity, nothing is current, or the view
     * already shows playing. A path ending in /cover.jpg becomes cover.jpg, while https URLs are
     * passed whole. Requires a connected service.
     */
    private void showMusicView() {
        HashMap<String, Object> curPlayBean = musicPlayService.getCurPlayBean();
        if (!(this instanceof PlayingActivity) && curPlayBean != null && !musicFloatViewIsDisplayAndPlaying()) {
            String image = curPlayBean.get("image").toString();
            // 网络图片只传文件名
            musicFloatViewChangeToPlaying(image.startsWith("http://") ? image.substring(image.lastIndexOf("/") + 1) : image);
        }
    }

    /**
     * Drag state: latX/latY keep the ACTION_DOWN point for tap detection, and lastRawX/lastRawY
     * follow each move for step-by-step dragging.
     */
    int mTouchSlop;
    private int latX;
    private int latY;

    private int lastRawX;
    private int lastRawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                this.latX = (int) event.getRawX();
                this.latY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the previous event, not the press, so each move shifts
                // the view by one finger step.
                int offsetX = (int) event.getRawX() - lastRawX;
                int offsetY = (int) event.getRawY() - lastRawY;
                int left = v.getLeft() + offsetX;
                int bottom = v.getBottom() + offsetY;
                int right = v.getRight() + offsetX;
                int top = v.getTop() + offsetY;

                // The clamp box lies MARGIN_SIZE inside each screen edge, with 48dp more kept free
                // at the bottom on MainActivity. At width 1080 and density 3, maxWidth is 1032 and
                // a left of 20 is raised to 48.
                int maxWidth = dm.widthPixels - dip2px(MARGIN_SIZE);
                int maxHeight =  dm.heightPixels - dip2px(MARGIN_SIZE);

                if (this instanceof MainActivity) {
                    maxHeight = maxHeight - dip2px(48f);
                }
                if (left < dip2px(MARGIN_SIZE)) {
                    left = dip2px(MARGIN_SIZE);
                    right = left + v.getWidth();
                }
                if (top < dip2px(MARGIN_SIZE)) {
                    top = dip2px(MARGIN_SIZE);
                    bottom = top + v.getHeight();
                }
                if (right > maxWidth) {
                    left = maxWidth - v.getWidth();
                    right = maxWidth;
                }
                if (bottom > maxHeight) {
                    top = maxHeight - v.getHeight();
                    bottom = maxHeight;
                }
                // layout() moves the view without changing its LayoutParams. The position lasts
                // through the coordinates saved on ACTION_UP, which showMusicFloatView later
                // applies as margins.
                v.layout(left, top, right, bottom);
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                // Saves the view's left and top on every release, taps included.
                CacheData.setSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_X, String.valueOf(musicFloatView.getLeft()));
                CacheData.setSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_Y, String.valueOf(musicFloatView.getTop()));
                // Straight-line distance from the press point. Anything shorter than the touch
                // slop is a tap, e.g. a shift of 3px by 4px is 5px.
                double distance = Math.sqrt(Math.abs(latX - rawX) * Math.abs(latX - rawX) + Math.abs(latY - rawY) * Math.abs(latY - rawY));
                if (distance < mTouchSlop) {
                    gotoPlayingAct();
                    // Returns false after a tap; every other event returns true and is consumed.
                    return false;
                }
                break;
        }
        return true;
    }

    void gotoPlayingAct() {
        startActivity(new Intent(this, PlayingActivity.class));
    }

    /**
     * Does nothing unless a floating view exists and is shown; musicFloatViewChangeToShow creates
     * one only on the screens it allows.
     */
    public void musicFloatViewChangeToPlaying(String url) {
        musicFloatViewChangeToShow();
        if (musicFloatView != null && musicFloatView.isShown()) {
            musicFloatView.changeToPlaying(url);
        }
    }

    /**
     * Requires maskLayout, so a view created only by refreshMusiceFloatView is not paused here.
     */
    public void musicFloatViewChangeToPause() {
        if (maskLayout != null && musicFloatView != null) {
            musicFloatView.changeToPause();
        }
    }

    public void musicFloatViewChangeToHidden() {
        if (maskLayout != null && musicFloatView != null && maskLayout.getParent() != null) {
            musicFloatView.setVisibility(View.GONE);
        }
    }

    public boolean musicFloatViewIsDisplayAndPlaying() {
        return maskLayout != null && musicFloatView != null && musicFloatView.isShown() && musicFloatView.isPlaying();
    }


    /**
     * Only MainActivity, AlbumDetailActivity and ChildrenRadioAlbumActivity show the view here. On
     * MainActivity it is visible only on tab2, and there only for play states 1, 2 or 3. With no
     * connected service, the visibility set by showMusicFloatView stays.
     */
    public void musicFloatViewChangeToShow() {
        if (this instanceof MainActivity || this instanceof AlbumDetailActivity || this instanceof ChildrenRadioAlbumActivity) {
            showMusicFloatView();
            if (this instanceof MainActivity) {
                int tab = ((MainActivity) this).getmCurrentTag();
                if (tab != R.id.tab2 ) {
                    musicFloatView.setVisibility(View.GONE);
                } else if (musicPlayService != null) {
                    int playState = musicPlayService.getPlayState();
                    if (playState == 2 || playState == 3 || playState == 1) {
                        musicFloatView.setVisibility(View.VISIBLE);
                    } else {
                        musicFloatView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The window token exists only after attachment, and refreshMusiceFloatView needs it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshMusiceFloatView(showMusicFloat());
    }

    /**
     * Subclasses return true to show the view; false hides an existing one.
     */
    protected boolean showMusicFloat() {
        return false;
    }

    /**
     * Uses MusicPlayerManager rather than the bound service. Returns early when there is nothing
     * to show or hide, or when the window has no token yet. A stopped server releases and drops
     * the view. Otherwise the view is created when needed, repositioned, shown or dismissed
     * according to showFloat, and given an icon from the manager's play state.
     */
    protected void refreshMusiceFloatView(boolean showFloat) {
        if (!showFloat && musicFloatView == null) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        if (null == getWindow().getDecorView().getWindowToken()) {
            return;
        }
        int serviceState = MusicPlayerManager.getManagerInstance().getServerState();
        if (serviceState == MusicPlayerManager.SERVER_STOP){
            if (musicFloatView != null){
                musicFloatView.relase();
                musicFloatView = null;
            }

        } else{
            if (musicFloatView == null){
                musicFloatView = new MusicFloatView(this);
                musicFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseActivity.this,PlayingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                // Passes the decor view's token, already checked non-null above.
                musicFloatView.setWindowToken(getWindow().getDecorView().getWindowToken());
            }
            musicFloatView.changeXY();

            if (!showFloat && musicFloatView.isShown()){
                musicFloatView.dismiss();
            }else if (showFloat && !musicFloatView.isShown()){
                musicFloatView.show();
            }
            // Runs after the show step, so PLAY_STOP dismisses the view even when showFloat is
            // true.
            switch (MusicPlayerManager.getManagerInstance().getPlayState()){
                case MusicPlayerManager.PLAY_STOP:
                    musicFloatView.dismiss();
                    break;
                case MusicPlayerManager.PREPARE_START:
                case MusicPlayerManager.PLAYING_START:
                    musicFloatView.changeToPlaying(MusicPlayerManager.getManagerInstance().getCurrentPlayModel().getImage());
                    break;
                case MusicPlayerManager.PREPARE_PAUSE:
                case MusicPlayerManager.PLAYING_PAUSE:
                case MusicPlayerManager.PLAY_ERROR:
                case MusicPlayerManager.PLAY_COMPLETED:
                    musicFloatView.changeToPause(MusicPlayerManager.getManagerInstance().getCurrentPlayModel().getImage());
                    break;
            }

        }
    }

    /**
     * Sent through LocalBroadcastManager, so it is delivered only inside this process, with the
     * flag under extra-float-state.
     */
    protected void requestShowOrHideMusicFloatingBar(boolean flag) {
        Intent it = new Intent("action-change-float");
        it.putExtra("extra-float-state",flag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }
    /**
     * Refreshes the floating view on each player state change and ignores buffering, seek and
     * server-start events. It is added by registPlayWrapper and removed in onDestroy.
     */
    private PlayerChangeObserver mPlayerChangeWrapper = new PlayerChangeObserver() {
        @Override
        public void onStartServer() {

        }

        @Override
        public void onPlayStop(int type, PlayerModel playModel) {
            refreshMusiceFloatView(showMusicFloat());

        }

        @Override
        public void onPlayError(int tpye, PlayerModel playModel, int errorPaht,String erroMsg) {
            refreshMusiceFloatView(showMusicFloat());

        }

        @Override
        public void onPlayComplete(int tpye, PlayerModel playModel) {
            refreshMusiceFloatView(showMusicFloat());

        }

        @Override
        public void onPlayPreparing(int tpye, PlayerModel playModel) {
            refreshMusiceFloatView(showMusicFloat());
            musicPrepared();
        }

        @Override
        public void onPlayBuffing(int tpye, PlayerModel playModel, float percent) {

        }

        @Override
        public void onPlayPrepared(int tpye, PlayerModel playModel) {
            refreshMusiceFloatView(showMusicFloat());

        }

        @Override
        public void onPlayPause(int tpye,PlayerModel playModel) {
            refreshMusiceFloatView(showMusicFloat());

        }

        @Override
        public void onSeekChanging(int tpye, PlayerModel playModel, int currentTime, int totalTime) {

        }

        @Override
        public void onSeekChanged(int tpye, PlayerModel playModel, int currentTime, int totalTime) {

        }

        @Override
        public void onPlayStared(int tpye, PlayerModel playModel) {
            refreshMusiceFloatView(showMusicFloat());


        }

    };

    /**
     * Screens opt in to manager-driven updates of the floating view by calling this.
     */
    protected void registPlayWrapper() {
        MusicPlayerManager.getManagerInstance().registerPlayerChangeObserver(mPlayerChangeWrapper);
    }

    private void unRegistPlayWrapper() {
        MusicPlayerManager.getManagerInstance().unRegisterPlayerChangeObserver(mPlayerChangeWrapper);
    }




}
