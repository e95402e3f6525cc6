/*
 * Hosts the teacher home screen: three bottom tabs switch among an album, a notice and an info
 * fragment inside R.id.center. mFragments and mCurrentTag record which fragment belongs to each
 * tab and which one is shown. On init it logs into the chat client from cached credentials,
 * registers a connection listener, requests common permissions and asks the server for an update,
 * whose reply is bound to updataResult by its @InHttp key. A chat login from another device
 * relaunches this activity with an "opration" extra, which onNewIntent turns into one of two
 * logout paths. onDestroy removes the listener and stops the music player.
 */
package com.jallario.kidstuff.teacherindex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.ease_chat.DemoHelper;
import com.jallario.kidstuff.ease_ui.controller.EaseUI;
import com.jallario.kidstuff.index.MainActivity;
import com.jallario.kidstuff.login.LoginActivity;
import com.jallario.kidstuff.presenter.player.MusicPlayerManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsConstant;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.teacherbase.BaseTeacherActivity;
import com.jallario.kidstuff.teacherbase.dialog.ConfirmLogoutDialog;
import com.jallario.kidstuff.teachermessage.TeacherNoticeFragment;
import com.jallario.kidstuff.teachermystuff.TeacherInfoFragment;
import com.jallario.kidstuff.teacherradio.TeacherAlbumFragment;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.InitUtil;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.util.UpdateUtils;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.structureandroid.pc.annotation.InBean;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InPLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用主页面
 */
@InPLayer(R.layout.activity_teacher_main)
public class TeacherMainActivity extends BaseTeacherActivity {

    //********************************************************************************************************************
    @InBean
    private TeacherNoticeFragment noticeFragment;
    /**
     * Injected like noticeFragment. It is the tab1 fragment and the one shown first.
     */
    @InBean
    private TeacherAlbumFragment radioFragment;
    /**
     * Not injected: it is created in init and first attached the first time tab3 is clicked.
     */
    private TeacherInfoFragment infoFragment;


    /**
     * Clicks on the three tab containers are bound to onClick(View), which picks the fragment by
     * the clicked view's id.
     */
    @InView(binder = @InBinder(listener = OnClick.class, method = "onClick"))
    LinearLayout teacher_tab1, teacher_tab2, teacher_tab3;
    @InView
    ImageView teacher_tab1_image,teacher_tab2_image, teacher_tab3_image;
    @InView
    TextView teacher_tab1_text,teacher_tab2_text, teacher_tab3_text;

    private FragmentManager mFragmentManager;
    /**
     * Maps a tab container id to its fragment and is filled lazily, starting with tab1 in
     * initFragment. A missing key means that tab has never been opened.
     */
    private Map<Integer, Fragment> mFragments;
    /**
     * Id of the selected tab container. It is 0 until initFragment sets it to tab1, and onClick
     * reads it before overwriting it, to know which fragment to hide.
     */
    private int mCurrentTag = 0;

    private static final String TAG = MainActivity.class.getSimpleName();

    //********************************************************************************************************************
    // 环信连接状态回调
    EMConnectionListener hxConnectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // Posted to the UI thread so the logging and startActivity run there, whatever thread
            // delivers the callback.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Logger.d("Chat", "错误码：" + error);
                    if (error == EMError.USER_REMOVED) {
                        Logger.d("Chat", "账户被移除,登录失败");
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        Logger.d("Chat", "其他账户登陆");
                        // The "opration" extra set to "logoutAll" is what onNewIntent checks to
                        // choose logoutAll, which shows the confirmation dialog.
                        Intent intent = new Intent(TeacherMainActivity.this, TeacherMainActivity.class);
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

    @Init
    private void init() {

        registPlayWrapper();

        String password = CacheData.getData("EXTRA_GLOBLE_EASE_CODE");
        final String currentUsername = CacheData.getData("EXTRA_GLOBLE_USER_ID");
        // The chat login is skipped without any message unless both the cached password and the
        // cached user id are non-empty.
        if(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(currentUsername)){
            EaseUI.getInstance().loginEase(password,currentUsername);
        }

        // 添加监听
        EMClient.getInstance().addConnectionListener(hxConnectionListener);
        //初始化fragment
        infoFragment = new TeacherInfoFragment();
        initFragment();
    }


    private void initFragment() {
        // Both callbacks are empty, so the outcome of this request changes nothing here. The
        // results reach PermissionsManager only through onRequestPermissionsResult.
        requestPermissions(PermissionsConstant.COMMON_PERMISSION, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
            }
        });
        mFragments = new HashMap<Integer, Fragment>();
        mFragmentManager = getSupportFragmentManager();
        mFragments.put(R.id.teacher_tab1, radioFragment);
        mCurrentTag = R.id.teacher_tab1;
        // Uses replace rather than add, so radioFragment ends up as the only fragment in
        // R.id.center. Later tab switches add and hide fragments instead.
        mFragmentManager.beginTransaction().replace(R.id.center, radioFragment).commit();
        teacher_tab1_image.setImageResource(R.mipmap.home_radio_select_teacher);
        teacher_tab1_text.setTextColor(getResources().getColor(R.color.main));

        HashMap<String, String> param = new HashMap<String, String>();
        // show is false, so no loading dialog appears. The empty parameter map goes to
        // check_updata, and the reply arrives in updataResult.
        http(this, false).check_updata(param);
    }

    private void initUpData(HashMap<String, Object> data) {
        // data must hold fileUrl, because toString on a missing entry throws before the dialog is
        // built. A missing versionName only prints as "null" in the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(TeacherMainActivity.this, 5); // 先得到构造器
        builder.setTitle("有新版本啦,赶紧更新吧~~~"); // 设置标题
        builder.setMessage("版本更新:" + UpdateUtils.getVersion(TeacherMainActivity.this) + "->" + data.get("versionName")); // 设置内容
        final String updateUrl = data.get("fileUrl").toString();
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 设置确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.i(getClass().getName(), "下载apk,更新");
                // 确定按钮触发事件的代码

                requestPermissions(PermissionsConstant.FILE_PERMISSION, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        UpdateUtils.downLoadApk(TeacherMainActivity.this, updateUrl);
                        Logger.e(TAG, "同意权限 PermissionsConstant.FILE_PERMISSION");
                    }

                    @Override
                    public void onDenied(String permission) {
                        Logger.e(TAG, "拒绝权限");
                    }
                });
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭dialog
            }
        });

        AlertDialog dialog = builder.create();

        // 设置对话框透明度
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.alpha = 0.9f; // 0.0-1.0
        dialog.getWindow().setAttributes(wlp);

        dialog.show();
    }


    //注销
    private void logoutAll() {
        // The chat logout and CacheData.clearData run before the dialog appears. The session is
        // already gone when it shows, and its OK button only controls leaving for LoginActivity.
        Intent intent = new Intent(TeacherMainActivity.this, LoginActivity.class);
        String st = getString(R.string.user_logout_dialog_title);
        String st2 = getString(R.string.user_logout_dialog_message);
        // 退出环信
        DemoHelper.getInstance().logout(false, null);
        Logger.e("Rx", "环信注销" + this.getClass().getName());
        CacheData.clearData();
        ConfirmLogoutDialog confirmLogoutDialog = new ConfirmLogoutDialog(TeacherMainActivity.this, new ConfirmLogoutDialog.OnDialogOnClick() {
            @Override
            public void OnDialogClick(Context context, String result) {
                // Only the dialog's ok view reports a click, so result is "OK" here. The listener
                // is removed only on this path, just before the login screen opens.
                if (result.equalsIgnoreCase("OK")) {
                    EMClient.getInstance().removeConnectionListener(hxConnectionListener);
                    startActivity(new Intent(intent));
                    finish();
                }
            }
        });
        confirmLogoutDialog.show(st, st2);
    }


    /**
     * Every permission request goes through PermissionsManager with this activity. Results
     * therefore have to be forwarded back in onRequestPermissionsResult.
     */
    private void requestPermissions(String[] per, PermissionsResultAction permissionsResultAction) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(TeacherMainActivity.this, per, permissionsResultAction);
    }


    public void onClick(View view) {

        // Captured before mCurrentTag changes: this is the fragment to hide. Example: with tab1
        // selected and tab2 clicked for the first time, this is radioFragment, and noticeFragment
        // is then put into the map.
        Fragment mTargetContent = mFragments.get(mCurrentTag);

        Fragment tempFragment = null;
        // Restyles the old tab as normal and the new one as selected. Clicking the selected tab
        // resets it and then reselects it in the same call.
        switchBottom(mCurrentTag, view.getId());

        switch (view.getId()) {
            case R.id.teacher_tab1: {
                // Passes true only for tab1, the same tab for which showMusicFloat returns true.
                refreshMusiceFloatView(true);
                mCurrentTag = R.id.teacher_tab1;
                if (mFragments.containsKey(mCurrentTag)) {
                    tempFragment = mFragments.get(mCurrentTag);
                } else {
                    mFragments.put(mCurrentTag, radioFragment);
                    tempFragment = mFragments.get(mCurrentTag);
                    mFragmentManager.beginTransaction().add(R.id.center, radioFragment);
                }
                break;
            }
            case R.id.teacher_tab2: {
                refreshMusiceFloatView(false);
                mCurrentTag = R.id.teacher_tab2;
                if (mFragments.containsKey(mCurrentTag)) {
                    tempFragment = mFragments.get(mCurrentTag);
                } else {
                    mFragments.put(mCurrentTag, noticeFragment);
                    tempFragment = mFragments.get(mCurrentTag);
                    mFragmentManager.beginTransaction().add(R.id.center, noticeFragment);
                }
                break;
            }
            case R.id.teacher_tab3: {
                refreshMusiceFloatView(false);
                mCurrentTag = R.id.teacher_tab3;
                if (mFragments.containsKey(mCurrentTag)) {
                    tempFragment = mFragments.get(mCurrentTag);
                } else {
                    mFragments.put(mCurrentTag, infoFragment);
                    tempFragment = mFragments.get(mCurrentTag);
                    mFragmentManager.beginTransaction().add(R.id.center, infoFragment);
                }
                break;
            }
        }

        // switchContent does the actual attach: a fragment not yet added is added, and one already
        // added is shown. Clicking the current tab passes the same fragment as from and to, so it
        // is hidden and shown in one commit.
        switchContent(mTargetContent, tempFragment);
    }

    //*****************************************************************************************************************
    /**
     * 程序退出时关闭资源
     */
    @Override
    protected void onDestroy() {
        // The anonymous listener holds this activity and starts activities from its callback, so
        // it is removed here as well as on both logout paths.
        EMClient.getInstance().removeConnectionListener(hxConnectionListener);

        // The player is stopped only if it is not already stopped, and its service released only
        // if not stopped. Both happen before super.onDestroy.
        if (MusicPlayerManager.getManagerInstance().getPlayState() != MusicPlayerManager.PLAY_STOP) {
            MusicPlayerManager.getManagerInstance().stop();
        }

        if (MusicPlayerManager.getManagerInstance().getServerState() != MusicPlayerManager.SERVER_STOP) {
            MusicPlayerManager.getManagerInstance().relasetService();
        }
        super.onDestroy();
    }

    //*****************************************************************************************************************

    @Override
    protected boolean showMusicFloat() {
        // True only while tab1 is selected. Before initFragment sets mCurrentTag it is 0, so this
        // returns false.
        return mCurrentTag == R.id.teacher_tab1;
    }


    /**
     * Set by the first back press and never cleared in this class, so every back press after the
     * first one exits.
     */
    private boolean exitable = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitable) {
                showToast("再按一次就退出了哦");
                exitable = true;
            } else {
                moveTaskToBack(false);
                finish();
            }
        }

        // super.onKeyDown is never called, so no key, back included, reaches the default activity
        // handling through this method.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        // Only intents carrying an "opration" extra act, compared case-insensitively. "logout"
        // ends the session at once through outLogin, "logoutAll" goes through logoutAll's
        // confirmation dialog, and other values are ignored.
        if (!bundle.containsKey("opration")) return;


        String opration = bundle.getString("opration");

        if (opration.equalsIgnoreCase("logout")) {
            outLogin();
        } else if (opration.equalsIgnoreCase("logoutAll")) {
            logoutAll();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        //权限列表
        for (String s : permissions) {
            Logger.e(TAG, s);
        }

        Logger.e(TAG, "权限请求结束： ");

        // An empty permissions array returns without notifying PermissionsManager, so the
        // callbacks waiting on that request are not called.
        if (permissions.length == 0) {
            return;
        } else {
            // Forwarding here is what lets PermissionsManager call the onGranted or onDenied
            // callbacks passed to requestPermissions.
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    public void outLogin() {
        // 退出登录时，要移除监听
        try {
            // Errors from the Udesk logout are swallowed, so the chat logout, cache clear and
            // navigation below still run.
            UdeskSDKManager.getInstance().logoutUdesk();
        } catch (Exception e) {
        }
        // 退出环信
        DemoHelper.getInstance().logout(false, null);
        Logger.e("Rx", "环信注销" + this.getClass().getName());

        CacheData.clearData();
        EMClient.getInstance().removeConnectionListener(hxConnectionListener);
        // Unlike logoutAll there is no confirmation: the login screen opens and this activity
        // finishes right away.
        startActivity(new Intent(TeacherMainActivity.this, LoginActivity.class));
        finish();
    }

    @InHttp(Constant.HttpUrl.CHECK_UPDATA_KEY)
    void updataResult(App.Result result){
        // A failed check shows no toast. Only when there is no connection is
        // InitUtil.setNetworkMethod called.
        if (!result.isOk()) {
            if (!InitUtil.isConn(getApplicationContext())) {
                InitUtil.setNetworkMethod(this);
            }
        } else {
            HashMap<String, Object> resultMap = (HashMap<String, Object>) JsonUtils.Handler_Json(result.object);
            String msg = resultMap.get("msg").toString();
            String code = resultMap.get("code").toString();
            // Only code "0" with a data entry is examined. versionCode is compared as an integer
            // with the installed one: server 12 against installed 11 opens the update dialog,
            // while 11 or lower does nothing.
            if(code.equalsIgnoreCase("0")){
                if(resultMap.containsKey("data")){
                    HashMap<String,Object> data = (HashMap<String,Object>)resultMap.get("data");
                    int newVersion = Integer.parseInt(data.get("versionCode").toString());
                    int version = UpdateUtils.getVersionCode(TeacherMainActivity.this);
                    if(newVersion>version)
                        initUpData(data);
                }
            }
            // msg is logged for every successful reply, whatever code it carried.
            Logger.e("Rx", "更新情况:" + msg);
        }
    }


    /**
     * 切换底部显示效果
     */
    public void switchBottom(int oldTag, int newTag) {
        // The old tab goes back to its normal icon and black_666 text. An id that matches no case,
        // such as 0, changes nothing.
        switch (oldTag) {
            case R.id.teacher_tab1: {
                teacher_tab1_image.setImageResource(R.mipmap.home_radio_normal_teacher);
                teacher_tab1_text.setTextColor(getResources().getColor(R.color.black_666));
                break;
            }
            case R.id.teacher_tab2: {
                teacher_tab2_image.setImageResource(R.mipmap.home_inform_normal_teacher);
                teacher_tab2_text.setTextColor(getResources().getColor(R.color.black_666));
                break;
            }
            case R.id.teacher_tab3: {
                teacher_tab3_image.setImageResource(R.mipmap.home_personal_normal_teacher);
                teacher_tab3_text.setTextColor(getResources().getColor(R.color.black_666));
                break;
            }
        }

        // The new tab gets its selected icon and the main colour, the same styling initFragment
        // gives tab1 at start.
        switch (newTag) {
            case R.id.teacher_tab1: {
                teacher_tab1_image.setImageResource(R.mipmap.home_radio_select_teacher);
                teacher_tab1_text.setTextColor(getResources().getColor(R.color.main));
                break;
            }
            case R.id.teacher_tab2: {
                teacher_tab2_image.setImageResource(R.mipmap.home_inform_select_teacher);
                teacher_tab2_text.setTextColor(getResources().getColor(R.color.main));
                break;
            }
            case R.id.teacher_tab3: {
                teacher_tab3_image.setImageResource(R.mipmap.home_personal_select_teacher);
                teacher_tab3_text.setTextColor(getResources().getColor(R.color.main));
                break;
            }
        }
    }

    /**
     * 隐藏前一个fragment,显示新选中的fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // to must not be null. from is hidden in the same transaction, so the previously shown
        // fragment disappears as the new one appears.
        if (!to.isAdded()) { // 先判断是否被add过
            transaction.hide(from).add(R.id.center, to).commit(); // 隐藏当前的fragment,add下一个到Activity中
        } else {
            transaction.hide(from).show(to).commit();  // 隐藏当前的fragment,显示下一个
        }
    }

}
