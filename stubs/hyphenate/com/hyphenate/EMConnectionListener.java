/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): hears the chat
 * connection come and go; onDisconnected carries an EMError code (USER_LOGIN_ANOTHER_DEVICE when
 * the account has logged in elsewhere). Called on a background thread.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
