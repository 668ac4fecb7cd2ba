// Stand-in for the Easemob chat SDK's group, filled from the chat server's answer.
package com.easemob.chat;

import java.util.List;

public class EMGroup {
	private String id, name;
	private List<String> members;
	private boolean members_only;

	public String getGroupId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public List<String> getMembers() {
		return members;
	}

	public boolean isMembersOnly() {
		return members_only;
	}
}
