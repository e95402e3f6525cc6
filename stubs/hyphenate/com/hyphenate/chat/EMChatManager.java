/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): sends messages
 * through the chat service, keeps the conversations in memory (a newly opened one loads its last
 * 20 messages from easemob/history) and hands new messages to the message listeners: command
 * messages to onCmdMessageReceived, the others to onMessageReceived after adding them to their
 * conversation.
 */
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation;
        synchronized (conversations) {
            conversation = conversations.get(id);
            if (conversation != null || !createIfNotExists || id == null) return conversation;
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        loadHistory(conversation);
        return conversation;
    }

    EMConversation find(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    /** Refreshes the conversations in memory from the server's history. */
    public void loadAllConversations() {
        // Only conversations already in memory are refreshed, and in the background from the
        // server, so this never adds a conversation; the SDK's loadAllConversations instead reads
        // the stored conversations from its local database into memory.
        List<EMConversation> all;
        synchronized (conversations) {
            all = new ArrayList<>(conversations.values());
        }
        for (EMConversation conversation : all) {
            loadHistory(conversation);
        }
    }

    private void loadHistory(final EMConversation conversation) {
        final String user = client.getCurrentUser();
        final String base = ChatServer.base();
        if (user == null || base == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject query = new JsonObject();
                query.addProperty("username", user);
                query.addProperty("conversationId", conversation.conversationId());
                query.addProperty("chatType", conversation.getType().name());
                query.addProperty("before", 0);
                query.addProperty("limit", 20);
                try {
                    EMMessage last = null;
                    for (EMMessage message : ChatServer.messages(ChatServer.post(base, "easemob/history", query).body, user)) {
                        if (conversation.add(message)) last = message;
                    }
                    if (last != null) {
                        for (EMMessageListener listener : listeners) {
                            listener.onMessageChanged(last, "history");
                        }
                    }
                } catch (IOException e) {
                    // The conversation stays as it is; new messages still arrive by polling.
                }
            }
        }, "chat-history").start();
    }

    /**
     * Adds the message to its conversation at once and sends it in the background (a voice file is
     * uploaded first); the message's status callback hears the outcome.
     */
    public void sendMessage(final EMMessage message) {
        final String user = client.getCurrentUser();
        if (user != null) {
            message.from = user;
        }
        getConversation(message.conversationId(), message.chatType == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true).add(message);
        final String base = ChatServer.base();
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.statusCallback;
                if (user == null || !client.isLoggedInBefore()) {
                    if (callback != null) callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
                    return;
                }
                try {
                    if (message.body instanceof EMFileMessageBody) {
                        EMFileMessageBody file = (EMFileMessageBody) message.body;
                        if (file.getRemoteUrl() == null && file.getLocalUrl() != null) {
                            file.setRemoteUrl(ChatServer.upload(base, new File(file.getLocalUrl())));
                        }
                    }
                    ChatServer.Reply reply = ChatServer.post(base, "easemob/send", ChatServer.toJson(message));
                    if (reply.code != 200 || !reply.body.has("msgId")) {
                        throw new IOException("HTTP " + reply.code + " " + reply.body);
                    }
                    message.msgId = reply.body.get("msgId").getAsString();
                    if (reply.body.has("msgTime")) message.msgTime = reply.body.get("msgTime").getAsLong();
                    if (callback != null) callback.onSuccess();
                } catch (IOException e) {
                    if (callback != null) callback.onError(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                }
            }
        }, "chat-send").start();
    }

    /** Hands polled messages on: commands to onCmdMessageReceived, the others to their conversations. */
    void deliver(List<EMMessage> received) {
        List<EMMessage> commands = new ArrayList<>(), chats = new ArrayList<>();
        for (EMMessage message : received) {
            if (message.type == EMMessage.Type.CMD) {
                commands.add(message);
                continue;
            }
            message.unread = true;
            EMConversation conversation = getConversation(message.conversationId(), message.chatType == EMMessage.ChatType.GroupChat
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
            if (conversation.add(message)) chats.add(message);
        }
        for (EMMessageListener listener : listeners) {
            if (!chats.isEmpty()) listener.onMessageReceived(chats);
            if (!commands.isEmpty()) listener.onCmdMessageReceived(commands);
        }
    }

    void clear() {
        synchronized (conversations) {
            conversations.clear();
        }
    }
}
