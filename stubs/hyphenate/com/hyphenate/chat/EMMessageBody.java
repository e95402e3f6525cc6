/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): the content of a
 * message.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
    /** The text that goes over the wire as the message's "body". */
    abstract String wireBody();
}
