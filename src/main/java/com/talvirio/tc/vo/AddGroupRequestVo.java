/*
 * Join-group request: join_way and join_no on top of the base version, user and token fields.
 */
package com.talvirio.tc.vo;

public class AddGroupRequestVo extends BaseRequestVo {
	private int join_way;
	private String join_no;

	public void setJoin_way(int join_way) {
		this.join_way = join_way;
	}

	public void setJoin_no(String join_no) {
		this.join_no = join_no;
	}
}
