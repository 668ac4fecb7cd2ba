/*
 * One group row: name, group_no, chat id group_no_hx, join secret and member count. It is
 * Serializable, so the whole row can travel in an Intent, as the map tests pass it under
 * group_item.
 */
package com.talvirio.tc.vo;

import java.io.Serializable;

public class GroupList implements Serializable {
	private String name;
	private String group_no;
	private String group_no_hx;
	private String group_secret;
	private int user_count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup_no() {
		return group_no;
	}

	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}

	public String getGroup_no_hx() {
		return group_no_hx;
	}

	public String getGroup_secret() {
		return group_secret;
	}

	public int getUser_count() {
		return user_count;
	}
}
