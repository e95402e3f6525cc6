package com.jallario.kidstuff.ease_ui.controller;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jallario.kidstuff.App;
import com.jallario.kidstuff.ease_chat.DemoHelper;
import com.jallario.kidstuff.ease_ui.model.EaseNotifier;
import com.jallario.kidstuff.util.Logger;

/**
 * Entry of the chat UI: the status-bar notifier, the chat settings, and the chat account login the
 * home screens start with.
 */
public class EaseUI {
    private static final String TAG = EaseUI.class.getSimpleName();
    private static EaseUI instance = null;

    private EaseNotifier notifier = null;
    private EaseSettingsProvider settingsProvider = null;

    private EaseUI() {
    }

    public synchronized static EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier(App.getContext());
        }
        return notifier;
    }

    public EaseSettingsProvider getSettingsProvider() {
        if (settingsProvider == null) {
            settingsProvider = new DefaultSettingsProvider();
        }
        return settingsProvider;
    }

    /**
     * Logs the chat account in: easeCode is the account name (the parent's phone, or
     * "teacher_" + the teacher's mobile), userId the user's id that serves as its password. A session
     * of the same account is kept; another account's session is closed first. Messages start to
     * arrive through DemoHelper's listener once logged in.
     */
    public void loginEase(final String easeCode, final String userId) {
        DemoHelper.getInstance();
        final EMClient client = EMClient.getInstance();
        if (client.isLoggedInBefore()) {
            if (TextUtils.equals(easeCode, client.getCurrentUser())) {
                Logger.d(TAG, "chat account already logged in: " + easeCode);
                return;
            }
            client.logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {
                    login(easeCode, userId);
                }

                @Override
                public void onError(int code, String error) {
                    login(easeCode, userId);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else {
            login(easeCode, userId);
        }
    }

    private void login(final String easeCode, String userId) {
        EMClient.getInstance().login(easeCode, userId, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Logger.d(TAG, "chat login succeeded: " + easeCode);
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG, "chat login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Chat settings read by the chat screens.
     */
    public interface EaseSettingsProvider {
        /**
         * True when voice messages play through the loudspeaker, false for the earpiece.
         */
        boolean isSpeakerOpened();
    }

    protected class DefaultSettingsProvider implements EaseSettingsProvider {
        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    }
}
