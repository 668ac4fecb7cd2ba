/*
 * Posted on EventBus, even with its name unset, it makes the group list load again.
 */
package com.talvirio.tc.vo;

public class GroupSaveVo {
	private String groupName;

	public String getGroupName() {
		return groupName;
	}
}
