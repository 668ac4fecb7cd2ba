/*
 * Create-group request: the name and the chat id group_no_hx.
 */
package com.talvirio.tc.vo;

public class CreateGroupRequestVo extends BaseRequestVo {
	private String name;
	private String group_no_hx;

	public void setName(String name) {
		this.name = name;
	}

	public void setGroup_no_hx(String group_no_hx) {
		this.group_no_hx = group_no_hx;
	}
}
