/*
 * Road-book list request that adds an int type to the base fields.
 */
package com.talvirio.tc.vo;

public class RoadBookListRequestVo extends BaseRequestVo {
	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
