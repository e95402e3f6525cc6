/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): a text message.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    String wireBody() {
        return message;
    }
}
