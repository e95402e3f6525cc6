/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): hears new chat
 * messages and command messages, and changes of messages. Called on a background thread.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    /** A message changed, e.g. older messages of its conversation arrived from the server. */
    void onMessageChanged(EMMessage message, Object change);
}
