/*
 * Adds to EaseConstant the string keys this chat module uses: list item names, the robot
 * message-type attribute, account status values, and action names for group and contact change
 * events.
 */
package com.jallario.kidstuff.ease_chat;

import com.jallario.kidstuff.ease_ui.EaseConstant;

public class Constant extends EaseConstant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
	
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	
}
