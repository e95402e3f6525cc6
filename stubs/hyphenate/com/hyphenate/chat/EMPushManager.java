/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): offline push
 * settings. There is no push service here; the nickname is only kept.
 */
package com.hyphenate.chat;

public class EMPushManager {
    private String nickname;

    public boolean updatePushNickname(String nickname) {
        this.nickname = nickname;
        return true;
    }
}
