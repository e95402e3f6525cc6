/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): a command message,
 * an action name with the message's attributes as its arguments.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    String wireBody() {
        return action;
    }
}
