/*
 * Quit-group request naming the group by group_no.
 */
package com.talvirio.tc.vo;

public class QuitGroupRequestVo extends BaseRequestVo {
	private String group_no;

	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}
}
