package com.jallario.kidstuff.ease_chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.ease_ui.controller.EaseUI;
import com.jallario.kidstuff.util.CacheData;
import com.jallario.kidstuff.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's glue to the chat SDK: it listens for the messages of the logged-in chat account, keeps
 * the list of screens in front, and logs the account out.
 * <ul>
 * <li>A chat message (the family group's, or a direct one) counts on the "talk_red_point" badge
 * unless its conversation is open in ChatActivity, and is notified in the status bar when no screen
 * of the app is in front.</li>
 * <li>A command message is the device speaking: its action is sent on as a broadcast of the same
 * action (e.g. "ACTION_WIFI_CMD" for the WiFi screen, "ACTION_CHILDREN_HAS_BIND" for the bound
 * prompt), carrying the message's "content", "name" and "cid" attributes as string extras, which is
 * what those receivers read ("content" is the device's JSON {cmdCode, params}).</li>
 * </ul>
 * "Logged in on another device" reaches the home screens' connection listeners (MainActivity,
 * TeacherMainActivity), which restart themselves with opration=logoutAll.
 */
public class DemoHelper {
    private static final String TAG = DemoHelper.class.getSimpleName();
    private static final String[] CMD_EXTRAS = {"content", "name", "cid"};

    private static DemoHelper instance = null;

    private final Context appContext;
    private final List<Activity> activityList = new ArrayList<>();
    private EMMessageListener messageListener = null;

    private DemoHelper(Context context) {
        appContext = context.getApplicationContext();
        registerMessageListener();
    }

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper(App.getContext());
        }
        return instance;
    }

    /**
     * Screens call it when they come to the front (onCreate/onResume)...
     */
    public void pushActivity(Activity activity) {
        synchronized (activityList) {
            if (!activityList.contains(activity)) {
                activityList.add(0, activity);
            }
        }
    }

    /**
     * ...and this when they leave it (onStop).
     */
    public void popActivity(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    public boolean hasForegroundActivies() {
        synchronized (activityList) {
            return activityList.size() != 0;
        }
    }

    private void registerMessageListener() {
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    Logger.d(TAG, "onMessageReceived id : " + message.getMsgId());
                    ChatActivity chat = ChatActivity.activityInstance;
                    if (chat != null && message.conversationId().equals(chat.getToChatUsername())) {
                        continue;
                    }
                    CacheData.saveData("talk_red_point", String.valueOf(CacheData.isShowRedPoint("talk_red_point") + 1));
                    if (!hasForegroundActivies()) {
                        EaseUI.getInstance().getNotifier().onNewMsg(message);
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    String action = ((EMCmdMessageBody) message.getBody()).action();
                    Logger.d(TAG, "onCmdMessageReceived action : " + action);
                    Intent intent = new Intent(action);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setPackage(appContext.getPackageName());
                    for (String key : CMD_EXTRAS) {
                        String value = message.getStringAttribute(key, null);
                        if (value != null) {
                            intent.putExtra(key, value);
                        }
                    }
                    appContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Logs the chat account out and clears the chat notification; callback may be null.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            // No chat session: nothing to close, the app's logout goes on.
            EaseUI.getInstance().getNotifier().reset();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                EaseUI.getInstance().getNotifier().reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG, "chat logout failed: " + code + " " + error);
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }
}
