package com.jallario.kidstuff.ease_ui;

/**
 * Keys and values shared by the chat screens: the fragment arguments that name the conversation
 * ("chatType", "userId") and the chat types.
 */
public class EaseConstant {

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
