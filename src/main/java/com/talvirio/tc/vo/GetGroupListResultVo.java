/*
 * Group-list answer: the user's groups as GroupList rows.
 */
package com.talvirio.tc.vo;

import java.util.List;

public class GetGroupListResultVo extends BaseResultVo {
	private List<GroupList> group_list;

	public List<GroupList> getGroup_list() {
		return group_list;
	}
}
