/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): one chat message
 * (text, voice or command) with its sender, receiver, time and string/number/boolean attributes.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VOICE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    Type type;
    ChatType chatType = ChatType.Chat;
    Direct direct;
    String msgId = UUID.randomUUID().toString();
    long msgTime = System.currentTimeMillis();
    String from;
    String to;
    EMMessageBody body;
    final Map<String, Object> attributes = new LinkedHashMap<>();
    boolean unread;
    EMCallBack statusCallback;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    private static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.body = new EMTextMessageBody(content);
        message.to = username;
        return message;
    }

    /** A voice message of the recorded file (length in seconds); the file is uploaded when sent. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.body = new EMVoiceMessageBody(filePath, null, timeLength);
        message.to = username;
        return message;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public Direct direct() {
        return direct;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** The conversation it belongs to: the group, or the other person. */
    public String conversationId() {
        return chatType == ChatType.GroupChat || direct == Direct.SEND ? to : from;
    }

    /** The attribute as text (numbers and booleans written out), or defaultValue when absent. */
    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }
}
