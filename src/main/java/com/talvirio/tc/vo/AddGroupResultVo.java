/*
 * Join answer; adds group_no_hx, the joined group's chat id.
 */
package com.talvirio.tc.vo;

public class AddGroupResultVo extends BaseResultVo {
	private String group_no_hx;

	public String getGroup_no_hx() {
		return group_no_hx;
	}
}
