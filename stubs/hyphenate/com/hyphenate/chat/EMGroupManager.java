/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): the groups of the
 * logged-in account. The server keeps the groups and offers no list of them, so a group is known
 * through its conversation, and its members are the accounts seen in it plus this one.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMGroupManager {
    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** Nothing to load: groups show up with their conversations. */
    public void loadAllGroups() {
    }

    /** The group of that id, or null before its conversation has been opened or messaged. */
    public EMGroup getGroup(String groupId) {
        EMConversation conversation = client.chatManager().find(groupId);
        if (conversation == null || conversation.getType() != EMConversation.EMConversationType.GroupChat) {
            return null;
        }
        List<String> members = conversation.participants();
        String me = client.getCurrentUser();
        if (me != null && !members.contains(me)) members.add(0, me);
        return new EMGroup(groupId, members);
    }
}
