/*
 * Hosts the app's main screen: four bottom tabs, each tied to a fragment in the center container,
 * plus chat-connection, update-check and logout handling. The framework-run init step wires these
 * pieces in a fixed order. It first schedules the one-time add-child overlay, then adds all
 * fragments, fires the update request whose reply arrives in updataResult, builds the badge, logs
 * in to chat and starts listening for red-dot preference changes. Tab clicks go through
 * gotoFragment, which updates the bottom bar and swaps the visible fragment. Logout requests
 * arrive either from the user or from the chat disconnect listener, as an intent extra read by
 * onNewIntent.
 */
package com.jallario.kidstuff.index;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.UdeskHelper;
import cn.udesk.UdeskSDKManager;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.discover.DiscoverFragment;
import com.jallario.kidstuff.ease_chat.DemoHelper;
import com.jallario.kidstuff.ease_ui.controller.EaseUI;
import com.jallario.kidstuff.login.LoginActivity;
import com.jallario.kidstuff.message.MessageActivity;
import com.jallario.kidstuff.mystuff.new_page.MyPageFragment;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.presenter.player.PlayerModel;
import com.jallario.kidstuff.radio.RadioFragment;
import com.jallario.kidstuff.runtimepermissions.PermissionsConstant;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.teacherbase.dialog.ConfirmLogoutDialog;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.InitUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.UpdateUtils;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.structureandroid.pc.annotation.InBean;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InListener;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.ioc.Ioc;
import com.structureandroid.pc.listener.OnClick;

import java.util.HashMap;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;
import unnamed.SdkInitializer;

@InPLayer(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * 宝宝详情页
     */
    public static final int REQUEST_CODE_BABY_INFO = 101;
    /**
     * 扫描添加设备页
     */
    public static final int REQUEST_CODE_SCAN_DEVICES = 102;

    /**
     * Action name added to an intent filter in registerReceivers.
     */
    public static final String ACTION_CHANGE_FLOAT = "action-change-float";
    public static final String EXTRA_FLOAT_STATE = "extra-float-state";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the view id of the highlighted tab (R.id.tab1 to tab4), not an index; it stays 0 until
     * switchBottom first runs.
     */
    private int mCurrentTag = 0;
    @InView(binder = @InBinder(listener = OnClick.class, method = "gotoFragment"))
    LinearLayout tab1;
    @InView(binder = @InBinder(listener = OnClick.class, method = "gotoFragment"))
    LinearLayout tab2;
    @InView(binder = @InBinder(listener = OnClick.class, method = "gotoFragment"))
    LinearLayout tab3;
    @InView(binder = @InBinder(listener = OnClick.class, method = "gotoFragment"))
    LinearLayout tab4;
    @InView
    ImageView tab1_image;
    @InView
    ImageView tab2_image;
    @InView
    ImageView tab3_image;
    @InView
    ImageView tab4_image;
    @InView
    TextView tab1_text;
    @InView
    TextView tab2_text;
    @InView
    TextView tab3_text;
    @InView
    TextView tab4_text;
    @InBean
    private RadioFragment radioFragment;
    /**
     * Created in initFragment rather than injected, so it is null until init has run; checkBadge
     * relies on that null check.
     */
    private ChildrenContainerFragment childrenContainerFragment;
    private DiscoverFragment discoverFragment;
    @InBean
    private MyPageFragment myStuffFragment;
    /**
     * The fragment currently shown in the center container; switchContent hides it on the next tab
     * change, and showMusicFloat compares it with radioFragment.
     */
    private Fragment mCurrentfragment;
    private FragmentManager mFragmentManager;
    private Map<Integer, Fragment> mFragments;

    /**
     * Only created when the overlay has never been dismissed before, so progressLoading must allow
     * it to be null.
     */
    private AddChildOverLay mAddChildOverlay;
    private AddChildOverLay mShowChildOverlay;
    /**
     * Set once the overlay has been positioned and shown, so further layout passes do not show it
     * again.
     */
    private boolean mIsTab2AlreadyLayout;
    /**
     * Chat connection listener registered in init and removed in onDestroy, outLogin and
     * logoutAll.
     */
    EMConnectionListener hxConnectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            Logger.d("Rx", "账户登录成功");
        }

        @Override
        public void onDisconnected(final int error) {
            // Disconnect callbacks may arrive off the main thread, so handling is posted to the UI
            // thread before starting an activity.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Logger.d("Chat", "错误码：" + error);

                    if (error == EMError.USER_REMOVED) {
                        Logger.d("Chat", "账户被移除,登录失败");
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        Logger.d("Chat", "其他账户登陆");
                        // 显示帐号在其他设备登录
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.putExtra("opration", "logoutAll");
                        startActivity(intent);
                    } else if (error == EMError.NETWORK_ERROR) {
                        Logger.d("Chat", "网络异常，无法连接环信");
                    } else {
                        Logger.d("Chat", "未处理错误码：" + error);
                    }

                }
            });
        }
    };
    /**
     * Badge bound to the third tab icon in initBadge and hidden right after creation.
     */
    private Badge noticeAndAttenceRedView;
    private SharedPreferences sharedPerf;

    /**
     * Returns the highlighted tab's view id, or 0 before the first switchBottom call.
     */
    public int getmCurrentTag() {
        return mCurrentTag;
    }

    /**
     * Set by the first back press and not cleared anywhere here, so once set every later back
     * press exits.
     */
    private boolean exitable = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重置通知栏
        EaseUI.getInstance().getNotifier().reset();
    }


    @InListener(ids = R.id.img_discover_message, listeners = OnClick.class)
    private void tclick(View v) {
        startActivity(new Intent(this, MessageActivity.class));
    }

    @Override
    public String getMyTitle() {
        return "";
    }

    @Override
    protected boolean showMusicFloat() {
        // The music float belongs to the radio tab only; for example, after tab3 is clicked this
        // returns false.
        return mCurrentfragment == radioFragment;
    }

    @Override
    protected void onStop() {
        // Removes this activity from the helper's stack; init pushed it onto that stack once.
        DemoHelper.getInstance().popActivity(this);
        Logger.d(TAG, "onStop called!");
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 控制底部导航栏
     */
    public void gotoFragment(View v) {
        // Each tab case follows the same three steps: restyle the bottom bar, swap the visible
        // fragment, then show the music float (tab1 only) or hide it (other tabs).
        switch (v.getId()) {
            case R.id.tab1:
                switchBottom(mCurrentTag, v.getId());
                switchContent(mCurrentfragment, radioFragment);
                refreshMusiceFloatView(true);
                break;
            case R.id.tab2:
                switchBottom(mCurrentTag, v.getId());
                switchContent(mCurrentfragment, childrenContainerFragment);
                refreshMusiceFloatView(false);
                break;
            case R.id.tab3:
                switchBottom(mCurrentTag, v.getId());
                switchContent(mCurrentfragment, discoverFragment);
                refreshMusiceFloatView(false);
                break;
            case R.id.tab4:
                switchBottom(mCurrentTag, v.getId());
                switchContent(mCurrentfragment, myStuffFragment);
                refreshMusiceFloatView(false);
                break;
        }
        if (mCurrentTag != R.id.tab2)
            ;
    }

    public void switchContent(Fragment from, Fragment to) {
        // Hides the old fragment and shows the new one in one transaction; commit is asynchronous.
        // If from and to are the same, the hide is followed by a show, so the fragment stays
        // visible.
        mFragmentManager.beginTransaction().hide(from).show(to).commit();
        // Updated right away, before the transaction runs, so showMusicFloat already sees the new
        // fragment.
        mCurrentfragment = to;
    }

    /**
     * 显示并切换底部导航的图标和显示
     */
    public void switchBottom(int oldTag, int tag) {
        // Resets the previously highlighted tab to its off icon and grey text; an unknown id such
        // as the initial 0 matches no case, so nothing is reset.
        switch (oldTag) {
            case R.id.tab1:
                tab1_image.setImageResource(R.mipmap.tab2_off);
                tab1_text.setTextColor(getResources().getColor(R.color.black_666));
                break;
            case R.id.tab2:
                tab2_image.setImageResource(R.mipmap.tab1_off);
                tab2_text.setTextColor(getResources().getColor(R.color.black_666));
                break;
            case R.id.tab3:
                tab3_image.setImageResource(R.mipmap.tab3_off);
                tab3_text.setTextColor(getResources().getColor(R.color.black_666));
                break;
            case R.id.tab4:
                tab4_image.setImageResource(R.mipmap.tab4_off);
                tab4_text.setTextColor(getResources().getColor(R.color.black_666));
                break;
        }

        // Highlights the new tab with its on icon and the main color.
        switch (tag) {
            case R.id.tab1:
                tab1_image.setImageResource(R.mipmap.tab2_on);
                tab1_text.setTextColor(getResources().getColor(R.color.main));
                break;
            case R.id.tab2:
                tab2_image.setImageResource(R.mipmap.tab1_on);
                tab2_text.setTextColor(getResources().getColor(R.color.main));
                break;
            case R.id.tab3:
                tab3_image.setImageResource(R.mipmap.tab3_on);
                tab3_text.setTextColor(getResources().getColor(R.color.main));
                break;
            case R.id.tab4:
                tab4_image.setImageResource(R.mipmap.tab4_on);
                tab4_text.setTextColor(getResources().getColor(R.color.main));
                break;
        }
        // Stored only after both switches, so the next call resets this tab.
        mCurrentTag = tag;
    }

    /**
     * 初始化所有的东西
     */
    @Init
    private void init() {
        // initDialog needs tab2_image already injected, and it only attaches a layout listener;
        // the overlay itself appears after the first layout pass.
        initDialog();
        registerReceivers();
        // Requests hardware acceleration for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Results are ignored in both callbacks, so startup continues whether or not the
        // permissions are granted.
        requestPermissions(new String[]{
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
        // Must run before initBadge and before any red-dot change can reach checkBadge, since it
        // creates childrenContainerFragment.
        initFragment();
        // The reply is delivered to updataResult through the CHECK_UPDATA_KEY mapping.
        http(this, false).check_updata(new HashMap<>());
        //缓存main actvity
        DemoHelper.getInstance().pushActivity(this);

        initBadge();

        // Both ids come from values cached earlier in CacheData; loginEase is called with whatever
        // is stored, including missing values.
        String easeCode = CacheData.getData("EXTRA_GLOBLE_EASE_CODE"); //ease用户唯一id
        String chatId = CacheData.getData("EXTRA_GLOBLE_USER_ID");
        EaseUI.getInstance().loginEase(easeCode, chatId);
        EMClient.getInstance().addConnectionListener(hxConnectionListener);

        // Listens to the "Cache" preference file, where the red-point keys checked by
        // redDotNumChangeListener are expected to live.
        sharedPerf = Ioc.getIoc().getApplication().getSharedPreferences("Cache", MODE_PRIVATE);
        // The listener is held in a field because SharedPreferences keeps registered listeners
        // only weakly.
        sharedPerf.registerOnSharedPreferenceChangeListener(redDotNumChangeListener);
    }

    /**
     * Recomputes badges only when one of the five red-point keys changes; other keys in the same
     * file are ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener redDotNumChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key == null) return; // clear() (targetSdk 30+) reports no key
            if (key.equals("notice_red_point")
                    || key.equals("attence_red_point")
                    || key.equals("talk_red_point")
                    || key.equals("message_red_point")
                    || key.equals("children_info_red_point")) {
                checkBadge();
            }
        }
    };

    private void checkBadge() {
        int num = 0;
        // isShowRedPoint returns a number here, and notice plus attendance are summed. For
        // example, 1 + 1 gives 2, which is passed as the third argument.
        num = CacheData.isShowRedPoint("notice_red_point")
                + CacheData.isShowRedPoint("attence_red_point");
        // Skips the update if the fragment has not been created yet or has been detached.
        if (childrenContainerFragment != null && !childrenContainerFragment.isDetached()) {
            childrenContainerFragment.changeBadgeView(CacheData.isShowRedPoint("talk_red_point")
                    , CacheData.isShowRedPoint("message_red_point")
                    , num,
                    CacheData.isShowRedPoint("children_info_red_point"));
        }
    }

    private void initBadge() {
        // Attached to the third tab's icon and drawn at its top-end corner.
        noticeAndAttenceRedView = new QBadgeView(this).bindTarget(tab3_image);
        noticeAndAttenceRedView.setBadgeGravity(Gravity.END | Gravity.TOP);
        noticeAndAttenceRedView.setExactMode(true);
        noticeAndAttenceRedView.setBadgeTextColor(ContextCompat.getColor(this, R.color.white));
        noticeAndAttenceRedView.setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.md_red_400));
        noticeAndAttenceRedView.setBadgeTextSize(8, true);
        noticeAndAttenceRedView.setBadgePadding(2, true);
        noticeAndAttenceRedView.setGravityOffset(0, true);
        noticeAndAttenceRedView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                // Only drag state 5 marks both notice and attendance points as shown; every other
                // state is ignored.
                switch (dragState) {
                    case 5:
                        CacheData.isShownRedPoint("notice_red_point");
                        CacheData.isShownRedPoint("attence_red_point");
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts hidden; nothing else in this class shows it.
        noticeAndAttenceRedView.hide(true);
    }

    private void registerReceivers() {
        IntentFilter intentFilterChangeFloat = new IntentFilter();
        intentFilterChangeFloat.addAction(ACTION_CHANGE_FLOAT);
        // Registers the player wrapper from the base class; the filter built above is not
        // registered here.
        registPlayWrapper();
    }

    private void relaseAllRegisterAndBind() {
    }

    @Override
    protected void onDestroy() {
        // Stops playback and then releases the player service, each only if it is not already
        // stopped, so a second release is not attempted.
        if (MusicPlayerManager.getManagerInstance().getPlayState() != MusicPlayerManager.PLAY_STOP) {
            MusicPlayerManager.getManagerInstance().stop();
        }
        if (MusicPlayerManager.getManagerInstance().getServerState() != MusicPlayerManager.SERVER_STOP) {
            MusicPlayerManager.getManagerInstance().relasetService();
        }
        relaseAllRegisterAndBind();
        super.onDestroy();

        // sharedPerf is null if init never ran, hence the check before unregistering.
        if (sharedPerf != null) {
            sharedPerf.unregisterOnSharedPreferenceChangeListener(redDotNumChangeListener);
        }
        EMClient.getInstance().removeConnectionListener(hxConnectionListener);
        //清理音乐悬浮的位置信息
        CacheData.setSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_X, "");
        CacheData.setSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_Y, "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch, whatever the result or request code, ends in the superclass handler, so
        // results still reach fragments and the base class.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;

                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }


    @Override
    protected void musicPrepared() {
        // Reports a play for the track that just became ready; this assumes the manager has a
        // current model, otherwise the next line fails.
        PlayerModel mCurrentModel = MusicPlayerManager.getManagerInstance().getCurrentPlayModel();
        commitClickTimes(mCurrentModel.getId(), mCurrentModel.getSourceType());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back is always consumed and the method returns false for it. The first press only shows
        // a hint toast; a later press clears the float position, moves the task back and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitable) {
                showToast("再按一次就退出了哦");
                exitable = true;
            } else {
                //清理音乐悬浮的位置信息
                CacheData.setSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_X, "");
                CacheData.setSettingData(CacheData.KEY_MUSIC_FLOAT_VIEW_Y, "");
                moveTaskToBack(false);
                finish();
            }
        } else {
            // Other keys keep the default handling.
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }


    // 检测版本
    @InHttp(Constant.HttpUrl.CHECK_UPDATA_KEY)
    void updataResult(App.Result result) {
        String msg = null;
        // A failed or empty reply skips parsing and, if the device has no connection, calls
        // InitUtil.setNetworkMethod.
        if (result.object != null && result.isOk()) {

            // The reply is expected to hold msg and code, plus a data map when code is "0"; a
            // missing msg or code entry would fail in toString.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            msg = hashMap.get("msg").toString();
            if (hashMap.get("code").toString().equalsIgnoreCase("0")) {
                if (hashMap.containsKey("data")) {
                    HashMap<String, Object> map = (HashMap<String, Object>) hashMap.get("data");
                    int versionCode = Integer.parseInt(map.get("versionCode").toString());
                    Log.e("Rx", "当前版本------------------->" + UpdateUtils.getVersionCode(this));
                    // Only a strictly newer server build triggers the dialog. For example, a
                    // server versionCode of 12 against an installed 11 shows it, while 11 against
                    // 11 does nothing.
                    if (versionCode > UpdateUtils.getVersionCode(this)) {
                        initUpData(map);
                    }
                }
            }
            Logger.e("Rx", "更新情况:" + msg);
        } else {
            if (!InitUtil.isConn(getApplicationContext())) {
                InitUtil.setNetworkMethod(this);
            }
        }

    }

    // 更新apk
    private void initUpData(HashMap<String, Object> map) {
        // The theme argument 5 is passed straight to the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
        builder.setTitle("有新版本啦,赶紧更新吧~~~");
        builder.setMessage("版本更新:" + (UpdateUtils.getVersion(this) + "->" + map.get("versionName")));
        // Read before the dialog is shown; a missing fileUrl fails here, before the dialog
        // appears.
        final String updateUrl = map.get("fileUrl").toString();
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Logger.i(this.getClass().getName(), "下载apk,更新");

                // The download starts only after the file permissions are granted; if they are
                // denied, only a log line is written.
                requestPermissions(PermissionsConstant.FILE_PERMISSION, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        UpdateUtils.downLoadApk(MainActivity.this, updateUrl);
                        Logger.e(TAG, "同意权限 PermissionsConstant.FILE_PERMISSION");
                    }
                    @Override
                    public void onDenied(String permission) {
                        Logger.e(TAG, "拒绝权限");
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog; the update is offered again on the next check.
                return;
            }
        });
        AlertDialog dialog = builder.create();
        Window mWindow = dialog.getWindow();
        // Window opacity is changed before show so the dialog first appears at 0.9 alpha.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = 0.9f;
        mWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Only the opration extra is read, compared without case: logout leads to outLogin,
        // logoutAll leads to logoutAll, and any other value is ignored.
        if (extras != null && extras.containsKey("opration")) {
            String opration = extras.getString("opration");
            if (opration.equalsIgnoreCase("logout")) {
                outLogin();
            } else if (opration.equalsIgnoreCase("logoutAll")) {
                logoutAll();
            }
        }

    }

    /**
     * @方法名 outLogin
     * @描述 注销
     */
    public void outLogin() {
        // Local cleanup (support chat, music service, float view) happens before the chat server
        // logout is confirmed.
        UdeskHelper.logout(); //退出udesk
        if (musicPlayService != null) {
            musicPlayService.reset();
        }
        musicFloatViewChangeToHidden();
        DemoHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onError(int arg0, String arg1) {
                // Failure keeps the user logged in on this screen and only shows a retry toast on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("退出登录失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cached user data is cleared only after a successful chat logout,
                        // followed by removing the listener so this screen gets no more disconnect
                        // events.
                        CacheData.clearData();
                        EMClient.getInstance().removeConnectionListener(hxConnectionListener);
                        Logger.e("Rx", "环信注销" + this.getClass().getName());
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(i);
                        MainActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Full-screen translucent hint dialog that points at the second tab; it is static, so it keeps
     * no reference to the activity beyond its Context.
     */
    private static class AddChildOverLay extends Dialog {

        private View mMidView;
        private View mBottomView;

        private AddChildOverLay(Context context) {
            super(context, R.style.Translucent_Dialog_WithoutFloating);
            init();
        }

        /**
         * Moves the bottom view horizontally by replacing only its left margin; the other margins
         * are kept. This assumes init found the view.
         */
        private void changeBottomLocation(int left) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mBottomView.getLayoutParams();
            marginLayoutParams.setMargins(left, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            mBottomView.setLayoutParams(marginLayoutParams);

        }

        private void init() {
            // Outside touches do not close it; the middle button is the only way out set up here.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.view_add_child_overlay);
            // Views and dim settings are only set when a window exists; otherwise mMidView and
            // mBottomView stay null.
            if (getWindow() != null) {
                getWindow().getAttributes().dimAmount = .5f;
                getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                mMidView = getWindow().getDecorView().findViewById(R.id.midButton);
                mBottomView = getWindow().getDecorView().findViewById(R.id.bottomButton);
                mMidView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing also stores the shown flag, so the overlay is never created
                        // again on later starts.
                        dismiss();
                        saveAlreadyShowChildOverlay();
                    }
                });
            }
        }

    }

    private static boolean isAlreadyShowChildOverlay() {
        String alreadyShowChildOverlay = CacheData.getSettingData(CacheData.KEY_ALREADY_SHOW_CHILD_OVERLAY);
        // True only when the stored value equals the shown marker; an empty or different value
        // means the overlay has not been dismissed yet.
        return !TextUtils.isEmpty(alreadyShowChildOverlay)
                && TextUtils.equals(CacheData.VALUE_CHILD_OVERLAY_SHOW_ALREADY, alreadyShowChildOverlay);
    }

    private static void saveAlreadyShowChildOverlay() {
        CacheData.setSettingData(CacheData.KEY_ALREADY_SHOW_CHILD_OVERLAY, CacheData.VALUE_CHILD_OVERLAY_SHOW_ALREADY);
    }

    private void initDialog() {
        // Skipped entirely once the flag is stored, leaving mAddChildOverlay null.
        if (!isAlreadyShowChildOverlay()) {
            mAddChildOverlay = new AddChildOverLay(this);
            tab2_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits for a layout pass where tab2_image has a real width, because positions
                    // read earlier would be 0.
                    if (!mIsTab2AlreadyLayout && tab2_image.getWidth() > 0) {
                        View shadow = (View) tab2_image.getParent();
                        // Offset is the tab container's left plus half the icon's left inside it.
                        // For example, 270 + 40 / 2 gives a left margin of 290.
                        mAddChildOverlay.changeBottomLocation(shadow.getLeft() + tab2_image.getLeft() / 2);
                        mIsTab2AlreadyLayout = true;
                        mAddChildOverlay.show();
                        // The guard flag above is what stops a second show on later layout passes.
                        tab2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            });
        }
    }

    /**
     * 初始化fragment容器
     */
    private void initFragment() {
        // Loads device info into the cache before any fragment is built.
        CacheData.getAllDevicesInfo();
        mFragmentManager = getSupportFragmentManager();
        // radioFragment and myStuffFragment come from @InBean injection and must be non-null here.
        childrenContainerFragment = new ChildrenContainerFragment();

        mCurrentfragment = childrenContainerFragment;
        // Fragments are added in the order radio, discover, my page, children, and each
        // transaction hides the one added before it. After the four commits only
        // childrenContainerFragment is visible.
        if (!radioFragment.isAdded()) {
            mFragmentManager.beginTransaction().add(R.id.center, radioFragment).commit();
        }
        discoverFragment = new DiscoverFragment();
        if (!discoverFragment.isAdded()) {
            mFragmentManager.beginTransaction().hide(radioFragment).add(R.id.center, discoverFragment).commit();
        }
        if (!myStuffFragment.isAdded()) {
            mFragmentManager.beginTransaction().hide(discoverFragment).add(R.id.center, myStuffFragment).commit();
        }//宝宝页面
        if (!childrenContainerFragment.isAdded()) {
            mFragmentManager.beginTransaction().hide(myStuffFragment).add(R.id.center, childrenContainerFragment).commit();
        }
        // Ends with the radio tab on screen: children is hidden, radio is shown, and tab2's
        // styling is moved to tab1, which also sets mCurrentTag to tab1.
        switchContent(childrenContainerFragment, radioFragment);
        switchBottom(R.id.tab2, R.id.tab1);
    }

    private void logoutAll() {
        // Clears local session state right away, before the user confirms the dialog below.
        UdeskSDKManager.getInstance().logoutUdesk();
        final Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        SdkInitializer.prepare(getApplicationContext());
        String st = getString(R.string.user_logout_dialog_title);
        String st2 = getString(R.string.user_logout_dialog_message);
        // Chat logout is started with no callback, so its result is not checked.
        DemoHelper.getInstance().logout(false, null);
        Logger.e("Chat", "环信注销" + this.getClass().getName());
        if (musicPlayService != null) {
            musicPlayService.reset();
        }
        musicFloatViewChangeToHidden();
        // Cached user data is cleared before the dialog, so the account is signed out even if the
        // user never presses OK.
        CacheData.clearData();
        new ConfirmLogoutDialog(MainActivity.this, new ConfirmLogoutDialog.OnDialogOnClick() {
            @Override
            public void OnDialogClick(Context context, String type) {
                // Only the OK type leads to the login screen and finishes this activity; other
                // types leave the screen open.
                if (type.equalsIgnoreCase("OK")) {
                    EMClient.getInstance().removeConnectionListener(hxConnectionListener);
                    MainActivity.this.startActivity(new Intent(intent));
                    MainActivity.this.finish();
                }
            }
        }).show(st, st2);
    }

    @Override
    public void progressLoading() {
        // Suppresses the loading indicator while the add-child overlay is on screen, so it cannot
        // cover the hint.
        if (mAddChildOverlay != null && mAddChildOverlay.isShowing()) {
            return;
        }
        super.progressLoading();
    }

    /**
     * 获取各个权限
     */
    private void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // Delegates to PermissionsManager, which requests only the permissions not yet held and
        // reports back through the given action.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, action);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
