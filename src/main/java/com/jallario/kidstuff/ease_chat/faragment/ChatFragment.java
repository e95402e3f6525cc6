/*
 * Shows one chat conversation in a ListView, sends text and voice messages, and plays voice
 * messages when they are tapped. Arguments are read in onActivityCreated; the SDK message and
 * connection listeners are registered only between onResume and onPause. Every change goes through
 * refresh, which reloads the whole conversation from the chat SDK into messages, the list that
 * MessageAdapter reads. Touches on the host's record_button drive recording, with startRecording
 * on press and stopRecording on release; the recorder field is the state they share. When the SDK
 * reports that a voice message was sent, pushVoiceToCard runs.
 */
package com.jallario.kidstuff.ease_chat.faragment;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.jallario.kidstuff.R;
import com.jallario.kidstuff.base.BaseActivity;
import com.jallario.kidstuff.ease_ui.EaseConstant;
import com.jallario.kidstuff.ease_ui.controller.EaseUI;
import com.jallario.kidstuff.ease_ui.widget.chatrow.EaseChatRow;
import com.jallario.kidstuff.util.CommonUtils;
import com.jallario.kidstuff.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The conversation of ChatActivity (arguments "chatType", 2 for the family group, and "userId",
 * the group id): the messages, a text input, and the host's hold-to-talk record_button. A voice
 * message sent to the group is also pushed to the child's card (download_device with the card's
 * cid; ChatActivity receives the reply, key 14).
 */
public class ChatFragment extends Fragment {
    private static final String TAG = ChatFragment.class.getSimpleName();

    /**
     * Set from the arguments in onActivityCreated; refresh and the send methods use both fields to
     * address the conversation.
     */
    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;

    private ListView listView;
    private EditText inputView;
    private MessageAdapter adapter;
    /**
     * The adapter's only data; refresh empties it and refills it in place.
     */
    private final List<EMMessage> messages = new ArrayList<>();

    /**
     * Non-null only between a successful startRecording and the next stopRecording, and acts as
     * the "recording in progress" flag.
     */
    private MediaRecorder recorder;
    private String voiceFilePath;
    private long recordStartTime;
    /**
     * Keeps at most one player; it is replaced on each tap and released in onDestroy.
     */
    private MediaPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        inputView = (EditText) view.findViewById(R.id.et_sendmessage);
        Button sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputView.getText().toString();
                // Input that is empty or only whitespace is not sent; other text is sent
                // untrimmed.
                if (!TextUtils.isEmpty(content.trim())) {
                    sendTextMessage(content);
                    inputView.setText("");
                }
            }
        });
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messages directly, because the adapter shows that same
                // list.
                EMMessage message = messages.get(position);
                if (message.getType() == EMMessage.Type.VOICE) {
                    playVoice((EMVoiceMessageBody) message.getBody());
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Requires arguments to be set; without a chat type the conversation is treated as a
        // single chat.
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        // Runs here rather than in onCreateView because record_button and empty_layout belong to
        // the host activity's layout, which is looked up through getActivity().
        setUpRecordButton();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages that arrive while the fragment is paused are not heard, so this refresh picks
        // them up on return.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(connectionListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        // Leaving the screen mid-recording discards the recording instead of sending it.
        stopRecording(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
            resetAudioMode();
        }
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                // Only messages of this conversation trigger a reload, and one reload covers the
                // whole batch, hence the early return.
                if (toChatUsername != null && toChatUsername.equals(message.conversationId())) {
                    refreshOnUiThread();
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            // Any change, such as a send status, reloads the list to show it.
            refreshOnUiThread();
        }
    };

    /**
     * A (re)login starts the account's conversations afresh, so the list is reloaded.
     */
    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            refreshOnUiThread();
        }

        @Override
        public void onDisconnected(int error) {
        }
    };

    /**
     * The SDK calls back off the main thread, but refresh touches views, so the call is posted to
     * the UI thread; when the fragment is detached it is dropped.
     */
    private void refreshOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * Reloads the conversation into the list and shows the host's empty view when there is nothing
     * to show.
     */
    protected void refresh() {
        // A detached fragment has no views to update.
        if (getActivity() == null) {
            return;
        }
        // Looked up each time: a login replaces the conversations (a new one loads its history).
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true);
        // No conversation is available, so the list keeps what it showed.
        if (conversation == null) {
            return;
        }
        // A full reload rather than a diff, so the list always mirrors the SDK's copy of the
        // conversation.
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        // Opening the conversation counts every loaded message as read.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Scrolls to the newest message; for example, 5 messages select position 4.
            listView.setSelection(messages.size() - 1);
        }
        View empty = getActivity().findViewById(R.id.empty_layout);
        // Hosts without empty_layout are simply not toggled.
        if (empty != null) {
            empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    protected void sendMessage(final EMMessage message) {
        // Only group conversations mark the message as GroupChat; otherwise the type is left as
        // created.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // Set before sendMessage so that the result of this send reaches the callback.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshOnUiThread();
                Activity activity = getActivity();
                // Only a voice message that was sent while the fragment is attached is pushed to
                // the card, and the push runs on the UI thread.
                if (message.getType() == EMMessage.Type.VOICE && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pushVoiceToCard();
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG, "send failed: " + code + " " + error);
                refreshOnUiThread();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // Shows the outgoing message at once; the callback refreshes again when its status
        // changes.
        refresh();
    }

    /**
     * The card fetches the group's new voice message.
     */
    private void pushVoiceToCard() {
        // The push happens only in group chats whose host is a BaseActivity, which supplies the
        // http request.
        if (chatType != EaseConstant.CHATTYPE_GROUP || !(getActivity() instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        HashMap<String, Object> params = new HashMap<>();
        params.put("cid", CommonUtils.convertCid());
        activity.http(activity, false).download_device(params);
    }

    /**
     * Hold the host's record_button to record a voice message; releasing sends it, sliding off the
     * button cancels it.
     */
    private void setUpRecordButton() {
        // Recording is possible only when the host layout has this button.
        View recordButton = getActivity().findViewById(R.id.record_button);
        if (recordButton == null) {
            return;
        }
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on press keeps the rest of the gesture on this button.
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        startRecording();
                        return true;
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        // A release inside the button's bounds sends the recording; for example,
                        // with a width of 200, releasing at x=250 cancels it.
                        boolean inside = event.getX() >= 0 && event.getY() >= 0
                                && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                        stopRecording(inside);
                        return true;
                    // A cancelled gesture, for example one taken by a parent, discards the
                    // recording.
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        stopRecording(false);
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    private void startRecording() {
        // A press while already recording is ignored, so only one recorder exists.
        if (recorder != null) {
            return;
        }
        try {
            // External cache is used when present, otherwise internal cache.
            File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
            // The timestamp gives each recording its own file.
            voiceFilePath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
            // Taken after start() so the measured length covers only recorded audio.
            recordStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger.e(TAG, "record failed: " + e.getMessage());
            // Releases a partly set up recorder so the next press can try again.
            releaseRecorder();
            Toast.makeText(getActivity(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        // Whole seconds, truncated: 1.9 s gives 1, while 0.8 s gives 0 and is refused as too
        // short.
        int length = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
        try {
            recorder.stop();
        } catch (Exception e) {
            // A failing stop leaves no usable file, so the recording is discarded instead of sent.
            send = false;
        }
        // Released on every path, so recorder is null again before the file is handled.
        releaseRecorder();
        if (!send) {
            new File(voiceFilePath).delete();
        } else if (length < 1) {
            new File(voiceFilePath).delete();
            Toast.makeText(getActivity(), "录音时间太短", Toast.LENGTH_SHORT).show();
        } else {
            // The file stays on disk; the SDK sends it from this path.
            sendVoiceMessage(voiceFilePath, length);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Nulling the field marks recording as over for startRecording and stopRecording.
            recorder.release();
            recorder = null;
        }
    }

    private void playVoice(EMVoiceMessageBody body) {
        // Plays the local file when it exists, otherwise the remote URL; with neither, nothing
        // plays.
        String source = body.getLocalUrl();
        if (TextUtils.isEmpty(source) || !new File(source).exists()) {
            source = body.getRemoteUrl();
        }
        if (TextUtils.isEmpty(source)) {
            return;
        }
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The speaker setting chooses the routing: speaker means normal mode and the music stream;
        // otherwise communication mode and the voice-call stream, which plays through the
        // earpiece.
        boolean speaker = EaseUI.getInstance().getSettingsProvider().isSpeakerOpened();
        audioManager.setSpeakerphoneOn(speaker);
        audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        try {
            // Tapping another voice message stops the one that is playing.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            // Restores normal audio routing once playback ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetAudioMode();
                }
            });
            player.setAudioStreamType(speaker ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(source);
            // prepare() is synchronous, so a remote source is loaded before this returns.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.e(TAG, "play failed: " + e.getMessage());
            // A failed play also restores the routing changed above.
            resetAudioMode();
        }
    }

    private void resetAudioMode() {
        Activity activity = getActivity();
        // Without an activity there is no AudioManager to reset, so the mode is left as is.
        if (activity == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Shows the group's name and members.
     */
    public void toGroupDetails() {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        // The group may not be known locally yet, so the user is asked to retry.
        if (group == null) {
            Toast.makeText(getActivity(), "群组信息加载中，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> members = group.getMembers();
        // Members are listed as plain items with no click action.
        new AlertDialog.Builder(getActivity())
                .setTitle(group.getGroupName())
                .setItems(members.toArray(new String[members.size()]), null)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Back closes the chat; a recording in progress is dropped.
     */
    public void onBackPressed() {
        // Discards any recording in progress before closing the host.
        stopRecording(false);
        getActivity().finish();
    }

    /**
     * Reads messages directly, so every change to that list must be followed by
     * notifyDataSetChanged, as refresh does.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            // A recycled EaseChatRow is rebound to the new message instead of a new row being
            // built.
            if (convertView instanceof EaseChatRow) {
                ((EaseChatRow) convertView).setUpView(message, position);
                return convertView;
            }
            return new EaseChatRow(getActivity(), message, position, this);
        }
    }
}
