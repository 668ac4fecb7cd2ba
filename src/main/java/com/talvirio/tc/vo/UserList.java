/*
 * One group member from the group-detail answer: id, nickname and avatar.
 */
package com.talvirio.tc.vo;

public class UserList {
	private int user_id;
	private String nickname;
	private String head_img;

	public int getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead_img() {
		return head_img;
	}
}
