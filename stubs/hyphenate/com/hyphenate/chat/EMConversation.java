/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): the messages with
 * one person or one group, kept in memory (filled from the server's history and from new
 * messages).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    /** The messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (messages) {
            List<EMMessage> copy = new ArrayList<>(messages);
            Collections.sort(copy, new Comparator<EMMessage>() {
                @Override
                public int compare(EMMessage a, EMMessage b) {
                    return Long.compare(a.msgTime, b.msgTime);
                }
            });
            return copy;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (messages) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
        }
    }

    /** Adds a message unless one with its id is here already; true when added. */
    boolean add(EMMessage message) {
        synchronized (messages) {
            for (EMMessage m : messages) {
                if (m == message || m.msgId.equals(message.msgId)) return false;
            }
            messages.add(message);
            return true;
        }
    }

    /** The senders and receivers met in this conversation. */
    List<String> participants() {
        List<String> out = new ArrayList<>();
        synchronized (messages) {
            for (EMMessage m : messages) {
                if (m.from != null && !m.from.isEmpty() && !out.contains(m.from)) out.add(m.from);
            }
        }
        return out;
    }
}
