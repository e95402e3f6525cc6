/*
 * Stand-in for the Easemob (Hyphenate) chat SDK (not served by any registry): a chat group.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMGroup {
    private final String groupId;
    private final List<String> members;

    EMGroup(String groupId, List<String> members) {
        this.groupId = groupId;
        this.members = members;
    }

    /** The server names groups by id only, so the name is the id. */
    public String getGroupName() {
        return groupId;
    }

    public List<String> getMembers() {
        return members;
    }
}
