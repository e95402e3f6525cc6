/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): a voice message of
 * a length in seconds.
 */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    EMVoiceMessageBody(String localUrl, String remoteUrl, int length) {
        super(localUrl, remoteUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
