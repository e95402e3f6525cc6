/*
 * Hosts the chat screen. On init it stores itself in a static field and reads the target user id
 * from the launching intent. It then asks for recording permissions, adds a ChatFragment
 * configured through a Bundle, logs in to the Hyphenate client if needed and sets the mode icon
 * from the saved speaker setting. Views are bound by annotations, and the back and group buttons
 * are routed to click. Back presses and the group button go to the fragment, permission results go
 * to PermissionsManager, and a new intent for a different user replaces this activity.
 */
package com.jallario.kidstuff.ease_chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.kidstuff.App;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.ease_chat.faragment.ChatFragment;
import com.jallario.kidstuff.ease_ui.controller.EaseUI;
import com.jallario.kidstuff.runtimepermissions.PermissionsConstant;
import com.jallario.kidstuff.runtimepermissions.PermissionsManager;
import com.jallario.kidstuff.runtimepermissions.PermissionsResultAction;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Constant;
import com.jallario.kidstuff.util.Logger;
import com.jallario.kidstuff.widget.gson.JsonUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.structureandroid.pc.annotation.InBinder;
import com.structureandroid.pc.annotation.InHttp;
import com.structureandroid.pc.annotation.InLayer;
import com.structureandroid.pc.annotation.InView;
import com.structureandroid.pc.annotation.Init;
import com.structureandroid.pc.listener.OnClick;

import java.util.HashMap;

@InLayer(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {
	private static final String TAG = ChatActivity.class.getSimpleName();
	/**
	 * Points to the running instance so other code can reach it. It is set in initView and cleared
	 * in onDestroy only while it still points to this instance.
	 */
	public static ChatActivity activityInstance;
	
	@InView    Button record_button;
	
	@InView(binder = @InBinder(listener = OnClick.class, method = "click")) ImageButton back;
	@InView     ImageView iv_model;
	@InView(binder = @InBinder(listener = OnClick.class, method = "click")) ImageButton chat_group;
	@InView     ImageView empty_img;
	@InView     LinearLayout empty_layout;
	@InView     TextView empty_text;
	
	private ChatFragment chatFragment;
	private String toChatUsername;
	
	
	//----------------------------------------- 筛选权限 -------------------------------------//
	private void requestPermissions(String[] permissionArray) {
		String [] mPermissionsArrays = permissionArray;
        // Both outcomes are only logged, so a denied record permission does not stop the chat
        // screen from opening.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, mPermissionsArrays, new PermissionsResultAction() {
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
	
	//----------------------------------------- 初始化 -------------------------------------//
	@Init
	void initView() {		
		activityInstance = this; //赋值	
		
		toChatUsername = getIntent().getStringExtra("userId");	
		
		chatFragment = new ChatFragment();
		
		//处理权限
		String [] permission = PermissionsConstant.RECORD_PERMISSION;
		requestPermissions(permission);
		
		// 群聊类型
		Bundle args = new Bundle();
		args.putInt("chatType", 2);
		args.putString("userId", toChatUsername);
		
		// Arguments must be attached before the transaction is committed. The fragment is added
		// into chat_framelayout, not replaced, so each call to initView adds one new instance.
		chatFragment.setArguments(args);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		supportFragmentManager.beginTransaction().add(R.id.chat_framelayout,chatFragment).commit();
		
		
		//登陆环信
		loginEase();
		// A stored speaker-on value hides iv_model and speaker-off shows it; see changeModelIcon.
		changeModelIcon(EaseUI.getInstance().getSettingsProvider().isSpeakerOpened());
	}
	
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
			
		case R.id.chat_group:
			chatFragment.toGroupDetails();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public String getMyTitle() {
		return getString(R.string.famliy_chat);
	}
	

    public String getToChatUsername(){
        return toChatUsername;
    }
	
	
// -------------------------------------跳转--------------------------------------
	@Override
	protected void onNewIntent(Intent intent) {
		String userId = intent.getStringExtra("userId");
		// For the same user the existing screen is kept and default handling runs. For a different
		// user this activity finishes and a fresh one starts with the new intent, so initView runs
		// again with the new userId.
		if(toChatUsername.equals(userId)){
			super.onNewIntent(intent);					
		}else{
			finish();
			startActivity(intent);
		}					
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so whether the screen closes depends on what the fragment's
		// onBackPressed does.
		chatFragment.onBackPressed();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This guard stops an older instance being destroyed, for example after onNewIntent
		// started a replacement, from clearing a newer instance already stored in the field.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			 for(String s:permissions) {
	        	 Logger.e(TAG, s);
	         }
			Logger.e(TAG, "权限请求结束： ");
			// An interrupted request delivers empty arrays. In that case nothing is forwarded and
			// the request counts as cancelled.
			if (permissions.length == 0) {
	            return;
	        } else {
	        	PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }	       
	}

	
	 @Override
     protected void onResume() {
             super.onResume();
             // Resets the notifier each time the screen returns to the foreground, then passes the
             // talk_red_point key to CacheData.isShownRedPoint.
             EaseUI.getInstance().getNotifier().reset();
             CacheData.isShownRedPoint("talk_red_point");       
     }
     
  

	@InHttp(Constant.HttpUrl.DOWNLOAD_DEVICE_KEY)
	@SuppressWarnings("unchecked")
	public void resultOfDownLoad(App.Result result) {

		if (checkResult(result)) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>)JsonUtils.Handler_Json(result.object);
			String.valueOf(hashMap.get("msg"));

			// 返回的结果 是否成功  0  404
			String code = hashMap.get("code").toString();
			if (code.equalsIgnoreCase("0")) {
				Logger.e("Rx", result.params.get("cid").toString()+ "推送设备语音群聊成功 ");
				

			} else if (code.equalsIgnoreCase("404")) {
				Logger.e("Rx", result.params.get("cid").toString() + "推送设备语音群聊失败 ");

			}

		}

	}
	
	
	
	
	//----------------------------------环信 登录用户-------------------------------------//

			
			/**
			 * 登录环信用户
			 */
			private void loginEase() {
				final String userName = CacheData.getPhone();

				// Skips login when the client reports an earlier session. The group and
				// conversation loading and the nickname update below therefore run only after a
				// fresh login.
				if (EMClient.getInstance().isLoggedInBefore()) {
					Logger.e("Rx", "环信----------------------------之前登录过,无需再登 " + userName);
				} else {
					// Logs in with the cached phone number as user name and the cached
					// EXTRA_GLOBLE_USER_ID value as password.
					EMClient.getInstance().login(userName, CacheData.getData("EXTRA_GLOBLE_USER_ID"), new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									// Loads groups and conversations only once the login has
									// succeeded.
									EMClient.getInstance().groupManager().loadAllGroups();
									EMClient.getInstance().chatManager().loadAllConversations();
									Logger.e("Rx", "环信----------------------------登录成功 " + userName);
									
									//更新推送昵称
									HashMap<String, Object> currentKidInfoCollection = CacheData.getCurrentKidInfoCollection(); //获取当前孩子信息
									if (currentKidInfoCollection != null) {
										// The nickname falls back to an empty string when the kid
										// info has no relation entry. No update is tried at all
										// when the info map is null.
										String nickName = "";
										if (currentKidInfoCollection.containsKey("relation"))
											nickName = currentKidInfoCollection.get("relation").toString();															
										//更新展示
										if (!EMClient.getInstance().pushManager().updatePushNickname(nickName)) {
											Logger.e("Rx", "update current user nick fail");
										}
									}
									
								}

								@Override
								public void onProgress(int progress, String status) {
									Logger.e("Rx", "环信----------------------------登录进度  " + progress);
								}

								@Override
								public void onError(final int code, final String message) {
									// A failed login is only logged. There is no retry, and the
									// chat fragment stays added.
									Logger.e("Rx", "环信----------------------------登录失败  msg = " + message);
								}
							});
				} 
			}
			
			//修改麦克风 loudSpeakerStatus
			public void changeModelIcon(boolean loudSpeakerStatus) {
					// iv_model marks earpiece mode: it is visible when the loudspeaker is off and
					// hidden when it is on. INVISIBLE keeps the icon's layout space.
					if(loudSpeakerStatus){
						iv_model.setVisibility(View.INVISIBLE); //扬声器
					}else{
						iv_model.setVisibility(View.VISIBLE);//听筒
					}			
		}


}
