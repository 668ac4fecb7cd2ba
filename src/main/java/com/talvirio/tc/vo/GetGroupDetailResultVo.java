/*
 * Group-detail answer: the member list and the road book id.
 */
package com.talvirio.tc.vo;

import java.util.ArrayList;

public class GetGroupDetailResultVo extends BaseResultVo {
	private ArrayList<UserList> user_list;
	/**
	 * An Integer, so it is null when the answer leaves it out, not 0.
	 */
	private Integer roadbook_id;

	public ArrayList<UserList> getUser_list() {
		return user_list;
	}

	public Integer getRoadbook_id() {
		return roadbook_id;
	}
}
